/*
 * Drives the tablet home screen under Robolectric in a 1280x800 landscape tablet configuration,
 * with the app's feeds served by the local StandInServer. Each test starts from empty article and
 * category lists. grid() launches HomeActivity and waits for the feed-built tiles. tile() and
 * text() find tiles by adapter item id and read their labels, and TabletArticleScreenTest reuses
 * them. The tests cover the grid's order and looks, the intents that tile clicks build, how
 * ArticlesActivity lays out its strip, and that refreshing leaves a single leaderboard.
 */
package com.ixderen.ixderen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.calnotra.parser.data.DArticleList;
import com.calnotra.parser.data.DCategoryList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The tablet home: the grid of the top-news tile and the favourite sections, and where its tiles lead. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class TabletHomeGridTest {

	/**
	 * StandInServer.start() returns at once if the server is already running, so calling it before
	 * every test costs nothing after the first.
	 */
	@Before
	public void setUp() {
		StandInServer.start();
		// Empties the lists shared through getInstance(), so categories and articles parsed in an
		// earlier test cannot show up in this test's grid.
		DCategoryList.getInstance().clear();
		DArticleList.getInstance().clear();
	}

	@After
	public void tearDown() {
		// Clears the answer() overrides, such as those set in
		// opinionStripShowsImagesWithoutMarker, and the recorded form posts, but leaves the server
		// running for the next test.
		StandInServer.reset();
	}

	/** Starts the launcher activity and waits for the grid; shared with TabletArticleScreenTest. */
	static GridView grid() {
		// ACTION_MAIN with CATEGORY_LAUNCHER gives HomeActivity the same intent as a tap on the
		// app icon.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), HomeActivity.class);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
		GridView grid = home.findViewById(R.id.gridView);
		// setup() returns before the feeds have loaded, so this waits for more than ten children
		// to exist (the top tile plus nine section tiles and more). Waits.until fails after 30
		// seconds.
		Waits.until(() -> grid.getChildCount() > 10);
		return grid;
	}

	/** The child showing article list index i (98 is the big top-news tile). */
	static View tile(GridView grid, long i) {
		// Tiles are matched by adapter item id rather than position. A GridView only holds
		// children for laid-out items, so an id whose tile is not laid out ends in the
		// AssertionError.
		for (int p = 0; p < grid.getChildCount(); p++)
			if (grid.getAdapter().getItemId(p) == i) return grid.getChildAt(p);
		throw new AssertionError("no tile " + i);
	}

	static String text(View tile, int id) {
		// The view with that id must be a TextView inside the tile; a missing id gives a
		// NullPointerException here.
		return ((TextView) tile.findViewById(id)).getText().toString();
	}

	/** Top-news tile first, then one tile per favourite section in the feed's order, each with its first article. */
	@Test
	public void gridShowsTopNewsThenFavouriteSections() {
		GridView grid = grid();
		assertEquals("ارتفاع عدد زوار المعارض الصيفية", text(tile(grid, 98), R.id.titleLeft));
		List<String> tiles = new ArrayList<>();
		// Ids 1 to 9 are the favourite sections in feed order. Each entry reads "section caption:
		// first article title". The ninth entry shows its section name twice because that
		// article's own title begins with it.
		for (int i = 1; i <= 9; i++)
			tiles.add(text(tile(grid, i), R.id.topViewGrind) + ": " + text(tile(grid, i), R.id.titleLeft));
		assertEquals(List.of("آخر الأخبار: أمطار خفيفة متوقعة نهاية الأسبوع",
				"تغطية مباشرة: متابعة مباشرة لجلسة المجلس الوطني", "منوعات: مهرجان للطهي يجمع عشرين مطبخا",
				"محليات: صيانة طرق داخلية في ثلاثة أحياء", "اقتصاد: نمو الصادرات غير النفطية في الربع الثاني",
				"حياة: نصائح لنوم صحي في أشهر الصيف", "رياضة: المنتخب يفوز في مباراة ودية",
				"سياسة: وزير الخارجية يستقبل نظيره الزائر", "فيديو: فيديو: جولة في المتحف الجديد"), tiles);
		// Item id 100 is the add-section tile. It must be visible, and its caption must contrast
		// with its background.
		View add = tile(grid, 100);
		assertEquals(View.VISIBLE, add.getVisibility());
		int caption = ((TextView) add.findViewById(R.id.titleLeft)).getCurrentTextColor();
		int back = ((GradientDrawable) add.getBackground()).getColor().getDefaultColor();
		// 4.5:1 is the WCAG AA minimum contrast for normal text. calculateContrast returns ratios
		// from 1 to 21.
		assertTrue("add-section caption readable", ColorUtils.calculateContrast(caption, back) >= 4.5);
		// Item id 99 is in the adapter but stays hidden.
		assertEquals(View.GONE, tile(grid, 99).getVisibility());
		HomeActivity home = (HomeActivity) grid.getContext();
		// The header bar is only shown after loading, and its bottom edge is only meaningful once
		// it is visible.
		Waits.until(() -> home.findViewById(R.id.relativnilayout).getVisibility() == View.VISIBLE);
		int[] at = new int[2];
		tile(grid, 1).getLocationInWindow(at);
		// at[1] is the first tile's top edge in window coordinates. It must be at or below the
		// header's bottom edge, so the grid's first row is not hidden under the header.
		assertTrue("first row under the header", at[1] >= home.findViewById(R.id.rlHeader).getBottom());
	}

	/** A tile's image opens TutListActivity on its article, its caption the section's tablet strip, whose tiles open TutListActivity. */
	@Test
	public void tilesOpenTheArticleScreenAndTheSectionStrip() {
		GridView grid = grid();
		HomeActivity home = (HomeActivity) grid.getContext();
		// Clicking a tile's image opens the article screen. Clicking its caption (at the
		// topViewGrindRelative step below) opens the section strip.
		tile(grid, 98).findViewById(R.id.imageLeft).performClick();
		Intent top = shadowOf(home).getNextStartedActivity();
		assertEquals(TutListActivity.class.getName(), top.getComponent().getClassName());
		assertEquals("https://www.ixderen.com/main/story-1.1003", top.getStringExtra("article_url"));
		assertEquals("https://media.daily-news.example/rss/mobile/top-news.rss", top.getStringExtra("category_url"));
		// The top-news tile takes its category title from a string resource rather than from the
		// feed.
		assertEquals(home.getString(R.string.topnews), top.getStringExtra("category_title"));

		tile(grid, 1).findViewById(R.id.imageLeft).performClick();
		Intent article = shadowOf(home).getNextStartedActivity();
		assertEquals(TutListActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("https://www.ixderen.com/latest-news/story-1.1005", article.getStringExtra("article_url"));
		assertEquals("https://media.news.example/rss/mobile/v5/latest-news.rss", article.getStringExtra("category_url"));
		assertEquals("آخر الأخبار", article.getStringExtra("category_title"));

		// This intent carries the feed under "categoryUrl", while TutListActivity intents use
		// "category_url". Each screen reads its own key, so neither name can be changed alone.
		tile(grid, 1).findViewById(R.id.topViewGrindRelative).performClick();
		Intent section = shadowOf(home).getNextStartedActivity();
		assertEquals(ArticlesActivity.class.getName(), section.getComponent().getClassName());
		assertEquals("https://media.news.example/rss/mobile/v5/latest-news.rss", section.getStringExtra("categoryUrl"));
		assertEquals("آخر الأخبار", section.getStringExtra("category_title"));

		// The strip is built from the captured intent, so it sees exactly the extras the caption
		// click put in.
		ArticlesActivity strip = Robolectric.buildActivity(ArticlesActivity.class, section).setup().get();
		LinearLayout tiles = strip.findViewById(R.id.horizontalLinear);
		Waits.until(() -> tiles.getChildCount() == 2);
		assertEquals("بدء التسجيل في المدارس للعام الجديد", text(tiles.getChildAt(0), R.id.title));
		assertEquals("أمطار خفيفة متوقعة نهاية الأسبوع", text(tiles.getChildAt(1), R.id.title));
		tiles.getChildAt(1).performClick();
		// The strip opens articles with startActivityForResult, so its intent is read through the
		// for-result queue.
		Intent fromStrip = shadowOf(strip).getNextStartedActivityForResult().intent;
		assertEquals(TutListActivity.class.getName(), fromStrip.getComponent().getClassName());
		assertEquals("https://www.ixderen.com/latest-news/story-1.1005", fromStrip.getStringExtra("article_url"));
		assertEquals("https://media.news.example/rss/mobile/v5/latest-news.rss", fromStrip.getStringExtra("category_url"));
		assertEquals("آخر الأخبار", fromStrip.getStringExtra("category_title"));
	}

	/** A section of six shows every article once on its strip: pair 4+5, 3, pair 1+2, 0. */
	@Test
	public void sectionStripShowsEachArticleOnce() {
		// Makes the section feed return articles 0 to 5. The strip puts them in four children:
		// pair 4+5, single 3, pair 1+2, single 0.
		SectionListTest.answerFeed(0, 5);
		ArticlesActivity strip = Robolectric.buildActivity(ArticlesActivity.class, SectionListTest.section()).setup().get();
		LinearLayout tiles = strip.findViewById(R.id.horizontalLinear);
		Waits.until(() -> tiles.getChildCount() > 0);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < tiles.getChildCount(); i++) {
			shown.add(text(tiles.getChildAt(i), R.id.title));
			// Only paired tiles contain titleTwo. On a single tile the lookup gives null and only
			// its one title is added.
			if (tiles.getChildAt(i).findViewById(R.id.titleTwo) != null) shown.add(text(tiles.getChildAt(i), R.id.titleTwo));
		}
		assertEquals(List.of("خبر 4", "خبر 5", "خبر 3", "خبر 1", "خبر 2", "خبر 0"), shown);
	}

	/** The opinion section's wide and paired tiles show articles whose image URL has no "_gen" marker. */
	@Test
	public void opinionStripShowsImagesWithoutMarker() {
		// Both the https and http forms of the opinion feed are tried. answer() drops the scheme,
		// so the second pass replaces the same override, and each pass builds its own strip for
		// its URL.
		for (String feed : new String[]{"https://media.ixderen.com/rss/mobile/opinion.rss", "http://media.ixderen.com/rss/mobile/opinion.rss"}) {
			// The three %d fill the title number, the story path and the image name in turn. No
			// image URL contains "_gen".
			String item = "<item><title>مقال %d</title><link>https://www.ixderen.com/opinion/story-%d</link><description>نص</description>"
					+ "<enclosure url=\"https://media.ixderen.com/rss/mobile/images/%d.jpg\"/></item>";
			StandInServer.answer(feed, "<rss><channel>" + String.format(item, 1, 1, 1) + String.format(item, 2, 2, 2) + "</channel></rss>");
			ArticlesActivity strip = Robolectric.buildActivity(ArticlesActivity.class, new Intent(RuntimeEnvironment.getApplication(), ArticlesActivity.class)
					.putExtra("categoryUrl", feed).putExtra("category_title", "رأي")).setup().get();
			LinearLayout tiles = strip.findViewById(R.id.horizontalLinear);
			Waits.until(() -> tiles.getChildCount() > 0);
			// The last child must show one of the two articles (its title starts with the article
			// prefix), which shows the images without the marker were not filtered out.
			assertTrue(text(tiles.getChildAt(tiles.getChildCount() - 1), R.id.title).startsWith("مقال"));
		}
	}

	/** Refresh on the tablet puts a new leaderboard in place of the old one, not under it. */
	@Test
	public void refreshKeepsOneLeaderboard() {
		HomeActivity home = (HomeActivity) grid().getContext();
		LinearLayout ads = home.findViewById(R.id.advGrid);
		// Waits for the first leaderboard before refreshing, so the final count really compares
		// old with new.
		Waits.until(() -> ads.getChildCount() > 0);
		home.findViewById(R.id.buttonHeaderRefresh).performClick();
		home.findViewById(R.id.buttonHeaderRefresh).performClick();
		// After two refreshes, a leaderboard added under the old one would give two or three
		// children instead of one.
		assertEquals(1, ads.getChildCount());
	}
}
