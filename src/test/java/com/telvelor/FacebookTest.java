/*
 * Covers the Facebook login button and the Facebook friends tab of Contacts. Each test sets the
 * current AccessToken and the GraphRequest answers to decide what the app gets from Facebook,
 * while fbUser makes accounts directly on the backend. signOut runs before and after each test to
 * clear the token and the answers, so one test's answers never reach the next.
 */
package com.telvelor;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.google.gson.Gson;
import com.telvelor.Contact.Contacts;
import com.telvelor.Helper.SharedPreferenceHelper.ManageProfileSharedPreferences;
import com.telvelor.chatui.Chat;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.telvelor.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Facebook login and the Facebook friends tab, against the backend and Facebook stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    @Before
    public void setUp() {
        freshBackend();
        signOut();
    }

    @After
    public void signOut() {
        // A null token means no Facebook session, which clickFacebook(null) relies on.
        AccessToken.setCurrentAccessToken(null);
        GraphRequest.clearAnswers();
    }

    /** An account made by a Facebook sign-up on the stand-in. */
    @SuppressWarnings("unchecked")
    private static HashMap<String, String> fbUser(String name, String fbId, String email) throws Exception {
        Map<String, String> m = new HashMap<>();
        // The picture field is built from the Facebook id; the other fields are fixed for every
        // account.
        m.put("picture", "http://pics/" + fbId + ".jpg");
        m.put("fullname", name);
        m.put("dateofbirth", "01/15/1990");
        m.put("gender", "3");
        m.put("facebookid", fbId);
        m.put("email", email);
        m.put("age", "30");
        // The backend's reply is parsed into a map, from which tests read id and picture.
        return new Gson().fromJson(post("Authenticate/Fbsignup", m), HashMap.class);
    }

    private static LoginActivity clickFacebook(String fbId) {
        // The token is set before the activity is built, so the click sees it; null stands for a
        // cancelled login.
        AccessToken.setCurrentAccessToken(fbId == null ? null : new AccessToken(fbId));
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }

    @Test
    public void knownFacebookUserOpensMainMenuAndNoTokenStartsNothing() throws Exception {
        LoginActivity cancelled = clickFacebook(null);
        // Idling runs anything the click posted, so the null and not-finishing checks below are
        // not made too early.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(cancelled).getNextStartedActivity());
        assertFalse(cancelled.isFinishing());

        fbUser("Fay", "fb-fay", "fay@example.com");
        final LoginActivity activity = clickFacebook("fb-fay");
        // A Facebook id already on the backend finishes the login and goes to MainMenu with the
        // stored name.
        waitFor(() -> activity.isFinishing());
        assertEquals(MainMenu.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Fay", ManageProfileSharedPreferences.getfullname(app()));
        // The active flag becomes Y only later, so it is polled rather than read once.
        waitFor(() -> "Y".equals(ManageProfileSharedPreferences.getActive(app())));
    }

    @Test
    public void newFacebookUserSignsUpThroughGraphOrSeesTheSignUpError() throws Exception {
        // fb-gus has no account, so the app signs up with the name and email from the /me answer.
        GraphRequest.setAnswer("/me", new JSONObject("{\"id\":\"fb-gus\",\"name\":\"Gus\",\"email\":\"gus@example.com\"}"));
        final LoginActivity activity = clickFacebook("fb-gus");
        waitFor(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhoneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Gus", ManageProfileSharedPreferences.getfullname(app()));
        assertEquals("gus@example.com", ManageProfileSharedPreferences.getemail(app()));
        // PhoneActivity gets the new profile id, the same one saved in preferences.
        assertEquals(ManageProfileSharedPreferences.getid(app()), next.getStringExtra("ID"));
        HashMap<?, ?> onBackend = new Gson().fromJson(post("Authenticate/AuthenticateFBLogin", "fb-gus"), HashMap.class);
        assertEquals("Gus", onBackend.get("fullname"));

        // another Facebook user whose Graph email is Gus's: the backend's error is shown
        GraphRequest.setAnswer("/me", new JSONObject("{\"id\":\"fb-hal\",\"name\":\"Hal\",\"email\":\"gus@example.com\"}"));
        // The sign-up is refused: the error toast shows and LoginActivity is started again instead
        // of PhoneActivity.
        final LoginActivity taken = clickFacebook("fb-hal");
        waitFor(() -> "This account already exists".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(LoginActivity.class.getName(), shadowOf(taken).getNextStartedActivity().getComponent().getClassName());
        // No account was made for fb-hal, so the lookup parses to null.
        assertNull(new Gson().fromJson(post("Authenticate/AuthenticateFBLogin", "fb-hal"), HashMap.class));
    }

    private static ListView friendsTab(Contacts contacts) {
        ((ViewPager) contacts.findViewById(R.id.pager)).setCurrentItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (ListView) contacts.findViewById(R.id.facebookFragment);
    }

    /**
     * Returns the first row whose name text equals name, or -1 if none does; each row is built
     * fresh from the adapter.
     */
    private static int rowOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textView);
            if (name.contentEquals(text.getText())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void facebookTabListsFriendsRefreshesFromGraphAndOpensChat() throws Exception {
        HashMap<String, String> me = logIn(fbUser("Ann", "fb-ann", "ann@example.com"));
        fbUser("Bea", "fb-bea", "bea@example.com");
        HashMap<String, String> cal = fbUser("Cal", "fb-cal", "cal@example.com");
        HashMap<String, String> link = new HashMap<>();
        link.put("profile_id", me.get("id"));
        link.put("friend_id", "fb-bea");
        // Only bea is linked before the screen opens, so the tab first shows one row.
        post("Facebook/AddFacebookFriends", new Object[]{link});

        Contacts contacts = Robolectric.buildActivity(Contacts.class).setup().get();
        final ListView list = friendsTab(contacts);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(0, rowOf(list, "Bea"));

        // a pull uploads the Graph friend list and reloads it
        AccessToken.setCurrentAccessToken(new AccessToken("fb-ann"));
        GraphRequest.setAnswer("/me", new JSONObject("{\"id\":\"fb-ann\"}"));
        GraphRequest.setAnswer("/fb-ann/friends", new JSONObject("{\"data\":[{\"id\":\"fb-bea\"},{\"id\":\"fb-cal\"}]}"));
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly in place of a pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(contacts.findViewById(R.id.swipe_container))).onRefresh();
        // The Graph friends answer lists bea and cal; after the upload and reload, the tab shows
        // both and the backend stores two links.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, ((List<?>) new Gson().fromJson(post("Facebook/GetFacebookFriends", me.get("id")), List.class)).size());

        int row = rowOf(list, "Cal");
        // performItemClick calls the list's click listener with the row view and its position.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent chat = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Chat.class.getName(), chat.getComponent().getClassName());
        assertEquals(cal.get("id"), chat.getStringExtra("receiver"));
        assertEquals("Cal", chat.getStringExtra("name"));
        // The picture extra is the picture value that fbUser stored for cal.
        assertEquals(cal.get("picture"), chat.getStringExtra("picture"));
    }
}
