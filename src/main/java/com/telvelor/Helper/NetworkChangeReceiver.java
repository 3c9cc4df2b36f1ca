/*
 * Reports whether mobile data or Wi-Fi is connected or connecting. The instance method, reached
 * through onReceive on connectivity broadcasts, also writes the result to the static status label
 * on Settings: yellow text when connected, black when not. The static method gives the same answer
 * without touching the UI, and ExtraSmackClass calls it before it builds a connection. Both
 * methods return false on any exception.
 */
package com.telvelor.Helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telvelor.Settings;

public class NetworkChangeReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(final Context context, final Intent intent)
    {
       // The returned flag is discarded; updating the label is the only effect of the broadcast.
       isNetworkAvailable(context);
    }

    public  boolean isNetworkAvailable(final Context context)
    {
        try
        {
            final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            Boolean dataConnection = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
            Boolean wifiConnection = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
            boolean flag = false;
            // Mobile is checked first, so when mobile and Wi-Fi are both up, the label reads
            // "Connected to 3G".
            if(dataConnection)
            {
                Settings.networkStatus.setText("Connected to 3G");
                Settings.networkStatus.setTextColor(Color.YELLOW);
                flag = true;
            }
           else if(wifiConnection)
            {
                Settings.networkStatus.setText("Connected to WIFI");
                Settings.networkStatus.setTextColor(Color.YELLOW);
                flag = true;
            } else
            {
                Settings.networkStatus.setText("No Connection");
                Settings.networkStatus.setTextColor(Color.BLACK);
                flag = false;
            }
            return flag;
        } catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Static and free of UI access, so it can be called without a Settings screen. A network that
     * is still connecting counts as available, so true does not promise that traffic can flow yet.
     */
    public static boolean isNetworkConnectionAvailable(final Context context)
    {
        try
        {
            final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            Boolean dataConnection = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
            Boolean wifiConnection = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
            boolean flag = false;
            if(dataConnection)
            {
                flag = true;
            }
            else if(wifiConnection)
            {
                flag = true;
            }
            return flag;
        } catch (Exception e)
        {
            // For example, a null context fails at getSystemService and ends here with false.
            return false;
        }
    }
}
