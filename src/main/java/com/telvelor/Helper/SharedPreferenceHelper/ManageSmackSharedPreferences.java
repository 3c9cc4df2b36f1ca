/*
 * Stores details of a chat sender and receiver as separate string keys in a private preferences
 * file, with one setter and one getter per key. Each setter writes its key with commit, so the
 * value is on disk when it returns. Each getter reads the current value with an empty string as
 * the default. Keys are independent: setting one leaves the others as they were.
 */
package com.telvelor.Helper.SharedPreferenceHelper;

import android.content.Context;
import android.content.SharedPreferences;

public class ManageSmackSharedPreferences {

    /**
     * Name of the preferences file shared by all five keys in this class.
     */
    private static final String SmackData = "SmackDataSharedPreferences";

    public static void setSender(Context context, String value) {
        //Getting access to Shared Preference
        SharedPreferences prefs = context.getSharedPreferences(SmackData, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();

        editor.putString("sender", value);
        // commit blocks until the write finishes; its boolean result is ignored.
        editor.commit();
    }

    public static String getSender(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SmackData, Context.MODE_PRIVATE);
        // Returns "" rather than null until setSender has stored a value.
        String value = prefs.getString("sender", "");
        return value;

    }

    public static void setReceiver(Context context, String value) {
        //Getting access to Shared Preference
        SharedPreferences prefs = context.getSharedPreferences(SmackData, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();

        editor.putString("receiver", value);
        editor.commit();
    }

    public static String getReceiver(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SmackData, Context.MODE_PRIVATE);
        // Like getSender, gives an empty string until setReceiver has been called.
        String value = prefs.getString("receiver", "");
        return value;

    }

    public static void setReceiverName(Context context, String value) {
        //Getting access to Shared Preference
        SharedPreferences prefs = context.getSharedPreferences(SmackData, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();

        editor.putString("receiver_name", value);
        editor.commit();
    }

    public static String getReceiverName(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SmackData, Context.MODE_PRIVATE);
        String value = prefs.getString("receiver_name", "");
        return value;

    }

    public static void setReceiverFBID(Context context, String value) {
        //Getting access to Shared Preference
        SharedPreferences prefs = context.getSharedPreferences(SmackData, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();

        editor.putString("receiver_FBID", value);
        editor.commit();
    }

    public static String getReceiverFBID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SmackData, Context.MODE_PRIVATE);
        String value = prefs.getString("receiver_FBID", "");
        return value;

    }

    public static void setReceiverPicture(Context context, String value) {
        //Getting access to Shared Preference
        SharedPreferences prefs = context.getSharedPreferences(SmackData, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();

        // The picture goes under the key "setReceiverPicture", which getReceiverPicture reads with
        // the same spelling; renaming one side alone would make the getter return "".
        editor.putString("setReceiverPicture", value);
        editor.commit();
    }

    public static String getReceiverPicture(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SmackData, Context.MODE_PRIVATE);
        String value = prefs.getString("setReceiverPicture", "");
        return value;

    }
}
