/*
 * Shows another user's profile: the activity reads the user id from its launching intent, hides
 * the content layout, shows a progress HUD and requests the profile from the REST service. On
 * success it fills the name line, picture, about, occupation, location and three interest rows
 * from the returned string map, then dismisses the HUD and reveals the layout. On failure it shows
 * the offline toast and dismisses the HUD, leaving the layout hidden.
 */
package com.telvelor.Profile;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelor.Helper.ExtraClassForImage;
import com.telvelor.Helper.ExtraClassForProfile;
import com.telvelor.Helper.RestService;
import com.telvelor.Helper.SVProgressHUD;
import com.telvelor.R;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DisplayProfile extends AppCompatActivity {

    TextView profile_name;
    TextView profile_about;
    TextView profile_location;
    TextView profile_job;
    TextView interestonetext;
    TextView interesttwotext;
    TextView interestthreetext;
    ImageView profile_image;
    ImageView interestoneimage;
    ImageView interesttwoimage;
    ImageView interestthreeimage;
    LinearLayout layout;

    @Override
    public void onBackPressed(){

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_display);

        layout = (LinearLayout) findViewById(R.id.display_profile_layout);
        // Kept invisible until the request succeeds, so the fields are not shown half filled; on
        // failure it stays invisible.
        layout.setVisibility(View.INVISIBLE);

        profile_name = (TextView) findViewById(R.id.profilename);
        profile_about  = (TextView) findViewById(R.id.profileabout);
        profile_job  = (TextView) findViewById(R.id.profilejob);
        profile_location  = (TextView) findViewById(R.id.profilelocation);
        interestonetext = (TextView) findViewById(R.id.interestonetext);
        interesttwotext = (TextView) findViewById(R.id.interesttwotext);
        interestthreetext = (TextView)findViewById(R.id.interestthreetext);

        profile_image = (ImageView) findViewById(R.id.profileimg);
        interestoneimage = (ImageView) findViewById(R.id.interestoneimage);
        interesttwoimage = (ImageView) findViewById(R.id.interesttwoimage);
        interestthreeimage = (ImageView) findViewById(R.id.interestthreeimage);

        // The intent must carry extras with an "Id" string, as PublicAdapter sets when a sender
        // picture is tapped; with no extras at all, getExtras() returns null and this line throws.
        final String id = getIntent().getExtras().getString("Id");

        RestService restService = new RestService();

        // The HUD is shown before the request starts and is dismissed in both callbacks.
        SVProgressHUD.showInViewWithoutIndicator(getApplicationContext(), "Loading", 30*1000);

        restService.getService().GetProfileForMatch(id, new Callback<HashMap<String,String>>()
        {
            @Override
            public void success(HashMap<String, String> profile, Response response)
            {
                if( profile!=null)
                {
                    String gender ="";
                    // The "gender" value must parse as an integer; a missing or non-numeric value
                    // throws NumberFormatException out of the callback. Codes 1 and 2 map to M and
                    // F, codes 3 and 0 to "No Gender", and any other number leaves the empty
                    // string.
                    int genderid = Integer.parseInt(profile.get("gender"));
                    if(genderid == 1)
                    {
                        gender = "M";
                    }
                    else if(genderid == 2)
                    {
                        gender = "F";
                    }
                    else if(genderid == 3 || genderid == 0)
                    {
                        gender = "No Gender";
                    }

                    // For fullname "Sam", age "30" and gender code 2 this builds "Sam, 30  (F)",
                    // with two spaces before the bracket.
                    String basic_data= profile.get("fullname") + ", " + profile.get("age") + "  ("  + gender + ")";
                    profile_name.setText(basic_data);
                    // The user id is passed along with the picture value and the target view, so
                    // the image helper can load the picture into profile_image.
                    ExtraClassForImage.getImage(getApplicationContext(), profile_image, id, profile.get("picture"));
                    profile_about.setText(profile.get("about"));
                    profile_job.setText(profile.get("occupation"));
                    profile_location.setText(profile.get("location"));

                    // The interest code is reduced by one before lookup, so a code of "3" asks for
                    // index 2; all three interests use the same conversion.
                    InterestModel modelone = ExtraClassForProfile.getInterestModelByIndex(Integer.parseInt(profile.get("interestone").toString()) - 1);

                    interestoneimage.setImageResource(modelone.getImage());
                    interestonetext.setText(modelone.getText());

                    InterestModel modeltwo = ExtraClassForProfile.getInterestModelByIndex(Integer.parseInt(profile.get("interesttwo").toString()) - 1);

                    interesttwoimage.setImageResource(modeltwo.getImage());
                    interesttwotext.setText(modeltwo.getText());

                    InterestModel modelthree = ExtraClassForProfile.getInterestModelByIndex(Integer.parseInt(profile.get("interestthree").toString()) - 1);

                    interestthreeimage.setImageResource(modelthree.getImage());
                    interestthreetext.setText(modelthree.getText());

                    SVProgressHUD.dismiss(getApplicationContext());

                }

                // Also runs for a null profile, so the layout is revealed even when no field was
                // filled.
                SVProgressHUD.dismiss(getApplicationContext());
                layout.setVisibility(View.VISIBLE);

            }

            @Override
            public void failure(RetrofitError error) {

                // Any request failure, not only a lost connection, shows the offline message, and
                // the layout stays invisible.
                Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.NewtworkOffline), Toast
                        .LENGTH_LONG).show();

                SVProgressHUD.dismiss(getApplicationContext());

            }
        });

    }
}
