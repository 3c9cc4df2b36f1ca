/*
 * Adapts share_with_model friends to rows whose checkbox state lives in the model, not in the row.
 * getView rebinds a recycled row to the friend at that position, so each tick stays with its
 * friend as the list scrolls.
 */
package com.telvelor.Public;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvelor.Helper.ExtraClassForImage;
import com.telvelor.R;

import java.util.ArrayList;

/**
 * Rows of the share list: the friend's picture, name and the check_to_share box, which shows and
 * sets that friend's own tick, whichever row shows them.
 */
public class Share_with_Adapter extends BaseAdapter {
    Context context;
    ArrayList<share_with_model> friends;

    public Share_with_Adapter(Context context, ArrayList<share_with_model> friends) {
        this.context = context;
        this.friends = friends;
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.share_with_items, parent, false);
        }
        final share_with_model friend = friends.get(position);
        CheckBox check = (CheckBox) convertView.findViewById(R.id.check_to_share);
        // The old listener is removed before setChecked; otherwise setting the box for this friend
        // would fire the previous friend's listener and copy the tick onto that friend.
        check.setOnCheckedChangeListener(null);
        check.setChecked(friend.isChecked());
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The final friend captured above ties each listener to the friend bound in this
                // call.
                friend.setChecked(isChecked);
            }
        });
        ((TextView) convertView.findViewById(R.id.friend_name)).setText(friend.getName());
        ExtraClassForImage.getImage(context, (ImageView) convertView.findViewById(R.id.friend_pic), friend.getId(), friend.getPicture());
        return convertView;
    }
}
