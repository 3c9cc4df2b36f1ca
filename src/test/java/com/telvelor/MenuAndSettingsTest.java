/*
 * Drives the main menu and the settings screen under Robolectric, calling freshBackend before each
 * test. The menu tests log a user in through TestSupport, build MainMenu, click its entries and
 * read the shadow's next started activity to learn which screen each entry opens. The settings
 * test shapes ConnectivityManager through its shadow with setNetwork. It then checks the network
 * label, the Wi-Fi settings and share-chooser intents, how connectivity broadcasts change the
 * label, and the toast shown offline.
 */
package com.telvelor;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.telvelor.ConnectPeople.Match;
import com.telvelor.Contact.Contacts;
import com.telvelor.Helper.NetworkChangeReceiver;
import com.telvelor.Helper.SharedPreferenceHelper.ManageProfileSharedPreferences;
import com.telvelor.Profile.Profile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static com.telvelor.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main menu and the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuAndSettingsTest {

    @Before
    public void setUp() {
        freshBackend();
    }

    /**
     * Builds a new MainMenu on each call, so every entry is clicked on a fresh activity. The
     * result is the class name of the first activity that click started. If a click starts
     * nothing, getNextStartedActivity returns null and the chain throws.
     */
    private String opens(int entry) {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        menu.findViewById(entry).performClick();
        return shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void mainMenuShowsTheUserOpensEachScreenAndLogsOut() throws Exception {
        HashMap<String, String> user = logIn(user("Eve", "eve@example.com", "70333444"));
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        assertEquals("Eve", ((TextView) menu.findViewById(R.id.txtTodoUserName)).getText().toString());

        assertEquals(Profile.class.getName(), opens(R.id.imgTodoUserProfile));
        assertEquals(Contacts.class.getName(), opens(R.id.contacts));
        assertEquals(Match.class.getName(), opens(R.id.connect));
        assertEquals(Settings.class.getName(), opens(R.id.settings));
        assertEquals(Message_Board.class.getName(), opens(R.id.msgboard));

        // Marks the user active on the backend first, so the later wait can only pass once logout
        // has written N there.
        post("Common/UpdateActive", mapOf("Id", user.get("id"), "active", "Y"));
        assertEquals(LoginActivity.class.getName(), opens(R.id.logout));
        // The locally stored flag is checked at once, while the backend copy is polled with
        // waitFor because it may not be written when the click returns.
        assertEquals("N", ManageProfileSharedPreferences.getActive(app()));
        waitFor(() -> "N".equals(post("Authenticate/AuthenticateEmailLogin",
                new String[]{"eve@example.com", com.telvelor.Helper.Security.encrypt("Pass1!")}).getAsJsonObject().get("active").getAsString()));
        settle();
    }

    @Test
    public void mainMenuSendsAUserWithoutPhoneNumberToPhoneActivity() throws Exception {
        // The phone number is null, so building the menu, without any click, must start
        // PhoneActivity and finish the menu.
        logIn(user("Fay", "fay@example.com", null));
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        assertEquals(PhoneActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }

    /**
     * Pairs consecutive arguments as key then value: mapOf("Id", "7", "active", "Y") gives {Id=7,
     * active=Y}. An odd count reads past the array and throws ArrayIndexOutOfBoundsException.
     */
    private static HashMap<String, String> mapOf(String... pairs) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Replaces the NetworkInfo of one network type only, with both its detailed and its coarse
     * state taken from connected; the active network is left as it was.
     */
    private void setNetwork(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(type, info);
    }

    @Test
    public void settingsShowsTheNetworkKeepsItCurrentAndSharesOnlyOnline() {
        setNetwork(ConnectivityManager.TYPE_MOBILE, true);
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        TextView status = (TextView) settings.findViewById(R.id.networkStatus);
        // With mobile connected, the label reads 3G.
        assertEquals("3G", status.getText().toString());

        // Tapping the label opens the system Wi-Fi settings.
        status.performClick();
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());

        // Tell-a-friend wraps an ACTION_SEND intent in a chooser.
        settings.findViewById(R.id.setting_tell_friend).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // the receiver registered for connectivity changes updates the label
        setNetwork(ConnectivityManager.TYPE_MOBILE, false);
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        // The broadcast goes out through the application, so only a receiver that is registered
        // can change the label; idling the main looper delivers it before the assertion.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Connected to WIFI", status.getText().toString());

        setNetwork(ConnectivityManager.TYPE_WIFI, false);
        // With both networks down, a new receiver instance called directly must still update the
        // label of the Settings screen that is already open.
        new NetworkChangeReceiver().onReceive(app(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("No Connection", status.getText().toString());
        // Offline, tell-a-friend shows the NewtworkOffline toast instead of the chooser.
        settings.findViewById(R.id.setting_tell_friend).performClick();
        assertEquals(app().getString(R.string.NewtworkOffline), ShadowToast.getTextOfLatestToast());

        // a Wi-Fi-only device has no mobile network at all
        shadowOf((ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // With the mobile entry removed, a new Settings screen must show WIFI from the Wi-Fi entry
        // alone.
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        Settings wifiOnly = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals("WIFI", ((TextView) wifiOnly.findViewById(R.id.networkStatus)).getText().toString());
    }
}
