/*
 * Persists a list of contact entries, each a map of string fields, as a single JSON array under
 * the key "ContactData" in a private preferences file. Saving always overwrites the previous list,
 * and reading decodes a new list from the stored text.
 */
package com.telvelor.Helper.SharedPreferenceHelper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class ManagedContactSharedPrefs {

    private static final String ContactData = "MatchContactPreferences";

    public static void setContactDataToShared(Context context, ArrayList<HashMap<String, String>> contactUserList) {
        //Getting access to Shared Preference
        SharedPreferences pref = context.getSharedPreferences(ContactData,
                Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        // Gson encodes the list as an array of objects, for example [{"name":"A"},{"name":"B"}].
        String jsonConnectList = gson.toJson(contactUserList);

        editor.putString("ContactData", jsonConnectList);
        editor.commit();

    }

    public static ArrayList<HashMap<String, String>> getContactDataFromShared(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(ContactData,
                Context.MODE_PRIVATE);

        Gson gson = new Gson();
        // No stored value gives a null default, which Gson turns into a null result, so callers
        // get null rather than an empty list before the first save.
        String connectList = prefs.getString("ContactData", null);
        Type type = new TypeToken<ArrayList<HashMap<String, String>>>() {
        }.getType();
        ArrayList<HashMap<String, String>> contactUserList = gson.fromJson(connectList, type);

        return contactUserList;

    }

}
