package com.ixderen.ixderen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.calnotra.adapter.ArticleAdapter;
import com.calnotra.adapter.ArticleAdapter2;
import com.calnotra.adapter.DRelatedAdapter;
import com.calnotra.parser.data.DArticle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SectionArticleTest {

	/**
	 * Shares its feed URL with SectionListTest. STORY's related row at position 7 opens
	 * story-1.1018.
	 */
	static final String FEED = SectionListTest.FEED, STORY = "https://www.ixderen.com/sports/story-1.1017";

	@Before
	public void setUp() {
		StandInServer.start();
	}

	/** Opens an article screen with the extras its callers put and waits for the article and the related list. */
	static <T extends FragmentActivity> T open(Class<T> screen, String url, String feed, String title) {
		return opened(screen, url, feed, title).get();
	}

	/**
	 * Returns the controller so callers can drive lifecycle changes such as configurationChange.
	 */
	static <T extends FragmentActivity> ActivityController<T> opened(Class<T> screen, String url, String feed, String title) {
		// Article screens get the section feed as "category_url", while the section list's intent
		// uses "categoryUrl". The keys are not interchangeable.
		ActivityController<T> c = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra("article_url", url).putExtra("category_url", feed).putExtra("category_title", title)).setup();
		ListView related = c.get().findViewById(R.id.relatedArticles);
		// The related adapter is set only after the article has loaded, so waiting on it covers
		// both.
		Waits.until(() -> related.getAdapter() != null);
		return c;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The story, the date's texts and the gallery's page and dot counts, as shown. */
	static String shown(Activity a) {
		// Null before the story loads, so call this only once open() has returned.
		StringBuilder s = new StringBuilder(shadowOf((WebView) a.findViewById(R.id.tvStory)).getLastLoadDataWithBaseURL().data);
		ViewGroup date = a.findViewById(R.id.tvDate);
		for (int i = 0; i < date.getChildCount(); i++) s.append(((TextView) date.getChildAt(i)).getText());
		ViewPager pager = a.findViewById(R.id.pagerGallery);
		// Ends, for example, in " pages 1 dots 1": one page and one dot per gallery image.
		return s.append(" pages ").append(pager.getAdapter().getCount()).append(" dots ")
				.append(((ViewGroup) a.findViewById(R.id.linearLayoutForDots)).getChildCount()).toString();
	}

	/** A section's article shows its JSON, its image and related articles; a related one opens in turn, the article and the label open nothing; a missing one goes home. */
	@Test
	public void articleFromASection() {
		ArticleActivity a = open(ArticleActivity.class, STORY, FEED, "رياضة");
		assertEquals("رياضة", text(a, R.id.titleHeader));
		assertEquals("المنتخب يفوز في مباراة ودية", text(a, R.id.tvTitle));
		assertEquals("فريق التحرير", text(a, R.id.tvAuthor));
		String shown = shown(a);
		assertTrue(shown, shown.contains("فاز المنتخب الوطني") && shown.contains("يوليو") && shown.endsWith(" pages 1 dots 1"));
		ListView related = a.findViewById(R.id.relatedArticles);
		// Positions 1 and 7 of the related adapter, not row indexes on screen.
		View parsely = related.getAdapter().getView(1, null, related), other = related.getAdapter().getView(7, null, related);
		assertEquals("أمطار خفيفة متوقعة نهاية الأسبوع", text(parsely, R.id.title));
		assertEquals("انطلاق بطولة الشباب لكرة السلة", text(other, R.id.title));
		// Starts at 1 and stops at the first type-2 row. If there is no such row the loop runs
		// past the end.
		int label = 1;
		while (related.getAdapter().getItemViewType(label) != 2) label++; // the "related articles" row
		while (shadowOf(a).getNextStartedActivity() != null) { } // the push part's permission prompt
		// Position 0 is the open article itself; clicking it must start nothing.
		related.performItemClick(related.getChildAt(0), 0, 0); // the article above the list, as a key press picks it
		// The label row must be laid out before its child can be tapped.
		related.setSelection(label);
		int row = label;
		Waits.until(() -> related.getLastVisiblePosition() >= row);
		// Child index = adapter position − first visible position; e.g. label 5 with 3 visible
		// first gives child 2.
		Waits.tap(related.getChildAt(label - related.getFirstVisiblePosition()));
		related.performItemClick(related.getChildAt(label - related.getFirstVisiblePosition()), label, label); // as a key press or TalkBack picks it
		// None of the three clicks above may start an activity.
		assertNull(shadowOf(a).getNextStartedActivity());
		related.performItemClick(other, 7, 7);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ArticleActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("https://www.ixderen.com/sports/story-1.1018", next.getStringExtra("article_url"));
		assertEquals(FEED, next.getStringExtra("category_url"));
		// Opening a related article finishes the current one.
		assertTrue(a.isFinishing());
		// story-9 is not in the feed, so the screen goes to home instead.
		ArticleActivity missing = open(ArticleActivity.class, "https://www.ixderen.com/sports/story-9", FEED, "رياضة");
		assertEquals(HomeActivity.class.getName(), shadowOf(missing).getNextStartedActivity().getComponent().getClassName());
	}

	/** Share offers the article's URL with the section title as subject. */
	@Test
	public void share() {
		ArticleActivity a = open(ArticleActivity.class, STORY, FEED, "رياضة");
		a.findViewById(R.id.menu_item_share).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("رياضة", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(STORY, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Related rows: a short title shows its subtitle also on a row recycled from a long title's; a short or odd date or no title still gives a row. */
	@Test
	public void relatedRows() {
		ArticleActivity a = open(ArticleActivity.class, STORY, FEED, "رياضة");
		ListView related = a.findViewById(R.id.relatedArticles);
		List<Object> items = new ArrayList<>(List.of(SectionListTest.article("خبر طويل العنوان جدا يتجاوز أربعة وأربعين حرفا بكثير", "عنوان فرعي"),
				SectionListTest.article("خبر قصير", "عنوان فرعي قصير")));
		// Both adapters must follow the same subtitle rule.
		for (BaseAdapter adapter : new BaseAdapter[]{new ArticleAdapter(a, items, false), new ArticleAdapter2(a, items, false)}) {
			View row = adapter.getView(0, null, related);
			assertEquals(View.GONE, row.findViewById(R.id.subTitle).getVisibility());
			// Reuses the long-title row as convertView, so the subtitle must be shown again and
			// not left GONE.
			assertEquals(View.VISIBLE, adapter.getView(1, row, related).findViewById(R.id.subTitle).getVisibility());
		}
		DArticle shortDate = SectionListTest.article("خبر", null), oddDate = SectionListTest.article("خبر آخر", null);
		// Date only, without a time.
		shortDate.setDate("Fri, 05 Jul 2024");
		// ISO 8601 with an offset, unlike the feed's usual form.
		oddDate.setDate("2024-07-05T11:35:00+04:00");
		DRelatedAdapter rows = new DRelatedAdapter(a, List.of(shortDate, oddDate, SectionListTest.article(null, null)), false);
		assertEquals("خبر", text(rows.getView(0, null, related), R.id.title));
		assertEquals("خبر آخر", text(rows.getView(1, null, related), R.id.title));
		// A null title must still give a row.
		assertNotNull(rows.getView(2, null, related));
	}

	/** On both article screens: back closes the open section menu and the article stays through a later rotation. */
	@Test
	public void backClosesTheMenuAndKeepsTheArticle() {
		for (Class<? extends FragmentActivity> screen : List.of(ArticleActivity.class, ArticleActivityHome.class)) {
			ActivityController<? extends FragmentActivity> c = opened(screen, STORY, FEED, "رياضة");
			c.get().findViewById(R.id.buttonHeader).performClick();
			// With the menu open, back only closes it and leaves the screen open.
			c.get().onBackPressed();
			assertEquals(View.INVISIBLE, c.get().findViewById(R.id.relativeCategory).getVisibility());
			assertFalse(c.get().isFinishing());
			// Copied so that the current configuration object is not changed.
			Configuration land = new Configuration(c.get().getResources().getConfiguration());
			land.orientation = Configuration.ORIENTATION_LANDSCAPE;
			c.configurationChange(land);
			assertTrue(shown(c.get()).contains("فاز المنتخب الوطني"));
		}
	}

	/** Started without extras, both article screens come up bare. */
	@Test
	public void articleScreensStartWithoutExtras() {
		// No extras at all; the screen must not finish.
		for (Class<? extends FragmentActivity> screen : List.of(ArticleActivity.class, ArticleActivityHome.class))
			assertFalse(Robolectric.buildActivity(screen).setup().get().isFinishing());
	}
}
