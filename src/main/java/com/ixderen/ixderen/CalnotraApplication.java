/*
 * Keeps one process-wide application object. onCreate records it in a static field and sets up the
 * mireTix push client. getInstance lazily adds a database handler and preferences on first use.
 * Favourite categories are stored as boolean flags keyed by URL in a private preferences file,
 * while a separate in-memory counter tracks how many were added; other helpers cache the memory
 * class, build one analytics tracker, test connectivity and delete directory trees.
 */
package com.ixderen.ixderen;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calnotra.database.DatabaseHandler;
import com.calnotra.mireTix.EAYWebViewHandler;
import com.calnotra.utils.Preferences;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.miretix.PushTemplate;
import com.miretix.mireTix;

import java.io.File;

/**
 * Application singleton holding shared helpers and the favourite-category store; it also sets up
 * mireTix push notifications at start.
 */
public class CalnotraApplication extends Application {

	/**
	 * Set in onCreate; getInstance dereferences it, so getInstance must not be called before the
	 * application has been created.
	 */
	private static CalnotraApplication instance;
	private boolean mInit = false;
	private DatabaseHandler sDb;
	private Preferences mPrefs;
	private int mMemoryClass;
	private int mFavoriteCategoriesNumber;
	private SharedPreferences mCategoryUrls;
	private static final String mCategoriesStorageKey = "catrgory_urls";
	private Preferences mPref;
	public static  boolean  fromBackground =false;
	private static GoogleAnalytics sAnalytics;
	public static Context context;
	private Tracker tracker;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		context = getApplicationContext();
		mPrefs=new Preferences(this);
		// The landing URL handler is attached on the builder before build(), and the default
		// template, banner and sound are set only after the client exists.
		mireTix.initialize(this)
				.setLandingURLListener(new EAYWebViewHandler(getApplicationContext()))
				.build();
		mireTix.setDefaultTemplate(PushTemplate.TEXT_OVERLAY);
		mireTix.setDefaultNotificationBanner(R.drawable.defrect);
		mireTix.setNotificationSound("samsung_skyline");
		mireTix.promptForPushNotifications();


	}

	/**
	 * Builds the tracker on the first call and returns the same one after; the caller runs it off
	 * the main thread.
	 */
	synchronized public Tracker getDefaultTracker() {
		// Any exception while building is swallowed and leaves tracker null; that null is
		// returned, and the next call tries again.
		try {
			if (tracker == null) {
				tracker = GoogleAnalytics.getInstance(getApplicationContext()).newTracker(R.xml.analytics);
			}
		}catch (Exception e){}

		return tracker;

	}

	public static CalnotraApplication getInstance() {
		// The first call creates the database handler and the mPref preferences, which
		// getDatabaseHandler and getPreferences return; mPrefs, made in onCreate, is a separate
		// object.
		if(!instance.mInit)
			instance.mInit = instance.initializeInstance();
		return instance;
	}

	protected boolean initializeInstance(){
		context = getApplicationContext();
		if(sDb == null)
			sDb = new DatabaseHandler(getApplicationContext());
		if(mPref == null)
			mPref = new Preferences(getApplicationContext());
		return true;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * Deletes depth first, so children go before their directory; the first child that fails stops
	 * the walk with false, and whatever was already deleted stays gone. A plain file is deleted
	 * directly.
	 */
	public static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				if (!deleteDir(new File(dir, children[i]))) {
					return false;
				}
			}
		}

		return dir.delete();
	}

	public void saveFavoriteCategory(String url){
		if(mCategoryUrls == null){
			mCategoryUrls = getSharedPreferences(mCategoriesStorageKey, Context.MODE_PRIVATE);
		}
		// The counter rises only for a URL with no stored key; removal writes false instead of
		// deleting the key, so saving a URL again after removing it does not raise the count.
		if(!mCategoryUrls.contains(url))
			mFavoriteCategoriesNumber++;
		SharedPreferences.Editor editor = mCategoryUrls.edit();
		editor.putBoolean(url, true);
		editor.commit();
	}

	public boolean categoryCheckWasModified(String url){
		if(mCategoryUrls == null){
			mCategoryUrls = getSharedPreferences(mCategoriesStorageKey, Context.MODE_PRIVATE);
		}
		// True for any URL that was ever saved or removed, whatever its flag, since both write a
		// key.
		return mCategoryUrls.contains(url);
	}

	public boolean isFavoriteCategory(String url){
		if(mCategoryUrls == null){
			mCategoryUrls = getSharedPreferences(mCategoriesStorageKey, Context.MODE_PRIVATE);
		}
		if(mCategoryUrls.contains(url))
			return mCategoryUrls.getBoolean(url, false);
		return false;
	}

	public void removeFavoriteCategory(String url){
		if(mCategoryUrls == null){
			mCategoryUrls = getSharedPreferences(mCategoriesStorageKey, Context.MODE_PRIVATE);
		}
		if(mCategoryUrls.contains(url))
			mFavoriteCategoriesNumber--;
		SharedPreferences.Editor editor = mCategoryUrls.edit();
		editor.putBoolean(url, false);
		editor.commit();
	}


	/**
	 * Returns true only when there is an active network that is connected or connecting; with no
	 * active network the first lookup throws and the catch returns false, as it does for any other
	 * failure.
	 */
	public boolean isOnline(){
		try {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			cm.getActiveNetworkInfo().isConnectedOrConnecting();
			ConnectivityManager cmWF = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wf = cmWF.getActiveNetworkInfo();
			if (wf != null && wf.isConnectedOrConnecting()){
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}



	public int getMemoryClass(){
		// Zero means the value has not been read yet, so it is fetched once from ActivityManager
		// and then reused.
		if(mMemoryClass == 0)
			mMemoryClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		return mMemoryClass;
	}

	public DatabaseHandler getDatabaseHandler(){
		return sDb;
	}

	public int getFavoriteCategoriesCount(){
		return mFavoriteCategoriesNumber;
	}

	public Preferences getPreferences()
	{
		return mPref;
	}

	public void setFavoriteCategoriesCount(int mFavoriteCategoriesNumber){
		this.mFavoriteCategoriesNumber = mFavoriteCategoriesNumber;
	}



	}
