/*
 * Shows the user's friends in a pull-to-refresh list and opens the chat screen for a tapped
 * friend. On start it reads the friend list from the shared-preferences cache, or, when nothing is
 * cached and the network is up, fetches it from the backend with GetFacebookFriends and caches a
 * non-error result. When the backend returns an empty or error list, or the user pulls to refresh,
 * it asks Facebook for the user's id, then for that user's friends, posts each pair of profile id
 * and friend id to the backend and, on a "True" reply, clears the cache and reloads. Every step
 * runs asynchronously, and each load rebuilds friends_list and the adapter, so a click reads
 * whichever list the last load assigned.
 */
package com.telvelor.Facebook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.telvelor.Helper.NetworkChangeReceiver;
import com.telvelor.Helper.RestService;
import com.telvelor.Helper.SharedPreferenceHelper.ManageProfileSharedPreferences;
import com.telvelor.Helper.SharedPreferenceHelper.ManagedFacebookSharedPrefs;
import com.telvelor.R;
import com.telvelor.chatui.Chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FacebookFragment extends Fragment {

    FacebookAdapter adapter;
    SwipeRefreshLayout RefreshLayout;
    /**
     * Replaced by a new list at the start of each load; row clicks index into it, matching the
     * positions of the adapter built from the same list.
     */
    ArrayList<FacebookModel> friends_list= new ArrayList<>();
    JSONArray clone = new JSONArray();
    ListView lvContacts;
    public FacebookFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.facebook_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onCreateView has already returned the inflated layout by this point, so getView gives
        // the fragment's root here.
        lvContacts = (ListView)getView().findViewById(R.id.facebookFragment);
        RefreshLayout = (SwipeRefreshLayout)getView().findViewById(R.id.swipe_container);
        RefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The friend sync is only started here and finishes asynchronously, so the refresh
                // spinner is cleared right after it starts rather than when data arrives.
                if(NetworkChangeReceiver.isNetworkConnectionAvailable(FacebookSdk.getApplicationContext())) {
                    AddFacebookFriends();
                    RefreshLayout.setRefreshing(false);
                }else{
                    Toast.makeText(FacebookSdk.getApplicationContext(),FacebookSdk.getApplicationContext().getResources().getString(R.string.NewtworkOffline),Toast.LENGTH_LONG).show();
                    RefreshLayout.setRefreshing(false);
                }
            }
        });
        lvContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(NetworkChangeReceiver.isNetworkConnectionAvailable(FacebookSdk.getApplicationContext())) {
                    // The chat screen gets the tapped friend's name, picture and id, the id under
                    // the key "receiver".
                    Intent j = new Intent(getContext(), Chat.class);
                    j.putExtra("name", friends_list.get(i).getName());
                    j.putExtra("picture", friends_list.get(i).getImage());
                    j.putExtra("receiver", friends_list.get(i).getId());
                    j.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(j);
                }else{
                    Toast.makeText(FacebookSdk.getApplicationContext(),FacebookSdk.getApplicationContext().getResources().getString(R.string.NewtworkOffline),Toast.LENGTH_LONG).show();
                }
            }
        });
        // The first load runs once the list view and listeners are in place, since every load path
        // ends by setting an adapter on lvContacts.
        LoadFacebookFriends();
    }

    private void AddFacebookFriends() {
        // Asks Facebook for the current user's own id only; the callback hands that id on to the
        // friends request, and a missing or unreadable id ends the chain there.
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    if(object!=null){
                       try{
                           String id = object.getString("id");
                           myNewGraphReq(id);
                       } catch (JSONException e) {
                       }
                    }
                }
            });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id");
        request.setParameters(parameters);
        request.executeAsync();

        // The login request for the public_profile, user_friends and email permissions is issued
        // right after the id request is queued, without waiting for its reply.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends", "email"));
    }

    private void myNewGraphReq(String friendlistId) {
        // For a user id of 123 the path becomes "/123/friends/".
        final String graphPath = "/" + friendlistId + "/friends/";
        AccessToken token = AccessToken.getCurrentAccessToken();
        GraphRequest request = new GraphRequest(token, graphPath, null, HttpMethod.GET, new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        // If the response carries no JSON object or no "data" array, the resulting
                        // exception is caught below and nothing is shown.
                        JSONObject object = response.getJSONObject();
                        try {
                            // Each map pairs the stored profile id with one friend's id, so three
                            // friends give three maps that share the same profile_id.
                            ArrayList<HashMap<String,String>> fb_details_list=new ArrayList<>();
                            JSONArray arrayOfUsersInFriendList = object.getJSONArray("data");
                            if(arrayOfUsersInFriendList.length()>0){
                                for(int i = 0 ; i<arrayOfUsersInFriendList.length();i++){
                                    JSONObject fetchrow = arrayOfUsersInFriendList.getJSONObject(i);
                                    HashMap<String,String> map = new HashMap<>();
                                    map.put("profile_id", ManageProfileSharedPreferences.getid(FacebookSdk.getApplicationContext()));
                                    map.put("friend_id",fetchrow.getString("id"));
                                    fb_details_list.add(map);
                                }
                                if(NetworkChangeReceiver.isNetworkConnectionAvailable(FacebookSdk.getApplicationContext())) {
                                    RestService restService = new RestService();
                                    // All pairs go to the backend in one call, and only when the
                                    // network is available.
                                    restService.getService().AddFacebookFriends(fb_details_list, new Callback<String>() {
                                        @Override
                                        public void success(String s, Response response) {
                                            // Only the exact string "True" triggers a reload; any
                                            // other reply leaves the cache and list as they are.
                                            if(s.equals("True")){
                                                // The cache is dropped so the reload asks the backend.
                                                ManagedFacebookSharedPrefs.setFacebookDataToShared(FacebookSdk.getApplicationContext(), null);
                                                LoadFacebookFriends();
                                            }
                                        }

                                        @Override
                                        public void failure(RetrofitError error) {
                                            Toast.makeText(FacebookSdk.getApplicationContext(),FacebookSdk.getApplicationContext().getResources().getString(R.string.NewtworkOffline),Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }else{
                                    Toast.makeText(FacebookSdk.getApplicationContext(),FacebookSdk.getApplicationContext().getResources().getString(R.string.NewtworkOffline),Toast.LENGTH_LONG).show();
                                }
                            }else{
                                // An empty "data" array means Facebook returned no friends, so
                                // nothing is sent to the backend.
                                Toast.makeText(FacebookSdk.getApplicationContext(),"No friends found",Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
        request.executeAsync();
    }

    private void LoadFacebookFriends() {
        // A fresh list keeps a reload from appending to earlier entries; the old adapter keeps
        // showing the old list until a new adapter is set.
        friends_list=new ArrayList<>();
        ArrayList<HashMap<String,String>> fhash = ManagedFacebookSharedPrefs.getFacebookDataFromShared(FacebookSdk.getApplicationContext());
        if(fhash!=null){
            for(HashMap<String,String> friend:fhash){
                // Each cached map supplies the values under the keys "fullname", "picture" and
                // "Id", passed to the model in that order.
                friends_list.add(new FacebookModel(friend.get("fullname"),friend.get("picture"),friend.get("Id")));
            }
            adapter = new FacebookAdapter(FacebookSdk.getApplicationContext(), friends_list);
            lvContacts.setAdapter(adapter);
        }else{
            // With nothing cached, the backend is the only source, so the network must be up.
            if(NetworkChangeReceiver.isNetworkConnectionAvailable(FacebookSdk.getApplicationContext())) {

                if (ManagedFacebookSharedPrefs.getFacebookDataFromShared(FacebookSdk.getApplicationContext()) == null) {
                    RestService restService = new RestService();
                    String id = ManageProfileSharedPreferences.getid(FacebookSdk.getApplicationContext());
                    restService.getService().GetFacebookFriends(id, new Callback<ArrayList<HashMap<String, String>>>() {
                        @Override
                        public void success(ArrayList<HashMap<String, String>> hashMaps, Response response) {
                            // A null body leaves the list view unchanged, since no adapter is set
                            // in that case.
                            if (hashMaps != null) {
                                // No entry at all reads like the "Error" entry: none have an account yet.
                                if (!hashMaps.isEmpty() && !(hashMaps.get(0).containsKey("Error"))) {
                                    ManagedFacebookSharedPrefs.setFacebookDataToShared(FacebookSdk.getApplicationContext(), hashMaps);
                                    for(HashMap<String,String> friend:hashMaps){
                                        friends_list.add(new FacebookModel(friend.get("fullname"),friend.get("picture"),friend.get("Id")));
                                    }
                                } else {
                                    // The friend sync runs asynchronously; meanwhile the empty
                                    // list is shown below, and a "True" reply from the backend
                                    // starts a fresh load.
                                    AddFacebookFriends();
                                }
                                // The adapter is set on both branches, so an empty list is shown
                                // rather than the previous one.
                                adapter = new FacebookAdapter(FacebookSdk.getApplicationContext(), friends_list);
                                lvContacts.setAdapter(adapter);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Toast.makeText(FacebookSdk.getApplicationContext(),FacebookSdk.getApplicationContext().getResources().getString(R.string.NewtworkOffline),Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    ArrayList<HashMap<String,String>> fbhash = new ArrayList<>();
                    for(HashMap<String,String> friend:fbhash){
                        friends_list.add(new FacebookModel(friend.get("fullname"),friend.get("picture"),friend.get("Id")));
                    }
                    adapter = new FacebookAdapter(FacebookSdk.getApplicationContext(), friends_list);
                    lvContacts.setAdapter(adapter);
                }
            }else{
                // Offline with no cache, the list view keeps whatever adapter it had before.
                Toast.makeText(FacebookSdk.getApplicationContext(),FacebookSdk.getApplicationContext().getResources().getString(R.string.NewtworkOffline),Toast.LENGTH_LONG).show();
            }
        }
    }

}
