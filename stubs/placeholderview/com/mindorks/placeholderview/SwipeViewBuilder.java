package com.mindorks.placeholderview;

/**
 * Stand-in for the swipe-card library's builder: sets how many cards a SwipePlaceHolderView
 * shows and how they are decorated.
 */
public class SwipeViewBuilder {
    private final SwipePlaceHolderView view;

    SwipeViewBuilder(SwipePlaceHolderView view) {
        this.view = view;
    }

    /** How many cards are shown stacked at once (at least 1). */
    public SwipeViewBuilder setDisplayViewCount(int count) {
        view.setDisplayViewCount(count);
        return this;
    }

    /** Set before adding cards: message layouts are inflated when a card is first shown. */
    public SwipeViewBuilder setSwipeDecor(SwipeDecor decor) {
        view.setSwipeDecor(decor);
        return this;
    }
}
