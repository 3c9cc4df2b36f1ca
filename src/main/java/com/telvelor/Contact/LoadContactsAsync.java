/*
 * Sends the phone's contacts to the backend and caches the matching accounts it returns.
 * doInBackground reads each phone number with its display name, tags it with the user's profile
 * id, formats the number and drops duplicates. onPostExecute then chains AddContacts, LoadContacts
 * and the cache write. Each of the three callback endings, success or failure, starts
 * LoadFacebookAsync, so the Facebook load follows whatever happens to the contacts upload.
 */
package com.telvelor.Contact;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;

import com.facebook.FacebookSdk;
import com.telvelor.Facebook.LoadFacebookAsync;
import com.telvelor.Helper.ExtraClassForContacts;
import com.telvelor.Helper.RestService;
import com.telvelor.Helper.SharedPreferenceHelper.ManageProfileSharedPreferences;
import com.telvelor.Helper.SharedPreferenceHelper.ManagedContactSharedPrefs;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Uploads the phone's contacts, keeps those that have an account, then starts LoadFacebookAsync.
 */
public class LoadContactsAsync extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
    /**
     * The SDK's application context is used for the permission check, the contact query and the
     * preference reads and writes, rather than the fragment's context.
     */
    Context context = FacebookSdk.getApplicationContext();
    Contacts.ContactsFragment shown;

    /**
     * Without a fragment, the task only uploads, caches and chains; nothing is listed on screen.
     */
    public LoadContactsAsync() {
    }

    /** Also lists the contacts that have an account on this tab, once they are loaded. */
    public LoadContactsAsync(Contacts.ContactsFragment shown) {
        this.shown = shown;
    }

    @Override
    protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
        ArrayList<HashMap<String, String>> contacts = new ArrayList<>();
        // Without the permission no contact is read, and an empty list is uploaded.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            // Phone.CONTENT_URI has one row per phone number, so a contact with two numbers gives
            // two entries. The projection puts the name at index 0 and the number at index 1, as
            // the getString calls below expect.
            Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    HashMap<String, String> contact = new HashMap<>();
                    contact.put("profile_id", ManageProfileSharedPreferences.getid(context));
                    contact.put("name", cursor.getString(0));
                    contact.put("number", ExtraClassForContacts.FormatNumber(cursor.getString(1)));
                    contacts.add(contact);
                }
                cursor.close();
            }
        }
        return ExtraClassForContacts.removeDuplicates(contacts);
    }

    @Override
    protected void onPostExecute(ArrayList<HashMap<String, String>> contacts) {
        final RestService restService = new RestService();
        restService.getService().AddContacts(contacts, new Callback<String>() {
            @Override
            public void success(String s, Response response) {
                // The list is requested only after AddContacts reports success.
                restService.getService().LoadContacts(ManageProfileSharedPreferences.getid(context), new Callback<ArrayList<HashMap<String, String>>>() {
                    @Override
                    public void success(ArrayList<HashMap<String, String>> users, Response response) {
                        ManagedContactSharedPrefs.setContactDataToShared(context, users);
                        // isAdded skips a fragment that left the screen while the requests ran;
                        // the cache is written either way, so the next opening of the tab shows
                        // the list.
                        if (shown != null && shown.isAdded()) {
                            shown.show(users);
                        }
                        new LoadFacebookAsync().execute();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        new LoadFacebookAsync().execute();
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                new LoadFacebookAsync().execute();
            }
        });
    }
}
