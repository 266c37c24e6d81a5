/*
 * Checks the shared header on a 320 dp phone with real fonts. One check is which of share and home
 * show on home, a section list and each info page, and that back finishes each info page. The
 * other is that a section title is laid out whole on its list and on both article screens.
 */
package com.ixderen.ixderen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import standin.StandInServer;

/** The shared header on a 320 dp phone, measured with real fonts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeaderTest {

	@Before
	public void setUp() {
		StandInServer.start();
	}

	/** Share and home show only where they do something; on the info pages a tap on back closes the page. */
	@Test
	public void buttonsWithoutAHandlerHideAndBackTakesItsTap() {
		HomeActivity home = InfoPagesTest.home();
		assertFalse(home.findViewById(R.id.menu_item_share).isShown() || home.findViewById(R.id.homeButton).isShown());
		// A section list shows home but not share.
		ArticlesActivity list = Robolectric.buildActivity(ArticlesActivity.class, SectionListTest.section()).setup().get();
		assertFalse(list.findViewById(R.id.menu_item_share).isShown());
		assertTrue(list.findViewById(R.id.homeButton).isShown());
		// Covers each info page, including AboutPage_backup. The page's class name is the failure
		// message.
		for (Class<? extends Activity> page : List.of(AboutPage.class, ContactPage.class, PrivacyPolicyActivity.class, AboutPage_backup.class)) {
			Activity a = Robolectric.buildActivity(page).setup().get();
			assertFalse(page.getName(), a.findViewById(R.id.menu_item_share).isShown() || a.findViewById(R.id.homeButton).isShown());
			Waits.tap(a.findViewById(R.id.buttonHeaderBack));
			assertTrue(page.getName(), a.isFinishing());
		}
	}

	/** A section's title shows whole on its list and on its articles. */
	@Test
	public void sectionTitleShowsWhole() {
		// A two-word title that has to fit the 320 dp header without being shortened.
		String title = "علوم وتقنية";
		List<Activity> screens = List.of(
				Robolectric.buildActivity(ArticlesActivity.class, SectionListTest.section().putExtra("category_title", title)).setup().get(),
				SectionArticleTest.open(ArticleActivity.class, SectionArticleTest.STORY, SectionArticleTest.FEED, title),
				SectionArticleTest.open(ArticleActivityHome.class, SectionArticleTest.STORY, SectionArticleTest.FEED, title));
		for (Activity a : screens) {
			TextView shown = a.findViewById(R.id.titleHeader);
			// Compares the laid-out text, not the text that was set. It also requires no ellipsis
			// on the first line, so a clipped title fails. The screen's class name is the failure
			// message.
			assertEquals(title, shown.getLayout().getText().toString());
			assertEquals(a.getClass().getName(), 0, shown.getLayout().getEllipsisCount(0));
		}
	}
}
