package com.telvelor.chatui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telvelor.R;

/**
 *  A abstract class to represent chat message view.
 */
public abstract class MessageView extends FrameLayout {

    /**
     * Looked up on the first setSender call and cached after that.
     */
    private TextView senderTextView;

    /**
     * Sets background for this view.
     *
     * @param resId Resource id of this view's background.
     */
    public abstract void setBackground(int resId);
    /**
     * Sets content of this view.
     *
     * @param text Content of this view.
     */
    public abstract void setMessage(String text);
    /**
     * Sets timestamp of this view.
     *
     * @param timestamp Timestamp of this view.
     */
    public abstract void setTimestamp(String timestamp);
    /**
     * Sets sender of this view.
     *
     * @param sender Sender of this view.
     */
    public void setSender(String sender){
        // The subclass layout must contain sender_text_view before setSender is called.
        if(senderTextView == null){
            senderTextView = (TextView) findViewById(R.id.sender_text_view);
        }
        // The sender label is shown only once a sender has been set.
        senderTextView.setVisibility(VISIBLE);
        senderTextView.setText(sender);
    }

    /**
     * Redeclared abstract so every subclass must supply its own elevation handling.
     */
    @Override
    public abstract void setElevation(float elevation);

    public MessageView(Context context) {
        super(context);
    }

    public MessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
