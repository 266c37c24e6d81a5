/*
 * Builds and holds one Google Ad Manager banner view, sized by whether the device is a tablet.
 * getInstance stores the activity and tablet flag in static fields, and the constructor reads
 * them, so that state must be set before construction. The constructor also records itself as the
 * shared instance.
 */
package com.calnotra.utils;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdView;

public class CalnotraAdView {
	private static Activity mActivity;
	private static CalnotraAdView instance;
	private AdManagerAdView adView;
	private AdSize mAdSize;
	private String mId;
	private static boolean mIsTablet;

	/**
	 * A non-null activity always replaces the cached instance with a new view. The cached instance
	 * is reused only when the activity is null and an instance already exists.
	 */
	public static CalnotraAdView getInstance(Activity activity, boolean isTablet) {
		mActivity = activity;
		mIsTablet = isTablet;
		if (instance == null || activity != null)
			instance = new CalnotraAdView();
		return instance;
	}

	/**
	 * Reads the static mIsTablet and mActivity rather than parameters, so calling it directly uses
	 * whatever getInstance last stored.
	 */
	public CalnotraAdView() {
		//if tablet
		if(mIsTablet)
		{
			mAdSize = AdSize.LEADERBOARD;
			mId = "/YOUR_NETWORK_CODE/YOUR_TABLET_AD_UNIT";
			instance = this ;
		}
		else//if phone
		{
			mAdSize = AdSize.BANNER;
			mId = "/YOUR_NETWORK_CODE/YOUR_PHONE_AD_UNIT";
			Log.i("EAY-ads CalnotraAdView", "/YOUR_NETWORK_CODE/YOUR_PHONE_AD_UNIT");
			instance = this ;
		}  
		//new adView for the Ad
		adView = new AdManagerAdView(mActivity);
		adView.setAdSizes(mAdSize);
		adView.setAdUnitId(mId);
		// Clears the static reference once the view is built, so the class keeps no activity
		// beyond the ad view itself.
		mActivity = null;

	}

	public AdManagerAdView getAdView() {
		return adView;
	}

}
