/*
 * Lazily reads the default display's metrics through the application instance and caches them in
 * static fields, along with a density bucket name and an "android-<bucket>" class string.
 * getMetric fills the metrics on first use, and every getter goes through it. The cached bucket
 * and class are never recomputed, so a later prepareMetric call changes pixel and density values
 * but not those strings.
 */
package com.calnotra.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.ixderen.ixderen.CalnotraApplication;

public class DeviceDisplay {
	
	private static final String DEVICE_CLASS = "android";

	private static String deviceClass = null;
	private static DisplayMetrics metrics = null;
	private static String deviceDpi = null;
	
	/**
	 * Left null, so getDeviceClass returns the computed string. Any non-null value here would
	 * replace it.
	 */
	private static final String DEBUG_DEVICE_CLASS = null;
	
	public static String getDeviceClass() {
		if(deviceClass==null) {
			deviceClass = DEVICE_CLASS + "-" + getDeviceDpi();
			if ( DEBUG_DEVICE_CLASS != null ) {
				deviceClass = DEBUG_DEVICE_CLASS;
			}
		}
		return deviceClass;
	}
	
	public static String getDeviceDpi() {
		if ( deviceDpi == null ) {
			// Only the four classic buckets are matched. Any other value, such as 480 or 213,
			// falls to "mdpi" and logs a warning.
			switch(getMetric().densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
				deviceDpi = "ldpi";
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				deviceDpi = "mdpi";
				break;
			case DisplayMetrics.DENSITY_HIGH:
				deviceDpi = "hdpi";
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				deviceDpi = "xhdpi";
				break;
			default:
				deviceDpi = "mdpi";
				Log.w("DeviceDisplay", "Unknown device DPI ("+getMetric().densityDpi+")");
				break;
			}
		}
		return deviceDpi;
	}
	
	public static void prepareMetric() {
		Display display = null;
		// Any exception here, including a null application instance or WindowManager, leaves
		// display null, and the fallback branch below is used instead.
		try {
			WindowManager wm = (WindowManager)CalnotraApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
			display = wm.getDefaultDisplay();
		} catch (Exception e) {
			android.util.Log.e("DeviceDisplay", e.getMessage());
		}
		
		prepareMetric(display);
	}
	
	public static void prepareMetric(Display display) {
		DeviceDisplay.metrics = new DisplayMetrics();
		if ( display != null ) {
			display.getMetrics(DeviceDisplay.metrics);
		} else {
			// Fallback values: DENSITY_DEFAULT is 160, so density becomes 160/160 = 1.0, and both
			// xdpi and ydpi are set to 160. Pixel sizes stay at zero.
			metrics.densityDpi = DisplayMetrics.DENSITY_DEFAULT;
			metrics.density = DeviceDisplay.metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
			metrics.xdpi = DeviceDisplay.metrics.densityDpi;
			metrics.ydpi = DeviceDisplay.metrics.densityDpi;

		}
	}

	
	private static DisplayMetrics getMetric() {
		if ( DeviceDisplay.metrics == null ) {
			prepareMetric();
		}
		return metrics;
	}
	
	public static int getDisplayDpi() {
		if ( DeviceDisplay.deviceClass == null ) {
			getDeviceClass(); // prepare metrics
		}
		return getMetric().densityDpi;
	}
	
	public static float getDisplayDensity() {
		if ( DeviceDisplay.deviceClass == null ) {
			getDeviceClass(); // prepare metrics
		}
		return getMetric().density;
	}
	
	public static double getDeviceDiagonal() {
		int deviceWidth = getDeviceX();
		int deviceHeight = getDeviceY();
		
		// Result is in pixels. For example, 1080x1920 gives sqrt(1166400 + 3686400), which is
		// about 2202.9.
		return Math.sqrt((deviceWidth*deviceWidth)+(deviceHeight*deviceHeight));
	}
	
	public static int getDeviceX() {
		if ( DeviceDisplay.deviceClass == null ) {
			getDeviceClass(); // prepare metrics
		}
		return getMetric().widthPixels;
	}
	
	public static int getDeviceY() {
		if ( DeviceDisplay.deviceClass == null ) {
			getDeviceClass(); // prepare metrics
		}
		return getMetric().heightPixels;
	}
	
	public static int getPixelsFromDp(int dp) {
		float scale = getMetric().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 3 dp at density
		// 1.5 gives 4.5 + 0.5 = 5.0, so the result is 5.
		return (int) (dp * scale + 0.5f);
	}
	
	public static int getDpFromPixels(int pixels) {
		float scale = getMetric().density;
		// For example, 5 px at density 1.5 gives 3.33 + 0.5 = 3.83, which truncates to 3 dp.
		return (int) (pixels / scale + 0.5f);
	}
	
}
