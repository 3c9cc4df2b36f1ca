/*
 * Adapts a list of InterestModel to rows, one row per model, with the row's position as its id.
 */
package com.telvelor.Profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvelor.R;

import java.util.ArrayList;

/**
 * Rows of the interest picker: the interest's image and its name.
 */
public class InterestAdapter extends BaseAdapter {
    Context context;
    ArrayList<InterestModel> model;

    public InterestAdapter(Context context, ArrayList<InterestModel> model) {
        this.context = context;
        this.model = model;
    }

    @Override
    public int getCount() {
        return model.size();
    }

    @Override
    public Object getItem(int position) {
        return model.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as is, and both the image and the text are set on every
            // call, so no row keeps the previous interest. setImageResource treats the model's
            // image as a drawable resource id.
            convertView = LayoutInflater.from(context).inflate(R.layout.interest_items, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.interest_image)).setImageResource(model.get(position).getImage());
        ((TextView) convertView.findViewById(R.id.interest_text)).setText(model.get(position).getText());
        return convertView;
    }
}
