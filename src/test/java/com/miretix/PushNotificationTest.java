/*
 * Tests the app's push path under Robolectric. The test hands a data message straight to
 * MessagingService and checks the posted notification, whose icon and banner come from the local
 * StandInServer. Tapping that notification leads through NotificationOpenActivity to two
 * HomeActivity starts; because HomeActivity is singleTop, the second start arrives by newIntent
 * and opens ArticleActivityHome. A final test checks that an unsubscribed user gets no
 * notification. Shared article and category lists are emptied before each test.
 */
package com.miretix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.widget.TextView;

import com.calnotra.parser.data.DArticleList;
import com.calnotra.parser.data.DCategoryList;
import com.calnotra.utils.Preferences;
import com.google.firebase.messaging.RemoteMessage;
import com.ixderen.ixderen.ArticleActivityHome;
import com.ixderen.ixderen.HomeActivity;
import com.ixderen.ixderen.R;
import com.ixderen.ixderen.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
	static final String IMAGES = "https://media.ixderen.com/rss/mobile/images/";
	static final String STORY = "https://www.ixderen.com/top/story-1.1001";

	Application app;
	NotificationManager manager;

	@Before
	public void setUp() {
		StandInServer.start();
		DCategoryList.getInstance().clear();
		DArticleList.getInstance().clear();
		app = RuntimeEnvironment.getApplication();
		manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Delivers a data message to the app's messaging service, as the FCM host does. */
	void deliver(String title) {
		// The link carries a tracking query, yet the later intents expect STORY without it, so the
		// app must strip the query on the way.
		Map<String, String> data = new HashMap<>();
		data.put("title", title);
		data.put("message", "نص الخبر");
		data.put("link", STORY + "?utm_source=push");
		data.put("icon", IMAGES + "icon.png");
		data.put("banner", IMAGES + "1.jpg");
		// Calls onMessageReceived on a freshly created service directly; no Firebase connection is
		// involved.
		Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
	}

	Notification waitForOne() {
		// The notification is posted only after the icon and banner have been fetched in the
		// background, so the test has to wait for it.
		Waits.until(() -> !shadowOf(manager).getAllNotifications().isEmpty());
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		// Exactly one notification is expected; a duplicate post for one message fails here.
		assertEquals(1, shown.size());
		return shown.get(0);
	}

	@Test
	public void pushArrivalPostsNotificationWithFetchedImages() {
		deliver("خبر عاجل");
		Notification n = waitForOne();
		assertEquals("خبر عاجل", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("نص الخبر", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Icon icon = n.getLargeIcon();
		assertNotNull(icon);
		assertEquals(8, icon.getBitmap().getWidth()); // icon.png is 8x8
		Bitmap banner = n.extras.getParcelable(Notification.EXTRA_PICTURE);
		assertEquals(16, banner.getWidth()); // 1.jpg is 16x10
	}

	@Test
	public void tappingPushOpensHomeThenArticle() throws Exception {
		deliver("خبر عاجل");
		// Firing the content PendingIntent makes Robolectric record the activity it starts on the
		// application.
		waitForOne().contentIntent.send();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(NotificationOpenActivity.class.getName(), open.getComponent().getClassName());
		Robolectric.buildActivity(NotificationOpenActivity.class, open).create(); // finishes in onCreate

		// EAYWebViewHandler starts HomeActivity (ACTION_MAIN), then HomeActivity with the article's extras
		Intent[] started = new Intent[2];
		// The two HomeActivity starts are taken from the queue in whatever order they arrive. Each
		// is placed by whether it has article_url: slot 1 if it does, slot 0 if not.
		Waits.until(() -> {
			Intent i = shadowOf(app).getNextStartedActivity();
			if (i != null) started[i.hasExtra("article_url") ? 1 : 0] = i;
			return started[0] != null && started[1] != null;
		});
		assertEquals(HomeActivity.class.getName(), started[0].getComponent().getClassName());
		assertEquals(HomeActivity.class.getName(), started[1].getComponent().getClassName());
		assertEquals(STORY, started[1].getStringExtra("article_url"));
		// The manifest's singleTop launch mode is asserted because the next step only models the
		// real flow if the second start reaches the running HomeActivity.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP,
				app.getPackageManager().getActivityInfo(started[1].getComponent(), 0).launchMode);
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, started[0]).setup();
		home.newIntent(started[1]); // singleTop: the landing intent reaches the running HomeActivity

		// On receiving the article extras, HomeActivity starts ArticleActivityHome for the same
		// story URL.
		Intent article = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(ArticleActivityHome.class.getName(), article.getComponent().getClassName());
		assertEquals(STORY, article.getStringExtra("article_url"));
		Activity shown = Robolectric.buildActivity(ArticleActivityHome.class, article).setup().get();
		TextView title = shown.findViewById(R.id.tvTitle);
		// The title is filled in after the article is fetched, so the test waits until the text is
		// non-empty.
		Waits.until(() -> title.getText().length() > 0);
		assertEquals("افتتاح جسر جديد يربط ضفتي الخور", title.getText().toString());
	}

	@Test
	public void subscriptionOffPostsNothing() {
		// The opt-out is stored before HomeActivity starts. Its startup then unsubscribes, which
		// the wait below observes through the "unsubscribed" flag.
		new Preferences(app).setNotificationsStatus(false);
		Robolectric.buildActivity(HomeActivity.class).setup();
		Waits.until(() -> PreferenceUtil.getInstance(app).getBoolean("unsubscribed"));
		deliver("خبر عاجل");
		// Lets three seconds of wall-clock time pass, giving any background image fetch time to
		// post, before checking that nothing was posted.
		long end = System.currentTimeMillis() + 3000;
		Waits.until(() -> System.currentTimeMillis() > end);
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
	}
}
