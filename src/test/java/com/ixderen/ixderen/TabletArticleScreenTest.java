/*
 * Runs in a large landscape tablet configuration, opens TutListActivity from the home grid's tile
 * 98, and checks the article list fragment, the viewer, the font slider and the section menu.
 * setUp empties the category and article singletons, builds the grid through TabletHomeGridTest
 * and clicks the tile's left image. It then builds TutListActivity from the intent that click
 * started and waits for the viewer title to fill, so every test starts with the first article
 * shown. The fields screen and title are set there and shared by the tests, and list() waits for
 * the list fragment's rows.
 */
package com.ixderen.ixderen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calnotra.parser.data.DArticleList;
import com.calnotra.parser.data.DCategoryList;
import com.calnotra.utils.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;

/** TutListActivity, the tablet article screen, opened from the home grid's top-news tile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class TabletArticleScreenTest {

	/**
	 * Titles the tests expect: FIRST is shown when the screen opens and SECOND after its list row
	 * is tapped.
	 */
	static final String FIRST = "ارتفاع عدد زوار المعارض الصيفية", SECOND = "تمديد ساعات عمل المكتبات العامة";

	TutListActivity screen;
	TextView title;

	@After
	public void tearDown() {
		// Pairs with start() in setUp; as an @After method it runs even when a test fails.
		StandInServer.reset();
	}

	@Before
	public void setUp() {
		StandInServer.start();
		DCategoryList.getInstance().clear();
		DArticleList.getInstance().clear();
		GridView grid = TabletHomeGridTest.grid();
		HomeActivity home = (HomeActivity) grid.getContext();
		// The click only records the intent; the next line takes it from the home activity's
		// shadow and builds the screen from it.
		TabletHomeGridTest.tile(grid, 98).findViewById(R.id.imageLeft).performClick();
		screen = Robolectric.buildActivity(TutListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		title = screen.findViewById(R.id.tvTitle);
		// Loading is asynchronous; a non-empty title means the viewer has bound the first article
		// before any test runs.
		Waits.until(() -> title.getText().length() > 0);
	}

	ListView list() {
		// The ListView is the first child of the root view of the fragment tagged tutlist; the
		// wait for three children makes sure rows 1 and 2, the two articles, exist.
		ListView list = (ListView) ((ViewGroup) screen.getSupportFragmentManager().findFragmentByTag("tutlist").getView()).getChildAt(0);
		Waits.until(() -> list.getChildCount() == 3);
		return list;
	}

	/**
	 * Joins the texts of group's children with no separator, and each child must be a TextView;
	 * the date row's parts join into the single line the first test compares.
	 */
	static String texts(ViewGroup group) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < group.getChildCount(); i++) s.append(((TextView) group.getChildAt(i)).getText());
		return s.toString();
	}

	/** The list holds the section's articles; the viewer shows the chosen one with its gallery and dots, whose image opens in a viewer, then the one tapped in the list, which share offers. */
	@Test
	public void listAndViewerShowTheChosenArticle() {
		ListView list = list();
		assertEquals(FIRST, ((TextView) list.getChildAt(1).findViewById(com.miretix.R.id.title)).getText().toString());
		assertEquals(SECOND, ((TextView) list.getChildAt(2).findViewById(com.miretix.R.id.title)).getText().toString());
		assertEquals(FIRST, title.getText().toString());
		assertEquals("10:45 | 2024  يوليو  5 التاريخ", texts(screen.findViewById(R.id.tvDate)));
		WebView story = screen.findViewById(R.id.tvStory);
		assertTrue(shadowOf(story).getLastLoadDataWithBaseURL().data.contains("سجلت المعارض الصيفية"));
		ViewPager pager = screen.findViewById(R.id.pagerGallery);
		LinearLayout dots = screen.findViewById(R.id.linearLayoutForDots);
		// The first article has three gallery images: three pages and three dots, with the pager
		// opening on item 2, whose dot is the one drawn.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(2, pager.getCurrentItem());
		assertEquals(3, dots.getChildCount());
		assertNotNull(((ImageView) dots.getChildAt(2)).getDrawable());
		// Moving to page 0 moves the drawn dot: dot 0 gets a drawable and dot 2 loses its own, so
		// only the current page's dot is drawn.
		pager.setCurrentItem(0);
		assertNotNull(((ImageView) dots.getChildAt(0)).getDrawable());
		assertNull(((ImageView) dots.getChildAt(2)).getDrawable());

		ImageView image = ((ViewGroup) pager.getChildAt(0)).findViewById(com.miretix.R.id.image);
		// Gallery images load asynchronously, so the click is sent only once the drawable is set.
		Waits.until(() -> image.getDrawable() != null);
		image.performClick();
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());
		assertEquals("com.ixderen.ixderen.provider", view.getData().getAuthority());

		// Tapping row 2 rebinds the viewer asynchronously, so the wait is on the title turning
		// into SECOND.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Waits.until(() -> title.getText().toString().equals(SECOND));
		assertEquals("10:20 | 2024  يوليو  5 التاريخ", texts(screen.findViewById(R.id.tvDate)));
		assertTrue(shadowOf(story).getLastLoadDataWithBaseURL().data.contains("تمديد ساعات عمل المكتبات"));
		// The second article has a single gallery image, so the dots are rebuilt down to one.
		assertEquals(1, dots.getChildCount());
		// Share lives in the viewer fragment tutview_fragment; the started chooser wraps the send
		// intent, whose text is the URL of the article now shown.
		screen.getSupportFragmentManager().findFragmentById(R.id.tutview_fragment).getView().findViewById(R.id.menu_item_share).performClick();
		Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://www.ixderen.com/main/story-1.1004", send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
	}

	/** A list row reused for an article with a subtitle shows it, though the row's last article hid its own. */
	@Test
	public void reusedRowShowsItsSubtitle() {
		SectionListTest.answerFeed(1, 1); // after the two of the feed index, which have subtitles
		TutListActivity s = Robolectric.buildActivity(TutListActivity.class, new Intent(screen, TutListActivity.class).putExtra("category_url",
				SectionListTest.FEED).putExtra("article_url", SectionArticleTest.STORY).putExtra("category_title", "رياضة")).setup().get();
		ListView list = (ListView) ((ViewGroup) s.getSupportFragmentManager().findFragmentByTag("tutlist").getView()).getChildAt(0);
		Waits.until(() -> list.getChildCount() == 4);
		View row = list.getChildAt(1); // خبر 1, whose subtitle is hidden
		assertEquals(View.GONE, row.findViewById(R.id.subTitle).getVisibility());
		// Passing row as convertView recycles it for position 2, which must set the subtitle back
		// to VISIBLE.
		assertEquals(View.VISIBLE, list.getAdapter().getView(2, row, list).findViewById(R.id.subTitle).getVisibility());
	}

	/** Releasing the slider at the top sets the largest sizes in the viewer, saves step 4 and reloads the body. */
	@Test
	public void fontSliderReleaseResizesSavesAndReloads() {
		// The header's change button shows relSeek, the panel that holds the slider.
		screen.findViewById(R.id.buttonHeaderChange).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.relSeek).getVisibility());
		View slider = screen.findViewById(R.id.SeekBar01);
		long now = SystemClock.uptimeMillis();
		// A press and release at x 5, y 0 act as releasing the slider at its top, which the screen
		// maps to step 4, the largest.
		slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 0, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 0, 0));
		// One sp in pixels for this display, so the expected 40 sp title and 22 sp subtitle are
		// compared in pixels to within 0.01.
		float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, screen.getResources().getDisplayMetrics());
		assertEquals(40 * sp, title.getTextSize(), 0.01);
		assertEquals(22 * sp, ((TextView) screen.findViewById(R.id.tvSubTitle)).getTextSize(), 0.01);
		WebView story = screen.findViewById(R.id.tvStory);
		assertEquals(WebSettings.TextSize.LARGEST, story.getSettings().getTextSize());
		// The step is saved through Preferences, so a new instance reads 4 back.
		assertEquals(4, new Preferences(screen).getFontSize());
		ShadowWebView.LoadDataWithBaseURL shown = shadowOf(story).getLastLoadDataWithBaseURL();
		Waits.until(() -> shadowOf(story).getLastLoadDataWithBaseURL() != shown);
		assertEquals("file:///android_asset/", shadowOf(story).getLastLoadDataWithBaseURL().baseUrl);
		assertEquals(shown.data, shadowOf(story).getLastLoadDataWithBaseURL().data);
	}

	/** The menu slides the section panel in and out; a section in it closes this screen and opens that section. */
	@Test
	public void menuSlidesAndOpensSections() {
		// panel is the section menu, and overlay covers the rest of the screen so that a tap on it
		// closes the menu.
		View panel = screen.findViewById(R.id.relativeCategory), overlay = screen.findViewById(R.id.viewForClick);
		screen.findViewById(R.id.buttonHeader).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(View.VISIBLE, overlay.getVisibility());
		// A tap on the overlay hides the panel as INVISIBLE but removes the overlay as GONE.
		overlay.performClick();
		assertEquals(View.INVISIBLE, panel.getVisibility());
		assertEquals(View.GONE, overlay.getVisibility());

		screen.findViewById(R.id.buttonHeader).performClick();
		ListView sections = screen.findViewById(R.id.catList);
		// The section list fills asynchronously; more than three children means row 1 is there to
		// tap.
		Waits.until(() -> sections.getChildCount() > 3);
		TextView second = sections.getChildAt(1).findViewById(R.id.textView2);
		assertEquals("آخر الأخبار", second.getText().toString());
		second.performClick();
		// Choosing a section finishes this screen and starts ArticlesActivity with that section's
		// feed URL and title.
		assertTrue(screen.isFinishing());
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(ArticlesActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("https://media.news.example/rss/mobile/v5/latest-news.rss", open.getStringExtra("categoryUrl"));
		assertEquals("آخر الأخبار", open.getStringExtra("category_title"));
		// The chosen feed is also kept in the static tempUrlCategory, which outlives this
		// activity.
		assertEquals("https://media.news.example/rss/mobile/v5/latest-news.rss", ArticlesActivity.tempUrlCategory);
	}
}
