/*
 * Turns a JSON array of profile objects into ProfileModel instances with Gson, parsing each
 * element's JSON text separately. On any error it shows the exception message in a toast and
 * returns null instead of a partial list.
 */
package com.telvelor.Helper;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telvelor.ConnectPeople.ProfileModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Utils {

    private static final String TAG = Utils.class.getSimpleName();

    /**
     * An empty array gives an empty list, not null. On SDK levels below KitKat the input is
     * ignored and the result is null, so callers must handle a null result.
     */
    public static List<ProfileModel> loadProfiles(Context context, JSONArray Jarray) {

        List<ProfileModel> profileList = null;
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();
            JSONArray jsonArray;

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                jsonArray = Jarray;
            }
            else
            {
                jsonArray =null;
            }

            profileList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // For an object element, getString returns its JSON text, which Gson then maps
                // onto the model's fields.
                String st = jsonArray.getString(i);
                ProfileModel profile = gson.fromJson(st, ProfileModel.class);
                profileList.add(profile);
            }
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            profileList = null;
        }

        return profileList;
    }




}
