package com.calnotra.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings kept in one SharedPreferences file, shared by every instance.
 */
public class Preferences {

	/**
	 * Renaming the file or any key loses the values already stored.
	 */
	private static final String NAME = "app_preferences";
	private static final String NOTIFICATIONS = "notifications_status";
	private static final String SPLASH_URL = "splash_url";
	private static final String SPLASH_DELAY = "splash_delay";
	private static final String FONT_SIZE = "font_size";

	private final SharedPreferences mPrefs;

	public Preferences(Context context) {
		// Application context, so holding an instance does not keep an Activity alive.
		mPrefs = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	// Push is on until the user turns it off.
	public boolean getNotificationsStatus() {
		return mPrefs.getBoolean(NOTIFICATIONS, true);
	}

	public void setNotificationsStatus(boolean status) {
		// apply writes to disk in the background; reads right after already see the new value.
		mPrefs.edit().putBoolean(NOTIFICATIONS, status).apply();
	}

	// null until a splash image was picked.
	public String getSplashUrl() {
		// Any string is stored as given; nothing checks that it is a URL.
		return mPrefs.getString(SPLASH_URL, null);
	}

	public void setSplashUrl(String url) {
		mPrefs.edit().putString(SPLASH_URL, url).apply();
	}

	// In ms; 0 hides the splash at once when none was saved.
	public int getSplashDelay() {
		return mPrefs.getInt(SPLASH_DELAY, 0);
	}

	public void setSplashDelay(int delay) {
		mPrefs.edit().putInt(SPLASH_DELAY, delay).apply();
	}

	// Article text step 0..4; 2 is the normal size.
	public int getFontSize() {
		return mPrefs.getInt(FONT_SIZE, 2);
	}

	public void setFontSize(int size) {
		// Stored as given with no clamping; callers keep it within 0..4.
		mPrefs.edit().putInt(FONT_SIZE, size).apply();
	}
}
