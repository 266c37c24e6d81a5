/*
 * ScrollView that reports each scroll-position change to an optional OnScrollListener, after the
 * superclass has handled the change.
 */
package com.calnotra.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PrototypeScrollView extends ScrollView {

    private final Handler mHandler = new PrototypeScrollHandler();
    private static final int WHAT = 1;
    private OnScrollListener mOnScrollListener;

    /**
     * Clients implement this to be notified of events within the {@link PrototypeScrollView}
     */
    public static interface OnScrollListener {
        /**
         * Called with no arguments, so implementations must read the scroll position from the view
         * themselves.
         */
        void onScroll();
    }

    public PrototypeScrollView(Context context) {
        super(context);
    }

    public PrototypeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrototypeScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // With no listener set, changes go unreported; the callback runs on every onScrollChanged,
        // so one fling can fire it many times.
        if (null != mOnScrollListener) {
            mOnScrollListener.onScroll();
        }
    }

    /**
     * Set a callback listener reporting scroll changes
     *
     * @param onScrollListener
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        // Only one listener is held; a new call replaces the previous one, and null stops
        // reporting.
        mOnScrollListener = onScrollListener;
    }

    static final class PrototypeScrollHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hasMessages(WHAT);
        }
    }
}
