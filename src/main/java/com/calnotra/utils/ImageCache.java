/*
 * Keeps decoded bitmaps in an in-memory LruCache sized in kilobytes, and maps each key to a file
 * in a disk directory named by the key's MD5 hex. The memory budget comes from ImageCacheParams,
 * either the 5 MB default or a share of the heap, and each bitmap weighs its byte count in KB. The
 * disk side only names files and trims them: callers write the files, and flush deletes the least
 * recently modified ones until the directory fits diskCacheSize.
 */
package com.calnotra.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Memory (LruCache) and disk cache of images; the disk file of a key is
 * diskCacheDir/hashKeyForDisk(key).0.
 */
public class ImageCache {

	public static class ImageCacheParams {
		public File diskCacheDir;
		public int diskCacheSize = 10 * 1024 * 1024;
		/**
		 * The unit is KB, matching sizeOf below, so 5 * 1024 KB is 5 MB.
		 */
		public int memCacheSize = 5 * 1024; // KB

		public ImageCacheParams(Context context, String diskCacheDirectoryName) {
			diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
		}

		public void setMemCacheSizePercent(float percent) {
			// percent is a fraction, not 0..100: 0.25 on a 256 MB heap gives 0.25 * 268435456 /
			// 1024 = 65536 KB.
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}

	private final ImageCacheParams mParams;
	private final LruCache<String, Bitmap> mMemoryCache;

	public ImageCache(ImageCacheParams params) {
		mParams = params;
		params.diskCacheDir.mkdirs();
		mMemoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Each entry counts at least 1 KB, so tiny bitmaps still use up budget.
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		};
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	public void addBitmapToMemCache(String key, Bitmap bitmap) {
		mMemoryCache.put(key, bitmap);
	}

	public File getDiskCacheDir() {
		return mParams.diskCacheDir;
	}

	public File getDiskCacheFile(String key) {
		return new File(mParams.diskCacheDir, hashKeyForDisk(key) + ".0");
	}

	/**
	 * Deletes the oldest files until the disk cache fits diskCacheSize.
	 */
	public synchronized void flush() {
		File[] files = mParams.diskCacheDir.listFiles();
		if (files == null)
			return;
		long total = 0;
		for (File f : files)
			total += f.length();
		Arrays.sort(files, new Comparator<File>() {
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		// Deletes oldest first and stops as soon as the running total fits; with 12 MB of files
		// and a 10 MB limit, files go until at most 10 MB remain.
		for (int i = 0; i < files.length && total > mParams.diskCacheSize; i++) {
			total -= files[i].length();
			files[i].delete();
		}
	}

	public void close() {
		mMemoryCache.evictAll();
	}

	/**
	 * MD5 hex of the key, safe as a file name.
	 */
	public static String hashKeyForDisk(String key) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			// Falls back to the string hash if MD5 or UTF-8 is unavailable.
			return String.valueOf(key.hashCode());
		}
	}
}
