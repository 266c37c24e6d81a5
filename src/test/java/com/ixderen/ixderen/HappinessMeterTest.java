/*
 * Opens the happiness panel twice. The first round closes it with the happyMeter button again, the
 * second with the view beside it. Each round checks that the panel, page and side view show and
 * that VotingManager recorded this page and the meter URL. After closing, it checks that the panel
 * and side view are GONE and that the home list gets a new adapter with more than one row.
 */
package com.ixderen.ixderen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ae.dsg.happiness.VotingManager;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HappinessMeterTest {

    @Before
    public void setUp() {
        StandInServer.start();
    }

    /** happyMeter opens the panel with the meter's page; a second press, or a tap beside it, closes it and reloads the home rows. */
    @Test
    public void happyMeterOpensTheMeterAndClosesAgain() {
        HomeActivity home = InfoPagesTest.home();
        View button = home.findViewById(R.id.happyMeter), beside = home.findViewById(R.id.happyviewForClick);
        View panel = home.findViewById(R.id.relativeHappiness), page = home.findViewById(R.id.webViewHappiness);
        ListView rows = home.findViewById(R.id.listViewMain);
        for (View closer : new View[]{button, beside}) {
            // Cleared every round, so assertSame shows this press loaded the page, not the
            // previous round.
            VotingManager.lastWebView = null;
            button.performClick();
            assertTrue(panel.isShown() && page.isShown() && beside.isShown());
            assertSame(page, VotingManager.lastWebView);
            assertEquals("https://happinessmeter.dubai.gov.ae/HappinessMeter2/MobilePostDataService", VotingManager.lastUrl);
            // Kept so the wait can tell that a new adapter was set, not just the old one
            // refreshed.
            ListAdapter before = rows.getAdapter();
            closer.performClick();
            assertEquals(View.GONE, panel.getVisibility());
            assertEquals(View.GONE, beside.getVisibility());
            Waits.until(() -> rows.getAdapter() != before && rows.getAdapter().getCount() > 1);
        }
    }
}
