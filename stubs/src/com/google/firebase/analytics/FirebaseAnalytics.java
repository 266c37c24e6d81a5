// Stand-in for Firebase Analytics: events are logged and kept in LOG, nothing is sent.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseAnalytics {
    /** Logged events as (name, params); setCurrentScreen adds "screen_view". */
    public static final List<Pair<String, Bundle>> LOG = Collections.synchronizedList(new ArrayList<Pair<String, Bundle>>());
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String CONTENT_TYPE = "content_type";
    }

    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        Bundle b = params == null ? new Bundle() : new Bundle(params);
        Log.d("FirebaseAnalytics", name + " " + b);
        LOG.add(new Pair<>(name, b));
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClass) {
        Bundle b = new Bundle();
        b.putString("screen_name", screenName);
        b.putString("screen_class", screenClass);
        // Recorded here as a screen_view event; the activity is not used.
        logEvent("screen_view", b);
    }
}
