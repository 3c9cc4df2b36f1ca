/*
 * Exercises the board's Public and Matches tabs, public sharing and forwarding through
 * ShareWithActivity, and answering matches. setUp creates four users and gives Ann's phone Bob's
 * and Cal's numbers. The helpers chain into one flow: boardAs logs a user in and clears the cached
 * public and match data, shareFrom types a message and returns the intent the share button
 * started, open builds ShareWithActivity from that intent and waits for its friend list, and ok
 * confirms and expects a return to the board. Assertions read either the rendered rows or the
 * backend directly through post.
 */
package com.telvelor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvelor.Helper.SharedPreferenceHelper.ManagedMatchSharedPrefs;
import com.telvelor.Helper.SharedPreferenceHelper.ManagedPublicSharedPrefs;
import com.telvelor.Match.MatchFragment;
import com.telvelor.Profile.DisplayProfile;
import com.telvelor.Public.PublicFragment;
import com.telvelor.Public.ShareWithActivity;
import com.telvelor.chatui.Chat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static com.telvelor.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message board, the public feed and sharing, and the matches, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageBoardTest {
    /**
     * Rebuilt by setUp for every test; the helpers read the id and PhoneNumber keys of these maps.
     */
    private HashMap<String, String> ann, bob, cal, dan;

    @Before
    public void setUp() throws Exception {
        freshBackend();
        ann = user("Ann", "ann@example.com", "70000001");
        bob = user("Bob", "bob@example.com", "70000002");
        cal = user("Cal", "cal@example.com", "70000003");
        dan = user("Dan", "dan@example.com", "70000004");
        // Only Ann gets contacts here, so Dan starts with no friends, which the filter test relies
        // on; Bob and Cal get contacts only in the tests that need them.
        contacts(ann, bob, cal);
    }

    /** The owner's phone holds the others' numbers, which makes them friends. */
    @SafeVarargs
    private static void contacts(HashMap<String, String> owner, HashMap<String, String>... known) throws Exception {
        // Builds one row per known user, pairing the owner's id with that user's phone number, and
        // sends all rows in a single AddContacts post; with no known users an empty list is
        // posted.
        List<HashMap<String, String>> rows = new ArrayList<>();
        for (HashMap<String, String> k : known) {
            HashMap<String, String> row = new HashMap<>();
            row.put("profile_id", owner.get("id"));
            row.put("number", k.get("PhoneNumber"));
            rows.add(row);
        }
        post("Contacts/AddContacts", rows);
    }

    /** Logs the user in with nothing cached and opens the board. */
    private Message_Board boardAs(HashMap<String, String> who) {
        logIn(who);
        // Clearing both caches before the board is built makes what it shows come from the backend
        // rather than from an earlier load.
        ManagedPublicSharedPrefs.setPublicDataToShared(app(), null);
        ManagedMatchSharedPrefs.setMatchDataToShared(app(), null);
        return board();
    }

    private Message_Board board() {
        return Robolectric.buildActivity(Message_Board.class).setup().get();
    }

    /**
     * Waits until the adapter has rows and every row is laid out as a child, so getChildAt covers
     * the whole list. A list longer than the screen would not meet the child count, which is why
     * the long-list test waits on its own condition.
     */
    private static ListView filled(Activity activity, int id) throws Exception {
        final ListView list = (ListView) activity.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && list.getChildCount() == list.getAdapter().getCount());
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Renders each row as the sender line, a colon and the message, for example "You shared a
     * message: Hello all", in list order; the tests expect newest first.
     */
    private List<String> feed(Message_Board board) throws Exception {
        ListView list = filled(board, R.id.publicListView);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            lines.add(text(row, R.id.message_body_one) + ": " + text(row, R.id.message_body_short));
        }
        return lines;
    }

    /**
     * Returns null when the click started no activity, which is how a blank message is detected.
     */
    private static Intent shareFrom(Message_Board board, String message) {
        ((EditText) board.findViewById(R.id.edit_for_share)).setText(message);
        board.findViewById(R.id.share).performClick();
        return shadowOf(board).getNextStartedActivity();
    }

    private static ShareWithActivity open(Intent intent) throws Exception {
        ShareWithActivity share = Robolectric.buildActivity(ShareWithActivity.class, intent).setup().get();
        filled(share, R.id.list_view_for_public_share);
        return share;
    }

    /**
     * Polls until the share screen finishes before reading what it started, because the confirm
     * does not finish it within the click.
     */
    private static void ok(final ShareWithActivity share) throws Exception {
        share.findViewById(R.id.OK_share).performClick();
        waitFor(share::isFinishing);
        assertEquals(Message_Board.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Checks both the started screen and one string extra, which is how profile links are told
     * apart.
     */
    private static void assertStarted(Activity from, Class<?> screen, String key, String value) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(value, started.getStringExtra(key));
    }

    @Test
    public void boardShowsPublicAndMatchesTabs() {
        logIn(ann);
        Message_Board board = board();
        TabLayout tabs = (TabLayout) board.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Public", tabs.getTabAt(0).getText());
        assertEquals("Matches", tabs.getTabAt(1).getText());
        // Public is the visible fragment before any tab is touched.
        assertTrue(shown(board) instanceof PublicFragment);

        tabs.getTabAt(1).select();
        // Idling the main looper lets the pager act on the tab selection before its current item
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) board.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(shown(board) instanceof MatchFragment);
    }

    /**
     * Returns the fragment whose user-visible hint is set, which a fragment pager adapter gives to
     * its current page; returns null if none has it.
     */
    private static Fragment shown(Message_Board board) {
        for (Fragment f : board.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getUserVisibleHint()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void sharedAndForwardedMessagesReachTheRightFeeds() throws Exception {
        Message_Board board = boardAs(ann);
        // Three spaces count as empty: no activity starts and the board stays open.
        assertNull(shareFrom(board, "   "));
        assertFalse(board.isFinishing());

        Intent share = shareFrom(board, "Hello all");
        // A real share finishes the board and passes action S to the share screen.
        assertTrue(board.isFinishing());
        assertEquals("S", share.getStringExtra("action"));
        // Confirming without picking anyone shares with every friend, so both Bob and Cal see
        // Hello all below.
        ok(open(share));

        // The earlier board has finished, so a new one is built. After share_with_selected, only
        // ticked friends receive the post.
        ShareWithActivity selected = open(shareFrom(board(), "Only for Cal"));
        selected.findViewById(R.id.share_with_selected).performClick();
        EditText filter = (EditText) selected.findViewById(R.id.filter_friends);
        final ListView friends = (ListView) selected.findViewById(R.id.list_view_for_public_share);
        // The filter ignores case: BO keeps only Bob, and clearing it brings both friends back
        // with Cal second.
        filter.setText("BO");
        waitFor(() -> friends.getChildCount() == 1);
        assertEquals("Bob", text(friends.getChildAt(0), R.id.friend_name));
        filter.setText("");
        waitFor(() -> friends.getChildCount() == 2);
        assertEquals("Cal", text(friends.getChildAt(1), R.id.friend_name));
        ((CheckBox) friends.getChildAt(1).findViewById(R.id.check_to_share)).setChecked(true);
        ok(selected);

        // the share cleared the cache, so the sender's feed is current
        assertEquals(Arrays.asList("You shared a message: Only for Cal", "You shared a message: Hello all"), feed(board()));
        // Cal got both posts, and Bob, left unticked, sees only the one shared with everyone. The
        // sender's rows say You, while other users see the sender's name.
        assertEquals(Arrays.asList("Ann shared a message: Only for Cal", "Ann shared a message: Hello all"), feed(boardAs(cal)));
        Message_Board bobs = boardAs(bob);
        assertEquals(Arrays.asList("Ann shared a message: Hello all"), feed(bobs));

        // The sender picture opens the sender's profile by Id. Forward starts the share screen
        // with action F, and the forward then heads Bob's own feed.
        View row = filled(bobs, R.id.publicListView).getChildAt(0);
        row.findViewById(R.id.sender_pic).performClick();
        assertStarted(bobs, DisplayProfile.class, "Id", ann.get("id"));
        row.findViewById(R.id.forward).performClick();
        Intent forward = shadowOf(bobs).getNextStartedActivity();
        assertEquals("F", forward.getStringExtra("action"));
        ok(open(forward));
        assertEquals("You forwarded a message: Hello all", feed(board()).get(0));
    }

    /**
     * Counts the public messages the backend returns for that user's id, which shows who received
     * a post.
     */
    private static int posts(HashMap<String, String> who) throws Exception {
        return post("Public/GetSharedMessagesForPublic", who.get("id")).getAsJsonArray().size();
    }

    /**
     * Finds a checkbox by the visible friend name, because filtering shifts positions; throws if
     * that name is not on screen.
     */
    private static CheckBox box(ListView friends, String name) {
        for (int i = 0; i < friends.getChildCount(); i++) {
            if (text(friends.getChildAt(i), R.id.friend_name).equals(name)) {
                return (CheckBox) friends.getChildAt(i).findViewById(R.id.check_to_share);
            }
        }
        throw new AssertionError(name + " is not shown");
    }

    @Test
    public void aTickStaysWithItsFriendWhenTheFilterChanges() throws Exception {
        ShareWithActivity share = open(shareFrom(boardAs(ann), "For Cal"));
        share.findViewById(R.id.share_with_selected).performClick();
        EditText filter = (EditText) share.findViewById(R.id.filter_friends);
        final ListView friends = (ListView) share.findViewById(R.id.list_view_for_public_share);
        // A tick removed from Bob must stay removed after filtering rebuilds the rows. Cal's tick,
        // made under the CA filter, must survive the filter being cleared. The backend counts then
        // show that only Cal received the post.
        box(friends, "Bob").setChecked(true);
        box(friends, "Bob").setChecked(false);
        filter.setText("CA");
        waitFor(() -> friends.getChildCount() == 1);
        box(friends, "Cal").setChecked(true);
        filter.setText("");
        waitFor(() -> friends.getChildCount() == 2);
        assertFalse(box(friends, "Bob").isChecked());
        assertTrue(box(friends, "Cal").isChecked());
        ok(share);
        assertEquals(0, posts(bob));
        assertEquals(1, posts(cal));

        // Dan has no friends, so no list: typing in the filter, before or after the load, lists nothing
        ShareWithActivity alone = Robolectric.buildActivity(ShareWithActivity.class, shareFrom(boardAs(dan), "Hi")).setup().get();
        EditText none = (EditText) alone.findViewById(R.id.filter_friends);
        none.setText("a");
        settle();
        none.setText("ab");
        // One edit comes before settle and one after, and neither may give the list an adapter.
        assertNull(((ListView) alone.findViewById(R.id.list_view_for_public_share)).getAdapter());
    }

    @Test
    public void aFriendTickedOutOfTheFirstScreenGetsThePost() throws Exception {
        // Makes eight friends: Bob, Cal, Dan and Friend5 to Friend9. The phone numbers are built
        // as 7000000 plus i, for example 70000005, so they do not clash with setUp's 70000001 to
        // 70000004.
        List<HashMap<String, String>> all = new ArrayList<>(Arrays.asList(bob, cal, dan));
        for (int i = 5; i <= 9; i++) {
            all.add(user("Friend" + i, "f" + i + "@example.com", "7000000" + i));
        }
        contacts(ann, all.toArray(new HashMap[0]));
        final ShareWithActivity share = Robolectric.buildActivity(ShareWithActivity.class,
                shareFrom(boardAs(ann), "For the last")).setup().get();
        share.findViewById(R.id.share_with_selected).performClick();
        final ListView friends = (ListView) share.findViewById(R.id.list_view_for_public_share);
        waitFor(() -> friends.getAdapter() != null && friends.getChildCount() > 0);
        // Fewer children than friends shows that the list scrolls and that Friend9 starts off
        // screen. Selecting index 7 and waiting on the last visible position bring Friend9 into
        // view before it is ticked.
        assertTrue(friends.getChildCount() < all.size());
        friends.setSelection(all.size() - 1);
        waitFor(() -> friends.getLastVisiblePosition() == all.size() - 1);
        box(friends, "Friend9").setChecked(true);
        ok(share);
        // Only the last friend, Friend9, may have a post; every other friend, Bob and Cal
        // included, must have none.
        for (HashMap<String, String> friend : all) {
            assertEquals(friend == all.get(all.size() - 1) ? 1 : 0, posts(friend));
        }
    }

    /**
     * Reads the index-th match the backend lists for that user. The backend lists oldest first,
     * while the board shows newest first.
     */
    private static JsonObject onBackend(HashMap<String, String> who, int index) throws Exception {
        return post("Match/GetMatch", who.get("id")).getAsJsonArray().get(index).getAsJsonObject();
    }

    /**
     * Returns the resource id the row's image was created from, so icons can be compared as
     * R.drawable ids.
     */
    private static int icon(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Opens the answer dialog from the row's status icon, picks a radio choice and confirms it.
     */
    private static void answer(View row, int choice) {
        row.findViewById(R.id.matchstatus).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(choice).performClick();
        dialog.findViewById(R.id.OK).performClick();
    }

    /**
     * Posts a match made by matcher between two users, with the given type string.
     */
    private static void match(HashMap<String, String> matcher, HashMap<String, String> one, HashMap<String, String> two,
                              String type) throws Exception {
        HashMap<String, String> m = new HashMap<>();
        m.put("matcher", matcher.get("id"));
        m.put("matchone", one.get("id"));
        m.put("matchtwo", two.get("id"));
        m.put("matchtype", type);
        post("ConnectPeople/SetMatch", m);
    }

    @Test
    public void matchesShowNewestFirstAndTakeEachSidesAnswer() throws Exception {
        // In the type 1 match Bob pairs Ann with Cal; in the type 2 match Cal pairs Dan with Ann,
        // so Ann is the second side there.
        contacts(bob, ann, cal);
        contacts(cal, dan);
        match(bob, ann, cal, "1");
        match(cal, dan, ann, "2");
        HashMap<String, String> accept = new HashMap<>();
        // Dan answers first, through his only match's response id. Status 2 is the value an accept
        // stores, as the later read of Ann's matchtwostatus shows.
        accept.put("Id", onBackend(dan, 0).get("responseoneid").getAsString());
        accept.put("status_id", "2");
        post("Match/ChangeStatusForMatch", accept);

        Message_Board board = boardAs(ann);
        ListView matches = filled(board, R.id.matchesListView);
        assertEquals(2, matches.getChildCount());
        // Newest first, so row 0 is the type 2 match with the work icon and row 1 the type 1 match
        // with the favorite icon, both still pending for Ann.
        final View business = matches.getChildAt(0), love = matches.getChildAt(1);
        assertEquals(R.drawable.baseline_work_white_18dp, icon(business, R.id.matchtype));
        assertEquals(R.drawable.pending, icon(business, R.id.matchstatus));
        assertEquals(R.drawable.baseline_favorite_white_18dp, icon(love, R.id.matchtype));
        assertEquals(R.drawable.pending, icon(love, R.id.matchstatus));

        // Dan already accepted; Ann's accept completes the match
        answer(business, R.id.radioAccept);
        // Both sides have accepted, so the icon turns to chat. The backend lists this match
        // second, so index 1 is the row the board shows first.
        waitFor(() -> icon(business, R.id.matchstatus) == R.drawable.ic_chat);
        assertEquals("2", onBackend(ann, 1).get("matchtwostatus").getAsString());
        // A completed match's status icon opens a chat with the other side, Dan, passing his id
        // and name.
        business.findViewById(R.id.matchstatus).performClick();
        Intent chat = shadowOf(board).getNextStartedActivity();
        assertEquals(Chat.class.getName(), chat.getComponent().getClassName());
        assertEquals(dan.get("id"), chat.getStringExtra("receiver"));
        assertEquals("Dan", chat.getStringExtra("name"));

        // Ann is the first side of Bob's match, so her reject is stored as 3 in matchonestatus and
        // the icon turns to cancel.
        answer(love, R.id.radioReject);
        waitFor(() -> icon(love, R.id.matchstatus) == R.drawable.cancel);
        assertEquals("3", onBackend(ann, 0).get("matchonestatus").getAsString());

        // The matchone view of the business row opens Dan's profile.
        business.findViewById(R.id.matchone).performClick();
        assertStarted(board, DisplayProfile.class, "Id", dan.get("id"));
    }
}
