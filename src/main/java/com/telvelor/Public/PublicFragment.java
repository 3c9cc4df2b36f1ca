/*
 * Shows the public feed together with a box for sharing a new message. Once the activity exists,
 * the fragment fetches the feed from the server when online with nothing cached, caching the raw
 * reply; otherwise it reads the cache alone. Both paths end in LoadData, which checks the reply,
 * sorts it newest first, turns each entry into a PublicModel and binds the list. The share button
 * sends non-blank text to ShareWithActivity as a new share and finishes the hosting activity.
 */
package com.telvelor.Public;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.telvelor.Helper.NetworkChangeReceiver;
import com.telvelor.Helper.RestService;
import com.telvelor.Helper.SVProgressHUD;
import com.telvelor.Helper.SharedPreferenceHelper.ManageProfileSharedPreferences;
import com.telvelor.Helper.SharedPreferenceHelper.ManagedPublicSharedPrefs;
import com.telvelor.R;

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

public class PublicFragment extends Fragment {

    EditText your_message;
    Button share;
    ListView listView;
    PublicAdapter adapter;
    /**
     * The rows bound to the adapter; LoadData appends to this list, and nothing here clears it.
     */
    ArrayList<PublicModel> model = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v=inflater.inflate(R.layout.public_fragment, container, false);

        your_message = (EditText) v.findViewById(R.id.edit_for_share);

        share = (Button) v.findViewById(R.id.share);

        listView = (ListView) v.findViewById(R.id.publicListView);

        // Keeps the soft keyboard hidden when the screen opens, even though an EditText is
        // present.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        return v;


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Online with no cache starts a request; online with a cache, or offline, reads the cache
        // without a request.
        if(NetworkChangeReceiver.isNetworkConnectionAvailable(FacebookSdk.getApplicationContext()))
        {
            if(ManagedPublicSharedPrefs.getPublicDataFromShared(FacebookSdk.getApplicationContext()) == null)
            {

                RestService restService = new RestService();

                restService.getService().GetSharedMessagesForPublic(ManageProfileSharedPreferences.getid(FacebookSdk.getApplicationContext()), new
                        Callback<ArrayList<HashMap<String,String>>>() {

                    @Override
                    public void success(ArrayList<HashMap<String, String>> posts, Response response)
                    {
                        // The raw reply is cached before LoadData checks its error value or sorts
                        // it.
                        ManagedPublicSharedPrefs.setPublicDataToShared(FacebookSdk.getApplicationContext(),posts);
                        LoadData(posts);

                    }

                    // On failure nothing is cached or bound, so the list stays empty.
                    @Override
                    public void failure(RetrofitError error) {



                    }
                });

            }
            else
            {

                LoadData(ManagedPublicSharedPrefs.getPublicDataFromShared(FacebookSdk.getApplicationContext()));


            }

        }
        else
        {

            LoadData(ManagedPublicSharedPrefs.getPublicDataFromShared(FacebookSdk.getApplicationContext()));

        }

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                if(NetworkChangeReceiver.isNetworkConnectionAvailable(FacebookSdk.getApplicationContext()))
                {
                    // The check trims, so whitespace-only text sends nothing, but the untrimmed
                    // text is what gets passed on below.
                    if(!your_message.getText().toString().trim().equals(""))
                    {
                        Intent in=new Intent(getContext(), ShareWithActivity.class);
                        in.putExtra("sender_id",ManageProfileSharedPreferences.getid(getContext()).toString());
                        in.putExtra("message_to_share", your_message.getText().toString());
                        in.putExtra("action", "S");

                        startActivity(in);
                        // The hosting activity is finished after ShareWithActivity starts, as the
                        // adapter does when forwarding.
                        getActivity().finish();
                    }

                }
                else
                {
                    Toast.makeText(FacebookSdk.getApplicationContext(), FacebookSdk.getApplicationContext().getResources().getString(R.string.NewtworkOffline), Toast
                            .LENGTH_LONG).show();
                }

            }
        });


    }

    private void LoadData(ArrayList<HashMap<String, String>> posts) {

        // nothing is cached yet when the app starts offline
        if (posts != null && posts.size() > 0)
        {
            // As in GetSharedMessagesAsync, the first entry's "error" value decides for the whole
            // list; anything other than "No Error" leaves the list unbound.
            if (posts.get(0).get("error").equals("No Error"))
            {

                Collections.sort(posts, new Comparator<HashMap<String,String>>() {
                    public int compare(HashMap<String,String> o1, HashMap<String,String> o2) {
                        // Uses the same newest-first order as the background refresh: a later o1
                        // returns -1, and a date that fails to parse makes the pair compare as
                        // equal.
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
                            e.printStackTrace();
                        }
                        return returnval;

                    }
                });

                for(HashMap<String, String> map: posts)
                {
                    try
                    {

                        // Map values are passed by key in the order sender_id, sender_facebook_id,
                        // sender_picture, sender_name, message_body, date_created, receiver_id,
                        // action, post_id. An exception for one entry is swallowed, so only that
                        // entry is skipped.
                        model.add(new PublicModel(map.get("sender_id"), map.get("sender_facebook_id"),map.get("sender_picture"), map.get
                                ("sender_name"), map.get("message_body"), map.get("date_created"), map.get("receiver_id"), map.get("action"), map.get
                                ("post_id")));

                    }

                    catch (Exception e)
                    {


                    }

                }

                // A new adapter is built on each call, wrapping the same model list.
                adapter = new PublicAdapter(getContext(), model);

                listView.setAdapter(adapter);


                // The HUD is dismissed only on this bound path; the empty and error paths return
                // without calling it.
                SVProgressHUD.dismiss(getContext());

            }
        }
    }

}
