/*
 * Manages XMPP chat over Smack: it registers chat accounts, logs the current user in, sends
 * messages and routes incoming ones. Every connection config reads host, service name and port
 * from string resources; getXMPPconfig uses the resource account when no sender is given, and
 * otherwise uses the sender as both username and password. CreateSmackUser and
 * createAndLoginSmackUser register an account whose password equals its name and store that name
 * as the sender in preferences. SmackUserLogin starts LoginXMPP, which on success stores the
 * session in the static connection field that sendChatMessage reads, so sending only works after
 * that login has finished. Incoming messages with a body are passed to received, which hands them
 * to the UI thread.
 */
package com.telvelor.Helper;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.telvelor.Helper.SharedPreferenceHelper.ManageProfileSharedPreferences;
import com.telvelor.Helper.SharedPreferenceHelper.ManageSmackSharedPreferences;
import com.telvelor.Notifications;
import com.telvelor.R;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jxmpp.util.XmppStringUtils;

public class ExtraSmackClass {
    /**
     * Does nothing without a network; otherwise the empty sender makes getXMPPconfig use the
     * resource account, and MyLoginTask does the work on a background thread. Exceptions are
     * dropped and nothing is returned, so callers cannot learn whether registration happened.
     */
    public void CreateSmackUser(String LoginName, Activity currentActivity) {

        try {
            if (NetworkChangeReceiver.isNetworkConnectionAvailable(FacebookSdk.getApplicationContext()) == true) {
                XMPPTCPConnectionConfiguration config = getXMPPconfig("", FacebookSdk.getApplicationContext());
                XMPPTCPConnection conn1 = new XMPPTCPConnection(config);
                MyLoginTask myTask = new MyLoginTask(conn1, LoginName);
                myTask.execute("");
            }
        } catch (Exception e) {

        }

    }

    /**
     * Returns null when there is no network (after a toast) or when building fails. For example, a
     * port resource that is not an integer throws NumberFormatException, which is caught here. A
     * sender of "42" yields username "42" and password "42".
     */
    public static XMPPTCPConnectionConfiguration getXMPPconfig(@Nullable String sender, Context currentActivty) {
        XMPPTCPConnectionConfiguration config = null;
        // The password starts as the sender, so a given sender logs in with itself as the
        // password; only the empty or null case below replaces both.
        String password = sender;
        try {
            if (NetworkChangeReceiver.isNetworkConnectionAvailable(FacebookSdk.getApplicationContext()) == true) {
                // Without a sender, fall back to the shared account from resources
                if (sender == null || sender.equals("")) {
                    sender = currentActivty.getResources().getString(R.string.xmpp_username);
                    password = currentActivty.getResources().getString(R.string.xmpp_password);
                }
                config = XMPPTCPConnectionConfiguration.builder()
                        .setUsernameAndPassword(sender, password)
                        .setHost(currentActivty.getResources().getString(R.string.setHost))
                        .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                        .setServiceName(currentActivty.getResources().getString(R.string.setService))
                        .setPort(Integer.parseInt(currentActivty.getResources().getString(R.string.port)))
                        .setDebuggerEnabled(false)
                        .build();
            } else {
                Toast.makeText(FacebookSdk.getApplicationContext(), "Check network connection", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {

        }

        return config;
    }

    /**
     * Synchronous counterpart of CreateSmackUser: connects, creates the account Name/Name, logs in
     * and records Name as the sender. The connect and login calls do network I/O, so on Android
     * this must run off the main thread. Returns true only if every step succeeded; any failure,
     * such as an account that already exists, leaves it false.
     */
    public static boolean createAndLoginSmackUser(Activity currentActivity, String Name) {
        boolean status = false;
        AbstractXMPPConnection conn1 = null;
        try {
            XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                    .setHost(currentActivity.getResources().getString(R.string.setHost))
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                    .setServiceName(currentActivity.getResources().getString(R.string.setService))
                    .setPort(Integer.parseInt(currentActivity.getResources().getString(R.string.port)))
                    .setDebuggerEnabled(false)
                    .build();

            conn1 = new XMPPTCPConnection(config);
            conn1.connect();

            AccountManager accountManager = AccountManager.getInstance(conn1);
            // The account is created before the login so that the login below can use the new
            // credentials.
            accountManager.createAccount(Name, Name);
            conn1.login(Name, Name);
            // The sender is saved only after a successful login, so a failed run leaves the stored
            // sender unchanged.
            ManageSmackSharedPreferences.setSender(FacebookSdk.getApplicationContext(),Name);
            status = true;
        } catch (Exception e) {

        } finally {
            // The connection is closed whether or not the steps succeeded, so this method proves
            // the credentials but leaves no open session.
            if (conn1 != null) {
                conn1.disconnect();
            }
        }

        return status;
    }

    /**
     * One-shot background task (an AsyncTask runs only once) that logs in with the resource
     * account and then registers username as a new account.
     */
    private class MyLoginTask extends AsyncTask<String, String, String> {

        String username;
        XMPPTCPConnection conn1;

        MyLoginTask(XMPPTCPConnection con, String LoginName) {
            this.conn1 = con;
            this.username = LoginName;
        }

        @Override
        protected String doInBackground(String... params) {
            String s = "";
            try {
                conn1.connect();

                if (conn1.isConnected()) {
                }
                try {
                    // A login failure is ignored here; the isAuthenticated check below then skips
                    // registration.
                    conn1.login();
                } catch (Exception e) {

                }
                // Once logged in with the shared account, register the new user
                if (conn1.isAuthenticated()) {

                    AccountManager accountManager = AccountManager.getInstance(conn1);
                    // The password attribute equals the username, which matches how getXMPPconfig
                    // logs in when it is given a sender.
                    Map<String, String> attributes = new HashMap<String, String>();
                    attributes.put("username", username);
                    attributes.put("password", username);
                    attributes.put("name", username);

                    // The config disables transport security, and Smack's AccountManager rejects
                    // account operations over an unencrypted connection unless this flag is set.
                    accountManager.sensitiveOperationOverInsecureConnection(true);

                    accountManager.createAccount(username, username, attributes);
                    ManageSmackSharedPreferences.setSender(FacebookSdk.getApplicationContext(),username);

                }


            } catch (Exception e) {

            }
            // Runs after the try block in every case, so the session of the resource account is
            // not kept.
            conn1.disconnect();

            return s;
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }


    /**
     * Logs in with the stored profile id as both username and password. The method returns at
     * once; connection is set later on the task's thread, and only if the login succeeds.
     */
    public static void SmackUserLogin() {
        String userId=ManageProfileSharedPreferences.getid(FacebookSdk.getApplicationContext());
        XMPPTCPConnectionConfiguration config = ExtraSmackClass.getXMPPconfig(userId, FacebookSdk.getApplicationContext());
        XMPPTCPConnection conn1 = new XMPPTCPConnection(config);
        LoginXMPP task = new LoginXMPP(conn1);
        task.execute();

    }

    /**
     * The logged-in user's connection, set once LoginXMPP has authenticated.
     */
    public static XMPPTCPConnection connection;

    /**
     * Sends a chat message to the user with this id, with the sender's name as subject. False
     * when the user is not logged in to XMPP or the message could not be sent.
     */
    public static boolean sendChatMessage(Context context, String receiver, String text) {
        try {
            // The recipient address is the receiver id joined to the service-name resource, as in
            // "42@" followed by that name. A null connection throws inside the try, so the method
            // returns false.
            Message message = new Message(receiver + "@" + context.getResources().getString(R.string.setService), text);
            // The subject carries the sender's full name; received passes it on as the
            // notification title.
            message.setSubject(ManageProfileSharedPreferences.getfullname(context));
            ChatManager.getInstanceFor(connection).createChat(message.getTo()).sendMessage(message);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Shows an incoming message in its open chat, or else raises a notification.
     */
    private static void received(final Message message) {
        // Keeps only the local part of the sender's address, so "42@host/res" becomes "42", the
        // same form as the open chat's receiver id.
        final String from = XmppStringUtils.parseLocalpart(message.getFrom());
        // Smack delivers messages on its own threads, so the UI update and the notification are
        // posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Chat.open is read inside the runnable, so the check uses whichever chat is open
                // when the post runs.
                com.telvelor.chatui.Chat open = com.telvelor.chatui.Chat.open;
                if (open != null && from.equals(open.receiver)) {
                    open.addLiveMessage(false, message.getBody());
                } else {
                    new Notifications(FacebookSdk.getApplicationContext()).addNotification(message.getBody(), message.getSubject(), from);
                }
            }
        });
    }

    /**
     * Static task; after a successful login it publishes its connection and registers a chat
     * listener on it. Each successful run replaces connection and adds a listener to that
     * connection's ChatManager.
     */
    public static class LoginXMPP extends AsyncTask<String, String, String> {

        XMPPTCPConnection conn1;
        String username;

        public LoginXMPP(XMPPTCPConnection connection) {
            this.conn1 = connection;
        }

        @Override
        protected String doInBackground(String... strings) {
            String s = "";
            try {

                conn1.connect();

                if (conn1.isConnected()) {
                }
                try {
                    conn1.login();
                } catch (Exception e) {
                }

                if (conn1.isAuthenticated()) {
                    // The connection is published before the listener is attached, so
                    // sendChatMessage can use it from this point on.
                    connection = conn1;
                    ChatManager.getInstanceFor(conn1).addChatListener(new ChatManagerListener() {
                        @Override
                        public void chatCreated(Chat chat, boolean createdLocally) {
                            chat.addMessageListener(new ChatMessageListener() {
                                @Override
                                public void processMessage(Chat chat, Message message) {
                                    // Messages without a body are skipped, so only text messages
                                    // reach received.
                                    if (message.getBody() != null) {
                                        received(message);
                                    }
                                }
                            });
                        }
                    });
                }
            } catch (Exception e) {

            }
            return s;
        }

        @Override
        protected void onPostExecute(String s) {
        }
    }

}
