/*
 * Creates chat message views for a context: buildRecvView returns a new ItemRecvView and
 * buildSentView a new ItemSentView, each typed as MessageView.
 */
package com.telvelor.chatui.views;

import android.content.Context;

/**
 * A concrete class to build view instances.
 */
public class ViewBuilder implements ViewBuilderInterface {
    @Override
    public MessageView buildRecvView(Context context) {
        MessageView view = new ItemRecvView(context);
        return view;
    }

    @Override
    public MessageView buildSentView(Context context) {
        MessageView view = new ItemSentView(context);
        return view;
    }
}
