/*
 * Tests the contact upload and the Contacts screen against a fixed address book registered as the
 * contacts provider. PhoneBook answers every query with five rows, one of them a duplicate and one
 * with no account. setUp makes accounts whose numbers are written differently from the phone's,
 * with an international prefix and spaces or with a leading zero, and gives Ann a picture. Each
 * test runs the loading task or the sign-up flow, then opens Contacts and checks which rows it
 * lists, in what order, and what a tap starts, with and without the contacts permission.
 */
package com.telvelor;

import android.Manifest;
import android.app.Application;
import android.content.*;
import android.content.pm.PackageManager;
import android.database.*;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.*;

import com.google.gson.JsonArray;
import com.telvelor.Contact.Contacts;
import com.telvelor.Contact.LoadContactsAsync;
import com.telvelor.Helper.SharedPreferenceHelper.ManagedContactSharedPrefs;
import com.telvelor.chatui.Chat;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.HashMap;
import java.util.Map;

import static com.telvelor.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The phone's contacts are uploaded, and the Contacts screen lists those with an account. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /** The phone's address book: Ann and Bob have accounts, Bob is listed twice, Dee is in local form. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : new String[][]{{"Ann", "070 111 222"}, {"Bob", "71222333"},
                    {"Bob", "71222333"}, {"Plumber", "76999888"}, {"Dee", "71938204"}}) {
                cursor.newRow().add(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, row[0])
                        .add(ContactsContract.CommonDataKinds.Phone.NUMBER, row[1]);
            }
            return cursor;
        }

        /**
         * Writes and type lookups do nothing and return null or zero.
         */
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private HashMap<String, String> me, ann;

    @Before
    public void setUp() throws Exception {
        freshBackend();
        // Registers PhoneBook under the contacts authority, so reads of the phone's contacts in
        // this test reach it.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        me = logIn(user("Me", "me@example.com", "70000001"));
        ann = user("Ann", "ann@example.com", "70111222");
        // Stored with an international prefix and spaces; the test expects it to match the phone's
        // 71222333.
        user("Bob", "bob@example.com", "+961 71 222 333");
        // This number is not in the phone book, so it is never listed.
        user("Cid", "cid@example.com", "03555666");
        Map<String, String> picture = new HashMap<>();
        picture.put("Id", ann.get("id"));
        picture.put("picture", "ann.png");
        picture.put("base64", "iVBORw0KGgo=");
        post("Profile/UpdateImg", picture);
    }

    /**
     * Runs the upload task and waits until it has saved contact data to shared preferences; only
     * then is the screen built.
     */
    private ListView loadAndShowContacts() throws Exception {
        new LoadContactsAsync().execute();
        waitFor(() -> ManagedContactSharedPrefs.getContactDataFromShared(app()) != null);
        Contacts screen = Robolectric.buildActivity(Contacts.class).setup().get();
        return (ListView) screen.findViewById(R.id.contactsList);
    }

    private String nameAt(ListView list, int position) {
        // Binds the row through the adapter with no recycled view, then reads its name text.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.textView)).getText().toString();
    }

    @Test
    public void contactsWithAnAccountAreListedAndOpenTheChat() throws Exception {
        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ListView list = loadAndShowContacts();

        // Five phone rows give two list rows: Ann, and Bob once despite his duplicate; Plumber and
        // Dee have no account here, and Cid is not in the phone book.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Ann", nameAt(list, 0));
        assertEquals("Bob", nameAt(list, 1));
        // Tapping the first row starts Chat with that friend's id, name and picture file name.
        shadowOf(list).performItemClick(0);
        Intent chat = shadowOf((Application) app()).getNextStartedActivity();
        assertEquals(Chat.class.getName(), chat.getComponent().getClassName());
        assertEquals(ann.get("id"), chat.getStringExtra("receiver"));
        assertEquals("Ann", chat.getStringExtra("name"));
        assertEquals("ann.png", chat.getStringExtra("picture"));
    }

    @Test
    public void withoutThePermissionNothingIsUploadedOrListed() throws Exception {
        // No permission is granted here, so the screen asks for it, and the denial is fed back
        // through onRequestPermissionsResult.
        ListView list = loadAndShowContacts();
        Contacts screen = (Contacts) list.getContext();
        PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        settle();

        assertEquals(0, list.getAdapter().getCount());
        // The backend holds no contacts for me, so nothing was uploaded.
        assertEquals(0, ((JsonArray) post("Contacts/LoadContacts", me.get("id"))).size());
    }

    @Test
    public void aNewUserGrantsThePermissionAndSeesTheContactsWithAnAccount() throws Exception {
        // Dee gets an account first, so three phone-book numbers now have accounts.
        user("Dee", "dee@example.com", "71938204");
        SignUp signUp = signUp("New", "new@example.com", "Secret1!");
        waitFor(signUp::isFinishing);
        PhoneActivity phone = givePhoneNumber("70999000");
        waitFor(phone::isFinishing);

        // A fresh Contacts screen asks for the contacts permission itself.
        Contacts screen = Robolectric.buildActivity(Contacts.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.contactsList);
        PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, asked.requestedPermissions);
        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The permission is granted in the shadow and through the result callback; the list then
        // fills with three rows in phone-book order.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("Ann", nameAt(list, 0));
        assertEquals("Bob", nameAt(list, 1));
        assertEquals("Dee", nameAt(list, 2));
    }
}
