/*
 * Persists a list of string-field maps as one JSON array under the key "FacebookData" in a private
 * preferences file. Each save overwrites the whole stored list, and each read decodes a new list
 * from the saved text.
 */
package com.telvelor.Helper.SharedPreferenceHelper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class ManagedFacebookSharedPrefs {

    private static final String FacebookData = "FacebookPreferences";

    public static void setFacebookDataToShared(Context context, ArrayList<HashMap<String, String>> connectUserList) {
        //Getting access to Shared Preference
        SharedPreferences pref = context.getSharedPreferences(FacebookData,
                Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        // Gson encodes the list as an array of objects, for example [{"id":"1"},{"id":"2"}].
        String jsonConnectList = gson.toJson(connectUserList);

        editor.putString("FacebookData", jsonConnectList);
        editor.commit();

    }

    public static ArrayList<HashMap<String, String>> getFacebookDataFromShared(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(FacebookData,
                Context.MODE_PRIVATE);

        Gson gson = new Gson();
        // The default is null, and Gson returns null for a null string, so this returns null
        // rather than an empty list until a list has been saved.
        String connectList = prefs.getString("FacebookData", null);
        Type type = new TypeToken<ArrayList<HashMap<String, String>>>() {
        }.getType();
        ArrayList<HashMap<String, String>> connectUserList = gson.fromJson(connectList, type);

        return connectUserList;

    }

}
