/*
 * Drives the Match screen, which shows friends as a stack of swipe cards and fills two slots,
 * match1 and match2, from the cards swiped in. setUp logs in a user who has three contacts with
 * accounts and gives the first of them three interests. Tests swipe with synthetic touch events,
 * then read the slot tags, the shared preferences and, after accepting, what the backend records.
 */
package com.telvelor;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mindorks.placeholderview.SwipePlaceHolderView;
import com.telvelor.ConnectPeople.Match;
import com.telvelor.Helper.SharedPreferenceHelper.ManagedMatchingSharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static com.telvelor.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Connect people: friends as swipe cards, the two slots, and sending a match.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectPeopleTest {
    /**
     * Each map is a user as the backend returned it and holds at least id; me is the logged-in
     * user.
     */
    private HashMap<String, String> me, bob, cy, dan;

    @Before
    public void setUp() throws Exception {
        freshBackend();
        me = logIn(user("Ann", "ann@example.com", "70111222"));
        bob = user("Bob", "bob@example.com", "70222333");
        cy = user("Cy", "cy@example.com", "70333444");
        dan = user("Dan", "dan@example.com", "70444555");
        // All three numbers belong to accounts, so all three become cards, as open(3) expects.
        post("Contacts/AddContacts", new Object[]{contact("70222333"), contact("70333444"), contact("70444555")});
        // Interests 1 to 3 at positions 1 to 3 for bob, which his card later shows as Fishing,
        // Hunting, Painting.
        for (int i = 1; i <= 3; i++) {
            Map<String, String> interest = new HashMap<>();
            interest.put("profile_id", bob.get("id"));
            interest.put("interest_id", String.valueOf(i));
            interest.put("position", String.valueOf(i));
            post("Profile/setInterest", interest);
        }
    }

    private Map<String, String> contact(String number) {
        Map<String, String> c = new HashMap<>();
        c.put("profile_id", me.get("id"));
        c.put("number", number);
        return c;
    }

    /**
     * Cards can arrive after setup, so this polls until the stack holds the expected number of
     * card views.
     */
    private Match open(int cards) throws Exception {
        final Match m = Robolectric.buildActivity(Match.class).setup().get();
        final SwipePlaceHolderView stack = (SwipePlaceHolderView) m.findViewById(R.id.swipeView);
        waitFor(() -> stack.getChildCount() == cards);
        return m;
    }

    private static View top(Match m) {
        SwipePlaceHolderView stack = (SwipePlaceHolderView) m.findViewById(R.id.swipeView);
        // The card on top is the stack's last child.
        return stack.getChildAt(stack.getChildCount() - 1);
    }

    /** Drags the top card 290 px right (swipe in) or left (swipe out). */
    private static void swipe(Match m, boolean in) {
        View card = top(m);
        float from = in ? 10 : 300, to = in ? 300 : 10;
        // All three events share the down time t, with event times t, t+10 and t+20, so the card
        // sees one 20 ms gesture.
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 50, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, to, 50, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 50, 0));
    }

    /**
     * An empty slot carries the tag string user; a filled slot carries the id of the friend swiped
     * in.
     */
    private static Object tag(Match m, int slot) {
        return m.findViewById(slot).getTag();
    }

    private static void acceptAsLove(Match m) {
        m.findViewById(R.id.accept).performClick();
        // Accept opens a dialog, and clicking its love view sends the match.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.love).performClick();
    }

    @Test
    public void twoSwipedInFriendsAreSentAsALoveMatchOnce() throws Exception {
        final Match m = open(3);
        assertEquals("Bob, 18", ((TextView) top(m).findViewById(R.id.nameAgeTxt)).getText().toString());
        assertEquals("Fishing, Hunting, Painting", ((TextView) top(m).findViewById(R.id.interestsTxt)).getText().toString());

        swipe(m, true);   // Bob
        assertEquals(bob.get("id"), tag(m, R.id.match1));
        // The first swipe-in fills match1 only, so match2 keeps the empty tag.
        assertEquals("user", tag(m, R.id.match2));
        swipe(m, false);  // Cy is passed over
        assertEquals("user", tag(m, R.id.match2));
        assertEquals("Dan, 18", ((TextView) top(m).findViewById(R.id.nameAgeTxt)).getText().toString());
        swipe(m, true);   // Dan
        assertEquals(dan.get("id"), tag(m, R.id.match2));
        // Both slots are also written to shared preferences.
        assertEquals(bob.get("id"), ManagedMatchingSharedPrefs.getMatchOne(app()));
        assertEquals(dan.get("id"), ManagedMatchingSharedPrefs.getMatchTwo(app()));

        acceptAsLove(m);
        waitFor(m::isFinishing);
        // After sending, the screen finishes and starts Match again.
        assertEquals(Match.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        // The match is visible from either matched side as one entry that names the matcher, both
        // slots and match_type 1.
        for (String side : new String[]{bob.get("id"), dan.get("id")}) {
            JsonArray matches = post("Match/GetMatch", side).getAsJsonArray();
            assertEquals(1, matches.size());
            JsonObject match = matches.get(0).getAsJsonObject();
            assertEquals(me.get("id"), match.get("matcherid").getAsString());
            assertEquals(bob.get("id"), match.get("matchoneid").getAsString());
            assertEquals(dan.get("id"), match.get("matchtwoid").getAsString());
            assertEquals("1", match.get("match_type").getAsString());
        }

        // the same pair again
        final Match again = open(3);
        // Same gesture order as above (bob in, cy out, dan in), so the same pair is chosen.
        swipe(again, true);
        swipe(again, false);
        swipe(again, true);
        acceptAsLove(again);
        waitFor(() -> "You have already done this match".equals(ShadowToast.getTextOfLatestToast()));
        // The refused repeat leaves bob with one match.
        assertEquals(1, post("Match/GetMatch", bob.get("id")).getAsJsonArray().size());
    }

    @Test
    public void acceptNeedsBothSlotsAndRejectEmptiesThem() throws Exception {
        Match m = open(3);
        swipe(m, true);
        // With only match1 filled, accept shows a toast and opens no dialog.
        m.findViewById(R.id.accept).performClick();
        assertEquals("Please select the profiles for match", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // The second swipe-in takes cy, who is now on top, so match2 gets cy's id.
        swipe(m, true);
        assertEquals(cy.get("id"), tag(m, R.id.match2));
        // Reject resets both slots to the empty tag, and accept is then refused again.
        m.findViewById(R.id.reject).performClick();
        assertEquals("user", tag(m, R.id.match1));
        assertEquals("user", tag(m, R.id.match2));
        m.findViewById(R.id.accept).performClick();
        assertEquals("Please select the profiles for match", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
