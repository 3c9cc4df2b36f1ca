/*
 * Signs a user in either by email and password or through the Facebook login button, then opens
 * the main menu. On a successful login the server's profile map is saved to shared preferences,
 * ExtraSmackClass.SmackUserLogin is called and the user is marked active with "Y". On the Facebook
 * path, AuthenticateFBLogin is called with the Facebook user id. A null reply means there is no
 * account yet, so a Graph "me" request fetches the profile and InsertFBDataToSQL sends it to
 * Fbsignup before PhoneActivity collects a number. The shared callbackManager only receives
 * Facebook login results because onActivityResult forwards them to it.
 */
package com.telvelor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.telvelor.Helper.ExtraClassForLogin;
import com.telvelor.Helper.ExtraSmackClass;
import com.telvelor.Helper.NetworkChangeReceiver;
import com.telvelor.Helper.RestService;
import com.telvelor.Helper.SVProgressHUD;
import com.telvelor.Helper.Security;
import com.telvelor.Helper.SharedPreferenceHelper.ManageProfileSharedPreferences;
import com.telvelor.Helper.SharedPreferenceHelper.ManagedContactSharedPrefs;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    EditText email, password;
    Button loginbtn;
    TextView signup;
    /**
     * Used only for on-demand connectivity checks before each request; it is never registered as a
     * broadcast receiver here.
     */
    NetworkChangeReceiver network = new NetworkChangeReceiver();
    /**
     * Replaced with a new RestService before every request instead of being built once.
     */
    RestService restService;
    CallbackManager callbackManager;
    LoginButton loginButton;
    Toolbar toolbar;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the FacebookCallback registered in onCreate would never receive
        // the login result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialized before the CallbackManager and LoginButton are created;
        // Application.onCreate makes the same call at process start.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        setContentView(R.layout.login);
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        loginbtn = (Button) findViewById(R.id.btnLogin);
        signup = (TextView) findViewById(R.id.signup);
        loginButton = (LoginButton) findViewById(R.id.login_button);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        loginbtn.setOnClickListener(this);
        signup.setOnClickListener(this);
        // The Facebook callback is registered only if there is a connection when the screen is
        // created. If the device is offline at that moment, the Facebook button has no callback
        // for the life of this activity. Email login, by contrast, checks connectivity again on
        // every click.
        if (network.isNetworkConnectionAvailable(getApplicationContext())) {
            loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(final LoginResult loginResult) {
                    SVProgressHUD.showInViewWithoutIndicator(LoginActivity.this, "Loading", 90);
                    // The current access token, not the one in loginResult, supplies the Facebook
                    // user id that the server uses to look up the account.
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    restService = new RestService();
                    restService.getService().AuthenticateFBLogin(accessToken.getUserId(), new Callback<HashMap<String, String>>() {
                        @Override
                        public void success(HashMap<String, String> m, Response response) {
                            // A non-null map carries the stored profile; null means the server has
                            // no account for this Facebook id, which starts the sign-up branch.
                            if (m != null) {
                                ManageProfileSharedPreferences.setLoginDataToShared(getApplicationContext(), m);
                                ExtraSmackClass.SmackUserLogin();
                                ExtraClassForLogin.UpdateActive(getApplicationContext(), "Y");
                                Intent intent = new Intent(LoginActivity.this, MainMenu.class);
                                startActivity(intent);
                                LoginActivity.this.finish();
                                SVProgressHUD.dismiss(LoginActivity.this);
                            } else {
                                // No account for this Facebook user yet: fetch the profile and sign up
                                GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        try {
                                            InsertFBDataToSQL(object);
                                        } catch (IOException e) {
                                            SVProgressHUD.dismiss(LoginActivity.this);
                                        }
                                    }
                                });
                                Bundle parameters = new Bundle();
                                // These Graph fields make up the JSON object that
                                // InsertFBDataToSQL converts with fillhashmapwithjsondata.
                                parameters.putString("fields", "id,name,email,gender,birthday,picture.type(large)");
                                request.setParameters(parameters);
                                // executeAsync returns at once, so the permission login on the
                                // next line and the HUD dismissal both run while the profile is
                                // still on its way to onCompleted.
                                request.executeAsync();
                                LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("public_profile", "user_friends", "email"));
                                SVProgressHUD.dismiss(LoginActivity.this);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // Every Retrofit failure, server errors included, is reported with the
                            // same offline message.
                            Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.NewtworkOffline), Toast.LENGTH_LONG).show();
                            SVProgressHUD.dismiss(LoginActivity.this);
                        }
                    });
                }

                @Override
                public void onCancel() {
                    SVProgressHUD.dismiss(LoginActivity.this);
                }

                @Override
                public void onError(FacebookException exception) {
                    SVProgressHUD.dismiss(LoginActivity.this);
                }

            });
        } else {
            SVProgressHUD.dismiss(getApplicationContext());
            Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.NewtworkOffline), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view is compared with views looked up again by id, because one listener
        // serves both the login button and the sign-up text.
        if (v == findViewById(R.id.btnLogin)) {
            // Both checks must pass before a request is made: first that the fields are not empty,
            // then that they are valid.
            if (ExtraClassForLogin.checkNullLoginFields(email, password)) {
                if (ExtraClassForLogin.checkValidLoginFields(email, password)) {
                    SVProgressHUD.showInViewWithoutIndicator(LoginActivity.this, " ", 90);
                    restService = new RestService();
                    // Starts as an empty array. If Security.encrypt throws, the stack trace is
                    // printed and this empty array is what gets sent.
                    String[] data = {};
                    try {
                        // The order is fixed: email at index 0 and the encrypted password at index
                        // 1.
                        data = new String[]{email.getText().toString(), Security.encrypt(password.getText().toString())};
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (network.isNetworkConnectionAvailable(getApplicationContext())) {
                        restService.getService().AuthenticateEmailLogin(data, new Callback<HashMap<String, String>>() {
                            @Override
                            public void success(HashMap<String, String> m, Response response) {
                                // Here a null map means the credentials were rejected, not that
                                // the account is missing as on the Facebook path.
                                if (m != null) {
                                    ManageProfileSharedPreferences.setLoginDataToShared(getApplicationContext(), m);
                                    ExtraSmackClass.SmackUserLogin();
                                    ExtraClassForLogin.UpdateActive(getApplicationContext(), "Y");
                                    Intent intent = new Intent(LoginActivity.this, MainMenu.class);
                                    startActivity(intent);
                                    LoginActivity.this.finish();
                                    SVProgressHUD.dismiss(LoginActivity.this);
                                } else {
                                    Toast.makeText(getApplicationContext(), "Enter valid credentials", Toast.LENGTH_LONG).show();
                                }
                                // Runs after both branches, so the HUD closes on rejected
                                // credentials too. On success it has already been dismissed once.
                                SVProgressHUD.dismiss(LoginActivity.this);
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.NewtworkOffline), Toast.LENGTH_LONG).show();
                                SVProgressHUD.dismiss(LoginActivity.this);
                            }
                        });
                    } else {
                        SVProgressHUD.dismiss(getApplicationContext());
                        Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.NewtworkOffline), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        if (v == findViewById(R.id.signup)) {
            startActivity(new Intent(this, SignUp.class));
        }
    }


    /**
     * Converts the Graph profile JSON to a map and posts it to Fbsignup. On success it stores the
     * profile, creates the chat user and hands over to PhoneActivity. The IOException in the
     * signature is caught by onCompleted, which closes the HUD.
     */
    private void InsertFBDataToSQL(JSONObject me) throws IOException {
        HashMap<String, String> m = ExtraClassForLogin.fillhashmapwithjsondata(me);
        restService = new RestService();
        if (network.isNetworkConnectionAvailable(getApplicationContext())) {
            restService.getService().Fbsignup(m, new Callback<HashMap<String, String>>() {
                @Override
                public void success(HashMap<String, String> m, Response response) {
                    // Contact data is set to null as soon as any reply arrives, before the reply
                    // is checked for an error.
                    ManagedContactSharedPrefs.setContactDataToShared(getApplicationContext(), null);
                    // An "Error" key marks a rejected sign-up. Its text is shown, then the
                    // activity finishes and restarts itself from its own intent.
                    if (m.containsKey("Error")) {
                        Toast.makeText(getApplicationContext(), m.get("Error"), Toast.LENGTH_LONG).show();
                        SVProgressHUD.dismiss(LoginActivity.this);
                        LoginActivity.this.finish();
                        startActivity(getIntent());
                    } else {
                        try {
                            ManageProfileSharedPreferences.setLoginDataToShared(getApplicationContext(), m);
                            // If the reply has no "id", the NullPointerException is caught by the
                            // outer catch, which shows "Try again".
                            String id = m.get("id").toString();
                            try
                            {
                                ExtraSmackClass smackclass = new ExtraSmackClass();
                                // Failures to create the chat user are swallowed, so the user
                                // still moves on to phone entry.
                                smackclass.CreateSmackUser(id, LoginActivity.this);
                            }
                            catch (Exception e)
                            {
                            }

                            SVProgressHUD.dismiss(LoginActivity.this);
                            Intent intent = new Intent(LoginActivity.this, PhoneActivity.class);
                            // PhoneActivity receives the new account id and the "facebook" type as
                            // extras.
                            intent.putExtra("ID", id);
                            intent.putExtra("type", "facebook");
                            startActivity(intent);
                            LoginActivity.this.finish();
                        } catch (Exception e) {
                            SVProgressHUD.dismiss(LoginActivity.this);
                            Toast.makeText(getApplicationContext(), "Try again", Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.NewtworkOffline), Toast.LENGTH_LONG).show();
                    SVProgressHUD.dismiss(LoginActivity.this);
                }
            });
        } else {
            SVProgressHUD.dismiss(getApplicationContext());
            Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.NewtworkOffline), Toast.LENGTH_LONG).show();
        }

    }
}
