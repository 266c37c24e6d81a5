/*
 * Defines kinds of image fetcher, each fixing a cache directory, a target image size, and memory
 * and disk cache sizes. It also lets any object that holds fetchers drive them through the screen
 * lifecycle. A holder implements getImageFetcher(type, create), and Type.getImageFetcher builds a
 * fetcher sized by getSize with a cache configured by getCacheParams. The static onResume, onPause
 * and onDestroy helpers loop over every Type, look each fetcher up without creating it, and skip
 * types for which the holder returns null.
 */
package com.calnotra.interfaces;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.calnotra.utils.DeviceDisplay;
import com.calnotra.utils.ImageCache;
import com.calnotra.utils.ImageFetcher;
import com.ixderen.ixderen.CalnotraApplication;

public interface ImageFetcherHolder {

	public static final boolean DISABLE_IMAGE_FETCHERS = false;

	/**
	 * The default disk cache size in bytes.
	 */
	public static final int DEFAULT_CACHE_SIZE = 10 * 1024 * 1024; // 10MB

	public static final String IMAGE_CACHE_DIR_PREVIEWS = "previews";

	public static enum Type {

		PREVIEWS(IMAGE_CACHE_DIR_PREVIEWS, 0, 0.1f);

		public final String cacheDir;
		private final int dimenResId;
		private final float memCacheSizePercent;
		private final int diskCacheSize;

		private Type(final String cacheDir, final int dimenResId, final float memCacheSizePercent) {
			this(cacheDir, dimenResId, memCacheSizePercent, DEFAULT_CACHE_SIZE);
		}

		private Type(final String cacheDir, final int dimenResId, final float memCacheSizePercent, final int diskCacheSize) {
			this.cacheDir = cacheDir;
			this.dimenResId = dimenResId;
			this.memCacheSizePercent = memCacheSizePercent;
			this.diskCacheSize = diskCacheSize;
		}

		/**
		 * With no dimension resource, this scales the longer screen side by the memory class over
		 * 48 and truncates to int. A 1920-pixel side gives 3840 with a memory class of 96, and
		 * 1920 with a memory class of 48; PREVIEWS passes 0, so it always takes this path.
		 */
		public int getSize(final Context context) {
			if (dimenResId == 0) {
				return (int) (Math.max(DeviceDisplay.getDeviceX(), DeviceDisplay.getDeviceY()) *
						(CalnotraApplication.getInstance().getMemoryClass() / 48f));
			} else {
				return context.getResources().getDimensionPixelSize(dimenResId);
			}
		}

		public ImageCache.ImageCacheParams getCacheParams(final Context context) {
			final ImageCache.ImageCacheParams params = new ImageCache.ImageCacheParams(context, cacheDir);
			params.diskCacheSize = diskCacheSize;
			// The disk size is always set, but the memory share is applied only when positive, so
			// a zero leaves whatever the params hold by default.
			if (memCacheSizePercent > 0)
				params.setMemCacheSizePercent(memCacheSizePercent);
			return params;
		}

		public ImageFetcher getImageFetcher(FragmentActivity activity) {
			// Builds a new fetcher on every call, and attaches the cache through the activity's
			// support fragment manager.
			final ImageFetcher fetcher = new ImageFetcher(activity, getSize(activity));
			fetcher.addImageCache(activity.getSupportFragmentManager(), getCacheParams(activity));
			return fetcher;
		}

		public static void onResume(final ImageFetcherHolder activity) {
			for (Type type : values()) {
				onResume(activity.getImageFetcher(type, false));
			}
		}

		protected static void onResume(final ImageFetcher fetcher) {
			if (fetcher == null)
				return;
			fetcher.setExitTasksEarly(false);
		}

		public static void onPause(final ImageFetcherHolder fetchers) {
			for (Type type : values()) {
				onPause(fetchers.getImageFetcher(type, false));
			}
		}

		protected static void onPause(final ImageFetcher fetcher) {
			if (fetcher == null)
				return;
			fetcher.setExitTasksEarly(true);
		}

		public static void onDestroy(final ImageFetcherHolder fetchers) {
			for (Type type : values()) {
				onDestroy(fetchers.getImageFetcher(type, false));
			}
		}

		protected static void onDestroy(final ImageFetcher fetcher) {
			if (fetcher == null)
				return;
			fetcher.flushCache();
			fetcher.closeCache();
		}

	}

	/**
	 * The lifecycle helpers above always pass false and accept null, so a type whose fetcher does
	 * not exist yet is skipped rather than built.
	 */
	public ImageFetcher getImageFetcher(Type type, boolean create);

}
