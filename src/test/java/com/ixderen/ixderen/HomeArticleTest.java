/*
 * Covers ArticleActivityHome opened from the home gallery and the font-size slider. The slider's
 * step is saved in Preferences and applied by the next ArticleActivity. setUp clears the singleton
 * lists, ArticleActivity's static width and fontSize, and the recorded analytics hits, so nothing
 * from an earlier test feeds the assertions.
 */
package com.ixderen.ixderen;

import static com.ixderen.ixderen.SectionArticleTest.FEED;
import static com.ixderen.ixderen.SectionArticleTest.STORY;
import static com.ixderen.ixderen.SectionArticleTest.open;
import static com.ixderen.ixderen.SectionArticleTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calnotra.parser.data.DArticleList;
import com.calnotra.parser.data.DCategoryList;
import com.calnotra.utils.Preferences;
import com.google.android.gms.analytics.Tracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeArticleTest {

	@Before
	public void setUp() {
		StandInServer.start();
		DCategoryList.getInstance().clear();
		DArticleList.getInstance().clear();
		// Zeroed so values set by a previous test don't carry over into sizing.
		ArticleActivity.width = ArticleActivity.fontSize = 0;
		// Tracker.HITS records sent hits. Clearing it means index 0 below is this article's screen
		// view.
		Tracker.HITS.clear();
	}

	/** A home gallery item opens the stored article with its subtitle and sized gallery pages, and sends a screen view. */
	@Test
	public void articleFromTheHomeScreen() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Gallery gallery = home.findViewById(R.id.gallery);
		Waits.until(() -> gallery.getChildCount() > 0);
		// Clicking gallery position 0 starts an intent carrying "article_url". The test builds
		// ArticleActivityHome from that captured intent itself.
		gallery.performItemClick(gallery.getChildAt(0), 0, 0);
		Intent intent = shadowOf(home).getNextStartedActivity();
		String url = intent.getStringExtra("article_url");
		ArticleActivityHome a = Robolectric.buildActivity(ArticleActivityHome.class, intent).setup().get();
		ViewGroup pager = a.findViewById(R.id.pagerGallery);
		// Waits for both the gallery pages and the related-articles adapter, which arrive after
		// setup.
		Waits.until(() -> pager.getChildCount() > 0 && ((ListView) a.findViewById(R.id.relatedArticles)).getAdapter() != null);
		assertEquals("https://www.ixderen.com/top/story-1.1002", url);
		assertEquals("القصص الرئيسة", text(a, R.id.titleHeader));
		assertEquals("إطلاق خطة وطنية للطاقة النظيفة", text(a, R.id.tvTitle));
		assertEquals("نصف الكهرباء من مصادر متجددة", text(a, R.id.tvSubTitle));
		assertEquals("فريق التحرير", text(a, R.id.tvAuthor));
		String shown = SectionArticleTest.shown(a);
		// The shown text is the failure message.
		assertTrue(shown, shown.contains("أعلنت الحكومة خطة") && shown.contains("يوليو") && shown.endsWith(" pages 3 dots 3"));
		// The gallery page's layout width must be set to a positive size.
		assertTrue(pager.getChildAt(0).findViewById(R.id.relativeLayoutForGalleryPager).getLayoutParams().width > 0);
		Waits.until(() -> !Tracker.HITS.isEmpty());
		// "&cd" is the screen-name parameter of the analytics hit, which here must be the article
		// URL.
		assertEquals(url, Tracker.HITS.get(0).get("&cd"));
	}

	/**
	 * Sends DOWN then UP at x 1 and the given y, with zero times and meta state. On the rotated
	 * slider, y picks the step it is released at.
	 */
	static void release(View bar, float y) {
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, y, 0));
	}

	/** Releasing the size slider at a step sizes the story and title and keeps the step for the next article. */
	@Test
	public void fontSize() {
		ArticleActivityHome a = open(ArticleActivityHome.class, STORY, FEED, "رياضة");
		a.findViewById(R.id.buttonHeaderChange).performClick();
		View bar = a.findViewById(R.id.SeekBar01);
		assertTrue(bar.isShown());
		WebView story = a.findViewById(R.id.tvStory);
		TextView title = a.findViewById(R.id.tvTitle);
		release(bar, bar.getHeight() / 2f); // at the saved step, 2: the slider doesn't move
		// Step 2 gives the NORMAL story size and a 24 px title.
		assertEquals(WebSettings.TextSize.NORMAL, story.getSettings().getTextSize());
		assertEquals(24f, title.getTextSize(), 0);
		assertEquals(2, new Preferences(a).getFontSize());
		// y 0 is the top of the bar, which is the far end of the bottom-to-top track and the
		// highest step, 4.
		release(bar, 0);
		shadowOf(Looper.getMainLooper()).idle(); // the layout pass after the release
		Rect thumb = ((SeekBar) bar).getThumb().getBounds(); // along the rotated track, bottom to top
		// The thumb's centre, measured along the rotated track, must have moved past the middle of
		// the bar's height.
		assertTrue(thumb.toString(), thumb.centerX() > bar.getHeight() / 2);
		// Step 4 gives the LARGEST story size and a 30 px title, and 4 is saved.
		assertEquals(WebSettings.TextSize.LARGEST, story.getSettings().getTextSize());
		assertEquals(30f, title.getTextSize(), 0);
		assertEquals(4, new Preferences(a).getFontSize());
		// A fresh ArticleActivity, with the slider untouched, must start from the saved step 4.
		ArticleActivity next = open(ArticleActivity.class, STORY, FEED, "رياضة");
		assertEquals(30f, ((TextView) next.findViewById(R.id.tvTitle)).getTextSize(), 0);
		assertEquals(WebSettings.TextSize.LARGEST, ((WebView) next.findViewById(R.id.tvStory)).getSettings().getTextSize());
	}
}
