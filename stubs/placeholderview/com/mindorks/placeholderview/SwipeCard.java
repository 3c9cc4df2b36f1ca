package com.mindorks.placeholderview;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the swipe-card library's card: an item of a SwipePlaceHolderView that makes its
 * own view and hears when it is swiped away.
 */
public interface SwipeCard {
    /**
     * Inflates and binds the card's layout. parent is the card's wrapper; inflate with
     * attachToRoot false and return the root (the stack adds it).
     */
    View onCreateView(ViewGroup parent);

    /** The card was dragged right past the threshold and left the stack. */
    void onSwipeIn();

    /** The card was dragged left past the threshold and left the stack. */
    void onSwipeOut();
}
