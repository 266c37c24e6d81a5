/*
 * Wraps the app-private preferences file "mireTix" for string and boolean values. getInstance
 * builds a new wrapper on every call. Writes go through apply(), which updates the in-memory
 * values at once and saves to disk in the background.
 */
package com.miretix;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's SharedPreferences. */
public final class PreferenceUtil {
    private final SharedPreferences prefs;

    private PreferenceUtil(Context context) {
        prefs = context.getSharedPreferences("mireTix", Context.MODE_PRIVATE);
    }

    public static PreferenceUtil getInstance(Context context) {
        return new PreferenceUtil(context);
    }

    public void setStringData(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getStringData(String key) {
        // A key that was never set reads as the empty string, not null.
        return prefs.getString(key, "");
    }

    public void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        // A key that was never set reads as false, so an unset "unsubscribed" flag counts as
        // subscribed.
        return prefs.getBoolean(key, false);
    }
}
