/*
 * Binds a list of FacebookModel entries to ListView rows, inflating the row layout only when no
 * recycled view is offered and keeping the row's child views in a holder stored as the view's tag.
 * Each row shows the entry's name and passes the picture view, id and image value to
 * ExtraClassForImage.getImage, which draws the picture. The list is kept by reference, so the row
 * count follows the list's size at each getCount call.
 */
package com.telvelor.Facebook;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvelor.Helper.ExtraClassForImage;
import com.telvelor.R;

import java.util.ArrayList;

public class FacebookAdapter extends BaseAdapter {
    Context mContext;
    private ArrayList<FacebookModel> model;

    public FacebookAdapter(Context context, ArrayList<FacebookModel> model) {
        mContext = context;
        this.model = model;
    }

    @Override
    public int getCount() {
        // The row count is read straight from the list held since construction; a null list would
        // throw here.
        return model.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // The ListView only asks for positions below getCount, so this index stays inside the
        // list.
        final FacebookModel contact = model.get(position);
        final ViewHolder viewHolder;

        // A recycled row already carries its holder in the tag, so inflation and view lookups
        // happen only for new rows.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // Passing the parent lets the row root's layout params apply, while false leaves
            // attaching the row to the ListView itself.
            convertView = inflater.inflate(R.layout.facebook_items_listview, parent, false);

            viewHolder.txtName = (TextView) convertView
                    .findViewById(R.id.textView);

            viewHolder.pic = (ImageView) convertView
                    .findViewById(R.id.FrdImg);

            viewHolder.action = (ImageView) convertView
                    .findViewById(R.id.invite);

            // The tag must hold this holder type, because the else branch casts it back on reuse.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.txtName.setText(contact.getName());

        try{
            // Any exception from the image helper, not only a load failure, ends in the default
            // avatar.
            ExtraClassForImage.getImage(mContext,viewHolder.pic,contact.getId(),contact.getImage());
        }
        catch(Exception ex)
        {
            // Fall back to the default avatar when the picture cannot be loaded
            viewHolder.pic.setImageResource(R.drawable.user);
        }

        return convertView;
    }

    /**
     * Being static, the holder keeps no reference to the adapter, only to the three child views of
     * one row.
     */
    private static class ViewHolder {
        TextView txtName;
        ImageView pic, action;
    }

    private void Chatting(final View v)
    {
    }
}
