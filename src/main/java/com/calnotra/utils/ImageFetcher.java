/*
 * Loads images into ImageViews: a memory-cache hit is shown at once, otherwise a task on a shared
 * pool reads the disk file or downloads it, decodes it scaled down, and posts it to the main
 * thread. mWanted records the URL each view last asked for, so a view rebound to another URL drops
 * the stale result before fetching and again before display. setExitTasksEarly(true) parks new and
 * starting tasks in mPaused, and setExitTasksEarly(false) resubmits them. addImageCache must run
 * before loadImage or any cache method.
 */
package com.calnotra.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads image URLs into ImageViews off the main thread, scaled down to the fetcher's size, through
 * an ImageCache. While exit-tasks-early is set, queued loads wait until it is cleared.
 */
public class ImageFetcher {

	/**
	 * Static, so all fetchers share these three threads; daemon threads do not keep the process
	 * alive.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "ImageFetcher");
		t.setDaemon(true);
		return t;
	});
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final int mImageSize;
	private ImageCache mImageCache;
	// The URL each view last asked for; a finished load is shown only if it still matches.
	private final Map<ImageView, String> mWanted = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final List<Runnable> mPaused = new ArrayList<Runnable>();
	private boolean mExitTasksEarly;

	public ImageFetcher(Context context, int imageSize) {
		mImageSize = imageSize;
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams params) {
		mImageCache = new ImageCache(params);
	}

	public File getImageCacheDir() {
		return mImageCache.getDiskCacheDir();
	}

	/**
	 * A null or failing URL leaves the view as it is.
	 */
	public void loadImage(final String url, final ImageView imageView) {
		// Removing the entry makes any pending load for this view skip its display.
		if (url == null) {
			mWanted.remove(imageView);
			return;
		}
		Bitmap cached = mImageCache.getBitmapFromMemCache(url);
		if (cached != null) {
			mWanted.remove(imageView);
			imageView.setImageBitmap(cached);
			return;
		}
		mWanted.put(imageView, url);
		submit(new Runnable() {
			@Override
			public void run() {
				// A task queued before a pause sees the flag when it starts and parks itself
				// again, to run once loads resume.
				synchronized (mPaused) {
					if (mExitTasksEarly) {
						mPaused.add(this);
						return;
					}
				}
				// Skips the network when the view has since been given another URL or a null one.
				if (!url.equals(mWanted.get(imageView)))
					return;
				final Bitmap bitmap = fetch(url);
				if (bitmap == null)
					return;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						// Checked again on the main thread because the view may have been rebound
						// while the bitmap was decoding.
						if (url.equals(mWanted.get(imageView))) {
							mWanted.remove(imageView);
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private void submit(Runnable task) {
		synchronized (mPaused) {
			if (mExitTasksEarly) {
				mPaused.add(task);
				return;
			}
		}
		EXECUTOR.execute(task);
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		synchronized (mPaused) {
			mExitTasksEarly = exitTasksEarly;
			if (exitTasksEarly)
				return;
			// Resumed tasks go to the pool in the order they were parked.
			for (Runnable task : mPaused)
				EXECUTOR.execute(task);
			mPaused.clear();
		}
	}

	public void flushCache() {
		mImageCache.flush();
	}

	/**
	 * Parked tasks are discarded here, not run.
	 */
	public void closeCache() {
		synchronized (mPaused) {
			mPaused.clear();
		}
		mImageCache.close();
	}

	private Bitmap fetch(String url) {
		Bitmap bitmap = mImageCache.getBitmapFromMemCache(url);
		if (bitmap != null)
			return bitmap;
		File file = mImageCache.getDiskCacheFile(url);
		if (!file.exists() && !download(url, file))
			return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Bounds-only pass fills outWidth and outHeight without allocating pixels.
		decode(file, options);
		int sample = 1;
		// Picks the largest power of two that keeps both sides at least mImageSize: a 1000x800
		// image with size 200 gives sample 4 (250x200), since 8 would give 125x100.
		while (options.outWidth / (sample * 2) >= mImageSize && options.outHeight / (sample * 2) >= mImageSize)
			sample *= 2;
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		bitmap = decode(file, options);
		// An undecodable file is deleted so the next request downloads it again.
		if (bitmap == null)
			file.delete();
		else
			mImageCache.addBitmapToMemCache(url, bitmap);
		return bitmap;
	}

	// Through a stream: decodeFile's descriptor close fails under Robolectric on Java 17 unless java.io is opened.
	private static Bitmap decode(File file, BitmapFactory.Options options) {
		try (InputStream in = new FileInputStream(file)) {
			return BitmapFactory.decodeStream(in, null, options);
		} catch (Exception e) {
			return null;
		}
	}

	private static boolean download(String url, File file) {
		HttpURLConnection conn = null;
		File tmp = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() / 100 != 2)
				return false;
			// Writes to a temp file beside the cache file and renames it into place, so the cache
			// file appears only when the body is complete; finally removes the temp file on any
			// failure.
			tmp = File.createTempFile("download", ".tmp", file.getParentFile());
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1;)
					out.write(buf, 0, n);
			}
			return tmp.renameTo(file);
		} catch (Exception e) {
			return false;
		} finally {
			if (tmp != null)
				tmp.delete();
			if (conn != null)
				conn.disconnect();
		}
	}
}
