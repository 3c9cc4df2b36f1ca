package com.telvelor.Contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.telvelor.Facebook.FacebookAdapter;
import com.telvelor.Facebook.FacebookFragment;
import com.telvelor.Facebook.FacebookModel;
import com.telvelor.Helper.RestService;
import com.telvelor.Helper.SharedPreferenceHelper.ManageProfileSharedPreferences;
import com.telvelor.Helper.SharedPreferenceHelper.ManagedContactSharedPrefs;
import com.telvelor.MainMenu;
import com.telvelor.Message_Board;
import com.telvelor.R;
import com.telvelor.chatui.Chat;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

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
        startActivity(new Intent(this, MainMenu.class));
        finish();
    }

    /**
     * The contacts that have an account, from the cache LoadContactsAsync keeps, else from the
     * backend.
     */
    public static class ContactsFragment extends Fragment {
        ArrayList<FacebookModel> contacts = new ArrayList<>();
        ListView listView;

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            listView = (ListView) inflater.inflate(R.layout.contacts_fragment, container, false);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent chat = new Intent(getContext(), Chat.class);
                    chat.putExtra("receiver", contacts.get(position).getId());
                    chat.putExtra("name", contacts.get(position).getName());
                    chat.putExtra("picture", contacts.get(position).getImage());
                    startActivity(chat);
                }
            });
            ArrayList<HashMap<String, String>> cached = ManagedContactSharedPrefs.getContactDataFromShared(getContext());
            if (cached != null) {
                show(cached);
            } else {
                new RestService().getService().LoadContacts(ManageProfileSharedPreferences.getid(getContext()), new Callback<ArrayList<HashMap<String, String>>>() {
                    @Override
                    public void success(ArrayList<HashMap<String, String>> users, Response response) {
                        ManagedContactSharedPrefs.setContactDataToShared(getContext(), users);
                        show(users);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.NewtworkOffline), Toast.LENGTH_LONG).show();
                    }
                });
            }
            return listView;
        }

        private void show(ArrayList<HashMap<String, String>> users) {
            contacts.clear();
            for (HashMap<String, String> user : users) {
                contacts.add(new FacebookModel(user.get("fullname"), user.get("picture"), user.get("Id")));
            }
            listView.setAdapter(new FacebookAdapter(getContext(), contacts));
        }
    }
}
