/*
 * Home screen shown after login. It fills the avatar and name from the stored profile and opens
 * the screen for each menu item, finishing itself every time. onStart redirects to PhoneActivity
 * whenever no phone number is stored, so an account without a number cannot stay on this menu.
 * Logout ends the Facebook session, marks the user "N" both locally and through UpdateActive, and
 * returns to LoginActivity.
 */
package com.telvelor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.telvelor.ConnectPeople.Match;
import com.telvelor.Contact.Contacts;
import com.telvelor.Helper.ExtraClassForImage;
import com.telvelor.Helper.ExtraClassForLogin;
import com.telvelor.Helper.SVProgressHUD;
import com.telvelor.Helper.SharedPreferenceHelper.ManageProfileSharedPreferences;
import com.telvelor.Profile.Profile;

public class MainMenu extends AppCompatActivity implements View.OnClickListener {
    ImageView profile;
    TextView name, logout, contacts, connect, settings, messageboard;
    ImageView toolbar_logo;
    TextView toolbar_text;
    Toolbar toolbar;

    @Override
    protected void onStart() {
        super.onStart();
        // A null or empty stored number triggers the redirect. This check runs on every start, not
        // only the first.
        if (ManageProfileSharedPreferences.getPhoneNumber(getApplicationContext()) == null || ManageProfileSharedPreferences.getPhoneNumber(getApplicationContext()).equals("")) {
            startActivity(new Intent(this, PhoneActivity.class));
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu);
        // The returned data is not kept; the views below read each value through its own getter.
        ManageProfileSharedPreferences.getLoginDataFromShared(this);
        profile = (ImageView) findViewById(R.id.imgTodoUserProfile);
        logout = (TextView) findViewById(R.id.logout);
        name = (TextView) findViewById(R.id.txtTodoUserName);
        contacts = (TextView) findViewById(R.id.contacts);
        connect = (TextView) findViewById(R.id.connect);
        settings = (TextView) findViewById(R.id.settings);
        messageboard = (TextView) findViewById(R.id.msgboard);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The avatar is loaded from the stored id and picture values.
        ExtraClassForImage.get_image_animation(getApplicationContext(), profile,
                ManageProfileSharedPreferences.getid(getApplicationContext()),
                ManageProfileSharedPreferences.getpicture(getApplicationContext()));
        SVProgressHUD.dismiss(getApplicationContext());
        name.setText(ManageProfileSharedPreferences.getfullname(getApplicationContext()));
        profile.setOnClickListener(this);
        logout.setOnClickListener(this);
        contacts.setOnClickListener(this);
        connect.setOnClickListener(this);
        settings.setOnClickListener(this);
        messageboard.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Every branch calls finish, so pressing back on the target screen does not return to this
        // menu.
        if (v == findViewById(R.id.imgTodoUserProfile)) {
            startActivity(new Intent(this, Profile.class));
            this.finish();
        } else if (v == findViewById(R.id.logout)) {
            // Logout order: the Facebook session is cleared first, then the active flag is set to
            // "N" in preferences and on the server.
            LoginManager.getInstance().logOut();
            ManageProfileSharedPreferences.setActive(getApplicationContext(), "N");
            ExtraClassForLogin.UpdateActive(getApplicationContext(), "N");
            startActivity(new Intent(this, LoginActivity.class));
            this.finish();
        } else if (v == findViewById(R.id.contacts)) {
            startActivity(new Intent(this, Contacts.class));
            this.finish();
        } else if (v == findViewById(R.id.connect)) {
            startActivity(new Intent(this, Match.class));
            this.finish();
        } else if (v == findViewById(R.id.settings)) {
            startActivity(new Intent(this, Settings.class));
            this.finish();
        } else if (v == findViewById(R.id.msgboard)) {
            startActivity(new Intent(this, Message_Board.class));
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The explicit finish repeats the default back behaviour, which already finishes this
        // activity.
        super.onBackPressed();
        MainMenu.this.finish();
    }
}
