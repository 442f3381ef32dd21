/*
 * A swipeable row. onLayout places the second child just past the right edge, and horizontal drags
 * scroll the layout between 0 and that child's width so it slides into view. onInterceptTouchEvent
 * takes a drag away from the children once it passes the touch slop; onTouchEvent follows the
 * finger and on release snaps fully open or shut.
 */
package com.bridarex.quicktranslator.other.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A row of two children: the content, and a button laid out just right of it. A swipe to the left
 * slides the row open to show the button; close slides it back.
 */
public class SwipeLayout extends FrameLayout {
    private final int touchSlop;
    private float downX;
    private int downScrollX;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View button = getChildAt(1);
        // Placed at x = getWidth(), outside the visible area, so it only comes into view through
        // scrollX.
        button.layout(getWidth(), 0, getWidth() + button.getMeasuredWidth(), getHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downScrollX = getScrollX();
        }
        // Only a move farther than the slop from the down point is taken over; taps still reach
        // the children.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int openX = getChildAt(1).getWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downScrollX = getScrollX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Keeps a scrolling parent list from taking the gesture while the row is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                // A finger moving left makes downX - x positive: starting closed at scrollX 0, a
                // 40px drag left gives 40, then clamped to 0..openX.
                int x = downScrollX + (int) (downX - event.getX());
                scrollTo(Math.max(0, Math.min(openX, x)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps at the halfway point: with a 200px button, a release at scrollX 120 opens
                // to 200, at 90 closes to 0.
                scrollTo(getScrollX() > openX / 2 ? openX : 0, 0);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public void close() {
        scrollTo(0, 0);
    }
}
