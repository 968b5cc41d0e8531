/*
 * onTouch sees every event first: it records the view and the down point, judges a swipe on the
 * up, then feeds the event to a GestureDetector whose listener reports taps and double taps. The
 * hooks are empty, for subclasses to override. The player hooks run with inPlayerClick set, so any
 * events re-entering onTouch meanwhile are swallowed instead of being judged again.
 */
package com.et.filmyfy.helper;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns the touches on a view into player gestures. A vertical swipe is reported once, when it
 * ends, with its upward distance in pixels: on the left half as onSwipeLeft, on the right half as
 * onSwipeRight. A double tap on the left or right third seeks, in the middle third it is a player
 * double click; a confirmed single tap is a player click.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;
    private final int touchSlop;
    /**
     * Set on each touch, before the detector sees the event; onDoubleTap reads its width.
     */
    private View view;
    private float downX;
    private float downY;
    /**
     * Set while a player click is handled: the subclass feeds that event back through onTouch,
     * which must not start the same gesture again.
     */
    private boolean inPlayerClick;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override public boolean onTouch(View v, MotionEvent event) {
        if (inPlayerClick) {
            return true;
        }
        view = v;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Positive when the finger moved up: down at y 900 and up at y 100 gives 800.
            float upward = downY - event.getY();
            // A swipe must move more than the touch slop, and more vertically than sideways. A tap
            // moves 0 and reports nothing.
            if (Math.abs(upward) > touchSlop && Math.abs(upward) > Math.abs(event.getX() - downX)) {
                // The side is chosen by where the finger went down; on a 1080 px wide view, x 270
                // counts as left.
                if (downX < v.getWidth() / 2f) {
                    onSwipeLeft((int) upward);
                } else {
                    onSwipeRight((int) upward);
                }
            }
        }
        // The detector is fed after the swipe check, so on an up a swipe hook runs before any tap
        // callback.
        gestureDetector.onTouchEvent(event);
        // Consuming every event keeps the whole gesture coming to this listener.
        return true;
    }

    public void onSwipeLeft(int val) {
    }

    public void onSwipeRight(int val) {
    }

    public void onDoubleTapLeft() {
    }

    public void onDoubleTapRight() {
    }

    public void onPlayerClick(MotionEvent e) {
    }

    public void onPlayerDoubleClick(MotionEvent e) {
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override public boolean onSingleTapConfirmed(MotionEvent e) {
            inPlayerClick = true;
            onPlayerClick(e);
            inPlayerClick = false;
            return true;
        }

        @Override public boolean onDoubleTap(MotionEvent e) {
            // On a 1080 px wide view, x below 360 calls onDoubleTapLeft and x above 720 calls
            // onDoubleTapRight. Anything in between is a player double click.
            float third = view.getWidth() / 3f;
            if (e.getX() < third) {
                onDoubleTapLeft();
            } else if (e.getX() > 2 * third) {
                onDoubleTapRight();
            } else {
                inPlayerClick = true;
                onPlayerDoubleClick(e);
                inPlayerClick = false;
            }
            return true;
        }
    }
}
