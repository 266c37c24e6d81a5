/*
 * Presses the home screen's epaper row and reads the ACTION_VIEW intent it starts. The first press
 * is against the server's JSON answer. The second is after E_PAPER_URL has been re-answered with
 * HTML. tearDown resets the answers so the HTML doesn't carry into later tests.
 */
package com.ixderen.ixderen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calnotra.gets.Keys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EPaperTest {

    @Before
    public void setUp() {
        StandInServer.start();
    }

    @After
    public void tearDown() {
        StandInServer.reset();
    }

    private static String openEpaper(HomeActivity home) {
        home.findViewById(R.id.epaper).performClick();
        // peekNextStartedActivity leaves the intent queued, and getNextStartedActivity then takes
        // it. The second call therefore sees only the intent from its own press.
        Waits.until(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    /** The epaper row opens the JSON's link; when the JSON can't be had, the JSON's URL itself. */
    @Test
    public void epaperRowOpensTheLinkOrElseTheUrl() {
        HomeActivity home = InfoPagesTest.home();
        assertEquals("https://media.daily-news.example/rss/mobile/v2/epaper.pdf", openEpaper(home));
        // An HTML body can't be read as JSON, which makes the row fall back to the URL.
        StandInServer.answer(Keys.E_PAPER_URL, "<html>not json</html>");
        assertEquals(Keys.E_PAPER_URL, openEpaper(home));
    }
}
