/*
 * Drives the footer rows of HomeActivity's side menu under Robolectric and checks the info screens
 * they start: about, contact, the privacy policy and the backup about page. The static helpers
 * home, footerRow and text are also called from other test classes in this package. home empties
 * the category and article singletons, builds HomeActivity, waits until its progress layout is
 * gone, and then drains the intents started so far. infoPage chains these steps: it clicks a
 * footer row, takes the intent that click started, builds that activity from it and waits for its
 * WebView to load data. It then checks the title, the base URL and the body, and that back closes
 * the page.
 */
package com.ixderen.ixderen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnotra.parser.data.DArticleList;
import com.calnotra.parser.data.DCategoryList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

    @Before
    public void setUp() {
        // Runs before every test, so StandInServer is up before any screen below is built and
        // starts its loads.
        StandInServer.start();
    }

    /** The launcher screen with its feed loaded, as the user sees it before using the menus. */
    static HomeActivity home() {
        // Both singletons are emptied first so the home screen loads its categories and articles
        // afresh instead of keeping what an earlier test left.
        DCategoryList.getInstance().clear();
        DArticleList.getInstance().clear();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View progress = home.findViewById(R.id.progresLayout);
        // setup() returns before the feed arrives, so this blocks until the progress layout is
        // GONE and callers get the loaded screen.
        Waits.until(() -> progress.getVisibility() == View.GONE);
        // Takes every queued started intent, so a caller's next getNextStartedActivity returns the
        // one its own click starts.
        while (shadowOf(home).getNextStartedActivity() != null) { } // the push part's permission prompt
        return home;
    }

    /** A row of the side menu's footer (added to catList as its footer view). */
    static View footerRow(HomeActivity home, int id) {
        // The lookup is scoped to catList because the rows sit in its footer view; an id not found
        // there gives null.
        return home.findViewById(R.id.catList).findViewById(id);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Footer row -> info page: the JSON's title and its HTML with the stylesheet; back closes it. */
    static void infoPage(int row, Class<? extends Activity> page, String title, String body) {
        HomeActivity home = home();
        footerRow(home, row).performClick();
        // The click only records the intent in the shadow; the page is built from that intent
        // next, so it gets the extras the menu put.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(page, intent).setup().get();
        ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.firstParag));
        // The HTML is loaded asynchronously and the checks read the last loadDataWithBaseURL call,
        // so they wait until one exists.
        Waits.until(() -> web.getLastLoadDataWithBaseURL() != null);
        assertEquals(title, text(a, R.id.aboutTitleTitle));
        // With this base URL the relative href css/style.css in the HTML resolves inside the
        // assets' css folder.
        assertEquals("file:///android_asset/css", web.getLastLoadDataWithBaseURL().baseUrl);
        String html = web.getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains(body) && html.contains("href=\"css/style.css\""));
        a.findViewById(R.id.buttonHeaderBack).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aboutShowsTheAboutJson() {
        infoPage(R.id.txt_info, AboutPage.class, "من نحن", "صحيفة يومية عربية");
    }

    @Test
    public void contactShowsTheContactJson() {
        infoPage(R.id.contact_info, ContactPage.class, "اتصل بنا", "contact@newsroom.example");
    }

    /** About and contact show their content while a slow store check still holds the background queue. */
    @Test
    public void aboutAndContactDoNotWaitForTheStoreCheck() {
        // slowStore holds the background queue until slow is counted down; the finally releases it
        // even when a wait fails, so later tests do not hang.
        CountDownLatch slow = VersionCheckTest.slowStore();
        try {
            for (Class<? extends Activity> page : List.of(AboutPage.class, ContactPage.class)) {
                // setupActivity builds the page with no intent; each page must still load its
                // content while the latch is held.
                ShadowWebView web = shadowOf((WebView) Robolectric.setupActivity(page).findViewById(R.id.firstParag));
                Waits.until(() -> web.getLastLoadDataWithBaseURL() != null);
            }
        } finally {
            slow.countDown();
        }
    }

    @Test
    public void privacyPolicyShowsTheBundledPage() {
        HomeActivity home = home();
        footerRow(home, R.id.privacy_info).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());
        Activity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        // Unlike the about and contact pages, the policy loads a bundled asset URL, so
        // getLastLoadedUrl is checked instead of loaded data.
        assertEquals("file:///android_asset/privacy-policy.html",
                shadowOf((WebView) policy.findViewById(R.id.webView)).getLastLoadedUrl());
        policy.findViewById(R.id.buttonHeaderBack).performClick();
        assertTrue(policy.isFinishing());
        // A second instance from the same intent checks the device back key: it must finish the
        // page rather than move the task to the back.
        Activity again = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        again.onBackPressed(); // the device's back key
        assertTrue(again.isFinishing() && !shadowOf(again).isTaskMovedToBack());
    }

    @Test
    public void aboutBackupShowsTheStringResourcesAndOpensTheSocialPages() {
        // AboutPage_backup takes its texts from string resources, so the expected values are read
        // from the same Resources.
        Activity about = Robolectric.setupActivity(AboutPage_backup.class);
        Resources r = about.getResources();
        assertEquals(r.getString(R.string.abouttitletitle), text(about, R.id.aboutTitleTitle));
        assertEquals(r.getString(R.string.firstparag), text(about, R.id.firstParag));
        String[] pairs = r.getStringArray(R.array.aboutarray);
        LinearLayout first = about.findViewById(R.id.first);
        // Each entry of aboutarray becomes one TextView child of first, in order; the count check
        // catches rows added or left out.
        assertEquals(pairs.length, first.getChildCount());
        for (int i = 0; i < pairs.length; i++)
            assertEquals(pairs[i], ((TextView) first.getChildAt(i)).getText().toString());
        int[] rows = {R.id.aboutYoutube, R.id.aboutFace, R.id.aboutTwit};
        String[] pages = {"https://www.youtube.com/user/examplechannel", "https://www.facebook.com/ExamplePage/",
                "https://twitter.com/#!/examplepage"};
        // rows and pages are parallel arrays: a click on rows[i] must start an ACTION_VIEW intent
        // whose data is pages[i].
        for (int i = 0; i < rows.length; i++) {
            about.findViewById(rows[i]).performClick();
            Intent view = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(pages[i], view.getDataString());
        }
    }
}
