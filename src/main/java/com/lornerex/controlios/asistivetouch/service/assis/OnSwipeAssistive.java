/*
 * Turns touches on the assistive view into TouchResult callbacks: tap, double tap and long press
 * come from a GestureDetector, drags report raw positions through onMove, and a horizontal release
 * becomes a right swipe, left swipe or cancel. onTouch records the last horizontal step and resets
 * state on each ACTION_DOWN. The gesture listener sets flagScroll and value while scrolling. A
 * runnable posted 100 ms after release decides the swipe for drags that ended without a fling.
 */
package com.lornerex.controlios.asistivetouch.service.assis;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeAssistive implements View.OnTouchListener {
    private final GestureDetector gestureDetector;
    private final TouchResult touchResult;
    private final Handler handler;
    /**
     * oldX is the previous raw X during a move; disX is the last step's change, which onFling uses
     * to cancel a fling whose final movement reversed.
     */
    private float oldX, disX;
    /**
     * Total horizontal raw offset from the down point, set by onScroll and judged by the runnable.
     */
    private float value;
    private boolean flagScroll, flagTapUp;
    /**
     * Half the display width in pixels at construction; e.g. 1080 px wide gives 540, so a swipe
     * must travel more than 270 px.
     */
    private final int halfWidth;

    public OnSwipeAssistive(Context context, TouchResult touchResult) {
        this.gestureDetector = new GestureDetector(context, new GestureListener());
        this.touchResult = touchResult;
        handler = new Handler();
        halfWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A new press cancels any pending decision and clears the flags so no state from the
        // previous gesture carries over.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            flagTapUp = false;
            handler.removeCallbacks(runnable);
            oldX = event.getRawX();
            flagScroll = false;
            value = 0;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Delayed so the GestureDetector, which sees this same event below, can run onFling
            // first and clear flagScroll.
            handler.postDelayed(runnable, 100);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            disX = event.getRawX() - oldX;
            oldX = event.getRawX();
            if (flagScroll) {
                touchResult.onMove(event.getRawX(), event.getRawY());
            }
        }
        // Because onDown returns true, ACTION_DOWN is consumed and the view keeps receiving the
        // rest of the gesture.
        return gestureDetector.onTouchEvent(event);
    }

    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // flagTapUp limits the decision to one per gesture: the rerun posted below finds it
            // set and returns, and only ACTION_DOWN clears it.
            if (flagTapUp) return;
            flagTapUp = true;
            handler.postDelayed(this, 250);
            if (flagScroll) {
                // halfWidth / 2 is integer division and the test is strict, so with halfWidth 540
                // a drag of exactly 270 px is a cancel.
                if (value > halfWidth / 2) {
                    touchResult.onSwipeRight();
                } else if (value < -halfWidth / 2) {
                    touchResult.onSwipeLeft();
                } else {
                    touchResult.onCancel();
                }
            }
        }
    };

    public interface TouchResult {
        void onSwipeRight(); void onSwipeLeft(); void onCancel(); void onClick(); void onDoubleClick(); void onLongClick();
        void onMove(float rX, float rY);
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private static final int SWIPE_THRESHOLD = 20;

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            touchResult.onDoubleClick();
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Clearing flagScroll leaves the outcome to this method, so the delayed runnable
            // reports nothing for the same gesture.
            flagScroll = false;
            // taking the difference of final touch coordinates from initial touch coordinates
            float diffX = e2.getRawX() - e1.getRawX();
            // checking if this motion depicts horizontal or vertical scrolling of the finger on the screen
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                if (Math.abs(diffX) > SWIPE_THRESHOLD) {
                    if (diffX > 0) {
                        if (disX >= 0) {
                            touchResult.onSwipeRight();
                        } else {
                            touchResult.onCancel();
                        }
                    } else {
                        if (disX <= 0) {
                            touchResult.onSwipeLeft();
                        } else {
                            touchResult.onCancel();
                        }
                    }
                    return true;
                }
            }
            // Flings whose vertical speed is at least the horizontal one, or that move 20 px or
            // less horizontally, end here as a cancel.
            touchResult.onCancel();
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            touchResult.onLongClick();
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!flagScroll) flagScroll = true;
            value = e2.getRawX() - e1.getRawX();
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            touchResult.onClick();
            return super.onSingleTapConfirmed(e);
        }
    }
}
