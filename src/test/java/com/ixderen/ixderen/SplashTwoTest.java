/*
 * Builds SplashTwo under Robolectric after answering its splash list request, then checks that the
 * screen closes after a fixed delay and which listed image it shows.
 */
package com.ixderen.ixderen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Display;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTwoTest {

    @Before
    public void setUp() {
        StandInServer.start();
    }

    @After
    public void tearDown() {
        StandInServer.reset();
    }

    /** The splash service's entry named <width>x<height> of the screen is shown (here 1.jpg, 16 px wide, the others 6 px); the screen closes after 3 s. */
    @Test
    public void splashShowsTheScreenSizedImageAndCloses() {
        ActivityController<SplashTwo> controller = Robolectric.buildActivity(SplashTwo.class);
        // controller.get() gives the activity before setup, so the display size is known while the
        // answer is built and before onCreate runs.
        Display d = controller.get().getWindowManager().getDefaultDisplay();
        String images = "https://media.ixderen.com/rss/mobile/images/";
        // Of the three entries, only the middle one is named after this display's width x height,
        // so choosing by name must pick 1.jpg, the only image 16 px wide.
        StandInServer.answer("http://cdn.splash.example/ws/getsplash.php", "[{\"name\":\"480x800\",\"url\":\"" + images + "480x800.jpg\"},"
                + "{\"name\":\"" + d.getWidth() + "x" + d.getHeight() + "\",\"url\":\"" + images + "1.jpg\"},"
                + "{\"name\":\"720x1280\",\"url\":\"" + images + "720x1280.jpg\"}]");
        SplashTwo splash = controller.setup().get();
        // The main looper is advanced by hand: after 2900 ms the screen must still be open, and
        // after 100 ms more, 3000 ms in all, it must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        ImageView image = splash.findViewById(R.id.imageSplash);
        // The image arrives separately from the timer, so the check waits for a drawable before
        // reading its width of 16.
        Waits.until(() -> image.getDrawable() != null);
        assertEquals(16, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }
}
