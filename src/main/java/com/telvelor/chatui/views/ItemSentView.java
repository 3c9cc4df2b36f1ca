/*
 * Shows one sent message: the constructor inflates the sent-row layout into this view, and each
 * setter looks up its child by id on every call.
 */
package com.telvelor.chatui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.telvelor.R;

/**
 * The row of a sent chat message.
 */
public class ItemSentView extends MessageView {

    public ItemSentView(Context context) {
        super(context);
        // Passing this as root attaches the inflated views under this row, which is what lets the
        // setters' findViewById calls find them.
        LayoutInflater.from(context).inflate(R.layout.chat_item_sent, this);
    }

    @Override
    public void setBackground(int resId) {
        findViewById(R.id.bubble).setBackgroundResource(resId);
    }

    @Override
    public void setMessage(String text) {
        ((TextView) findViewById(R.id.message)).setText(text);
    }

    @Override
    public void setTimestamp(String timestamp) {
        ((TextView) findViewById(R.id.timestamp)).setText(timestamp);
    }

    @Override
    public void setElevation(float elevation) {
        findViewById(R.id.bubble).setElevation(elevation);
    }
}
