package com.ixderen.ixderen;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    @Before
    public void setUp() {
        StandInServer.start();
    }

    @After
    public void tearDown() {
        StandInServer.reset();
    }

    /** The stand-in store page (which shows 3.15) with another version in its place. */
    private static void storeShows(String version) throws Exception {
        String page = new String(Files.readAllBytes(Paths.get("stubs/site/play.google.com/store/apps/details")), UTF_8);
        StandInServer.answer("https://play.google.com/store/apps/details", page.replace(">3.15<", ">" + version + "<"));
    }

    /** The manifest says 3.15: an older (each part apart: 2.16) or the same store version asks nothing, a newer one asks to update. */
    @Test
    public void homeAsksForTheUpdateOnlyWhenTheStoreIsNewer() throws Exception {
        for (String notNewer : new String[]{"2.16", "3.15"}) {
            storeShows(notNewer);
            InfoPagesTest.home();
            assertNull(notNewer, ShadowAlertDialog.getLatestAlertDialog());
        }
        storeShows("3.16");
        HomeActivity home = InfoPagesTest.home();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.youAreNotUpdatedTitle), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.ixderen.ixderen", shadowOf(home).getNextStartedActivity().getDataString());
    }
}
