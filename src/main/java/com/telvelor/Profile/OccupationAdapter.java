/*
 * Adapts a list of job names to rows, one per string, with the position as the item id.
 */
package com.telvelor.Profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvelor.R;

import java.util.List;

/**
 * Rows of the occupation picker: one job name each.
 */
public class OccupationAdapter extends BaseAdapter {
    Context context;
    /**
     * The caller's list is held directly, so an empty list gives no rows and later changes to it
     * show once the adapter is notified.
     */
    List<String> jobs;

    public OccupationAdapter(Context context, List<String> jobs) {
        this.context = context;
        this.jobs = jobs;
    }

    @Override
    public int getCount() {
        return jobs.size();
    }

    @Override
    public Object getItem(int position) {
        return jobs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The occupation_items layout must have a TextView as its root, because the row itself
            // is cast to TextView and given the job name.
            convertView = LayoutInflater.from(context).inflate(R.layout.occupation_items, parent, false);
        }
        ((TextView) convertView).setText(jobs.get(position));
        return convertView;
    }
}
