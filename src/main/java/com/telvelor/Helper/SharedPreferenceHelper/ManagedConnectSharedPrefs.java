/*
 * Saves a list of people, each a map of string fields, as one JSON array under the key
 * "ConnectData", and reads it back as a fresh list. Every save replaces the whole list; there is
 * no append or per-item update.
 */
package com.telvelor.Helper.SharedPreferenceHelper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class ManagedConnectSharedPrefs {

    private static final String ConnectData = "ConnectPeopleSharedPreferences";

    public static void setConnectDataToShared(Context context, ArrayList<HashMap<String, String>> connectUserList) {
        //Getting access to Shared Preference
        SharedPreferences pref = context.getSharedPreferences(ConnectData,
                Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        // Gson encodes the list as an array of objects, for example [{"id":"1"},{"id":"2"}].
        String jsonConnectList = gson.toJson(connectUserList);

        editor.putString("ConnectData", jsonConnectList);
        editor.commit();

    }

    public static ArrayList<HashMap<String, String>> getConnectDataFromShared(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(ConnectData,
                Context.MODE_PRIVATE);

        Gson gson = new Gson();
        // The default is null, and Gson returns null for a null string, so this method returns
        // null, not an empty list, until a list has been saved.
        String connectList = prefs.getString("ConnectData", null);
        Type type = new TypeToken<ArrayList<HashMap<String, String>>>() {
        }.getType();
        ArrayList<HashMap<String, String>> connectUserList = gson.fromJson(connectList, type);

        return connectUserList;

    }


}
