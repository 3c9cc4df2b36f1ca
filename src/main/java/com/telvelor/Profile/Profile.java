/*
 * Shows the signed-in user's profile (name line, photo, occupation, location, about text and three
 * interest slots) and lets each part be edited. Values come from ManageProfileSharedPreferences.
 * Each edit is written back there first, then sent to the server through RestService, mostly
 * through retrofitprofile, which picks the request by the id of the TextView it is given. onClick
 * routes every tap to a dialog, the gallery picker or the location lookup, and only after a
 * network check. Location runs through requestPermissions, onRequestPermissionsResult, getLocation
 * and then onLocationChanged; onDestroy unregisters the listener. A picked photo comes back in
 * onActivityResult, is size-checked and is uploaded as base64.
 */
package com.telvelor.Profile;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelor.ConnectPeople.GetFriendsAsync;
import com.telvelor.Helper.ExtraClassForImage;
import com.telvelor.Helper.ExtraClassForProfile;
import com.telvelor.Helper.NetworkChangeReceiver;
import com.telvelor.Helper.RestService;
import com.telvelor.Helper.SVProgressHUD;
import com.telvelor.Helper.SharedPreferenceHelper.ManageProfileSharedPreferences;
import com.telvelor.MainMenu;
import com.telvelor.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements OnClickListener so that one onClick serves every tappable view, told apart by id.
 * Implements LocationListener so the activity itself receives the updates that getLocation
 * registers for.
 */
public class Profile extends AppCompatActivity implements View.OnClickListener, LocationListener {

    /**
     * Request code for the gallery pick. onActivityResult acts only on results that carry it.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    /**
     * Request code for the location permission request, matched in onRequestPermissionsResult.
     */
    public static final int REQUEST_LOCATION = 200;

    Toolbar toolbar;
    ImageView toolbar_logo;
    TextView toolbar_text;
    NetworkChangeReceiver network;

    TextView profilename;
    TextView profilelocation;
    TextView profilejob;
    TextView profileabout;
    TextView interestonetext;
    TextView interesttwotext;
    TextView interestthreetext;

    /**
     * Tapping this view starts the permission check and the location lookup in onClick.
     */
    TextView autoLocation;


    ImageView interestoneimage;
    ImageView interesttwoimage;
    ImageView interestthreeimage;

    ImageView editname;
    ImageView editjob;
    ImageView editabout;
    ImageView editinterest;
    ImageView profileimg;
    /**
     * Containers of the three interest slots. openinterestdialog treats child 0 as the ImageView
     * and child 1 as the TextView, so the layout must keep that order.
     */
    LinearLayout one;
    LinearLayout two;
    LinearLayout three;
    /**
     * Root of the profile content. onCreate hides it while the fields are filled and shows it at
     * the end.
     */
    LinearLayout profile_layout;

    protected void onStart() {
        super.onStart();

    }

    /**
     * Binds views and click listeners, then fills every field from stored preferences. Nothing is
     * fetched from the server here; the screen shows whatever the preferences hold at creation.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);
        network = new NetworkChangeReceiver();

        toolbar_logo = (ImageView) findViewById(R.id.toolbar_logo);
        toolbar_text = (TextView) findViewById(R.id.toolbar_text);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        profile_layout= (LinearLayout) findViewById(R.id.profile_layout);
        // Hidden first so the fields are not shown half-filled while the texts, images and
        // interests below are set.
        profile_layout.setVisibility(View.INVISIBLE);

        profilename = (TextView) findViewById(R.id.profilename);
        profilelocation = (TextView) findViewById(R.id.profilelocation);
        profilejob = (TextView) findViewById(R.id.profilejob);
        profileabout = (TextView) findViewById(R.id.profileabout);
        profileimg = (ImageView) findViewById(R.id.profileimg);

        one = (LinearLayout) findViewById(R.id.interestone);
        two = (LinearLayout) findViewById(R.id.interesttwo);
        three = (LinearLayout) findViewById(R.id.interestthree);

        one.setOnClickListener(this);
        two.setOnClickListener(this);
        three.setOnClickListener(this);

        editname = (ImageView) findViewById(R.id.editname);
        autoLocation = (TextView) findViewById(R.id.autolocation);
        editjob = (ImageView) findViewById(R.id.editjob);
        editabout = (ImageView) findViewById(R.id.editabout);
        editinterest = (ImageView) findViewById(R.id.editinterest);

        interestoneimage = (ImageView) findViewById(R.id.interestoneimage);
        interesttwoimage = (ImageView) findViewById(R.id.interesttwoimage);
        interestthreeimage = (ImageView) findViewById(R.id.interestthreeimage);

        interestonetext = (TextView) findViewById(R.id.interestonetext);
        interesttwotext = (TextView) findViewById(R.id.interesttwotext);
        interestthreetext = (TextView) findViewById(R.id.interestthreetext);


        editname.setOnClickListener(this);
        autoLocation.setOnClickListener(this);
        editjob.setOnClickListener(this);
        editabout.setOnClickListener(this);
        editinterest.setOnClickListener(this);
        profileimg.setOnClickListener(this);

        // The name line is composed by ExtraClassForProfile from this context rather than read as
        // one stored string.
        profilename.setText(ExtraClassForProfile.forSetProfileNameGenderAge(this));

        // The photo is loaded from the stored profile id and picture value; onActivityResult
        // reloads it the same way after an upload.
        ExtraClassForImage.get_image_animation(getApplicationContext(), profileimg, ManageProfileSharedPreferences.getid(getApplicationContext()), ManageProfileSharedPreferences.getpicture(getApplicationContext()));
        profilejob.setText(ManageProfileSharedPreferences.getoccupation(this));
        profilelocation.setText(ManageProfileSharedPreferences.getlocation(this));
        profileabout.setText(ManageProfileSharedPreferences.getabout(this));

        //Show Interest First
        InterestModel model = ExtraClassForProfile.getInterestModelByIndex(11);
        // The slots start from the models at indices 11, 12 and 13. UpdateInterests then replaces
        // them with the stored choices, and any slot it fails to reach keeps this default.
        interestoneimage.setImageResource(model.getImage());
        interestonetext.setText(model.getText());

        model = ExtraClassForProfile.getInterestModelByIndex(12);
        interesttwoimage.setImageResource(model.getImage());
        interesttwotext.setText(model.getText());

        model = ExtraClassForProfile.getInterestModelByIndex(13);
        interestthreeimage.setImageResource(model.getImage());
        interestthreetext.setText(model.getText());

        // Runs before the layout is made visible, so the stored interests are in place when the
        // screen appears.
        UpdateInterests();
        profile_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Redraws the three interest slots from stored preferences. The same method also closes the
     * SVProgressHUD.
     */
    private void UpdateInterests() {
        try {
            // The stored interest value minus one is used as the model index, the same mapping the
            // setInterest success callbacks use. For example, a stored 5 shows model 4. An
            // exception on any slot skips that slot and the ones after it, with no message.
            InterestModel model = ExtraClassForProfile.getInterestModelByIndex(ManageProfileSharedPreferences.getInterestOne(getApplicationContext()) - 1);
            interestoneimage.setImageResource(model.getImage());
            interestonetext.setText(model.getText());

            model = ExtraClassForProfile.getInterestModelByIndex(ManageProfileSharedPreferences.getInterestTwo(getApplicationContext()) - 1);
            interesttwoimage.setImageResource(model.getImage());
            interesttwotext.setText(model.getText());

            model = ExtraClassForProfile.getInterestModelByIndex(ManageProfileSharedPreferences.getInterestThree(getApplicationContext()) - 1);
            interestthreeimage.setImageResource(model.getImage());
            interestthreetext.setText(model.getText());
        } catch (Exception ex) {

        } finally {
            // In finally, so the progress HUD is dismissed whether or not every slot was filled.
            SVProgressHUD.dismiss(getApplicationContext());
        }
    }

    /**
     * The default handling closes this screen, then MainMenu is started explicitly, so Back always
     * lands on MainMenu. The finish call makes sure this screen does not stay in the stack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, MainMenu.class));
        this.finish();
    }

    /**
     * Single click handler for the edit icons, the interest slots, the photo and the location
     * view, told apart by view id. Ids not listed fall through and do nothing.
     */
    @Override
    public void onClick(View view) {

        // Every edit path, including the dialogs and the photo picker, needs a connection at the
        // time of the tap. When offline only the toast is shown.
        if (NetworkChangeReceiver.isNetworkConnectionAvailable(getApplicationContext())) {
            Intent i = null;
            switch (view.getId()) {
                case R.id.editname:

                    openbasicdialog();
                    break;

                case R.id.interestone:

                    openinterestdialog(one, "One");

                    break;

                case R.id.interesttwo:

                    openinterestdialog(two, "Two");
                    break;

                case R.id.interestthree:

                    openinterestdialog(three, "Three");
                    break;

                // Opens an image picker over external media. Its result returns to
                // onActivityResult with RESULT_LOAD_IMAGE. If no app can handle the intent, the
                // catch shows a toast instead.
                case R.id.profileimg:
                    try {
                        i = new Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(i, RESULT_LOAD_IMAGE);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "This image is not supported", Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.editjob:
                    // The current profilejob view is passed in; the dialog writes the chosen job
                    // into it and into preferences.
                    openOccupationDianlog(profilejob);
                    break;

                case R.id.editabout:
                    openAboutDianlog(profileabout);
                    break;

                case R.id.autolocation:

                    // Permission is requested only when both fine and coarse are missing. Holding
                    // either one goes straight to getLocation.
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // The user's answer arrives in onRequestPermissionsResult, which calls
                        // getLocation when the first result is granted.
                        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
                    } else {
                        getLocation();
                    }
                    // getLocation only registers for updates. The text shown and sent here is the
                    // location stored before this tap; onLocationChanged shows and sends a new one.
                    profilelocation.setText(ManageProfileSharedPreferences.getlocation(getApplicationContext()));
                    // retrofitprofile copies this view's text back into preferences before
                    // sending. Because the text was just read from preferences, the stored value
                    // goes out unchanged.
                    retrofitprofile(profilelocation);
                    break;
            }
        } else {
            Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.NewtworkOffline), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Editor for the about text. It is prefilled from preferences with all text selected, so
     * typing replaces it. Because it cannot be dismissed by Back or an outside tap, it closes only
     * through the cancel or save icons.
     */
    private void openAboutDianlog(final TextView profileabout) {

        final Dialog aboutdialog = new Dialog(this);
        aboutdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        aboutdialog.setContentView(R.layout.profile_about);
        // Asks for the soft keyboard to show when the dialog opens, so the user can type straight
        // away.
        aboutdialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        aboutdialog.setCanceledOnTouchOutside(false);
        aboutdialog.setCancelable(false);
        final EditText comment = (EditText) aboutdialog.findViewById(R.id.comment);

        comment.setText(ManageProfileSharedPreferences.getabout(getApplicationContext()));
        comment.setSelection(0, comment.getText().length());
        ImageView cancel = (ImageView) aboutdialog.findViewById(R.id.cancel);
        ImageView save = (ImageView) aboutdialog.findViewById(R.id.save);


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aboutdialog.cancel();
            }
        });
        // Save stores the text, shows it, and sends it through retrofitprofile(profileabout). That
        // method stores the view's text again before the request. Saving empty text clears the
        // field both locally and on the server.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String fullname = comment.getText().toString().isEmpty() ? "" : comment.getText().toString();
                ManageProfileSharedPreferences.setabout(getApplicationContext(), fullname);
                profileabout.setText(ManageProfileSharedPreferences.getabout(getApplicationContext()));
                retrofitprofile(profileabout);
                aboutdialog.cancel();
            }
        });

        aboutdialog.show();
    }

    // Occupation Dialog
    private void openOccupationDianlog(final TextView profilejob) {
        // Occupation picker. The dialog is cancelable by default and has no save button, so
        // tapping a row is the only way to change the job.
        final Dialog occupationdialog = new Dialog(this);
        occupationdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        occupationdialog.setContentView(R.layout.profile_occupation);
        ListView occupationlist = (ListView) occupationdialog.findViewById(R.id.occupationlist);
        // The adapter and the click handler both index this same list, so a row position maps
        // straight to its job string.
        final List<String> jobs = ExtraClassForProfile.LoadJobs();

        OccupationAdapter adapter = new OccupationAdapter(getApplicationContext(), jobs);
        occupationlist.setAdapter(adapter);

        occupationlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The job is stored, shown and sent, and the dialog closes. A failed request only
                // shows a toast; the new job stays in preferences and on screen.
                String Job = jobs.get(position);
                ManageProfileSharedPreferences.setoccupation(getApplicationContext(), Job);

                profilejob.setText(ManageProfileSharedPreferences.getoccupation(getApplicationContext()));
                retrofitprofile(profilejob);
                occupationdialog.dismiss();
            }
        });
        occupationdialog.show();
    }

    /**
     * Interest picker for one slot. The layout passed in decides which slot's preference is
     * written, and which position ("1", "2" or "3") is sent to setInterest. The dialog closes on
     * an outside tap or Back without changing anything.
     */
    private void openinterestdialog(final LinearLayout layout, final String interestPosition) {

        final Dialog Interestdialog = new Dialog(this);
        Interestdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Interestdialog.setContentView(R.layout.profile_interest);

        Interestdialog.setCanceledOnTouchOutside(true);
        Interestdialog.setCancelable(true);

        ArrayList<InterestModel> interestModel = ExtraClassForProfile.getInterestModel();

        ListView listInterest = (ListView) Interestdialog.findViewById(R.id.interestList);

        InterestAdapter adapter = new InterestAdapter(getApplicationContext(), interestModel);

        listInterest.setAdapter(adapter);
        listInterest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped row. The dialog is closed a few lines later, so this shows only
                // briefly.
                view.setBackgroundColor(getResources().getColor(R.color.telvelor_background));
                // The three branches differ only in the preference used, the "position" value and
                // the views redrawn on success. A layout with any other id saves and sends nothing
                // but is still redrawn below.
                if (layout.getId() == R.id.interestone) {
                    // The 0-based list position is stored as a string before the request, so the
                    // local choice persists even if the request fails.
                    ManageProfileSharedPreferences.setInterestOne(getApplicationContext(), String.valueOf(position));
                    RestService restService = new RestService();
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("profile_id", ManageProfileSharedPreferences.getid(getApplicationContext()));
                    // interest_id is read back from preferences rather than taken from position,
                    // so it carries whatever form the getter returns.
                    map.put("interest_id", String.valueOf(ManageProfileSharedPreferences.getInterestOne(getApplicationContext())));
                    map.put("position", "1");

                    // On success, GetFriendsAsync is started and the slot is redrawn from the
                    // stored value minus one. On failure, only the offline toast is shown.
                    restService.getService().setInterest(map, new Callback<String>() {
                        @Override
                        public void success(String s, Response response) {
                            GetFriendsAsync getFriendsAsync = new GetFriendsAsync(getApplicationContext());
                            getFriendsAsync.execute();
                            InterestModel model = ExtraClassForProfile.getInterestModelByIndex(ManageProfileSharedPreferences.getInterestOne(getApplicationContext()) - 1);
                            interestoneimage.setImageResource(model.getImage());
                            interestonetext.setText(model.getText());
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.NewtworkOffline), Toast.LENGTH_LONG).show();
                        }
                    });

                } else if (layout.getId() == R.id.interesttwo) {
                    ManageProfileSharedPreferences.setInterestTwo(getApplicationContext(), String.valueOf(position));
                    RestService restService = new RestService();
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("profile_id", ManageProfileSharedPreferences.getid(getApplicationContext()));
                    map.put("interest_id", String.valueOf(ManageProfileSharedPreferences.getInterestTwo(getApplicationContext())));
                    map.put("position", "2");

                    restService.getService().setInterest(map, new Callback<String>() {
                        @Override
                        public void success(String s, Response response) {
                            GetFriendsAsync getFriendsAsync = new GetFriendsAsync(getApplicationContext());
                            getFriendsAsync.execute();
                            InterestModel model = ExtraClassForProfile.getInterestModelByIndex(ManageProfileSharedPreferences.getInterestTwo(getApplicationContext()) - 1);
                            interesttwoimage.setImageResource(model.getImage());
                            interesttwotext.setText(model.getText());
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.NewtworkOffline), Toast.LENGTH_LONG).show();
                        }
                    });


                } else if (layout.getId() == R.id.interestthree) {
                    ManageProfileSharedPreferences.setInterestThree(getApplicationContext(), String.valueOf(position));
                    RestService restService = new RestService();
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("profile_id", ManageProfileSharedPreferences.getid(getApplicationContext()));
                    map.put("interest_id", String.valueOf(ManageProfileSharedPreferences.getInterestThree(getApplicationContext())));
                    map.put("position", "3");

                    restService.getService().setInterest(map, new Callback<String>() {
                        @Override
                        public void success(String s, Response response) {

                            GetFriendsAsync getFriendsAsync = new GetFriendsAsync(getApplicationContext());
                            getFriendsAsync.execute();
                            InterestModel model = ExtraClassForProfile.getInterestModelByIndex(ManageProfileSharedPreferences.getInterestThree(getApplicationContext()) - 1);
                            interestthreeimage.setImageResource(model.getImage());
                            interestthreetext.setText(model.getText());

                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.NewtworkOffline), Toast.LENGTH_LONG).show();
                        }
                    });


                }
                ;
                // The slot is redrawn at once from the tapped position, without waiting for the
                // request; the success callback redraws it later from preferences.
                InterestModel model = ExtraClassForProfile.getInterestModelByIndex(position);

                // Relies on the child order of the slot layout: image first, then text. Any other
                // order makes these casts fail.
                TextView tv = (TextView) layout.getChildAt(1);
                ImageView im = (ImageView) layout.getChildAt(0);
                tv.setText(model.getText());
                im.setImageResource(model.getImage());
                Interestdialog.cancel();
            }
        });


        Interestdialog.show();

    }

    /**
     * Handles the gallery pick started from onClick. The stored picture path is set, the file size
     * is checked, and then the image is decoded, base64-encoded and uploaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on the image request when the user confirmed a pick and an intent came back.
        // Cancelling the picker leaves everything unchanged.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {

            InputStream imageStream = null;
            // Get the Image from data
            Uri selectedImage = data.getData();

            String path = ExtraClassForImage.getRealPathFromURI(getApplicationContext(), selectedImage);
            final String real_path = "file://" + path;
            ManageProfileSharedPreferences.setpicture(this, real_path);
            boolean imagesize = true;
            try {

                imageStream = getContentResolver().openInputStream(selectedImage);
                // Images of 2,000,000 bytes or more, by the file's size, are refused with the 2MB
                // message. The stream is not read here, so the same stream can be decoded below.
                // If opening it throws, the size flag stays true.
                ParcelFileDescriptor descriptor = getContentResolver().openFileDescriptor(selectedImage, "r");
                long size = descriptor.getStatSize();
                descriptor.close();
                if (size < 2000000) {
                    imagesize = true;
                } else {
                    imagesize = false;
                }

            } catch (Exception e) {
                e.printStackTrace();

            }

            // When the open in the try failed, the flag is still true and the null stream reaches
            // decodeStream. Any exception from there on shows the "not supported" toast.
            if (imagesize) {

                try {
                    // Decodes from the stream opened above. The size check only read the
                    // descriptor, so this stream is still at its start.
                    Bitmap yourSelectedImage = BitmapFactory.decodeStream(imageStream);
                    String imageEncoded = ExtraClassForImage.encodeTobase64(yourSelectedImage);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("Id", ManageProfileSharedPreferences.getid(this));
                    map.put("picture", ManageProfileSharedPreferences.getpicture(getApplicationContext()));
                    map.put("base64", imageEncoded);
                    RestService restService = new RestService();
                    // Sends the profile id, the stored picture path and the base64 data in one
                    // map.
                    restService.getService().UpdateImg(map, new Callback<String>() {
                        @Override
                        public void success(String data, Response response) {
                            // On success the photo view is reloaded from the stored id and picture
                            // value. On failure the stored path stays changed, but the view keeps
                            // the old image.
                            ExtraClassForImage.get_image_animation(getApplicationContext(), profileimg, ManageProfileSharedPreferences.getid(getApplicationContext()), ManageProfileSharedPreferences.getpicture(getApplicationContext()));
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.NewtworkOffline), Toast.LENGTH_LONG).show();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "This image is not supported", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Please select an image of size less than 2MB", Toast.LENGTH_LONG).show();


            }
            // Closes the stream after every branch. If opening failed the stream is null, and the
            // resulting exception is caught and printed.
            try {
                imageStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Editor for the name, gender and date of birth, prefilled from preferences. Like the about
     * dialog, it closes only through its cancel or save icons.
     */
    private void openbasicdialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.profile_basic_info);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        ImageView save = (ImageView) dialog.findViewById(R.id.save);
        final ImageView cancel = (ImageView) dialog.findViewById(R.id.cancel);
        final EditText name = (EditText) dialog.findViewById(R.id.one);
        final TextView datePicker = (TextView) dialog.findViewById(R.id.datePicker);
        final RadioGroup gender = (RadioGroup) dialog.findViewById(R.id.radioSex);
        name.setText(ManageProfileSharedPreferences.getfullname(getApplicationContext()));

        // The stored gender may be a number or a word. Save stores the checked button's label,
        // while other code may store "1" or "2".
        String gendernumber = ManageProfileSharedPreferences.getgender(getApplicationContext());

        // Accepts "1" or "Male" and "2" or "Female", ignoring surrounding spaces. Any other value,
        // including an empty one, checks Male, so one button is always checked when the dialog
        // opens.
        if (gendernumber.trim().equals("1") || gendernumber.trim().equals("Male")) {
            gender.check(R.id.radioMale);
        } else if (gendernumber.trim().equals("2") || gendernumber.trim().equals("Female")) {
            gender.check(R.id.radioFemale);
        } else {
            gender.check(R.id.radioMale);
        }

        datePicker.setText(ManageProfileSharedPreferences.getdateofbirth(getApplicationContext()));

        // Opens a holo date picker on each tap. Its result goes to mDataSetListener, which is
        // assigned below; it exists by the time the user can tap.
        datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seeds the picker from the stored date, not from the text shown. After picking an
                // unsaved date, a second tap opens at the stored date again.
                String calender = ManageProfileSharedPreferences.getdateofbirth(getApplicationContext());
                // The stored date of birth is "MM/dd/yyyy", as calculatDOBFromeAge writes it. The
                // picker counts months from 0.
                String[] c = calender.split("/");
                int year = Integer.parseInt(c[2]);
                int month = Integer.parseInt(c[0]) - 1;
                int day = Integer.parseInt(c[1]);
                DatePickerDialog dialog = new DatePickerDialog(Profile.this,
                        android.R.style.Theme_Holo_Light_Dialog_MinWidth, mDataSetListener, year, month, day);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        });
        // Reassigned on every call of openbasicdialog, so it always writes into this dialog's
        // datePicker text.
        mDataSetListener = new DatePickerDialog.OnDateSetListener()

        {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The month arrives 0-based and is written back in the "MM/dd/yyyy" form that
                // manageAge and the backend read.
                String date = String.format(Locale.US, "%02d/%02d/%d", month + 1, dayOfMonth, year);
                datePicker.setText(date);
            }
        };


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        // The order matters. The date is stored before the age is computed, and the age before the
        // name line is rebuilt and sent, so the request carries the new age.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Never -1 here, because the code above always checks one button.
                int selectedid = gender.getCheckedRadioButtonId();
                RadioButton genderbutton = (RadioButton) dialog.findViewById(selectedid);
                // The label text of the checked button is stored as the gender, not a numeric
                // code.
                ManageProfileSharedPreferences.setgender(getApplicationContext(), genderbutton.getText().toString());
                ManageProfileSharedPreferences.setfullname(getApplicationContext(), name.getText().toString());
                ManageProfileSharedPreferences.setdateofbirth(getApplicationContext(), datePicker.getText().toString());
                // manageAge returns a string that is parsed to an int for setage. A non-numeric
                // result throws NumberFormatException on the UI thread.
                ManageProfileSharedPreferences.setage(getApplicationContext(), Integer.parseInt(ExtraClassForProfile.manageAge(getApplicationContext())));
                // Rebuilds the name line in profilename from the values just stored.
                ExtraClassForProfile.decodeBasicInformation(getApplicationContext(), profilename);
                retrofitprofile(profilename);
                dialog.cancel();
            }
        });
        dialog.show();

    }

    /**
     * Sends one profile field to the server, chosen by the id of the view given. The three
     * single-field cases first copy the view's text into preferences, then send the array of
     * profile id and value. Any other id sends nothing. Success callbacks do nothing; each failure
     * shows the offline toast.
     */
    private void retrofitprofile(TextView profile) {

        RestService restService = new RestService();

        switch (profile.getId()) {
            // The name case sends five keys in one map: fullname, dateofbirth, Id, age and gender.
            // All are read from preferences, so the callers must store them first.
            case R.id.profilename:
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("fullname", ManageProfileSharedPreferences.getfullname(this));
                map.put("dateofbirth", ManageProfileSharedPreferences.getdateofbirth(this));
                map.put("Id", ManageProfileSharedPreferences.getid(this));
                map.put("age", ManageProfileSharedPreferences.getage(getApplicationContext()));
                map.put("gender", ManageProfileSharedPreferences.getgender(this));
                restService.getService().UpdateNameGenderAge(map, new Callback<String>() {
                    @Override
                    public void success(String data, Response response) {
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.NewtworkOffline), Toast.LENGTH_LONG).show();
                    }
                });

                break;
            case R.id.profileabout:
                // The view's text becomes the stored about value, so the view must already show
                // what is meant to be saved.
                ManageProfileSharedPreferences.setabout(this, profile.getText().toString());
                String[] about = {ManageProfileSharedPreferences.getid(this), ManageProfileSharedPreferences.getabout(this)};

                restService.getService().UpdateAbout(about, new Callback<String>() {
                    @Override
                    public void success(String data, Response response) {
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.NewtworkOffline), Toast.LENGTH_LONG).show();
                    }
                });


                break;
            // Used both with the last stored location from the location tap and with the geocoded
            // address from onLocationChanged.
            case R.id.profilelocation:
                ManageProfileSharedPreferences.setlocation(this, profile.getText().toString());
                String[] location = {ManageProfileSharedPreferences.getid(this), ManageProfileSharedPreferences.getlocation(this)};

                restService.getService().UpdateLocation(location, new Callback<String>() {
                    @Override
                    public void success(String data, Response response) {
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.NewtworkOffline), Toast.LENGTH_LONG).show();
                    }
                });
                break;
            // The occupation is stored and sent as the plain text shown in the view.
            case R.id.profilejob:
                ManageProfileSharedPreferences.setoccupation(this, profile.getText().toString());
                String[] job = {ManageProfileSharedPreferences.getid(this), ManageProfileSharedPreferences.getoccupation(this)};

                restService.getService().UpdateJob(job, new Callback<String>() {
                    @Override
                    public void success(String data, Response response) {
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.NewtworkOffline), Toast.LENGTH_LONG).show();
                    }
                });

                break;

        }
    }

    /**
     * Turns each location update into one address line through the Geocoder, then stores it, shows
     * it and sends it when online. Updates keep arriving until onDestroy, so each one can send
     * another request.
     */
    @Override
    public void onLocationChanged(Location location) {

        try {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            // Uses the first address line of the first result. An empty result or a geocoder
            // failure throws, the catch swallows it, and the previous location stays.
            String currentLocation = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1).get(0).getAddressLine(0);
            ManageProfileSharedPreferences.setlocation(getApplicationContext(), currentLocation);
            profilelocation.setText(currentLocation);
            // Offline, the new address is still stored and shown but not sent; a later location
            // tap sends it from preferences.
            if (NetworkChangeReceiver.isNetworkConnectionAvailable(getApplicationContext())) {
                retrofitprofile(profilelocation);
            }
        } catch (Exception e) {

        }

    }

    /**
     * These three callbacks are part of LocationListener. Provider and status changes are ignored.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Null until getLocation first runs, which is why onDestroy checks it before removing updates.
     */
    LocationManager locationManager ;

    @Override
    protected void onDestroy() {
        // Registered by getLocation; released with the screen.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    /**
     * Registers this activity for network-provider location updates. It is called from the
     * location tap when a location permission is already held, and from onRequestPermissionsResult
     * after a grant.
     */
    void getLocation() {
        try {
            // With location switched off, the settings screen is opened, but registration still
            // goes ahead below without waiting for the user.
            if (Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE) ==
                    Settings.Secure.LOCATION_MODE_OFF) {
                Intent onGPS = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(onGPS);
            }
            // Skipped when reading the location mode throws SettingNotFoundException, because that
            // exception leaves the try before this line.
            locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            // Asks for updates at most every 5000 ms and only after at least 5 metres of movement.
            // A missing permission throws SecurityException, which is only printed.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 5, this);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

    }

    List<Address> address = new ArrayList<Address>();

    /**
     * Only the first result is checked, which is the fine-location permission because of the order
     * of the request array. An empty result array is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLocation();
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // User Must Grant Location
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // Shown only when the system says a rationale applies. After a denial with no
                    // rationale, nothing happens and the location is not fetched.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    // Set Message
                    builder.setMessage("This permission is important for the application.").setTitle("Important permission required");
                // Text Positive
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                ActivityCompat.requestPermissions(Profile.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
                            }
                        });

                    // When a rationale applies, OK in this dialog requests both permissions again.
                    builder.show();
                }
            }
        }
    }

    /**
     * Listener shared between the date field's click handler and openbasicdialog, which sets it
     * for each new dialog.
     */
    private DatePickerDialog.OnDateSetListener mDataSetListener;

    /**
     * Returns an age in whole years as a string. The month is 0-based, as Calendar expects.
     */
    private String getAge(int year, int month, int day) {
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        dob.set(year, month, day);


        // Starts from the difference in calendar years. For example, a year difference of 30 gives
        // 30 before the check below.
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        // Subtracts one when today's day of the year is earlier than the birthday's. With today at
        // day 100 and the birthday at day 200, the 30 above becomes 29.
        if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }

        return String.valueOf(age);
    }
}
