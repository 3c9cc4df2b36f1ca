package com.telvelor.chatui.views;

import android.content.Context;

/**
 * A interface to build view instances.
 */
public interface ViewBuilderInterface {
    /**
     * Builds the view for a received message; buildSentView does the same for a sent one.
     */
    MessageView buildRecvView(Context context);
    MessageView buildSentView(Context context);
}
