/*
 * Measures the shorter screen side in density-independent pixels from an Activity's default
 * display. It uses that value as a tablet test and also returns it directly.
 */
package com.calnotra.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceInformation {
	
	 Context mContext;
	 
	 /**
	  * The context must be an Activity; both methods cast it and would throw otherwise.
	  */
	 public DeviceInformation(Context context)
	 {
		mContext = context;
	 }
	public boolean isTablet()
	{
		boolean tablet = false;
		DisplayMetrics metrics = new DisplayMetrics();
		int densityDPI;  
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Uses the shorter side, so rotation doesn't change the result. For example, 1200x1920 at
		// density 2.0 gives 600, which counts as a tablet, while 1080x1920 at 3.0 gives 360, which
		// does not.
		if(metrics.widthPixels <  metrics.heightPixels) 
			densityDPI = (int)(metrics.widthPixels/metrics.density);
		else
			densityDPI = (int)(metrics.heightPixels/metrics.density);

		if(densityDPI>=450)
			tablet = true;
		return tablet;
	}
	
	/**
	 * Returns the same shorter-side dp value that isTablet compares against 450, not a dpi.
	 */
	public int returnDensity(){
		int densityDPI;
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);

		if(metrics.widthPixels <  metrics.heightPixels) 
			densityDPI = (int)(metrics.widthPixels/metrics.density);
		else
			densityDPI = (int)(metrics.heightPixels/metrics.density);

		return(densityDPI);
	}
	
	

}
