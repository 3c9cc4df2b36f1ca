/*
 * Persists a list of string-field maps as a single JSON array under the key "PublicData" in a
 * private preferences file. Every save overwrites the earlier list, and every read decodes a new
 * list from the stored text.
 */
package com.telvelor.Helper.SharedPreferenceHelper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class ManagedPublicSharedPrefs {

    private static final String PublicData = "PublicSharedPreferences";

    public static void setPublicDataToShared(Context context, ArrayList<HashMap<String, String>> publicUserList) {
        //Getting access to Shared Preference
        SharedPreferences pref = context.getSharedPreferences(PublicData,
                Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        // Gson encodes the list as an array of objects, for example [{"id":"1"},{"id":"2"}].
        String jsonConnectList = gson.toJson(publicUserList);

        editor.putString("PublicData", jsonConnectList);
        editor.commit();

    }

    public static ArrayList<HashMap<String, String>> getPublicDataFromShared(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PublicData,
                Context.MODE_PRIVATE);

        Gson gson = new Gson();
        // No stored value gives a null default, which Gson decodes to null, so callers get null
        // rather than an empty list before the first save.
        String connectList = prefs.getString("PublicData", null);
        Type type = new TypeToken<ArrayList<HashMap<String, String>>>() {
        }.getType();
        ArrayList<HashMap<String, String>> publicUserList = gson.fromJson(connectList, type);

        return publicUserList;

    }

}
