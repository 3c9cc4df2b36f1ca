/*
 * Binds PublicModel entries to rows of the public feed, reusing row views through a ViewHolder
 * stored as each row's tag. Each bind loads the sender picture, picks a header from the entry's
 * action and from whether the sender is the stored user, puts the message body into both a short
 * and an expanded text view, and resets the row to collapsed. Tapping the header toggles between
 * the two views. Tapping the forward icon hands the post to ShareWithActivity as a forward, and
 * tapping the picture opens DisplayProfile for the sender.
 */
package com.telvelor.Public;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.telvelor.Helper.ExtraClassForImage;
import com.telvelor.Helper.NetworkChangeReceiver;
import com.telvelor.Helper.SharedPreferenceHelper.ManageProfileSharedPreferences;
import com.telvelor.Profile.DisplayProfile;
import com.telvelor.R;

import java.util.ArrayList;

public class PublicAdapter extends BaseAdapter
{

    Context context;
    /**
     * The caller's list, read by position; the adapter never changes it.
     */
    ArrayList<PublicModel> model;

    public PublicAdapter(Context context, ArrayList<PublicModel> model)
    {

        this.context = context;
        this.model = model;

    }


    @Override
    public int getCount()
    {
        // The row count follows the list size at the moment the ListView asks.
        return model.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }


    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    public class ViewHolder {

        ImageView sender_pic;
        TextView message_body_one;
        TextView message_body_two;
        TextView message_body_short;
        ImageView forward;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        final PublicAdapter.ViewHolder viewHolder;

        // A null convertView means no recycled row is available, so a row is inflated and given a
        // new holder; otherwise the holder saved on the recycled view is reused.
        if (convertView == null)
        {

            viewHolder = new ViewHolder();

            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout
                    .public_fragment_list_view, parent, false);

            viewHolder.sender_pic = (ImageView) convertView.findViewById(R.id.sender_pic);

            viewHolder.message_body_one = (TextView) convertView.findViewById(R.id.message_body_one);

            viewHolder.message_body_two = (TextView) convertView.findViewById(R.id.message_body_two);

            viewHolder.message_body_short = (TextView) convertView.findViewById(R.id.message_body_short);

            viewHolder.forward = (ImageView) convertView.findViewById(R.id.forward);

            convertView.setTag(viewHolder);
        }

        else
        {
            viewHolder = (PublicAdapter.ViewHolder) convertView.getTag();

        }

        ExtraClassForImage.getImage(context, viewHolder.sender_pic, model.get(position).getSender_id(), model.get(position).getSender_picture());

        // getAction() must be non-null, or equals() throws. "S" gives a shared header and "F" a
        // forwarded one, each saying "You" when the sender id matches the stored user id; any
        // other action uses the sender's name with "shared".
        if(model.get(position).getAction().equals("S"))
        {
            if(ManageProfileSharedPreferences.getid(context).equals(model.get(position).getSender_id()))
            {
                viewHolder.message_body_one.setText("You shared a message");
            }
            else
            {
                viewHolder.message_body_one.setText(model.get(position).getSender_name() + " shared a message");
            }
        }
        else if(model.get(position).getAction().equals("F"))
        {
            if(ManageProfileSharedPreferences.getid(context).equals(model.get(position).getSender_id()))
            {
                viewHolder.message_body_one.setText("You forwarded a message");
            }
            else
            {
                viewHolder.message_body_one.setText(model.get(position).getSender_name() + " forwarded a message");
            }
        }
        else
        {
            viewHolder.message_body_one.setText(model.get(position).getSender_name() + " shared a message");
        }

        // Both text views get the same body, and only one of them is visible at a time, depending
        // on the expand state.
        viewHolder.message_body_two.setText(model.get(position).getMessage_body());

        viewHolder.message_body_short.setText(model.get(position).getMessage_body());

        // Each bind starts collapsed, as the layout does, so a recycled row keeps no other post's state.
        viewHolder.message_body_short.setVisibility(View.VISIBLE);
        viewHolder.message_body_two.setVisibility(View.INVISIBLE);
        // INVISIBLE alone still reserves the view's space, so the height is also set to 0 to take
        // it out of the row.
        viewHolder.message_body_two.getLayoutParams().height = 0;
        viewHolder.message_body_one.setCompoundDrawablesWithIntrinsicBounds(R.drawable.round_expand_more_white_18dp, 0, 0, 0);

        final ViewHolder holder =viewHolder;

        // Forwarding needs a connection; offline, the tap only shows the offline toast.
        viewHolder.forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(NetworkChangeReceiver.isNetworkConnectionAvailable(context))
                {
                    Intent in=new Intent(context, ShareWithActivity.class);
                    in.putExtra("sender_id",ManageProfileSharedPreferences.getid(context));

                    // post_id and the original sender's id and picture identify the forwarded
                    // post, while sender_id is the stored user who forwards it.
                    in.putExtra("post_id", model.get(position).getPost_id());

                    in.putExtra("profile_id", model.get(position).getSender_id());
                    in.putExtra("picture", model.get(position).getSender_picture());
                    in.putExtra("message_to_share", model.get(position).getMessage_body());
                    // Sends the header as it is currently shown, for example "X shared a message"
                    // or "You forwarded a message".
                    in.putExtra("message_header", holder.message_body_one.getText());
                    in.putExtra("action", "F");

                    // After ShareWithActivity starts, the context is cast to Activity and
                    // finished, so this adapter must be built with an Activity as its context or
                    // the cast throws.
                    context.startActivity(in);

                    ((Activity) context).finish();
                }
                else
                {

                    Toast.makeText(FacebookSdk.getApplicationContext(), context.getResources().getString(R.string.NewtworkOffline), Toast
                            .LENGTH_LONG).show();

                }

            }
        });

        viewHolder.sender_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(NetworkChangeReceiver.isNetworkConnectionAvailable(FacebookSdk.getApplicationContext()))
                {
                    // Passes the sender id under "Id", the extra DisplayProfile reads on creation;
                    // the current activity stays open.
                    Intent in=new Intent(context, DisplayProfile.class);
                    in.putExtra("Id", model.get(position).getSender_id());

                    context.startActivity(in);
                }
                else
                {

                    Toast.makeText(FacebookSdk.getApplicationContext(), context.getResources().getString(R.string.NewtworkOffline), Toast
                            .LENGTH_LONG).show();

                }
            }
        });

        viewHolder.message_body_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                View normlayout = holder.message_body_short;
                View expandedlayout = holder.message_body_two;
                ViewGroup.LayoutParams expandedparams = expandedlayout.getLayoutParams();
                v.getLayoutParams();
                // v is the header itself, and findViewById on a view with the matching id returns
                // that view, so txtVw is the tapped header.
                TextView txtVw = (TextView) v.findViewById(R.id.message_body_one);

                // The expanded view's visibility is the toggle state: invisible means collapsed,
                // so the tap expands; visible means expanded, so the tap collapses.
                if (expandedlayout.getVisibility() == View.INVISIBLE)
                {
                    normlayout.setVisibility(View.INVISIBLE);
                    expandedlayout.setVisibility(View.VISIBLE);
                    expandedparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    txtVw.setCompoundDrawablesWithIntrinsicBounds(R.drawable.round_expand_less_white_18dp, 0, 0, 0);
                    // Reassigning the params requests a new layout, so the new height takes
                    // effect.
                    expandedlayout.setLayoutParams(expandedparams);
                }

                else if(expandedlayout.getVisibility() == View.VISIBLE)
                {
                    normlayout.setVisibility(View.VISIBLE);
                    expandedlayout.setVisibility(View.INVISIBLE);
                    expandedparams.height = 0;
                    txtVw.setCompoundDrawablesWithIntrinsicBounds(R.drawable.round_expand_more_white_18dp, 0, 0, 0);
                    expandedlayout.setLayoutParams(expandedparams);

                }


            }
        });


        return convertView;
    }

    private View.OnClickListener expand;

    private View.OnClickListener contract;
}
