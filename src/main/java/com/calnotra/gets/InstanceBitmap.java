/*
 * Static URL-to-bitmap cache shared across the process; getInstance returns null for unknown URLs,
 * and weakly held keys let entries drop once unused.
 */
package com.calnotra.gets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.WeakHashMap;

public class InstanceBitmap extends BitmapFactory {
	
	private static WeakHashMap<String, Bitmap> instance = new WeakHashMap<String, Bitmap>();
	
	public static Bitmap getInstance(String url) {

		return instance.get(url);

	}
	
	public static void putInstance(String url, Bitmap image) {

		instance.put(url, image);

	}

}
