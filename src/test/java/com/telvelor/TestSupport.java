package com.telvelor;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.telvelor.Helper.Security;
import com.telvelor.Helper.SharedPreferenceHelper.ManageProfileSharedPreferences;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.Callable;

import backend.Backend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the backend stand-in on port 18080 with the app pointed at it, a wait
 * that runs the main looper, and direct calls to the stand-in to set up other users.
 */
public class TestSupport {
    private static Backend backend;

    /** Starts the stand-in once, and empties it before each test. */
    public static void freshBackend() {
        if (backend == null) {
            backend = Backend.start(18080);
            System.setProperty("telvelor.api", "http://localhost:18080/API/");
        }
        backend.reset();
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, for at most 15 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** Lets the callbacks of calls the stand-in has already answered run before the test ends. */
    public static void settle() throws Exception {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One call to the stand-in, as the app makes it: POST of a JSON body, JSON reply. */
    public static JsonElement post(String route, Object body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:18080/API/" + route).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(new Gson().toJson(body).getBytes("UTF-8"));
        }
        return new Gson().fromJson(new InputStreamReader(c.getInputStream(), "UTF-8"), JsonElement.class);
    }

    /** Signs a user up on the stand-in, with a phone number when one is given. */
    @SuppressWarnings("unchecked")
    public static HashMap<String, String> user(String name, String email, String phone) throws Exception {
        HashMap<String, String> profile = new Gson().fromJson(post("Authenticate/signup",
                new String[]{email, Security.encrypt("Pass1!"), name, "01/15/1990", "18"}), HashMap.class);
        if (phone != null) {
            post("Contacts/AddPhoneNumber", new String[]{profile.get("id"), phone});
            profile.put("PhoneNumber", phone);
        }
        return profile;
    }

    /** Fills the sign-up form and taps the button, as a new user does. */
    public static SignUp signUp(String name, String email, String password) {
        SignUp activity = Robolectric.buildActivity(SignUp.class).setup().get();
        ((EditText) activity.findViewById(R.id.username)).setText(name);
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.btnsignup).performClick();
        return activity;
    }

    /** Gives the phone number on PhoneActivity, as the step after sign-up. */
    public static PhoneActivity givePhoneNumber(String number) {
        PhoneActivity activity = Robolectric.buildActivity(PhoneActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.phonenumber)).setText(number);
        activity.findViewById(R.id.next).performClick();
        return activity;
    }

    /** Stores the user as logged in and active, as a login does. */
    public static HashMap<String, String> logIn(HashMap<String, String> profile) {
        profile.put("active", "Y");
        ManageProfileSharedPreferences.setLoginDataToShared(app(), profile);
        return profile;
    }
}
