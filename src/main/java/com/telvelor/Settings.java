/*
 * Settings screen that shows the current connection type and offers shortcuts to the Wi-Fi
 * settings and to sharing the app. onCreate sets up the toolbar and registers this activity as
 * click listener for the rows, and onClick handles them. isNetworkAvailable runs once at creation
 * to fill the network label. Back always returns to MainMenu rather than to the previous screen.
 */
package com.telvelor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelor.Helper.CircleTransform;
import com.telvelor.Helper.NetworkChangeReceiver;

public class Settings extends AppCompatActivity implements View.OnClickListener
{
    /**
     * This field is static, so it can be reached without an instance. It refers to the label from
     * the most recent onCreate.
     */
    public static TextView networkStatus;
    TextView language, tellFriend, restore, about;
    Switch simple_switch;
    CircleTransform circle = new CircleTransform();
    ImageView toolbar_logo;
    TextView toolbar_text;
    Toolbar toolbar;

    /**
     * This override does not call super. It opens MainMenu and then finishes this screen.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(Settings.this, MainMenu.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        toolbar_logo = (ImageView) findViewById(R.id.toolbar_logo);

        toolbar_text = (TextView) findViewById(R.id.toolbar_text);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);



        simple_switch = (Switch)findViewById(R.id.notificationSwitch);
        networkStatus = (TextView)findViewById(R.id.networkStatus);
        language= (TextView)findViewById(R.id.language);
        tellFriend= (TextView)findViewById(R.id.setting_tell_friend);
        restore= (TextView)findViewById(R.id.setting_restore);


        // onClick acts only on the networkStatus and setting_tell_friend ids. Clicks on the
        // switch, language and restore rows reach no case.
        simple_switch.setOnClickListener(this);
        networkStatus.setOnClickListener(this);
        language.setOnClickListener(this);
        tellFriend.setOnClickListener(this);
        restore.setOnClickListener(this);



        // The returned boolean is not used here. The call matters for its label update and for
        // opening Wi-Fi settings when offline.
        isNetworkAvailable();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.networkStatus:
                // Opens the system Wi-Fi settings screen.
                startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.setting_tell_friend:
                // Sharing is offered only when a connection is reported, and otherwise the offline
                // message is shown.
                if (NetworkChangeReceiver.isNetworkConnectionAvailable(getApplicationContext()))
                {
                    // A plain-text share intent with a subject and a recommendation link is
                    // wrapped in a chooser, so the user picks the app to send it with.
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, "Telvelor");
                    String sAux = "\nLet me recommend you this application https://play.google.com/store/apps/details?id=com.telvelor \n\n";
                    i.putExtra(Intent.EXTRA_TEXT, sAux);
                    startActivity(Intent.createChooser(i, "choose one"));
                }
                else
                {
                    Toast.makeText(getApplicationContext(),getApplicationContext().getResources().getString(R.string.NewtworkOffline),Toast.LENGTH_LONG).show();
                }

                break;

        }
    }

    /**
     * Mobile is checked before Wi-Fi, so the label reads "3G" when both are connected or
     * connecting. Returns true when either one is.
     */
    public boolean isNetworkAvailable()
    {
        final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // isConnectedOrConnecting counts a connection still being set up as available.
        // A device without that kind of network has no info for it.
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        Boolean is3g = mobile != null && mobile.isConnectedOrConnecting();
        Boolean isWifi = wifi != null && wifi.isConnectedOrConnecting();

        if (is3g)
        {
            networkStatus.setText("3G");
            networkStatus.setTextColor(Color.WHITE);
            return true;
        }
        else if (isWifi)
        {
            networkStatus.setText("WIFI");
            networkStatus.setTextColor(Color.WHITE);
            return true;
        }else{

            // When neither network is up, the label reads "Unavailable" and the Wi-Fi settings
            // screen opens. Entering Settings while offline therefore moves straight on to that
            // system screen.
            networkStatus.setText("Unavailable");
            networkStatus.setTextColor(Color.WHITE);
            startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));

            return false;
        }
    }
}
