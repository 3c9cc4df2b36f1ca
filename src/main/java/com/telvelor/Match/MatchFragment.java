/*
 * Shows the user's matches in a list, newest first, and prefers the match list cached in shared
 * preferences. When online with nothing cached, it fetches the list, caches it and binds it. When
 * a cache exists, or when offline, it binds the cached list without making a request. LoadData
 * sorts the raw maps by matcherdate, turns each one into a MatchModel in the model list, sets the
 * MatchAdapter and dismisses the loading indicator.
 */
package com.telvelor.Match;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.telvelor.Helper.NetworkChangeReceiver;
import com.telvelor.Helper.RestService;
import com.telvelor.Helper.SVProgressHUD;
import com.telvelor.Helper.SharedPreferenceHelper.ManageProfileSharedPreferences;
import com.telvelor.Helper.SharedPreferenceHelper.ManagedMatchSharedPrefs;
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

public class MatchFragment extends Fragment {
    /**
     * This same list object is handed to the adapter, which writes status changes into its
     * entries. LoadData appends to it.
     */
    ArrayList<MatchModel> model = new ArrayList<>();
    MatchAdapter adapter;
    ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.match_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be found before any data path runs, because LoadData binds the adapter to it.
        listView = (ListView) getView().findViewById(R.id.matchesListView);
        // Dismissed in LoadData once the list is bound or found empty, or when the request fails.
        SVProgressHUD.showInViewWithoutIndicator(getContext(), "Loading", 30000);

        try {

            if (NetworkChangeReceiver.isNetworkConnectionAvailable(FacebookSdk.getApplicationContext())) {
                // A null cache means nothing has been stored yet, and only then is the network
                // used. An existing cache is bound even when online; the adapter runs
                // GetMatchAsync after status changes to refresh it.
                if (ManagedMatchSharedPrefs.getMatchDataFromShared(FacebookSdk.getApplicationContext()) == null) {
                    RestService restService = new RestService();

                    restService.getService().GetMatch(ManageProfileSharedPreferences.getid(FacebookSdk.getApplicationContext()), new Callback<ArrayList<HashMap<String, String>>>() {
                        @Override
                        public void success(ArrayList<HashMap<String, String>> matchlist, Response response) {
                            // The response body is cached and then bound.
                            ManagedMatchSharedPrefs.setMatchDataToShared(FacebookSdk.getApplicationContext(), matchlist);
                            LoadData(matchlist);

                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // LoadData is never reached on failure, so the indicator must be
                            // dismissed here.
                            SVProgressHUD.dismiss(getContext());
                            Toast.makeText(FacebookSdk.getApplicationContext(), FacebookSdk.getApplicationContext().getResources().getString(R.string.NewtworkOffline), Toast.LENGTH_LONG).show();
                        }
                    });
                } else {


                    LoadData(ManagedMatchSharedPrefs.getMatchDataFromShared(FacebookSdk.getApplicationContext()));

                }

            } else {

                // Offline falls back to the cache. If it is null, LoadData shows the no-matches
                // message.
                LoadData(ManagedMatchSharedPrefs.getMatchDataFromShared(FacebookSdk.getApplicationContext()));
            }
        }
        catch (Exception ee)
        {


        }
    }

    /**
     * Sorts the raw match maps in place by matcherdate, newest first, and appends one MatchModel
     * per map to model. It then binds the adapter and dismisses the loading indicator. A null list
     * shows a toast instead.
     */
    private void LoadData(ArrayList<HashMap<String, String>> matchlist) {
        if (matchlist != null) {
            // Newest matches first
            Collections.sort(matchlist, new Comparator<HashMap<String, String>>() {
                        @Override
                        public int compare(HashMap<String, String> o1, HashMap<String, String> o2) {
                            // matcherdate must read MM/dd/yyyy HH:mm:ss to parse. A new formatter
                            // is built for each comparison.
                            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

                            Date dt, dt2;
                            int compare = 0;

                            try {

                                dt = format.parse(o1.get("matcherdate"));
                                dt2 = format.parse(o2.get("matcherdate"));
                                // The order is reversed so that a later o1 returns -1 and sorts
                                // ahead. For example, o1 at 10:00:00 and o2 at 09:00:00 on the
                                // same day give -1.
                                if (dt.compareTo(dt2) > 0)
                                    compare = -1;
                                else if (dt.compareTo(dt2) < 0)
                                    compare = 1;
                                else
                                    compare = 0;


                            } catch (ParseException e) {
                                // An unparsable date leaves compare at 0, so that pair is treated
                                // as equal and keeps no defined order.
                                e.printStackTrace();
                            }
                            return compare;
                        }
                    }

            );

            for (HashMap<String, String> match : matchlist) {
                // Fields are read by key name. A key missing from the map yields null for that
                // MatchModel field.
                model.add(new MatchModel(match.get("matcherid"), match.get("matcherfacebookid")
                        , match.get("matcherpicture"), match.get("matcherdate")
                        , match.get("matchoneid"), match.get("matchonefacebookid")
                        , match.get("matchonepicture"), match.get("matchonedate"), match.get("matchonestatus")
                        , match.get("matchtwoid"), match.get("matchtwofacebookid")
                        , match.get("matchtwopicture"), match.get("matchtwodate"), match.get("matchtwostatus"), match.get
                        ("match_type")
                        , match.get("responseoneid"), match.get("responsetwoid"), match.get("matchonefullname"), match.get
                        ("matchtwofullname")));

            }
            try {
                // The adapter wraps model itself rather than a copy, so status edits made in the
                // adapter land in this fragment's list.
                adapter = new MatchAdapter(getContext(), model);
                if (adapter != null) {
                    listView.setAdapter(adapter);
                }
            } catch (Exception e) {
                SVProgressHUD.dismiss(getContext());

            }
            // Reached after binding, whether or not setting the adapter threw.
            SVProgressHUD.dismiss(getContext());
        } else {
            // Shown for a null list from the server or from an empty cache.
            Toast.makeText(getContext(), "No Matches found", Toast.LENGTH_LONG).show();
            SVProgressHUD.dismiss(getContext());

        }
    }

}
