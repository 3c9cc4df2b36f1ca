/*
 * Registration screen that checks the email, password and username fields, encrypts the password
 * and sends the new account to the signup endpoint. A reply without an "error" key is saved as the
 * profile. An XMPP user is then created for its id, and PhoneActivity opens. The "Exist" and
 * "loginfailed" error replies show toasts instead, and "loginfailed" also opens LoginActivity.
 * Every new account is sent with age "18" and a birth date computed for that age.
 */
package com.telvelor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telvelor.Helper.ExtraClassForLogin;
import com.telvelor.Helper.ExtraClassForProfile;
import com.telvelor.Helper.ExtraSmackClass;
import com.telvelor.Helper.NetworkChangeReceiver;
import com.telvelor.Helper.RestService;
import com.telvelor.Helper.SVProgressHUD;
import com.telvelor.Helper.Security;
import com.telvelor.Helper.SharedPreferenceHelper.ManageProfileSharedPreferences;
import com.telvelor.Helper.SharedPreferenceHelper.ManagedContactSharedPrefs;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SignUp extends AppCompatActivity implements View.OnClickListener
{
    Toolbar toolbar;
    EditText username, email, password;
    Button btnsignup;

    /**
     * This receiver instance is used only to check connectivity before sending.
     */
    NetworkChangeReceiver network = new NetworkChangeReceiver();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up);

        //find the views
        username = (EditText) findViewById(R.id.username);
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        btnsignup = (Button) findViewById(R.id.btnsignup);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        //click listeners
        btnsignup.setOnClickListener(this);

    }

    /**
     * Only the sign-up button is handled, by comparing the clicked view with the one found by its
     * id.
     */
    @Override
    public void onClick(View view) {
        // If encryption throws, spass stays empty and the request is still sent with that empty
        // value.
        String spass = "";
        if (view == findViewById(R.id.btnsignup))
        {
            //Check for null fields
            if (ExtraClassForLogin.checkNullSignupFields(email, password, username))
            {
                if (ExtraClassForLogin.checkValidLoginFields(email, password))
                {
                    // The HUD is shown before the network check. Each branch below, whether
                    // offline, failure or a known reply, dismisses it.
                    SVProgressHUD.showInViewWithoutIndicator(this, "", 90f);
                    RestService restService = new RestService();

                    try
                    {
                        spass = Security.encrypt(password.getText().toString());
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    // The order is email, encrypted password, username, birth date for age 18,
                    // then the age as text.
                    String[] data = new String[]{email.getText().toString(),
                            spass,
                            username.getText().toString(),
                            ExtraClassForProfile.calculatDOBFromeAge(18, 1, 1),"18"};

                    if (network.isNetworkConnectionAvailable(getApplicationContext()))
                    {
                        restService.getService().signup(data, new Callback<HashMap<String, String>>() {
                            @Override
                            public void success(HashMap<String, String> data, Response response)
                            {
                                // The contact cache is cleared on every successful HTTP reply,
                                // even when the reply carries an error.
                                ManagedContactSharedPrefs.setContactDataToShared(getApplicationContext(),null);

                                // An error reply carries "error", so only a profile is stored.
                                if (data != null && data.get("error") == null)
                                {
                                    ManageProfileSharedPreferences.setLoginDataToShared(getApplicationContext(), data);

                                    //Create the XMPP user for this user ID
                                    try
                                    {
                                        // If creating the XMPP user fails, the exception is
                                        // swallowed. Sign-up still goes on to PhoneActivity.
                                        ExtraSmackClass smack = new ExtraSmackClass();
                                        smack.CreateSmackUser(data.get("id"), SignUp.this);
                                    }
                                    catch (Exception e)
                                    {
                                    }
                                    // PhoneActivity is started and this screen finished before the
                                    // HUD is dismissed.
                                    Intent intent = new Intent(SignUp.this, PhoneActivity.class);
                                    startActivity(intent);
                                    finish();
                                    SVProgressHUD.dismiss(SignUp.this);
                                }
                                else if (data != null && data.get("error").equals("Exist"))
                                {
                                    Toast.makeText(getApplicationContext(), "This email is already exist", Toast.LENGTH_LONG).show();
                                    SVProgressHUD.dismiss(SignUp.this);
                                }
                                else if (data != null && data.get("error").equals("loginfailed"))
                                {
                                    Toast.makeText(getApplicationContext(), "Login Failed", Toast.LENGTH_LONG).show();
                                    // LoginActivity is opened without finishing SignUp, so back
                                    // from it returns here.
                                    startActivity(new Intent(SignUp.this, LoginActivity.class));
                                    SVProgressHUD.dismiss(SignUp.this);
                                }
                            }

                            @Override
                            public void failure(RetrofitError error)
                            {
                                // A failed HTTP call is reported with the same offline message as
                                // having no network.
                                Toast.makeText(getApplicationContext(),getApplicationContext().getResources().getString(R.string.NewtworkOffline),Toast.LENGTH_LONG).show();
                                SVProgressHUD.dismiss(SignUp.this);
                            }

                        });
                    }
                    else
                    {
                        // When offline, nothing is sent. The HUD is dismissed and the offline
                        // message is shown.
                        SVProgressHUD.dismiss(getApplicationContext());
                        Toast.makeText(getApplicationContext(),getApplicationContext().getResources().getString(R.string.NewtworkOffline),Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }
}
