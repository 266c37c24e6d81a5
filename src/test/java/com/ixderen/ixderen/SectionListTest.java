package com.ixderen.ixderen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calnotra.adapter.ArticlesAdapter;
import com.calnotra.parser.data.DArticle;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SectionListTest {

	/**
	 * Also used by SectionArticleTest, whose article screens get it as "category_url".
	 */
	static final String FEED = "https://media.news.example/rss/mobile/v5/sports.rss";

	@Before
	public void setUp() {
		StandInServer.start();
	}

	@After
	public void tearDown() {
		StandInServer.reset();
	}

	static Intent section() {
		// The section list reads the feed from "categoryUrl".
		return new Intent(RuntimeEnvironment.getApplication(), ArticlesActivity.class)
				.putExtra("categoryUrl", FEED).putExtra("category_title", "رياضة");
	}

	/** Makes the section's feed hold the articles "خبر first" to "خبر last", in that order. */
	static void answerFeed(int first, int last) {
		StringBuilder rss = new StringBuilder("<rss><channel>");
		for (int n = first; n <= last; n++)
			rss.append("<item><title>خبر ").append(n).append("</title><link>https://www.ixderen.com/sports/story-").append(n)
					.append("</link><description>نص</description><pubDate>Fri, 05 Jul 2024 0").append(n).append(":00:00 +0400</pubDate></item>");
		// Replaces what the server returns for FEED, so the list shows exactly these items.
		StandInServer.answer(FEED, rss + "</channel></rss>");
	}

	/** An article as the database gives it, with a title and a subtitle. */
	static DArticle article(String title, String subTitle) {
		DArticle a = new DArticle();
		a.setTitle(title);
		a.setSubTitle(subTitle);
		return a;
	}

	/** A title over 44 characters hides the subtitle; a short one shows it, also on a row recycled from the first. */
	@Test
	public void recycledRowShowsTheSubtitleAgain() {
		ArticlesActivity list = Robolectric.buildActivity(ArticlesActivity.class, section()).setup().get();
		ListView rows = list.findViewById(R.id.listView1);
		ArticlesAdapter adapter = new ArticlesAdapter(list, new ArrayList<>(List.of(article("خبر طويل العنوان جدا يتجاوز أربعة وأربعين حرفا بكثير", "عنوان فرعي"),
				article("خبر قصير", "عنوان فرعي قصير"))), false, null);
		View row = adapter.getView(0, null, rows);
		assertEquals(View.GONE, row.findViewById(R.id.subTitle).getVisibility());
		assertEquals(View.VISIBLE, adapter.getView(1, row, rows).findViewById(R.id.subTitle).getVisibility());
	}

	/** An ad row gets its ad view when it is bound before any article, and when a second one is inflated. */
	@Test
	public void adRowsGetTheirAdView() {
		answerFeed(1, 4);
		ArticlesActivity list = Robolectric.buildActivity(ArticlesActivity.class, section()).setup().get();
		ListView rows = list.findViewById(R.id.listView1);
		// Four articles plus one ad row make five children.
		Waits.until(() -> rows.getChildCount() > 4);
		// Position 3 is the ad row, after the third article.
		View second = rows.getAdapter().getView(3, null, rows);
		assertTrue(((ViewGroup) second.findViewById(R.id.rlFluid_section)).getChildAt(0) instanceof AdManagerAdView);
		// A plain Object at position 0 makes an ad row bound before any article.
		View first = new ArticlesAdapter(list, new ArrayList<>(List.of(new Object(), article("خبر", null))), false, null).getView(0, null, rows);
		assertTrue(((ViewGroup) first.findViewById(R.id.rlFluid_section)).getChildAt(0) instanceof AdManagerAdView);
	}

	/** A section (here with four articles) lists its feed with an ad row after the third; a tap opens that article; home and back close it. */
	@Test
	public void sectionListShowsItsFeedAndOpensAnArticle() {
		answerFeed(1, 4);
		ArticlesActivity list = Robolectric.buildActivity(ArticlesActivity.class, section()).setup().get();
		ListView rows = list.findViewById(R.id.listView1);
		Waits.until(() -> rows.getChildCount() > 4);
		assertEquals("خبر 1", SectionArticleTest.text(rows.getChildAt(0), R.id.title));
		assertTrue(((ViewGroup) rows.getChildAt(3)).getChildAt(0) instanceof AdManagerAdView);
		assertEquals("خبر 4", SectionArticleTest.text(rows.getChildAt(4), R.id.title));
		while (shadowOf(list).getNextStartedActivity() != null) { } // the push part's permission prompt
		// A touch goes to the ad view itself, not to the list.
		Waits.tap(rows.getChildAt(3)); // the ad takes its own tap
		rows.performItemClick(rows.getChildAt(3), 3, 3); // as a key press or TalkBack picks it
		// The ad row must open nothing, neither by touch nor by item click.
		assertNull(shadowOf(list).getNextStartedActivity());
		rows.performItemClick(rows.getChildAt(4), 4, 4);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(ArticleActivity.class.getName(), open.getComponent().getClassName());
		// Child 4 is the fourth article, since the ad row takes position 3.
		assertEquals("https://www.ixderen.com/sports/story-4", open.getStringExtra("article_url"));
		assertEquals(FEED, open.getStringExtra("category_url"));
		assertEquals("رياضة", open.getStringExtra("category_title"));
		list.findViewById(R.id.homeButton).performClick();
		assertTrue(list.isFinishing());
		// A new instance, because the first one is already finishing.
		ArticlesActivity again = Robolectric.buildActivity(ArticlesActivity.class, section()).setup().get();
		again.findViewById(R.id.buttonHeaderBack).performClick();
		assertTrue(again.isFinishing());
	}

	/** On an Arabic device the feed's English dates still show, in the list row and on the article opened from it. */
	@Test
	@Config(qualifiers = "ar")
	public void arabicDeviceShowsFeedDates() {
		answerFeed(1, 1);
		ArticlesActivity list = Robolectric.buildActivity(ArticlesActivity.class, section()).setup().get();
		ListView rows = list.findViewById(R.id.listView1);
		Waits.until(() -> rows.getChildCount() > 0);
		String row = TabletArticleScreenTest.texts(rows.getChildAt(0).findViewById(R.id.date));
		assertTrue(row, row.contains("يوليو"));
		ViewGroup date = SectionArticleTest.open(ArticleActivity.class, "https://www.ixderen.com/sports/story-1", FEED, "رياضة").findViewById(R.id.tvDate);
		Waits.until(() -> date.getChildCount() > 0);
		assertTrue(TabletArticleScreenTest.texts(date), TabletArticleScreenTest.texts(date).contains("يوليو"));
	}

	/** Left and shown again within the half second before the list loads, the section still loads. */
	@Test
	public void sectionResumedTwiceBeforeItLoads() {
		answerFeed(1, 4);
		ActivityController<ArticlesActivity> c = Robolectric.buildActivity(ArticlesActivity.class, section()).setup();
		// Paused and resumed before the list has loaded, which must not stop the load.
		c.pause().resume();
		ListView rows = c.get().findViewById(R.id.listView1);
		Waits.until(() -> rows.getChildCount() > 4);
	}
}
