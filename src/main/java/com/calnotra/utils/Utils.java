/*
 * Static helpers for the ads consent state, a guarded one-time Mobile Ads SDK start-up, and Arabic
 * month names.
 */
package com.calnotra.utils;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

public class Utils {

	private static final String[] ARABIC_MONTHS = { "يناير", "فبراير", "مارس", "أبريل", "مايو", "يونيو",
			"يوليو", "أغسطس", "سبتمبر", "أكتوبر", "نوفمبر", "ديسمبر" };

	private static boolean sAdsInitialized;

	public static ConsentInformation getConsentInformation(Context context) {
		return UserMessagingPlatform.getConsentInformation(context);
	}

	public static boolean isPrivacyOptionsRequired(ConsentInformation info) {
		// True only for REQUIRED; NOT_REQUIRED and UNKNOWN both give false.
		return info.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
	}

	/**
	 * synchronized plus the static flag lets initialize run at most once per process, even from
	 * several threads; the flag is set before the call, so a throwing initialize is not tried
	 * again.
	 */
	public static synchronized void initializeMobileAdsSdk(Context context) {
		if (sAdsInitialized)
			return;
		sAdsInitialized = true;
		MobileAds.initialize(context, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus status) {
			}
		});
	}

	/**
	 * month is zero-based (0 = January), as java.util.Date.getMonth() gives it.
	 */
	public static String getArabicMonthForDate(int month, Context context) {
		// A month outside 0..11 throws ArrayIndexOutOfBoundsException.
		return ARABIC_MONTHS[month];
	}
}
