/*
 * Fetches the signed-in user's friend list from the REST service and caches it in the connect
 * shared preferences. doInBackground only starts the Retrofit call and returns, so the task
 * finishes before any reply arrives. The callback stores the list when the service answers with a
 * list, and a failed call is dropped with nothing stored.
 */
package com.telvelor.ConnectPeople;

import android.content.Context;
import android.os.AsyncTask;

import com.telvelor.Helper.RestService;
import com.telvelor.Helper.SharedPreferenceHelper.ManageProfileSharedPreferences;
import com.telvelor.Helper.SharedPreferenceHelper.ManagedConnectSharedPrefs;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GetFriendsAsync extends AsyncTask<Void,Void,Void>
{
    Context context;

    public  GetFriendsAsync(Context context){
        this.context=context;
    }
    @Override
    protected Void doInBackground(Void... voids)
    {

        RestService restService = new RestService();

            restService.getService().GetFriends(ManageProfileSharedPreferences.getid(context), new Callback<ArrayList<HashMap<String, String>>>() {
                @Override
                public void success(ArrayList<HashMap<String, String>> hashMaps, Response response)
                {
                    // A reply counts as valid when it is empty or when its first entry has no
                    // "Error" key. An empty list is therefore also stored, so a user with no
                    // friends gets a cached empty list.
                    if (hashMaps.isEmpty() || !hashMaps.get(0).containsKey("Error"))
                    {
                        ManagedConnectSharedPrefs.setConnectDataToShared(context, hashMaps);
                    }
                }

                @Override
                public void failure(RetrofitError error)
                {

                }

            });
        return null;
    }
}
