package com.mindorks.placeholderview;

/**
 * Stand-in for the swipe-card library's decoration settings: how lower cards are offset and
 * scaled, and which message layouts show while the top card is dragged.
 */
public class SwipeDecor {
    int paddingTop;
    float relativeScale;
    int swipeInMsgLayoutId;
    int swipeOutMsgLayoutId;

    public SwipeDecor() {
    }

    /** Pixels each card sits below the one above it. */
    public SwipeDecor setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
        return this;
    }

    /** Scale lost by each card relative to the one above it (0.01 = 1%). */
    public SwipeDecor setRelativeScale(float relativeScale) {
        this.relativeScale = relativeScale;
        return this;
    }

    /** Layout laid over the top card while it is dragged right (0 = none). */
    public SwipeDecor setSwipeInMsgLayoutId(int layoutId) {
        this.swipeInMsgLayoutId = layoutId;
        return this;
    }

    /** Layout laid over the top card while it is dragged left (0 = none). */
    public SwipeDecor setSwipeOutMsgLayoutId(int layoutId) {
        this.swipeOutMsgLayoutId = layoutId;
        return this;
    }
}
