/*
 * Keeps added cards in a queue and moves them into the shown list, with the top card at index 0,
 * until displayCount cards show. Each card gets a wrapper frame on first show, which is added as
 * the lowest child. The frames are then offset and scaled by depth from the decor. Only the top
 * frame follows a horizontal drag. A release past a third of its width (or the view's width, else
 * 100 px) removes it and refills the stack before calling onSwipeIn or onSwipeOut. Lowering the
 * display count puts the bottom cards back at the front of the queue.
 */
package com.mindorks.placeholderview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the swipe-card library's card stack: cards are shown stacked in the order added,
 * the top one can be dragged away right (swipe in) or left (swipe out).
 * The direct children are the shown card wrappers, the top card last.
 */
public class SwipePlaceHolderView extends FrameLayout {
    private static final int DEFAULT_DISPLAY_COUNT = 20;
    private static final float FALLBACK_THRESHOLD = 100f;

    private final SwipeViewBuilder builder = new SwipeViewBuilder(this);
    private final ArrayDeque<CardHolder> waiting = new ArrayDeque<>();
    // Index 0 is the top card.
    private final List<CardHolder> shown = new ArrayList<>();
    private SwipeDecor decor = new SwipeDecor();
    private int displayCount = DEFAULT_DISPLAY_COUNT;

    public SwipePlaceHolderView(Context context) {
        super(context);
    }

    public SwipePlaceHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipePlaceHolderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SwipeViewBuilder getBuilder() {
        return builder;
    }

    /** Queues a card; it is shown at the bottom of the stack as soon as there is room. */
    public void addView(SwipeCard card) {
        waiting.addLast(new CardHolder(card));
        fillStack();
    }

    void setDisplayViewCount(int count) {
        displayCount = Math.max(1, count);
        while (shown.size() > displayCount) {
            CardHolder bottom = shown.remove(shown.size() - 1);
            removeView(bottom.frame);
            waiting.addFirst(bottom);
        }
        fillStack();
    }

    void setSwipeDecor(SwipeDecor decor) {
        this.decor = decor != null ? decor : new SwipeDecor();
        layoutStack();
    }

    private void fillStack() {
        while (shown.size() < displayCount && !waiting.isEmpty()) {
            CardHolder holder = waiting.pollFirst();
            if (holder.frame == null) {
                createFrame(holder);
            }
            shown.add(holder);
            // Lower cards go below the ones already shown.
            addView(holder.frame, 0);
        }
        layoutStack();
    }

    private void createFrame(CardHolder holder) {
        CardFrame frame = new CardFrame(getContext(), holder);
        holder.frame = frame;
        View content = holder.card.onCreateView(frame);
        if (content != null && content != frame && content.getParent() == null) {
            frame.addView(content);
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        holder.inMsg = inflateMessage(inflater, frame, decor.swipeInMsgLayoutId);
        holder.outMsg = inflateMessage(inflater, frame, decor.swipeOutMsgLayoutId);
        frame.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    private static View inflateMessage(LayoutInflater inflater, FrameLayout frame, int layoutId) {
        if (layoutId == 0) {
            return null;
        }
        View message = inflater.inflate(layoutId, frame, false);
        message.setVisibility(View.GONE);
        frame.addView(message);
        return message;
    }

    private void layoutStack() {
        for (int depth = 0; depth < shown.size(); depth++) {
            View frame = shown.get(depth).frame;
            float scale = Math.max(0f, 1f - decor.relativeScale * depth);
            frame.setTranslationY(decor.paddingTop * depth);
            frame.setScaleX(scale);
            frame.setScaleY(scale);
        }
    }

    private boolean isTop(CardHolder holder) {
        return !shown.isEmpty() && shown.get(0) == holder;
    }

    private float swipeThreshold(View frame) {
        int width = frame.getWidth();
        if (width <= 0) {
            width = getWidth();
        }
        return width > 0 ? width / 3f : FALLBACK_THRESHOLD;
    }

    private void finishSwipe(CardHolder holder, boolean swipedIn) {
        shown.remove(holder);
        removeView(holder.frame);
        fillStack();
        if (swipedIn) {
            holder.card.onSwipeIn();
        } else {
            holder.card.onSwipeOut();
        }
    }

    private static final class CardHolder {
        final SwipeCard card;
        CardFrame frame;
        View inMsg;
        View outMsg;

        CardHolder(SwipeCard card) {
            this.card = card;
        }

        void showMessage(float dx) {
            if (inMsg != null) {
                inMsg.setVisibility(dx > 0 ? View.VISIBLE : View.GONE);
            }
            if (outMsg != null) {
                outMsg.setVisibility(dx < 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Wrapper of one card (its view, then the message layouts over it). Only the top card
     * handles touches: a horizontal drag moves it; taps still reach clickable views inside.
     */
    private final class CardFrame extends FrameLayout {
        private final CardHolder holder;
        private final int touchSlop;
        private boolean tracking;
        private float downRawX;

        CardFrame(Context context, CardHolder holder) {
            super(context);
            this.holder = holder;
            this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (!isTop(holder)) {
                return false;
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startTracking(ev);
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (tracking && Math.abs(ev.getRawX() - downRawX) > touchSlop) {
                        dragTo(ev);
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    tracking = false;
                    return false;
                default:
                    return false;
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!isTop(holder)) {
                return super.onTouchEvent(ev);
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startTracking(ev);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (!tracking) {
                        startTracking(ev);
                    }
                    dragTo(ev);
                    return true;
                case MotionEvent.ACTION_UP:
                    if (tracking) {
                        release(ev.getRawX() - downRawX);
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    springBack();
                    return true;
                default:
                    return true;
            }
        }

        private void startTracking(MotionEvent ev) {
            tracking = true;
            downRawX = ev.getRawX();
        }

        private void dragTo(MotionEvent ev) {
            float dx = ev.getRawX() - downRawX;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            setTranslationX(dx);
            holder.showMessage(dx);
        }

        private void release(float dx) {
            tracking = false;
            float threshold = swipeThreshold(this);
            if (dx > threshold) {
                finishSwipe(holder, true);
            } else if (dx < -threshold) {
                finishSwipe(holder, false);
            } else {
                springBack();
            }
        }

        private void springBack() {
            tracking = false;
            setTranslationX(0f);
            holder.showMessage(0f);
        }
    }
}
