package com.telvelor;

import android.app.*;
import android.content.*;
import android.os.AsyncTask;
import android.view.View;
import android.widget.*;

import com.google.gson.JsonArray;
import com.telvelor.Helper.ExtraSmackClass;
import com.telvelor.Helper.SharedPreferenceHelper.ManageSmackSharedPreferences;
import com.telvelor.chatui.Chat;
import com.telvelor.chatui.views.ItemRecvView;
import com.telvelor.chatui.views.ItemSentView;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.*;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jivesoftware.smackx.ping.PingManager;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.concurrent.*;

import static com.telvelor.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** XMPP account at sign-up, chat and notification; against ejabberd and the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private XMPPTCPConnection bob;
    /**
     * These are the user ids of the app's user (a) and the peer (b); connect also uses each id as
     * the XMPP user name and password.
     */
    private String a, b;
    /**
     * Filled by the listener that annAndBobOnline registers; only messages with a body are queued,
     * and tests poll the queue after waitFor sees it non-empty.
     */
    private final BlockingQueue<Message> toBob = new LinkedBlockingQueue<>();

    /**
     * Logs in on the service name localhost with security disabled, using the id as both user name
     * and password; it throws if the account is missing or the login fails.
     */
    private static XMPPTCPConnection connect(String id) throws Exception {
        XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setHost("127.0.0.1")
                .setPort(5222).setServiceName("localhost").setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword(id, id).build());
        c.connect();
        c.login();
        return c;
    }

    /**
     * Probes whether an account exists by logging in and out; any exception, including a refused
     * connection, counts as false.
     */
    private static boolean canLogIn(String id) {
        try {
            connect(id).disconnect();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Before
    public void setUp() {
        freshBackend();
        tearDown();  // a login another test left
    }

    @After
    public void tearDown() {
        // The connection is a static field, so it outlives a test unless it is disconnected and
        // nulled here.
        if (ExtraSmackClass.connection != null) {
            ExtraSmackClass.connection.disconnect();
            ExtraSmackClass.connection = null;
        }
        if (bob != null) bob.disconnect();
        Chat.open = null;
    }

    @Test
    public void signUpMakesAnXmppAccountAndThePhoneNumberLogsItIn() throws Exception {
        // the first user after a reset gets id 1: drop an XMPP account of that name left by an earlier run
        if (canLogIn("1")) {
            XMPPTCPConnection old = connect("1");
            AccountManager.getInstance(old).deleteAccount();
            old.disconnect();
        }
        // Confirms the account is absent before sign-up, so the later canLogIn proves that sign-up
        // created it.
        assertFalse(canLogIn("1"));
        SignUp signUp = signUp("Eve", "eve@example.com", "Secret1!");
        waitFor(signUp::isFinishing);
        waitFor(() -> canLogIn("1"));

        givePhoneNumber("70111222");
        // The test expects the app's own XMPP login to follow the phone-number step.
        waitFor(() -> ExtraSmackClass.connection != null && ExtraSmackClass.connection.isAuthenticated());
        a = "1";
        b = user("Bob", "bob@example.com", null).get("id");
        // The peer's account is made directly with the app's helper, and waitFor then polls until
        // a login with it succeeds.
        new ExtraSmackClass().CreateSmackUser(b, null);
        waitFor(() -> canLogIn(b));
        bob = connect(b);
        bobSays("Welcome");
        // No chat is open, so the message is expected to show up as exactly one notification.
        waitFor(() -> notifications().size() == 1);

        // a name already taken makes no account, and the stored sender stays
        ManageSmackSharedPreferences.setSender(app(), a);
        new ExtraSmackClass().CreateSmackUser(b, null);
        CountDownLatch done = new CountDownLatch(1);
        // The latch task runs only after the work queued before it on AsyncTask's serial executor,
        // so the assertion below waits up to 15 s for that earlier work.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(15, TimeUnit.SECONDS));
        assertEquals(a, ManageSmackSharedPreferences.getSender(app()));
    }

    /** Ann is the app's user, logged in over XMPP by the app; Bob is a plain connection. */
    private void annAndBobOnline() throws Exception {
        a = logIn(user("Ann", "ann@example.com", null)).get("id");
        b = user("Bob", "bob@example.com", null).get("id");
        // as at sign-up; an account of that name left by an earlier run has the same password
        new ExtraSmackClass().CreateSmackUser(a, null);
        new ExtraSmackClass().CreateSmackUser(b, null);
        waitFor(() -> canLogIn(a) && canLogIn(b));
        // The login is started here and then awaited by polling isAuthenticated.
        ExtraSmackClass.SmackUserLogin();
        waitFor(() -> ExtraSmackClass.connection != null && ExtraSmackClass.connection.isAuthenticated());
        PingManager.getInstanceFor(ExtraSmackClass.connection).pingMyServer();
        bob = connect(b);
        PingManager.getInstanceFor(bob).pingMyServer();
        // Each chat the peer gets, whichever side opened it, gets a listener that queues the
        // messages that have a body.
        ChatManager.getInstanceFor(bob).addChatListener((chat, local) -> chat.addMessageListener((c, m) -> {
            if (m.getBody() != null) toBob.add(m);
        }));
    }

    private void bobSays(String text) throws Exception {
        // Addressed to the app user's bare JID a@localhost; the notification test expects the
        // subject set below as the notification's title.
        Message message = new Message(a + "@localhost", text);
        message.setSubject("Bob");
        ChatManager.getInstanceFor(bob).createChat(message.getTo()).sendMessage(message);
    }

    /**
     * The row's view class is checked first, so a message shown on the wrong side fails even when
     * its text matches.
     */
    private String text(View row, Class<?> kind) {
        assertEquals(kind, row.getClass());
        return ((TextView) row.findViewById(R.id.message)).getText().toString();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void messagesGoBothWaysInTheOpenChatAndStayInItsHistory() throws Exception {
        annAndBobOnline();
        Intent withBob = new Intent(app(), Chat.class).putExtra("receiver", b).putExtra("name", "Bob").putExtra("picture", "");
        Chat chat = Robolectric.buildActivity(Chat.class, withBob).setup().get();
        LinearLayout rows = (LinearLayout) chat.findViewById(R.id.chat_messages);

        bobSays("Hi Ann");
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("Hi Ann", text(rows.getChildAt(0), ItemRecvView.class));
        // With the chat open for this sender, the incoming message becomes a row and raises no
        // notification.
        assertEquals(0, notifications().size());
        HashMap<String, String> stored = new HashMap<>();
        stored.put("sender", b);
        stored.put("receiver", a);
        stored.put("message", "Hi Ann");
        post("Chat/StoreMessage", stored);  // as Bob's app does

        ((EditText) chat.findViewById(R.id.chat_input)).setText("Hello Bob");
        chat.findViewById(R.id.chat_send).performClick();
        waitFor(() -> !toBob.isEmpty());
        Message got = toBob.poll();
        assertEquals("Hello Bob", got.getBody());
        assertEquals("Ann", got.getSubject());
        assertEquals("Hello Bob", text(rows.getChildAt(1), ItemSentView.class));
        stored.put("sender", a);
        stored.put("receiver", b);
        // History is queried with the app user as sender, and the count reaches 2 only once the
        // app has stored its own message next to the one posted above.
        waitFor(() -> ((JsonArray) post("Chat/GetMessage", stored)).size() == 2);

        // A fresh Chat with the same extras loads its rows from history: the received message
        // first, the sent one second.
        Chat again = Robolectric.buildActivity(Chat.class, withBob).setup().get();
        LinearLayout history = (LinearLayout) again.findViewById(R.id.chat_messages);
        waitFor(() -> history.getChildCount() == 2);
        assertEquals("Hi Ann", text(history.getChildAt(0), ItemRecvView.class));
        assertEquals("Hello Bob", text(history.getChildAt(1), ItemSentView.class));
    }

    @Test
    public void aMessageWhileItsChatIsClosedRaisesANotificationThatOpensIt() throws Exception {
        annAndBobOnline();
        bobSays("Are you there?");
        waitFor(() -> notifications().size() == 1);
        Notification n = notifications().getAllNotifications().get(0);
        assertEquals("Bob", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Are you there?", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The saved intent of the pending intent is what a tap would start; building Chat from it
        // checks that the toolbar shows the sender's name.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Chat.class.getName(), tap.getComponent().getClassName());
        assertEquals(b, tap.getStringExtra("receiver"));
        Chat chat = Robolectric.buildActivity(Chat.class, tap).setup().get();
        waitFor(() -> "Bob".equals(((TextView) chat.findViewById(R.id.toolbar_text)).getText().toString()));
    }
}
