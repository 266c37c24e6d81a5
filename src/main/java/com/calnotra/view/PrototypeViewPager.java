/*
 * ViewPager that claims a gesture once the finger has moved far enough from its ACTION_DOWN point,
 * and hands mostly vertical drags back to its parent. onInterceptTouchEvent records the start
 * point and active pointer, then intercepts past minDragForTouchIntercept. onTouchEvent reuses
 * that start point to decide, on each move, whether the parent may intercept. Both forward events
 * to ViewPager so its paging state stays current.
 */
package com.calnotra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.core.view.MotionEventCompat;
import androidx.viewpager.widget.ViewPager;

public class PrototypeViewPager extends ViewPager {
    protected static final boolean VERBOSE = false;

    private static final int INVALID_POINTER = -1;

    private static final float DEFAULT_MIN_DRAG_FOR_TOUCH_INTERCEPT = 10;
    // for interceptTouchEvent
    protected static final boolean ALLOW_PARENT_INTERCEPT_ON_DRAG = true;
    /**
     * These values go to requestDisallowInterceptTouchEvent. The negated ALLOW value, false, lets
     * the parent intercept, while this true value blocks it.
     */
    protected static final boolean DISALLOW_PARENT_INTERCEPT_ON_TOUCH = true;

    /**
     * The drag length, in MotionEvent pixel coordinates, must exceed this value before the pager
     * intercepts or steers the parent; it is 10 by default.
     */
    protected final float minDragForTouchIntercept;
    /**
     * Start point as {x, y}, written only on ACTION_DOWN in onInterceptTouchEvent and read by both
     * touch methods.
     */
    float[] mTouchStart = new float[2];
    private int mActivePointerId = INVALID_POINTER;

    public PrototypeViewPager(Context context, float minDragForTouchIntercept) {
        super(context);
        this.minDragForTouchIntercept = minDragForTouchIntercept;
    }// PrototypeViewPager

    public PrototypeViewPager(Context context) {
        this(context, DEFAULT_MIN_DRAG_FOR_TOUCH_INTERCEPT);
    }// PrototypeViewPager


    public PrototypeViewPager(Context context, AttributeSet attrs, float minDragForTouchIntercept) {
        super(context, attrs);
        this.minDragForTouchIntercept = minDragForTouchIntercept;
    }// PrototypeViewPager

    public PrototypeViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, DEFAULT_MIN_DRAG_FOR_TOUCH_INTERCEPT);
    }// PrototypeViewPager

    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // A disabled pager neither intercepts nor blocks its parent, leaving the whole gesture to
        // the parent.
        if (!isEnabled()) {
            final ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(!ALLOW_PARENT_INTERCEPT_ON_DRAG);
            }
            return false;
        }//if

        int action = MotionEventCompat.getActionMasked(ev);

        float dragVectorDistance;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                requestFocus();
                mTouchStart[0] = ev.getX();
                mTouchStart[1] = ev.getY();
                ViewParent parent = getParent();

                mActivePointerId = ev.getPointerId(0);
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(DISALLOW_PARENT_INTERCEPT_ON_TOUCH);
                }//if

                // Triggers super.onInterceptTouchEvent(MotionEvent ev) so events continue to flow
                super.onInterceptTouchEvent(ev);

                return false;

            } //case ACTION_DOWN:

            case MotionEvent.ACTION_MOVE: {

                float dragX = getDragX(mTouchStart,ev);
                float dragY = getDragY(mTouchStart,ev);
                // Straight-line drag length: with the default threshold, dx 6 and dy 8 give
                // exactly 10 and do not intercept, while dx 9 and dy 8 give about 12.04 and do.
                dragVectorDistance = (float) Math.sqrt(dragX * dragX + dragY * dragY);

                if (dragVectorDistance > minDragForTouchIntercept) {

                    // get the index of the pointer associated with the action.
                    if (mActivePointerId != INVALID_POINTER) {

                        int pointerIndex = ev.findPointerIndex(mActivePointerId);
                        // A value of -1 means the tracked pointer is not part of this event, so
                        // ViewPager is not fed it, yet the method still returns true below.
                        if (pointerIndex == -1) {
                            Log.w("PrototypeViewPager",
                                    "Invalid pointerId=" + mActivePointerId + " in onInterceptTouchEvent");
                        } else {
                            // Triggers super.onInterceptTouchEvent(MotionEvent ev) so
                            // events continue to flow
                            super.onInterceptTouchEvent(ev);
                        }// if

                    }// if

                    // Self-intercept when drag vector length > min
                    return true;

                }// if

                return false;

            }// case ACTION_MOVE:

            case MotionEvent.ACTION_UP: {
                // Triggers super.onInterceptTouchEvent(MotionEvent ev) so events continue to flow
                super.onInterceptTouchEvent(ev);

                return false;

            }// case ACTION_UP:
            // Other actions, such as ACTION_CANCEL or a second pointer going down, are neither
            // intercepted nor forwarded to ViewPager.
            default: {

                return false;

            }// case default:

        }//switch

    }// onInterceptTouchEvent

    public boolean onTouchEvent(MotionEvent ev) {

        int action = MotionEventCompat.getActionMasked(ev);

        float verticalComponentRatio;

        switch (action) {
            case MotionEvent.ACTION_MOVE: {

                float dragX = getDragX(mTouchStart,ev);
                float dragY = getDragY(mTouchStart,ev);
                float vectorLength = (float) Math.sqrt(dragX * dragX + dragY * dragY);

                if (vectorLength > minDragForTouchIntercept) {

                    float unitVectorY;
                    unitVectorY = dragY / vectorLength;
                    // This is the absolute sine of the drag angle, and above 0.5 means steeper
                    // than 30 degrees. dx 9 and dy 12 give length 15 and ratio 0.8, so the parent
                    // may intercept and ViewPager never sees the move. dx 12 and dy 5 give 13 and
                    // about 0.38, so the parent is blocked.
                    verticalComponentRatio = Math.abs(unitVectorY);

                    ViewParent parent = getParent();

                    if (parent != null) {

                        // Mostly vertical drags are handed back to the parent
                        if (verticalComponentRatio > ((float) 0.5)) {
                            parent.requestDisallowInterceptTouchEvent(!ALLOW_PARENT_INTERCEPT_ON_DRAG);
                            return false;

                        } else {
                            parent.requestDisallowInterceptTouchEvent(DISALLOW_PARENT_INTERCEPT_ON_TOUCH);

                        }//if

                    }//if

                }//if

                // Moves at or under the threshold, and all other actions, leave the parent's flag
                // unchanged and go straight to ViewPager.
                break;

            }// case ACTION_MOVE:

        }//switch


        // Exceptions thrown by ViewPager's touch handling are ignored; the touch is dropped.
        try {
            return super.onTouchEvent(ev);
        } catch (Exception exception) {
            Log.w(PrototypeViewPager.class.getSimpleName(), "Caught Android issue 10238");
        }//try

        return false;

    }// onTouchEvent

    /**
     * Start minus current, so the value is positive when the finger moved left or up; the sign
     * cancels in the length and ratio.
     */
    protected static float getDragX(float[] touchStart, MotionEvent motionEvent) {
        return touchStart[0] - motionEvent.getX();
    }//getDragX

    protected static float getDragY(float[] touchStart, MotionEvent motionEvent) {
        return touchStart[1] - motionEvent.getY();
    }//getDragY


}// PrototypeViewPager
