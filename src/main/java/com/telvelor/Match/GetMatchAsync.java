/*
 * Fetches the current user's match list from the server and stores it in the match cache in shared
 * preferences, so later reads of that cache see fresh data. doInBackground only starts the
 * Retrofit call and returns at once. The result arrives later through the callback, so whoever
 * runs the task gets no signal when the cache has actually been written.
 */
package com.telvelor.Match;

import android.content.Context;
import android.os.AsyncTask;

import com.telvelor.Helper.RestService;
import com.telvelor.Helper.SharedPreferenceHelper.ManageProfileSharedPreferences;
import com.telvelor.Helper.SharedPreferenceHelper.ManagedMatchSharedPrefs;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GetMatchAsync extends AsyncTask<Void, Void, Void> {
    /**
     * Used by the callback to read the user id and to write the cache. The adapter passes the
     * application context here.
     */
    Context context;
    public GetMatchAsync(Context context )
    {
        this.context = context;
    }
    @Override
    protected Void doInBackground(Void... params) {
        RestService restService = new RestService();

        restService.getService().GetMatch(ManageProfileSharedPreferences.getid(context), new Callback<ArrayList<HashMap<String, String>>>() {
            @Override
            public void success(ArrayList<HashMap<String, String>> matchlist, Response response) {
                // A null body leaves the existing cache as it was.
                if (matchlist!= null) {
                    ManagedMatchSharedPrefs.setMatchDataToShared(context,matchlist);
                }
            }

            // Errors are dropped silently, so the cache keeps whatever it held before and the
            // caller is never told.
            @Override
            public void failure(RetrofitError error) {
            }
        });

        return null;
    }
}
