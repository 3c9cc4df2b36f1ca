/*
 * Checks the user's own profile screen and the read-only profile of another user, verifying each
 * edit both on screen and on the backend. onBackend reads the backend by logging in again with
 * Eve's email and encrypted password. Edits go through dialogs found with ShadowDialog. Pictures
 * come from a content provider declared here, and locations from a geocoder shadow whose answer a
 * static field sets. The network is switched off through the ConnectivityManager shadow to show
 * that edits made offline are refused and never reach the backend.
 */
package com.telvelor;

import android.app.*;
import android.content.*;
import android.database.*;
import android.graphics.Bitmap;
import android.location.*;
import android.net.*;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.*;

import com.google.gson.Gson;
import com.telvelor.Helper.Security;
import com.telvelor.Helper.SharedPreferenceHelper.ManageProfileSharedPreferences;
import com.telvelor.Profile.DisplayProfile;
import com.telvelor.Profile.Profile;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.URL;
import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.*;

import static com.telvelor.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The own profile (Profile) and another user's profile (DisplayProfile), against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Eve's data, recreated for each test; the first test adds profile keys before logIn and
     * expects them on the first screen.
     */
    private HashMap<String, String> me;

    @Before
    public void setUp() throws Exception {
        freshBackend();
        me = user("Eve", "eve@example.com", "70333444");
    }

    /**
     * Each call logs in afresh and turns the response into a map, so it reads the backend's
     * current profile fields.
     */
    private HashMap<?, ?> onBackend() throws Exception {
        return new Gson().fromJson(post("Authenticate/AuthenticateEmailLogin",
                new String[]{"eve@example.com", Security.encrypt("Pass1!")}), HashMap.class);
    }

    /**
     * Pairs consecutive arguments as key then value; an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Joins the three interest labels with single spaces, for example "Fishing Reading MDPI".
     */
    private static String interests(Activity a) {
        return text(a, R.id.interestonetext) + " " + text(a, R.id.interesttwotext) + " " + text(a, R.id.interestthreetext);
    }

    /**
     * Looks only in the most recent dialog, so it must be called right after the click that opened
     * that dialog.
     */
    private static ListView list(int id) {
        return (ListView) ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void profileShowsStoredFieldsAndSavesBasicInfoJobAndAbout() throws Exception {
        me.putAll(map("occupation", "Banking", "location", "Tyre", "about", "Hello",
                "interestone", "1", "interesttwo", "5", "interestthree", "14"));
        logIn(me);
        Profile profile = Robolectric.buildActivity(Profile.class).setup().get();
        // The expected age comes from today's date through Period, so the assertion holds whenever
        // the test runs.
        int age = Period.between(LocalDate.of(1990, 1, 15), LocalDate.now()).getYears();
        assertEquals("Eve, " + age + " (G)", text(profile, R.id.profilename));
        assertEquals("Banking", text(profile, R.id.profilejob));
        assertEquals("Tyre", text(profile, R.id.profilelocation));
        assertEquals("Hello", text(profile, R.id.profileabout));
        // Stored interest ids 1, 5 and 14 show as Fishing, Reading and MDPI.
        assertEquals("Fishing Reading MDPI", interests(profile));

        // name, gender and a birth date whose day is over 12, through the date picker
        profile.findViewById(R.id.editname).performClick();
        Dialog basic = ShadowDialog.getLatestDialog();
        ((EditText) basic.findViewById(R.id.one)).setText("Eve Ray");
        basic.findViewById(R.id.radioFemale).performClick();
        basic.findViewById(R.id.datePicker).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker opens at the stored day. updateDate takes a zero-based month, so month 2 is
        // March, and the field then reads 03/25/1995.
        assertEquals(15, picker.getDatePicker().getDayOfMonth());
        picker.updateDate(1995, 2, 25);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the date listener before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("03/25/1995", ((TextView) basic.findViewById(R.id.datePicker)).getText().toString());
        basic.findViewById(R.id.save).performClick();
        String newAge = String.valueOf(Period.between(LocalDate.of(1995, 3, 25), LocalDate.now()).getYears());
        // The header changes at once, while the backend fields are polled; after radioFemale the
        // gender is read back as 2.
        assertEquals("Eve Ray,  " + newAge + " (F)", text(profile, R.id.profilename));
        waitFor(() -> "Eve Ray".equals(onBackend().get("fullname")));
        assertEquals("03/25/1995", onBackend().get("dateofbirth"));
        assertEquals(newAge, onBackend().get("age"));
        assertEquals("2", onBackend().get("gender"));

        profile.findViewById(R.id.editjob).performClick();
        // Position 20 of the occupation list must be Information Technology; the choice reaches
        // the header, the local profile store and then the backend.
        list(R.id.occupationlist).performItemClick(null, 20, 20);
        assertEquals("Information Technology", text(profile, R.id.profilejob));
        String job = ManageProfileSharedPreferences.getoccupation(app());
        assertEquals("Information Technology", job);
        waitFor(() -> job.equals(onBackend().get("occupation")));

        profile.findViewById(R.id.editabout).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        ((EditText) about.findViewById(R.id.comment)).setText("Likes maps");
        about.findViewById(R.id.save).performClick();
        assertEquals("Likes maps", text(profile, R.id.profileabout));
        waitFor(() -> "Likes maps".equals(onBackend().get("about")));
    }

    /** A picture behind a content URI, as a gallery answers the pick. */
    public static class Pictures extends ContentProvider {
        static File png;

        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{"/sdcard/Pictures/" + uri.getLastPathSegment() + ".png"});
            return c;
        }

        /**
         * Serves the current file for every URI, read-only.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(png, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void interestAndPictureAreStoredShownAndSent() throws Exception {
        logIn(me);
        Profile profile = Robolectric.buildActivity(Profile.class).setup().get();
        profile.findViewById(R.id.interestone).performClick();
        ListView interests = list(R.id.interestList);
        // getView supplies a real row to the click. Position 3 stores interest id 4 and shows
        // Programming.
        interests.performItemClick(interests.getAdapter().getView(3, null, interests), 3, 3);
        assertEquals("Programming", text(profile, R.id.interestonetext));
        assertEquals(4, ManageProfileSharedPreferences.getInterestOne(app()));
        waitFor(() -> "4".equals(post("Match/GetProfileForMatch", me.get("id")).getAsJsonObject()
                .get("interestone").getAsString()));
        // The label must still read Programming after the backend round trip.
        assertEquals("Programming", text(profile, R.id.interestonetext));

        // An 8 by 8 PNG is written to a temp file for the provider to serve on the first pick.
        Pictures.png = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(Pictures.png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The authority registered here is the one the URIs below use.
        Robolectric.setupContentProvider(Pictures.class, "com.telvelor.test.pictures");
        profile.findViewById(R.id.profileimg).performClick();
        // Feeding the started intent back with RESULT_OK and a content URI makes the profile
        // receive a pick result, as it would from a gallery.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.telvelor.test.pictures/images/me")));
        assertEquals("file:///sdcard/Pictures/me.png", ManageProfileSharedPreferences.getpicture(app()));
        waitFor(() -> "file:///sdcard/Pictures/me.png".equals(onBackend().get("picture")));
        // The upload is served at the Path string plus the user id and .png; reading any bytes
        // from it shows that the upload arrived.
        try (InputStream in = new URL(app().getString(R.string.Path) + me.get("id") + ".png").openStream()) {
            assertTrue(in.read(new byte[16]) > 0);
        }

        // a file of 2,000,000 bytes is refused, and the backend keeps the previous picture
        try (FileOutputStream out = new FileOutputStream(Pictures.png)) {
            // Overwrites the file with 2,000,000 zero bytes, so the pick of .../big must be
            // refused with the size toast.
            out.write(new byte[2000000]);
        }
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.telvelor.test.pictures/images/big")));
        assertEquals("Please select an image of size less than 2MB", ShadowToast.getTextOfLatestToast());
        settle();
        // After settle, the backend still holds the first picture.
        assertEquals("file:///sdcard/Pictures/me.png", onBackend().get("picture"));
    }

    /** The geocoder answers one fixed address, whichever instance the app makes. */
    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        /**
         * Static so that every Geocoder instance answers whatever the last geocodesTo set.
         */
        static List<Address> addresses;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            return addresses;
        }
    }

    private static void geocodesTo(String line) {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, line);
        FixedGeocoder.addresses = Collections.singletonList(address);
    }

    /**
     * Sets the geocoder answer first, then calls the activity's location callback directly with an
     * empty network-provider Location, so no location manager is involved.
     */
    private static void moveTo(Profile profile, String line) {
        geocodesTo(line);
        profile.onLocationChanged(new Location(LocationManager.NETWORK_PROVIDER));
    }

    @Test
    @Config(shadows = FixedGeocoder.class)
    public void locationIsSentOnlineAndNoEditIsSentOffline() throws Exception {
        logIn(me);
        ActivityController<Profile> screen = Robolectric.buildActivity(Profile.class).setup();
        Profile profile = screen.get();
        moveTo(profile, "Hamra, Beirut");
        // The callback stores the address locally; tapping autolocation then shows it and sends
        // it.
        assertEquals("Hamra, Beirut", ManageProfileSharedPreferences.getlocation(app()));
        profile.findViewById(R.id.autolocation).performClick();
        assertEquals("Hamra, Beirut", text(profile, R.id.profilelocation));
        waitFor(() -> "Hamra, Beirut".equals(onBackend().get("location")));

        // While offline, autolocation only toasts, and editabout opens no dialog, since the latest
        // dialog is still the one from before.
        network(false);
        moveTo(profile, "Saida");
        Dialog before = ShadowDialog.getLatestDialog();
        profile.findViewById(R.id.autolocation).performClick();
        assertEquals(app().getString(R.string.NewtworkOffline), ShadowToast.getTextOfLatestToast());
        profile.findViewById(R.id.editabout).performClick();
        assertSame(before, ShadowDialog.getLatestDialog());

        // back online, a later edit lands while the offline location never did
        network(true);
        profile.findViewById(R.id.editabout).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        ((EditText) about.findViewById(R.id.comment)).setText("Back");
        about.findViewById(R.id.save).performClick();
        waitFor(() -> "Back".equals(onBackend().get("about")));
        // Saida, set while offline, has not reached the backend even after the network returned.
        assertEquals("Hamra, Beirut", onBackend().get("location"));

        // with the permission a tap asks for updates: a new place is shown and sent, until the screen goes
        shadowOf((Application) app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        profile.findViewById(R.id.autolocation).performClick();
        geocodesTo("Achrafieh");
        // The simulated fix reaches the listener registered by the tap; the listener geocodes it
        // to Achrafieh, shows it and sends it.
        shadowOf(locations).simulateLocation(new Location(LocationManager.NETWORK_PROVIDER));
        waitFor(() -> "Achrafieh".equals(text(profile, R.id.profilelocation)));
        waitFor(() -> "Achrafieh".equals(onBackend().get("location")));
        // Tearing the screen down must remove its listener from the location manager.
        screen.pause().stop().destroy();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    /**
     * Gives mobile and Wi-Fi the same state and makes each the active network in turn, so Wi-Fi
     * ends up active and code that reads the active network sees the change too.
     */
    private static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, on);
            shadowOf(cm).setNetworkInfo(type, info);
            shadowOf(cm).setActiveNetworkInfo(info);
        }
    }

    @Test
    public void displayProfileShowsAnotherUsersProfile() throws Exception {
        logIn(me);
        // Zoe's fields are set straight through the backend endpoints, not through the app.
        String id = user("Zoe", "zoe@example.com", null).get("id");
        post("Profile/UpdateNameGenderAge", map("Id", id, "fullname", "Zoe Kay", "dateofbirth", "05/20/1994",
                "age", "30", "gender", "2"));
        post("Profile/UpdateAbout", new String[]{id, "Painter"});
        post("Profile/UpdateJob", new String[]{id, "Legal"});
        post("Profile/UpdateLocation", new String[]{id, "Byblos"});
        // uploaded from Zoe's phone: the address is her own file, served to others at Path + id + ".png"
        post("Profile/UpdateImg", map("Id", id, "picture", "file:///sdcard/Pictures/zoe.png", "base64",
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        // Interest ids 1, 9 and 14 go to positions 1 to 3 and are expected to show as Fishing,
        // Sports and MDPI.
        String[] picked = {"1", "9", "14"};
        for (int i = 0; i < 3; i++) {
            post("Profile/setInterest", map("profile_id", id, "interest_id", picked[i], "position", "" + (i + 1)));
        }

        // The Id extra chooses which profile is shown.
        DisplayProfile shown = Robolectric.buildActivity(DisplayProfile.class,
                new Intent(app(), DisplayProfile.class).putExtra("Id", id)).setup().get();
        // Fields are read only once the layout is shown.
        waitFor(() -> shown.findViewById(R.id.display_profile_layout).isShown());
        // Shows the stored age 30 rather than one worked out from the birth date.
        assertEquals("Zoe Kay, 30  (F)", text(shown, R.id.profilename));
        assertEquals("Painter", text(shown, R.id.profileabout));
        assertEquals("Legal", text(shown, R.id.profilejob));
        assertEquals("Byblos", text(shown, R.id.profilelocation));
        assertEquals("Fishing Sports MDPI", interests(shown));
        ImageView picture = (ImageView) shown.findViewById(R.id.profileimg);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));  // Picasso batches its results
            return picture.getDrawable() != null;
        });
        // The drawable must differ from the default R.drawable.user, which shows that the served
        // picture was loaded.
        assertNotEquals(R.drawable.user, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }
}
