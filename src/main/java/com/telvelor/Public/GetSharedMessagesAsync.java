/*
 * Refreshes the cached public feed in the background by requesting the shared messages for the
 * stored user id. When the reply is non-empty and its first entry's "error" value is "No Error",
 * it sorts the entries newest first and writes them to ManagedPublicSharedPrefs. The task's own
 * result is always null; the data reaches the cache only through the callback.
 */
package com.telvelor.Public;

import android.content.Context;
import android.os.AsyncTask;

import com.telvelor.Helper.RestService;
import com.telvelor.Helper.SharedPreferenceHelper.ManageProfileSharedPreferences;
import com.telvelor.Helper.SharedPreferenceHelper.ManagedPublicSharedPrefs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GetSharedMessagesAsync extends AsyncTask<Void, Void, Void>
{

    Context context;


    public GetSharedMessagesAsync(Context context)
    {
        this.context=context;
    }

    @Override
    protected Void doInBackground(Void... params)
    {

        RestService restService = new RestService();

        // The request is only started here; doInBackground returns right after, without waiting
        // for the callback.
        restService.getService().GetSharedMessagesForPublic(ManageProfileSharedPreferences.getid(context), new Callback<ArrayList<HashMap<String,String>>>() {

            @Override
            public void success(ArrayList<HashMap<String, String>> posts, Response response)
            {
                if (posts.size() > 0)
                {
                    // The first entry's "error" value stands for the status of the whole reply; a
                    // null value there throws.
                    if (posts.get(0).get("error").equals("No Error"))
                    {
                        Collections.sort(posts, new Comparator<HashMap<String,String>>() {
                            public int compare(HashMap<String,String> o1, HashMap<String,String> o2) {
                                // Parses "date_created" in the pattern MM/dd/yyyy HH:mm:ss. When
                                // o1 is later than o2 it returns -1, so o1 sorts first; for
                                // example, o1 one hour after o2 gives -1.
                                SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                int returnval = 0;
                                try
                                {

                                    Date date = formatter.parse(o1.get("date_created"));
                                    Date date2 = formatter.parse(o2.get("date_created"));

                                    if (date.compareTo(date2) > 0) {
                                        returnval = -1;
                                    } else if (date.compareTo(date2) < 0) {
                                        returnval = 1;
                                    } else if (date.compareTo(date2) == 0) {
                                        returnval = 0;
                                    }

                                } catch (ParseException e) {
                                    // A value that fails to parse leaves returnval at 0, so that
                                    // pair is treated as equal.
                                    e.printStackTrace();
                                }
                                return returnval;

                            }
                        });

                       ManagedPublicSharedPrefs.setPublicDataToShared(context, posts);

                    }
                }
            }

            // Nothing is written on failure, so the previous cache stays as it was.
            @Override
            public void failure(RetrofitError error) {

            }
        });

        return null;
    }
}
