package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's entry point: only remembers the application context it is
 * initialized with, so that code can fetch it later.
 */
public final class FacebookSdk {
    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    /** Keeps context.getApplicationContext() (or the context itself if that is null). */
    public static void sdkInitialize(Context context) {
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
    }

    /** The context given to sdkInitialize, or null before the first call. */
    public static Context getApplicationContext() {
        return applicationContext;
    }
}
