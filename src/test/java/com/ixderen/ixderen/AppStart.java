/*
 * Launches HomeActivity with a MAIN/LAUNCHER intent in Robolectric's native graphics mode. It
 * waits until the splash and progress views are gone and the main layout is visible. It then draws
 * the window's decor view into a bitmap, writes that as a PNG, and prints the text of every
 * visible, non-empty TextView depth-first. phone uses the default device configuration, and tablet
 * uses a landscape xhdpi one.
 */
package com.ixderen.ixderen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * Not a test: starts the app as a user does (the manifest's MAIN/LAUNCHER activity) against the
 * stand-in server, waits for the feed and the splash, saves a screenshot under target/ and prints
 * the texts on the screen. Run with -Dtest=AppStart#phone or -Dtest=AppStart#tablet.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void phone() throws Exception {
		start("home-phone.png");
	}

	@Test
	@Config(qualifiers = "sw800dp-w1280dp-h800dp-land-xhdpi")
	public void tablet() throws Exception {
		start("home-tablet.png");
	}

	private void start(String png) throws Exception {
		StandInServer.start();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(
				org.robolectric.RuntimeEnvironment.getApplication(), HomeActivity.class);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
		// Both views must be GONE in the same check before moving on to wait for the content
		// layout.
		Waits.until(() -> home.findViewById(R.id.iv_splash).getVisibility() == View.GONE
				&& home.findViewById(R.id.progresLayout).getVisibility() == View.GONE);
		Waits.until(() -> home.findViewById(R.id.relativnilayout).getVisibility() == View.VISIBLE);
		View root = home.getWindow().getDecorView();
		// Measures exactly at the window's current size and lays out from the origin, so the
		// drawing reflects a finished layout pass.
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
		// createBitmap throws if the width or height is zero, so the window must already have a
		// size.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Uses the buildDir system property if set, otherwise "target" relative to the working
		// directory.
		File file = new File(System.getProperty("buildDir", "target"), png);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
		print(root);
	}

	private static void print(View view) {
		// A view that isn't VISIBLE skips its whole subtree, so texts inside hidden containers are
		// not printed.
		if (view.getVisibility() != View.VISIBLE) return;
		// Empty TextViews are skipped so only real text is printed.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
		}
	}
}
