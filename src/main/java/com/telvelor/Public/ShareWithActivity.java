/*
 * Lets the user share or forward a message text, either to everyone or to friends ticked in a
 * filterable list. onCreate reads the message, action code and sender id from the launching intent
 * and fills the header according to the action. It then loads the user's friends from the REST
 * service into Friends and copies them into FilteredFriends, which backs the list. Typing in the
 * filter box rebuilds FilteredFriends from Friends. The OK button posts either one map or one map
 * per ticked friend; on success it clears the stored public data and returns to Message_Board.
 */
package com.telvelor.Public;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelor.Helper.ExtraClassForImage;
import com.telvelor.Helper.RestService;
import com.telvelor.Helper.SVProgressHUD;
import com.telvelor.Helper.SharedPreferenceHelper.ManageProfileSharedPreferences;
import com.telvelor.Helper.SharedPreferenceHelper.ManagedPublicSharedPrefs;
import com.telvelor.MainMenu;
import com.telvelor.Message_Board;
import com.telvelor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShareWithActivity extends AppCompatActivity {
ImageView sender_pic,ok_share,cancel_share;
    TextView message_body_one,message_body_two,share_with;
    RadioGroup share_with_radio;
    RadioButton share_with_selected,share_with_all;
    EditText filter_frineds;
    ListView list_view_for_public_share;
    ArrayList<HashMap<String,String>> maps;
    /**
     * Reused for request bodies: one map for share-with-all, or a fresh map per ticked friend that
     * is then added to maps.
     */
    HashMap<String,String> map;
    /**
     * Friends holds every loaded friend and is never filtered; FilteredFriends holds those
     * matching the filter text and is both shown in the list and read when sending.
     */
    ArrayList<share_with_model> Friends,FilteredFriends;
    Share_with_Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_share);
        // The wait indicator is dismissed in the "S" and "F" branches below, before the friend
        // list has loaded.
        SVProgressHUD.showInViewWithoutIndicator(getApplicationContext(), "Wait", 20000);
        sender_pic = (ImageView)findViewById(R.id.sender_pic);
        message_body_one = (TextView)findViewById(R.id.message_body_one);
        message_body_two = (TextView)findViewById(R.id.message_body_two);
        share_with = (TextView)findViewById(R.id.sharewith);
        cancel_share = (ImageView)findViewById(R.id.cancel_share);
        ok_share = (ImageView)findViewById(R.id.OK_share);
        share_with_radio = (RadioGroup)findViewById(R.id.share_with_radio);
        list_view_for_public_share = (ListView)findViewById(R.id.list_view_for_public_share);
        filter_frineds = (EditText)findViewById(R.id.filter_friends);

        Friends = new ArrayList<share_with_model>();
        FilteredFriends = new ArrayList<share_with_model>();

        Intent myIntent = getIntent();
        final String message_to_share = myIntent.getStringExtra("message_to_share");
        final String action = myIntent.getStringExtra("action");
        final String sender_id = myIntent.getStringExtra("sender_id");

        // "S" shares the user's own message, so the picture comes from the stored profile; "F"
        // forwards another message, so the picture, profile id and header text come from intent
        // extras.
        if(action.equals("S"))
        {
            ExtraClassForImage.getImage(getApplicationContext(), sender_pic, ManageProfileSharedPreferences.getid(getApplicationContext()), ManageProfileSharedPreferences.getpicture(getApplicationContext()));
            message_body_one.setText("You are sharing a message");
            message_body_two.setText(message_to_share);
            share_with.setText("SHARE WITH");
            SVProgressHUD.dismiss(getApplicationContext());

        }
        else if(action.equals("F"))
        {
            final String profile_id = myIntent.getStringExtra("profile_id");
            final String picture = myIntent.getStringExtra("picture");
            ExtraClassForImage.getImage(getApplicationContext(), sender_pic, profile_id, picture);
            message_body_one.setText(getIntent().getStringExtra("message_header"));
            message_body_two.setText(message_to_share);
            share_with.setText("FORWARD WITH");
            SVProgressHUD.dismiss(getApplicationContext());

        }



        share_with_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // INVISIBLE hides the filter box and list but keeps their space in the layout; the
                // ticks on the friend models stay set while hidden.
                if (checkedId == R.id.share_with_all) {
                    filter_frineds.setVisibility(View.INVISIBLE);
                    list_view_for_public_share.setVisibility(View.INVISIBLE);
                } else if (checkedId == R.id.share_with_selected) {
                    filter_frineds.setVisibility(View.VISIBLE);
                    list_view_for_public_share.setVisibility(View.VISIBLE);
                }
            }
        });
        cancel_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel sends nothing and returns to Message_Board, closing this screen.
                startActivity(new Intent(ShareWithActivity.this,Message_Board.class));
                finish();
            }
        });


        ok_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // Android returns -1 when no button in the group is checked; neither branch
                    // below then runs and nothing is sent.
                    int selectedRadioButtonID = share_with_radio.getCheckedRadioButtonId();

                    RestService restService = new RestService();


                    map = new HashMap<>();
                    // The all-recipients body carries no receiver_id, only sender, message and
                    // action.
                    if (selectedRadioButtonID == R.id.share_with_all) {

                        map.put("sender_id", sender_id);
                        map.put("message_to_share", message_to_share);
                        map.put("action", action);


                        restService.getService().ShareForwardWithAll(map, new Callback<String>() {
                            @Override
                            public void success(String s, Response response) {
                                // Stored public data is cleared only on success; on failure the
                                // user stays here and can retry with the same selection.
                                ManagedPublicSharedPrefs.setPublicDataToShared(getApplicationContext(),null);
                                startActivity(new Intent(ShareWithActivity.this,Message_Board.class));
                                finish();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.NewtworkOffline), Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (selectedRadioButtonID == R.id.share_with_selected) {
                        // Only rows in FilteredFriends, the list matching the current filter text,
                        // are read; if none is ticked an empty list is posted.
                        maps = new ArrayList<>();
                        // Each friend of the list as shown carries its own tick, also those
                        // scrolled out of sight.
                        for (share_with_model friend : FilteredFriends) {
                            if (friend.isChecked()) {

                                // Every checked row's entry carries the message text.
                                map = new HashMap<>();
                                map.put("sender_id", sender_id);
                                map.put("receiver_id", friend.getId());
                                map.put("action", action);
                                map.put("message_to_share", message_to_share);
                                maps.add(map);

                            }
                        }
                        // One request carries all entries, e.g. three ticked friends give a list
                        // of three maps that differ only in receiver_id.
                        restService.getService().ShareForwardWithSelected(maps, new Callback<String>() {
                            @Override
                            public void success(String s, Response response) {
                                ManagedPublicSharedPrefs.setPublicDataToShared(getApplicationContext(),null);
                                startActivity(new Intent(ShareWithActivity.this,Message_Board.class));
                                finish();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.NewtworkOffline), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }

        });
        RestService restService = new RestService();

        // The load is asynchronous, so filtering and the OK button can run before Friends is
        // filled; both then work on empty lists.
        restService.getService().GetFriendsForPublic(ManageProfileSharedPreferences.getid(getApplicationContext()), new Callback<ArrayList<HashMap<String, String>>>() {
            @Override
            public void success(ArrayList<HashMap<String, String>> hashMaps, Response response) {

                if(hashMaps.size()>0)
                {

                    // Only the first entry's "error" field is checked; when it reads "No Error",
                    // every entry, the first included, becomes a friend. An empty response leaves
                    // the list empty.
                    if(hashMaps.get(0).get("error").equals("No Error"))
                    {


                        for(HashMap<String,String> map :hashMaps)
                        {
                            // Each entry's "Id" becomes the receiver_id later sent for that
                            // friend.
                            Friends.add(new share_with_model(map.get("Id"),map.get("facebookid"),map.get("picture"),map.get("fullname")));
                        }
                        // FilteredFriends starts with the full list so every friend shows before
                        // any filter text is typed.
                        FilteredFriends.addAll(Friends);
                        adapter = new Share_with_Adapter(getApplicationContext(),FilteredFriends);
                        list_view_for_public_share.setAdapter(adapter);
                        // Multiple choice lets several rows be selected at once; what is sent
                        // depends on each model's isChecked.
                        list_view_for_public_share.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);


                    }
                }
            }
            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.NewtworkOffline), Toast.LENGTH_LONG).show();


            }
        });

        filter_frineds.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Reads the box itself rather than s; both hold the text after the change.
                String text = filter_frineds.getText().toString().toLowerCase(Locale.getDefault());

                filter(text);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Rebuilds FilteredFriends from Friends in place, reusing the same model objects, so ticks
     * survive filtering. Example: friends "Anna Lee", "Ben" and one with no name; typing "An"
     * becomes "an" and keeps only "Anna Lee"; clearing the box restores all three.
     */
    private void filter(String charText) {
        // Lowercased here too so the match stays case-insensitive whatever the caller passes.
        charText = charText.toLowerCase(Locale.getDefault());
        FilteredFriends.clear();
        if (charText.length() == 0) {

            FilteredFriends.addAll(Friends);
        } else {
            for (share_with_model wp : Friends) {
                // Friends with a null or blank name never match non-empty filter text, but they
                // return when the text is cleared.
                if (wp.getName() != null && !wp.getName().trim().equals("")) {
                    if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        FilteredFriends.add(wp);
                    }
                }

            }
        }
        // No adapter until the friends have loaded.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, MainMenu is opened, whereas cancel and successful sends
        // go to Message_Board.
        super.onBackPressed();
        startActivity(new Intent(ShareWithActivity.this, MainMenu.class));
        finish();

    }

}
