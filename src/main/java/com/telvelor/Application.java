package com.telvelor;

import com.facebook.FacebookSdk;

public class Application extends android.app.Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        // FacebookSdk.getApplicationContext() is used from the first screen on.
        FacebookSdk.sdkInitialize(getApplicationContext());
    }
}
