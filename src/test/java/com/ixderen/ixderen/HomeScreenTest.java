/*
 * Checks HomeActivity started with a MAIN/LAUNCHER intent against StandInServer. The areas are the
 * first load, ad rows, offline starts, refresh, the side menu and the rotation setting. setUp
 * clears the singleton lists and saves the active NetworkInfo, so online(false) can set it to null
 * and online(true) can restore it. loaded() waits for the progress and splash views to be GONE,
 * shown() collects the text of visible TextViews, and row() finds a laid-out menu row by title.
 */
package com.ixderen.ixderen;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnotra.adapter.TopTwoAdapter;
import com.calnotra.parser.data.DArticleList;
import com.calnotra.parser.data.DCategoryList;
import com.calnotra.utils.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The phone home screen's jobs, started as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
	/**
	 * The index feed's URL. refreshRefetchesFeed re-answers it with an edited copy.
	 */
	private static final String FEED = "https://media.ixderen.com/rss/mobile/v3/index-data.xml";
	/**
	 * The start of the offline toast. It is matched with startsWith, so text after it may vary.
	 */
	private static final String NO_INTERNET = "لا يوجد اتصال بالانترنت.";
	private ConnectivityManager cm;
	/**
	 * Saved in setUp before any test changes it, so online(true) puts back the original network.
	 */
	private NetworkInfo network;

	@Before
	public void setUp() {
		StandInServer.start();
		DCategoryList.getInstance().clear();
		DArticleList.getInstance().clear();
		cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		network = cm.getActiveNetworkInfo();
	}

	@After
	public void tearDown() {
		StandInServer.reset();
	}

	private static HomeActivity start() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
	}

	private static HomeActivity loaded(HomeActivity home) {
		Waits.until(() -> home.findViewById(R.id.progresLayout).getVisibility() == View.GONE
				&& home.findViewById(R.id.iv_splash).getVisibility() == View.GONE);
		return home;
	}

	private void online(boolean on) {
		// A null active NetworkInfo makes the device read as offline.
		shadowOf(cm).setActiveNetworkInfo(on ? network : null);
	}

	/** The texts of the visible TextViews under view. */
	private static List<String> shown(View view) {
		List<String> texts = new ArrayList<>();
		// A view that isn't VISIBLE drops its whole subtree. Unlike AppStart.print, empty texts
		// are kept.
		if (view.getVisibility() != View.VISIBLE) return texts;
		// Buttons and EditTexts are TextViews, so their texts are collected too.
		if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(shown(((ViewGroup) view).getChildAt(i)));
		return texts;
	}

	private static List<String> shown(HomeActivity home) {
		return shown(home.getWindow().getDecorView());
	}

	/** The side menu's row for a section title. */
	private static View row(ListView menu, String title) {
		// Only rows currently laid out as children are searched, so a title scrolled out of view
		// throws the AssertionError.
		for (int i = 0; i < menu.getChildCount(); i++) {
			View row = menu.getChildAt(i);
			TextView text = row.findViewById(R.id.textView2);
			// Rows without textView2, such as the footer, are skipped.
			if (text != null && text.getText().toString().equals(title)) return row;
		}
		throw new AssertionError("no menu row " + title);
	}

	/** Job 1: the feed fills the top gallery and one row per favourite section; the splash shows, then hides. */
	@Test
	public void startShowsFeedOnPhone() {
		HomeActivity home = start();
		// Right after start, before the feed has loaded, the splash must be visible.
		assertEquals(View.VISIBLE, home.findViewById(R.id.iv_splash).getVisibility());
		loaded(home);
		List<String> shown = shown(home);
		assertTrue(shown.contains("افتتاح جسر جديد يربط ضفتي الخور"));
		assertTrue(shown.contains("إطلاق خطة وطنية للطاقة النظيفة"));
		assertTrue(shown.contains("آخر الأخبار"));
		assertTrue(shown.contains("أمطار خفيفة متوقعة نهاية الأسبوع"));
		Gallery gallery = home.findViewById(R.id.gallery);
		assertEquals(2, gallery.getCount());
		ListView list = home.findViewById(R.id.listViewMain);
		// The adapter count minus header and footer views must be ten, written as 1 + 9.
		assertEquals(1 + 9, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		ImageView image = gallery.getSelectedView().findViewById(R.id.ivZaGallery);
		// The gallery image loads asynchronously, so the test waits for its drawable.
		Waits.until(() -> image.getDrawable() != null);
		// Loading the feed saves the splash address and a positive splash delay to Preferences.
		assertNotNull(new Preferences(home).getSplashUrl());
		assertTrue(new Preferences(home).getSplashDelay() > 0);
	}

	/** Two ad rows inflated before the first ad has loaded: the first still gets its ad, and nothing fails. */
	@Test
	public void adRowsInflatedTogether() {
		HomeActivity home = loaded(start());
		ListView list = home.findViewById(R.id.listViewMain);
		// An adapter over a single RelativeLayout item. getView is called twice for position 0
		// with no convertView, so two rows are inflated before any ad has loaded.
		TopTwoAdapter rows = new TopTwoAdapter(home, new ArrayList<>(List.of(new RelativeLayout(home))));
		View first = rows.getView(0, null, list);
		rows.getView(0, null, list);
		// Runs the queued main-thread work, including the ad load.
		shadowOf(Looper.getMainLooper()).idle();
		// The first row's rlFluid_home must hold exactly one view inside its first child once the
		// load has run.
		assertEquals(1, ((ViewGroup) ((ViewGroup) first.findViewById(R.id.rlFluid_home)).getChildAt(0)).getChildCount());
	}

	/** Job 2: offline with an empty database the alert; offline after an earlier run the toast and the cached home. */
	@Test
	public void offlineStart() {
		online(false);
		// Offline, with the in-memory lists cleared in setUp and nothing stored, the home shows
		// the no-internet alert.
		HomeActivity first = start();
		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals(first.getString(R.string.nointernet), ((TextView) shadowOf(alert).getCustomTitleView()).getText().toString());
		assertEquals(first.getString(R.string.close), alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// Cleared so the next started activity read below is the settings screen.
		shadowOf(first).clearNextStartedActivities();
		// The neutral button opens wireless settings and finishes the home.
		alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(first).getNextStartedActivity().getAction());
		assertTrue(first.isFinishing());

		// An online start first stores the feed. Going offline and clearing the in-memory lists
		// then makes the next start rely on the stored data.
		online(true);
		loaded(start());
		online(false);
		DArticleList.getInstance().clear();
		DCategoryList.getInstance().clear();
		HomeActivity home = loaded(start());
		// The toast shows, and a headline from the stored feed is still on screen.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(NO_INTERNET));
		assertTrue(shown(home).contains("أمطار خفيفة متوقعة نهاية الأسبوع"));
	}

	/** Job 3: refresh fetches the feed again and rebuilds the home; offline it shows the toast. */
	@Test
	public void refreshRefetchesFeed() throws Exception {
		HomeActivity home = loaded(start());
		// Reads the bundled feed from the working directory, changes one headline, and answers the
		// feed URL with the result.
		String feed = new String(Files.readAllBytes(Paths.get("stubs/site/media.ixderen.com/rss/mobile/v3/index-data.xml")), UTF_8);
		StandInServer.answer(FEED, feed.replace("افتتاح جسر جديد يربط ضفتي الخور", "جسر ثان فوق الخور"));
		home.findViewById(R.id.buttonHeaderRefresh).performClick();
		Waits.until(() -> shown(home).contains("جسر ثان فوق الخور"));
		// The old headline is gone, so refresh rebuilds the home instead of adding to it.
		assertFalse(shown(home).contains("افتتاح جسر جديد يربط ضفتي الخور"));

		online(false);
		home.findViewById(R.id.buttonHeaderRefresh).performClick();
		// Checked straight after the click with no wait, so the offline toast appears
		// synchronously.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(NO_INTERNET));
	}

	/** Job 4: the side menu lists the sections, its favourite marks change the home rows, its rows open their screens. */
	@Test
	public void sideMenu() {
		HomeActivity home = loaded(start());
		// Cleared so getNextStartedActivity below returns the section screen, not something
		// started during load.
		shadowOf(home).clearNextStartedActivities();
		View panel = home.findViewById(R.id.relativeCategory);
		ListView menu = home.findViewById(R.id.catList);
		// buttonHeader toggles the panel between VISIBLE and INVISIBLE, not GONE.
		home.findViewById(R.id.buttonHeader).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		Waits.until(() -> menu.getChildCount() > 2);
		// Each checker click flips that section's favourite mark: "قصص رئيسة" joins the home rows
		// and "آخر الأخبار" leaves them.
		row(menu, "قصص رئيسة").findViewById(R.id.catChecker).performClick();
		row(menu, "آخر الأخبار").findViewById(R.id.catChecker).performClick();
		home.findViewById(R.id.buttonHeader).performClick();
		assertEquals(View.INVISIBLE, panel.getVisibility());
		// Closing the panel rebuilds the rows with the new favourites, which happens
		// asynchronously.
		Waits.until(() -> shown(home).contains("قصص رئيسة"));
		assertFalse(shown(home).contains("آخر الأخبار"));

		home.findViewById(R.id.buttonHeader).performClick();
		Waits.until(() -> menu.getChildCount() > 2);
		// Tapping a row's title opens ArticlesActivity with the section's URL in categoryUrl and
		// its title in category_title, and hides the panel.
		row(menu, "تغطية مباشرة").findViewById(R.id.textView2).performClick();
		Intent section = shadowOf(home).getNextStartedActivity();
		assertEquals(ArticlesActivity.class.getName(), section.getComponent().getClassName());
		assertEquals("https://media.news.example/scribble/live.rss", section.getStringExtra("categoryUrl"));
		assertEquals("تغطية مباشرة", section.getStringExtra("category_title"));
		assertEquals(View.INVISIBLE, panel.getVisibility());

		// The last adapter position is the footer. A freshly built footer view must still start
		// each page when its rows are clicked.
		View footer = menu.getAdapter().getView(menu.getCount() - 1, null, menu);
		int[] rows = {R.id.txt_info, R.id.contact_info, R.id.privacy_info};
		Class<?>[] pages = {AboutPage.class, ContactPage.class, PrivacyPolicyActivity.class};
		// rows and pages are parallel: the i-th row opens the i-th page.
		for (int i = 0; i < rows.length; i++) {
			footer.findViewById(rows[i]).performClick();
			assertEquals(pages[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		home.findViewById(R.id.feedback).performClick();
		assertEquals(ComplainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/** With the storage permission but not (as by default) the right to write system settings, home and a section list leave the rotation setting alone. */
	@Test
	public void noSystemSettingWrittenWithoutTheRight() {
		Application app = RuntimeEnvironment.getApplication();
		// Storage is granted, but the WRITE_SETTINGS app op stays at MODE_DEFAULT. This is the
		// setup in which neither screen may write system settings.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(),
				app.getPackageName(), AppOpsManager.MODE_DEFAULT);
		ContentResolver settings = app.getContentResolver();
		// Set to 0 first. Reading with default -1 below separates a removed value from 0, and any
		// write of 1 fails the check.
		Settings.System.putInt(settings, Settings.System.ACCELEROMETER_ROTATION, 0);
		loaded(start());
		Robolectric.buildActivity(ArticlesActivity.class, SectionListTest.section()).setup();
		assertEquals(0, Settings.System.getInt(settings, Settings.System.ACCELEROMETER_ROTATION, -1));
	}
}
