/*
 * Launch screen that waits five seconds and then sends the user on. A stored login whose active
 * flag is "Y" leads to MainMenu. If a network is available, the user is first logged in to XMPP,
 * and background loads of matches, public messages and contacts are started. Any other case leads
 * to LoginActivity, including an exception while reading the profile. Each route finishes the
 * splash.
 */
package com.telvelor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.telvelor.Contact.LoadContactsAsync;
import com.telvelor.Helper.ExtraSmackClass;
import com.telvelor.Helper.NetworkChangeReceiver;
import com.telvelor.Helper.SharedPreferenceHelper.ManageProfileSharedPreferences;
import com.telvelor.Match.GetMatchAsync;
import com.telvelor.Public.GetSharedMessagesAsync;

public class SplashScreen extends Activity
{
    NetworkChangeReceiver receiver = new NetworkChangeReceiver();
    /**
     * The Handler is created while the activity is constructed on the main thread, so the delayed
     * runnable runs on that thread.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

            // onDestroy removes this runnable, so leaving within the 5 seconds opens nothing.
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        if (ManageProfileSharedPreferences.getLoginDataFromShared(getApplicationContext()) != null)
                        {
                            // If getActive returns null, equals throws. The catch below then
                            // routes to LoginActivity.
                            if (ManageProfileSharedPreferences.getActive(getApplicationContext()).equals("Y"))
                            {

                                // Offline, the user still reaches MainMenu, but the XMPP login and
                                // the preloads are skipped.
                                if (receiver.isNetworkConnectionAvailable(getApplicationContext())) {
                                    ExtraSmackClass.SmackUserLogin();
                                    LoadAsyncData(getApplicationContext());
                                }

                                Intent i = new Intent(SplashScreen.this, MainMenu.class);
                                // CLEAR_TOP clears any activities above an existing MainMenu in
                                // the task instead of stacking a second copy.
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                finish();

                            }
                            else {
                                Intent i = new Intent(SplashScreen.this, LoginActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                finish();
                            }
                        }
                        else {
                            Intent i = new Intent(SplashScreen.this, LoginActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                        }
                    }
                    catch (Exception e)
                    {
                        // Any exception in the checks above falls back to the login screen.
                        Intent i = new Intent(SplashScreen.this, LoginActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                    }
                }
            }, 5000);
    }

    @Override
    protected void onDestroy()
    {
        // A null token removes every pending callback and message posted to this handler.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //Preload the matches, the public messages and the phone contacts
    private void LoadAsyncData(Context context)
    {
        //Load the match data
        GetMatchAsync getMatchAsync = new GetMatchAsync(getApplicationContext());
        // The three tasks are started and not waited on. The splash moves to MainMenu right after
        // starting them.
        getMatchAsync.execute();

        //Load the public data
        GetSharedMessagesAsync getSharedMessagesAsync = new GetSharedMessagesAsync(context);
        // context here is the application context passed in by the runnable, the same one
        // GetMatchAsync receives.
        getSharedMessagesAsync.execute();


        //Load phone contacts
        LoadContactsAsync loadContactsAsync = new LoadContactsAsync();
        // This task is built without a context.
        loadContactsAsync.execute();
    }
}
