/*
 * Drives the launch and account screens under Robolectric against a local HTTP backend that
 * TestSupport starts on port 18080 and empties before each test. Each test fills an activity's
 * EditTexts and clicks its button. It then checks field errors at once, or calls waitFor, which
 * runs the main looper until a toast, a finishing activity or a stored preference shows that the
 * reply arrived. Results are read from the next started activity's intent, from
 * ManageProfileSharedPreferences and, for the phone number, from the backend itself.
 */
package com.telvelor;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.telvelor.Helper.SharedPreferenceHelper.ManageProfileSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

import static com.telvelor.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start, sign-up, phone number and email login, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndAccountTest {

    @Before
    public void setUp() {
        freshBackend();
    }

    /**
     * Builds a new SplashScreen on every call, so each route reflects the preferences stored at
     * that moment.
     */
    private Intent splashRoute() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Advancing the paused main looper by 4900 ms and then 200 ms more pins the splash delay
        // between those bounds: a launch at 4900 ms fails the first check, and one after 5100 ms
        // returns null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashOpensMainMenuOnlyForAnActiveStoredLogin() throws Exception {
        assertEquals(LoginActivity.class.getName(), splashRoute().getComponent().getClassName());

        HashMap<String, String> user = logIn(user("Ann", "ann@example.com", "70111222"));
        // With a stored login whose active value is "Y", the splash goes to MainMenu.
        assertEquals(MainMenu.class.getName(), splashRoute().getComponent().getClassName());

        // The login data stays stored and only active changes, so this shows the route needs
        // active "Y" and not just a stored login.
        ManageProfileSharedPreferences.setActive(app(), "N");
        assertEquals(LoginActivity.class.getName(), splashRoute().getComponent().getClassName());

        // left within the 5 s: nothing opens afterwards
        SplashScreen left = Robolectric.buildActivity(SplashScreen.class).setup().pause().stop().destroy().get();
        // The activity was destroyed before the delay ran out, so running past 5 s must start
        // nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertNull(shadowOf(left).getNextStartedActivity());
    }

    @Test
    public void signUpMakesTheAccountAndOpensPhoneActivity() throws Exception {
        final SignUp activity = signUp("Bob", "bob@example.com", "Secret1!");
        // The sign-up reply comes back asynchronously, so waitFor keeps running the main looper,
        // up to 15 s, until the activity finishes.
        waitFor(() -> activity.isFinishing());
        assertEquals(PhoneActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Bob", ManageProfileSharedPreferences.getfullname(app()));
        assertEquals("bob@example.com", ManageProfileSharedPreferences.getemail(app()));

        // the same email again is refused, and nothing is stored
        ManageProfileSharedPreferences.setLoginDataToShared(app(), null);
        final SignUp again = signUp("Bob Two", "bob@example.com", "Other1!");
        // The backend matches emails after trimming and lowercasing, so this address counts as a
        // duplicate; the toast text must match exactly.
        waitFor(() -> "This email is already exist".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ManageProfileSharedPreferences.getLoginDataFromShared(app()));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void signUpReportsEmptyFieldsAndABadEmail() {
        // Field errors are set during the click itself, so no waitFor is needed before reading
        // them.
        SignUp empty = signUp("", "", "");
        assertEquals("User name is required", ((EditText) empty.findViewById(R.id.username)).getError().toString());
        assertEquals("Email is required", ((EditText) empty.findViewById(R.id.email)).getError().toString());
        assertEquals("Password is required", ((EditText) empty.findViewById(R.id.password)).getError().toString());

        SignUp badEmail = signUp("Bob", "bob-at-example", "Secret1!");
        // "bob-at-example" has no @, so validation stops before any request, and no activity is
        // started.
        assertEquals("Enter is valid Email!", ((EditText) badEmail.findViewById(R.id.email)).getError().toString());
        assertNull(shadowOf(badEmail).getNextStartedActivity());
    }

    @Test
    public void phoneNumberIsStoredAndOpensMainMenu() throws Exception {
        // With a null phone, no number is added on the backend; the password is the helper's
        // "Pass1!", which the check at the end reuses.
        final HashMap<String, String> user = logIn(user("Cid", "cid@example.com", null));
        // Re-storing with an empty active value puts PhoneActivity in front of a signed-up but not
        // yet active user.
        user.put("active", "");
        ManageProfileSharedPreferences.setLoginDataToShared(app(), user);
        final PhoneActivity activity = Robolectric.buildActivity(PhoneActivity.class).setup().get();

        // An empty number gives only a toast; no request is made.
        activity.findViewById(R.id.next).performClick();
        assertEquals("Please enter your phone number", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.phonenumber)).setText("70111222");
        activity.findViewById(R.id.next).performClick();
        // The active value turning "Y" marks that the activity has handled the backend reply.
        waitFor(() -> "Y".equals(ManageProfileSharedPreferences.getActive(app())));
        assertEquals(MainMenu.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("70111222", ManageProfileSharedPreferences.getPhoneNumber(app()));
        // Logging in directly against the backend reads back the profile it stored, independent of
        // the app's preferences.
        HashMap<?, ?> onBackend = new com.google.gson.Gson().fromJson(post("Authenticate/AuthenticateEmailLogin",
                new String[]{"cid@example.com", com.telvelor.Helper.Security.encrypt("Pass1!")}), HashMap.class);
        // Only digits are compared, so a stored "70 111 222" passes the same as "70111222".
        assertEquals("70111222", ((String) onBackend.get("PhoneNumber")).replaceAll("\\D", ""));
        assertEquals("Y", onBackend.get("active"));
    }

    private LoginActivity logInWith(String email, String password) {
        // Returns right after the click without waiting, so each caller picks its own wait or
        // check.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    @Test
    public void emailLoginOpensMainMenuOrReportsBadCredentials() throws Exception {
        // Creates Dee on the backend only, with password "Pass1!"; nothing is stored locally.
        user("Dee", "dee@example.com", "70222333");

        final LoginActivity wrong = logInWith("dee@example.com", "Wrong1!");
        // The backend returns null when the encrypted password does not match, and the app reports
        // it with this toast.
        waitFor(() -> "Enter valid credentials".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(wrong).getNextStartedActivity());

        LoginActivity empty = logInWith("", "");
        assertEquals("Email is required", ((EditText) empty.findViewById(R.id.email)).getError().toString());
        assertEquals("Password is required", ((EditText) empty.findViewById(R.id.password)).getError().toString());

        final LoginActivity right = logInWith("dee@example.com", "Pass1!");
        waitFor(() -> right.isFinishing());
        assertEquals(MainMenu.class.getName(), shadowOf(right).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Dee", ManageProfileSharedPreferences.getfullname(app()));
        // The active value is waited for separately, since it can still be "" when the activity
        // finishes.
        waitFor(() -> "Y".equals(ManageProfileSharedPreferences.getActive(app())));
    }
}
