package com.ixderen.ixderen;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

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
        // The path is relative to the test run's working directory.
        String page = new String(Files.readAllBytes(Paths.get("stubs/site/play.google.com/store/apps/details")), UTF_8);
        // If the page no longer holds ">3.15<", the replace does nothing and the page keeps
        // showing 3.15.
        StandInServer.answer("https://play.google.com/store/apps/details", page.replace(">3.15<", ">" + version + "<"));
    }

    /** The manifest says 3.15: an older (each part apart: 2.16) or the same store version asks nothing, a newer one asks to update. */
    @Test
    public void homeAsksForTheUpdateOnlyWhenTheStoreIsNewer() throws Exception {
        // 2.16 has the larger second part yet is older. 3.15 equals the manifest. Neither may ask.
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
        // Runs the click's main-thread work so the store activity gets started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.ixderen.ixderen", shadowOf(home).getNextStartedActivity().getDataString());
    }

    /** A screen with the extras its callers put (a section list reads categoryUrl, the tablet article screen the rest). */
    static <T extends Activity> T open(Class<T> screen) {
        // Both categoryUrl and category_url are put, because the two screens read different keys.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("categoryUrl", SectionListTest.FEED).putExtra("category_url", SectionListTest.FEED)
                .putExtra("article_url", SectionArticleTest.STORY).putExtra("category_title", "رياضة")).setup().get();
    }

    /** Lets the background work queued so far (the store check among it) run, then its results reach the screen. */
    static void queuedWorkDone() {
        AtomicBoolean done = new AtomicBoolean();
        // SERIAL_EXECUTOR runs tasks one at a time in queue order. Once this marker runs, all work
        // queued earlier has finished; the idle then delivers their results on the main thread.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        Waits.until(done::get);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The section list and the tablet article screen compare the same way as home. */
    @Test
    public void sectionAndTabletScreensAskOnlyWhenTheStoreIsNewer() throws Exception {
        for (Class<? extends Activity> screen : List.of(ArticlesActivity.class, TutListActivity.class)) {
            storeShows("2.16");
            open(screen);
            queuedWorkDone();
            assertNull(screen.getName(), ShadowAlertDialog.getLatestAlertDialog());
            storeShows("3.16");
            open(screen);
            queuedWorkDone();
            assertTrue(screen.getName(), ShadowAlertDialog.getLatestAlertDialog().isShowing());
            // Cleared so the next screen's assertNull does not see this dialog.
            ShadowAlertDialog.reset();
        }
    }

    /** Holds the background work queued from now on (a store check among it) until the latch is counted down. */
    static CountDownLatch slowStore() {
        CountDownLatch slow = new CountDownLatch(1);
        // This task blocks the serial queue, so every task queued after it waits for the latch.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                slow.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        return slow;
    }

    /** A screen the user leaves before its (slow) check has ended shows no dialog. */
    @Test
    public void aScreenLeftBeforeItsCheckEndsShowsNoDialog() throws Exception {
        storeShows("3.16");
        for (Class<? extends Activity> screen : List.of(AboutPage.class, AboutPage_backup.class, ContactPage.class,
                ArticlesActivity.class, TutListActivity.class, HomeActivity.class)) {
            CountDownLatch slow = slowStore();
            Activity left = open(screen);
            // HomeActivity is left with back. The other screens are left with their header back
            // button.
            if (left instanceof HomeActivity) left.onBackPressed();
            else left.findViewById(R.id.buttonHeaderBack).performClick();
            // The check is let go only after the screen has been left.
            slow.countDown();
            queuedWorkDone();
            assertNull(screen.getName(), ShadowAlertDialog.getLatestAlertDialog());
        }
    }
}
