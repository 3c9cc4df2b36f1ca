/*
 * Runs one chat screen. onCreate saves the receiver in shared preferences, fills the toolbar from
 * the intent extras or from the backend, and loads the stored history. A message is sent first
 * over XMPP through ExtraSmackClass and, once that returns true, sent to the backend for storage
 * and added to the screen. The static open field is set in onResume and cleared in onPause.
 */
package com.telvelor.chatui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelor.Helper.ExtraClassForImage;
import com.telvelor.Helper.ExtraSmackClass;
import com.telvelor.Helper.RestService;
import com.telvelor.Helper.SharedPreferenceHelper.ManageProfileSharedPreferences;
import com.telvelor.Helper.SharedPreferenceHelper.ManageSmackSharedPreferences;
import com.telvelor.R;
import com.telvelor.chatui.views.MessageView;
import com.telvelor.chatui.views.ViewBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The chat with one user (extra "receiver"): the conversation kept by the backend, then messages
 * sent and received live over XMPP.
 */
public class Chat extends AppCompatActivity {
    /**
     * The chat on screen, if any: messages from its receiver show here instead of as a
     * notification.
     */
    public static Chat open;

    public String receiver;
    String me;
    LinearLayout messages;
    ScrollView scroll;
    EditText input;
    ViewBuilder viewBuilder = new ViewBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        me = ManageProfileSharedPreferences.getid(getApplicationContext());
        receiver = getIntent().getStringExtra("receiver");
        // Saved as the current receiver; onPause does not clear it, so it keeps the last chat
        // opened.
        ManageSmackSharedPreferences.setReceiver(getApplicationContext(), receiver);
        messages = (LinearLayout) findViewById(R.id.chat_messages);
        scroll = (ScrollView) findViewById(R.id.chat_scroll);
        input = (EditText) findViewById(R.id.chat_input);

        final RestService restService = new RestService();
        // The name extra decides the path: with it, the toolbar fills at once from the extras;
        // without it, the profile is fetched by receiver id, and the toolbar stays empty if that
        // fails.
        if (getIntent().getStringExtra("name") != null) {
            showReceiver(getIntent().getStringExtra("name"), getIntent().getStringExtra("picture"));
        } else {
            // Opened from a notification, which names only the receiver.
            restService.getService().GetProfileForMatch(receiver, new Callback<HashMap<String, String>>() {
                @Override
                public void success(HashMap<String, String> profile, Response response) {
                    if (profile != null) {
                        showReceiver(profile.get("fullname"), profile.get("picture"));
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        }

        HashMap<String, String> conversation = new HashMap<>();
        conversation.put("sender", me);
        conversation.put("receiver", receiver);
        // History arrives as maps with sender, message and date; a message counts as sent when its
        // sender equals the user's id.
        restService.getService().GetMessage(conversation, new Callback<ArrayList<HashMap<String, String>>>() {
            @Override
            public void success(ArrayList<HashMap<String, String>> history, Response response) {
                // Each history message is appended after any rows already on screen, so a message
                // sent before the history returns sits above it.
                for (HashMap<String, String> message : history) {
                    addMessage(message.get("sender").equals(me), message.get("message"), message.get("date"));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.NewtworkOffline), Toast.LENGTH_LONG).show();
            }
        });

        findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String text = input.getText().toString();
                // Blank or whitespace-only text is ignored, but other text is sent untrimmed.
                if (text.trim().isEmpty()) {
                    return;
                }
                // The backend copy and the screen row follow only if the XMPP send returns true;
                // on false, the text stays in the box so it can be sent again.
                if (!ExtraSmackClass.sendChatMessage(getApplicationContext(), receiver, text)) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.NewtworkOffline), Toast.LENGTH_LONG).show();
                    return;
                }
                HashMap<String, String> message = new HashMap<>();
                message.put("sender", me);
                message.put("receiver", receiver);
                message.put("message", text);
                // The result of the store call is not checked, and the row below is added whether
                // it succeeds or not.
                restService.getService().StoreMessage(message, new Callback<String>() {
                    @Override
                    public void success(String s, Response response) {
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
                input.getText().clear();
                addLiveMessage(true, text);
            }
        });
    }

    private void showReceiver(String name, String picture) {
        ((TextView) findViewById(R.id.toolbar_text)).setText(name);
        ExtraClassForImage.getImageForToolbar(getApplicationContext(), (ImageView) findViewById(R.id.toolbar_logo), receiver, picture);
    }

    /**
     * Adds a message sent or received just now.
     */
    public void addLiveMessage(boolean sent, String text) {
        // A live message is stamped with the device's local time in MM/dd/yyyy HH:mm:ss, while
        // history rows show the date string the backend sent.
        addMessage(sent, text, new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date()));
    }

    private void addMessage(boolean sent, String text, String timestamp) {
        MessageView view = sent ? viewBuilder.buildSentView(this) : viewBuilder.buildRecvView(this);
        view.setMessage(text);
        view.setTimestamp(timestamp);
        messages.addView(view);
        // The scroll is posted so it runs after the new row is laid out; scrolling at once could
        // stop short of the added message.
        scroll.post(new Runnable() {
            @Override
            public void run() {
                scroll.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because open is set on resume and cleared on pause, it refers only to a chat in the
        // foreground; a chat resumed later replaces it.
        open = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        open = null;
    }
}
