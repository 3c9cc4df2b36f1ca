/*
 * Shows the user's friends in two tabs and opens a chat when one is tapped. onCreate gives
 * Message_Board.showTabs a pager adapter that makes a ContactsFragment at position 0 and a
 * FacebookFragment at any other position. ContactsFragment first shows the contacts cached in
 * shared preferences. It then either asks for READ_CONTACTS or, with the permission held and
 * nothing cached, starts LoadContactsAsync, which calls show on the fragment when the server list
 * arrives.
 */
package com.telvelor.Contact;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telvelor.Facebook.FacebookAdapter;
import com.telvelor.Facebook.FacebookFragment;
import com.telvelor.Facebook.FacebookModel;
import com.telvelor.Helper.SharedPreferenceHelper.ManagedContactSharedPrefs;
import com.telvelor.MainMenu;
import com.telvelor.Message_Board;
import com.telvelor.R;
import com.telvelor.chatui.Chat;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The user's friends as two tabs: the phone contacts that have an account, and the Facebook
 * friends. A tap on a friend opens the chat with them.
 */
public class Contacts extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Message_Board.showTabs(this, new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gives the Facebook tab; getCount limits positions to 0
                // and 1, matching the two titles passed to showTabs.
                return position == 0 ? new ContactsFragment() : new FacebookFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }
        }, "Contacts", "Facebook");
    }

    @Override
    public void onBackPressed() {
        // Starting MainMenu and finishing replaces the default back behaviour, so back from here
        // leads to the main menu.
        startActivity(new Intent(this, MainMenu.class));
        finish();
    }

    /**
     * The contacts that have an account, from the cache LoadContactsAsync keeps. Asks for
     * READ_CONTACTS when it is not granted; once granted, with no list cached, LoadContactsAsync
     * uploads the phone's contacts and lists them here when it finishes.
     */
    public static class ContactsFragment extends Fragment {
        public static final int REQUEST_CONTACTS = 100;
        /**
         * Holds the rows in list order; the click listener indexes into it by position, so it must
         * stay in step with the adapter set in show.
         */
        ArrayList<FacebookModel> contacts = new ArrayList<>();
        ListView listView;

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            listView = (ListView) inflater.inflate(R.layout.contacts_fragment, container, false);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent chat = new Intent(getContext(), Chat.class);
                    // Because the receiver id, name and picture are passed as extras, Chat can
                    // fill its toolbar without asking the backend for the profile.
                    chat.putExtra("receiver", contacts.get(position).getId());
                    chat.putExtra("name", contacts.get(position).getName());
                    chat.putExtra("picture", contacts.get(position).getImage());
                    startActivity(chat);
                }
            });
            ArrayList<HashMap<String, String>> cached = ManagedContactSharedPrefs.getContactDataFromShared(getContext());
            if (cached != null) {
                // The cache is shown even when the permission is missing, so a list loaded earlier
                // stays visible while the request is pending.
                show(cached);
            }
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
            } else if (cached == null) {
                new LoadContactsAsync(this).execute();
            }
            return listView;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Refused, the tab stays as it is.
            if (requestCode == REQUEST_CONTACTS && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new LoadContactsAsync(this).execute();
            }
        }

        void show(ArrayList<HashMap<String, String>> users) {
            // Clearing first means a second call, such as the cache followed by the fresh server
            // list, replaces the rows instead of appending to them.
            contacts.clear();
            for (HashMap<String, String> user : users) {
                // Maps the server keys fullname, picture and Id onto FacebookModel's name, image
                // and id; a missing key gives a null field.
                contacts.add(new FacebookModel(user.get("fullname"), user.get("picture"), user.get("Id")));
            }
            listView.setAdapter(new FacebookAdapter(getContext(), contacts));
        }
    }
}
