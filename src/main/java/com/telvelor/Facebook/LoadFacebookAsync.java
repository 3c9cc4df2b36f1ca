/*
 * Refreshes the cached friend list from the backend, then starts GetFriendsAsync. doInBackground
 * only queues a Retrofit GetFacebookFriends call with a callback and returns at once, so
 * onPostExecute can start GetFriendsAsync before that callback has stored anything. A failed call
 * or an empty or error reply leaves the cache as it was.
 */
package com.telvelor.Facebook;

import android.os.AsyncTask;

import com.facebook.FacebookSdk;
import com.telvelor.ConnectPeople.GetFriendsAsync;
import com.telvelor.Helper.RestService;
import com.telvelor.Helper.SharedPreferenceHelper.ManageProfileSharedPreferences;
import com.telvelor.Helper.SharedPreferenceHelper.ManagedFacebookSharedPrefs;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoadFacebookAsync extends AsyncTask<Void,Void,Void> {

    @Override
    protected Void doInBackground(Void... voids) {
        RestService restService=new RestService();
        // The request is keyed by the profile id stored in shared preferences, and its callback
        // runs apart from this background thread.
        restService.getService().GetFacebookFriends(ManageProfileSharedPreferences.getid(FacebookSdk.getApplicationContext()), new Callback<ArrayList<HashMap<String, String>>>() {
            @Override
            public void success(ArrayList<HashMap<String, String>> hashMaps, Response response) {
                if(hashMaps!=null){
                    // No entry, or a first entry with an "Error" key, leaves the existing cache untouched.
                    if(!hashMaps.isEmpty() && !(hashMaps.get(0).containsKey("Error"))){
                        ManagedFacebookSharedPrefs.setFacebookDataToShared(FacebookSdk.getApplicationContext(),hashMaps);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // The follow-up task runs with the application context obtained from FacebookSdk, so no
        // activity is held by it.
        GetFriendsAsync gfriends = new GetFriendsAsync(FacebookSdk.getApplicationContext());
        gfriends.execute();
    }
}
