/*
 * Shows friend profiles as a stack of swipeable cards and lets the user pair two of them as a love
 * or business match. loadProfile fills the stack from the cached friend list, and fetches the list
 * first when online with an empty cache. Each ProfileCard is handed the two ImageViews that show
 * the chosen pair. Accept checks that both slots are filled and opens a dialog for the match type.
 * setMatch then posts the match and restarts the activity, while reject resets both slots to the
 * placeholder.
 */
package com.telvelor.ConnectPeople;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.mindorks.placeholderview.SwipeDecor;
import com.mindorks.placeholderview.SwipePlaceHolderView;
import com.telvelor.Helper.ExtraClassForConnectPeople;
import com.telvelor.Helper.NetworkChangeReceiver;
import com.telvelor.Helper.RestService;
import com.telvelor.Helper.SVProgressHUD;
import com.telvelor.Helper.SharedPreferenceHelper.ManageProfileSharedPreferences;
import com.telvelor.Helper.SharedPreferenceHelper.ManagedConnectSharedPrefs;
import com.telvelor.Helper.SharedPreferenceHelper.ManagedMatchingSharedPrefs;
import com.telvelor.MainMenu;
import com.telvelor.Match.GetMatchAsync;
import com.telvelor.R;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Match extends Activity
{
    /**
     * These are the two slots for the chosen profiles. A tag of "user" marks a slot as holding the
     * placeholder image, and the accept button checks for it.
     */
    ImageView image1, image2;
    private SwipePlaceHolderView mSwipeView;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connect_people);

        //find the views
        image1 = (ImageView) findViewById(R.id.match1);
        image2 = (ImageView) findViewById(R.id.match2);

        mSwipeView = (SwipePlaceHolderView) findViewById(R.id.swipeView);
        // This is the application context, and each ProfileCard is built with it.
        mContext = getApplicationContext();

        // Up to three cards are displayed at once in the stack. Separate layouts are shown while a
        // card is swiped in or out.
        mSwipeView.getBuilder()
                .setDisplayViewCount(3)
                .setSwipeDecor(new SwipeDecor()
                                .setPaddingTop(20)
                                .setRelativeScale(0.01f)
                                .setSwipeInMsgLayoutId(R.layout.swipe_in_msg_view)
                                .setSwipeOutMsgLayoutId(R.layout.swipe_out_msg_view)
                );

        // The HUD is dismissed as soon as loadProfile returns. When the list has to come from the
        // network, the reply arrives later and its success handler dismisses again.
        SVProgressHUD.showInViewWithoutIndicator(getApplicationContext(), "Loading", 30000f);
        loadProfile();
        SVProgressHUD.dismiss(getApplicationContext());

        // A long press runs the same load as onCreate. LoadData adds one card per entry on every
        // call.
        mSwipeView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                SVProgressHUD.showInViewWithoutIndicator(getApplicationContext(), "Loading", 30000f);
                loadProfile();
                SVProgressHUD.dismiss(getApplicationContext());
                return true;
            }
        });

        findViewById(R.id.reject).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both slots go back to the placeholder image and the "user" tag, so accept will
                // refuse until two profiles are chosen again.
                image1.setImageResource(R.drawable.user);
                image1.setTag("user");

                image2.setImageResource(R.drawable.user);
                image2.setTag("user");

            }
        });

        findViewById(R.id.accept).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (NetworkChangeReceiver.isNetworkConnectionAvailable(getApplicationContext()))
                {
                    // If either slot still carries the "user" tag, a toast asks for two profiles
                    // instead of opening the dialog.
                    if (image1.getTag().equals("user") || image2.getTag().equals("user")) {

                        Toast.makeText(getApplicationContext(), "Please select the profiles for match", Toast.LENGTH_LONG).show();
                    } else {

                        LoadDialog();

                    }
                }else
                    Toast.makeText(getApplicationContext(),getApplicationContext().getResources().getString(R.string.NewtworkOffline),Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * There are three paths through this method. When online with no cached list, it fetches,
     * caches and builds cards from the reply. When online with a cache, or when offline, it builds
     * cards straight from the cache. LoadData skips a null cache, so offline with no cache shows
     * no cards.
     */
    public void loadProfile()
    {
        RestService restService = new RestService();

        if (NetworkChangeReceiver.isNetworkConnectionAvailable(getApplicationContext()))
        {
            if (ManagedConnectSharedPrefs.getConnectDataFromShared(getApplicationContext()) == null) {
                restService.getService().GetFriends(ManageProfileSharedPreferences.getid(getApplicationContext()), new Callback<ArrayList<HashMap<String, String>>>() {
                    @Override
                    public void success(ArrayList<HashMap<String, String>> hashMaps, Response response) {
                        // An "Error" reply only dismisses the HUD. It neither caches nor adds
                        // cards.
                        if (hashMaps.isEmpty() || !hashMaps.get(0).containsKey("Error")) {
                            ManagedConnectSharedPrefs.setConnectDataToShared(getApplicationContext(), hashMaps);
                            LoadData(hashMaps);
                            SVProgressHUD.dismiss(getApplicationContext());
                        }else
                            SVProgressHUD.dismiss(getApplicationContext());
                    }

                    @Override
                    public void failure(RetrofitError error) {


                    }

                });

            } else
                LoadData(ManagedConnectSharedPrefs.getConnectDataFromShared(getApplicationContext()));
        }else
            LoadData(ManagedConnectSharedPrefs.getConnectDataFromShared(getApplicationContext()));
    }

    /**
     * Turns each friend map into a ProfileModel and adds a ProfileCard for it. count is the number
     * of keys in that map and is passed on to the card.
     */
    private void LoadData(ArrayList<HashMap<String, String>> hashMaps)
    {
        if (hashMaps != null)
        {
            for (HashMap<String, String> m : hashMaps)
            {
                int count = m.size();
                ProfileModel p = new ProfileModel();
                // A missing or non-numeric age becomes 0. For example, both null and "abc" make
                // parseInt throw and end in the catch.
                try {
                    p.setAge(Integer.parseInt(m.get("age")));
                }catch (Exception e)
                {
                    p.setAge(0);
                }
                p.setLocation(m.get("location"));
                p.setOccupation(m.get("occupation"));
                p.setName(m.get("fullname"));
                p.setImage(m.get("picture"));
                p.setId(m.get("Id"));
                p.setFacebookid(m.get("facebookid"));

                try
                {
                    // Each interest field holds an index that ExtraClassForConnectPeople turns
                    // into text, and the three are joined with ", ". If any one of them is missing
                    // or non-numeric, the whole interest line is left empty.
                    String interest_one = ExtraClassForConnectPeople.getInterestModelByIndex(Integer.parseInt(m.get("interest_one").toString()));
                    String interest_two = ExtraClassForConnectPeople.getInterestModelByIndex(Integer.parseInt(m.get("interest_two").toString()));
                    String interest_three = ExtraClassForConnectPeople.getInterestModelByIndex(Integer.parseInt(m.get("interest_three").toString()));
                    //bind the 3 interest in one line
                    p.setInterest(interest_one + ", " + interest_two + ", " + interest_three);
                }catch (Exception e)
                {
                    p.setInterest("");
                }

                mSwipeView.addView(new ProfileCard(mContext, p, mSwipeView, image1, image2, count));
            }

        }
    }

    /**
     * Shows a dialog without a title offering two choices. Tapping love sends match type "1" and
     * tapping business sends "2". The chosen row is highlighted before the dialog closes.
     */
    public void   LoadDialog()
    {
        final Dialog basicdialog = new Dialog(this);
        basicdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        basicdialog.setContentView(R.layout.connect_people_match_type);
        final TableRow row1 =(TableRow)basicdialog.findViewById(R.id.row1);
        final TableRow row2 =(TableRow)basicdialog.findViewById(R.id.row2);
        TextView text1 =(TextView)basicdialog.findViewById(R.id.love);
        TextView text2 =(TextView)basicdialog.findViewById(R.id.business);
        text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                row1.setBackgroundColor(getResources().getColor(R.color.blue_sky));
                row2.setBackgroundColor(Color.TRANSPARENT);
                setMatch("1");
                basicdialog.cancel();
            }
        });
        text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                row2.setBackgroundColor(getResources().getColor(R.color.blue_sky));
                row1.setBackgroundColor(Color.TRANSPARENT);
                setMatch("2");
                basicdialog.cancel();
            }
        });
        basicdialog.show();
    }

    /**
     * Posts the user id as matcher, the two profile ids kept in the matching shared preferences,
     * and the type. The ids come from preferences, not from the image tags.
     */
    private void setMatch(String match_type)
    {
        RestService restService = new RestService();
        HashMap<String,String> data=new HashMap<String,String>();

        String matcher = ManageProfileSharedPreferences.getid(getApplicationContext());

        String matchOne = ManagedMatchingSharedPrefs.getMatchOne(getApplicationContext());
        String matchTwo = ManagedMatchingSharedPrefs.getMatchTwo(getApplicationContext());

        data.put("matcher", matcher);
        data.put("matchone", matchOne);
        data.put("matchtwo", matchTwo);
        data.put("matchtype", match_type);

        restService.getService().SetMatch(data, new Callback<String>() {
            @Override
            public void success(String s, Response response)
            {
                // A reply of "Exist", after trimming whitespace, only shows a toast. Any other
                // reply reloads the match data with GetMatchAsync.
                if (s.trim().equals("Exist"))
                {
                    Toast.makeText(getApplicationContext(), "You have already done this match", Toast.LENGTH_LONG).show();
                }
                else
                {
                    GetMatchAsync getMatchAsync = new GetMatchAsync(getApplicationContext());
                    getMatchAsync.execute();
                }
                // Every reply, and also a failure, finishes this activity and starts it again with
                // its own intent. This rebuilds the card stack and clears the chosen pair.
                finish();
                startActivity(getIntent());
            }


            @Override
            public void failure(RetrofitError error)
            {
                Toast.makeText(getApplicationContext(),getApplicationContext().getResources().getString(R.string.NewtworkOffline),Toast.LENGTH_LONG).show();
                finish();
                startActivity(getIntent());
            }

        });

    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, and then MainMenu is opened in its place.
        super.onBackPressed();

        startActivity(new Intent(Match.this,MainMenu.class));
        finish();

    }

}
