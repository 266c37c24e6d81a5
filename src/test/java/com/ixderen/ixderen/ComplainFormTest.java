/*
 * Fills ComplainActivity's six fields, presses send and waits for the screen to finish. It then
 * reads the posts StandInServer recorded and checks each form field name from Keys against the
 * value typed into it. The server is reset before and after, so the recorded posts belong only to
 * this test.
 */
package com.ixderen.ixderen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.calnotra.gets.Keys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ComplainFormTest {

	@Before
	public void setUp() {
		StandInServer.start();
		// Reset straight after start, so the count of one below can't include posts from earlier
		// tests.
		StandInServer.reset();
	}

	@After
	public void tearDown() {
		StandInServer.reset();
	}

	/** The six fields filled and Send pressed: the form gets one post with them, and the screen closes. */
	@Test
	public void sendPostsTheSixFieldsAndCloses() {
		// as every screen's feedback row opens it
		ComplainActivity activity = Robolectric.buildActivity(ComplainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ComplainActivity.class)).setup().get();
		// ids, values and the names array below are parallel: index i pairs a field, the value
		// typed into it and the form name it is posted under.
		int[] ids = { R.id.complainName, R.id.complainMobile, R.id.complainEmirate, R.id.complainEmail,
				R.id.complainSection, R.id.complainMessage };
		// The "&" in the message must arrive as part of the value, not split off into another form
		// parameter.
		String[] values = { "أحمد", "0501234567", "دبي", "a@b.example", "الرياضة", "رسالة & شكوى" };
		for (int i = 0; i < ids.length; i++)
			((EditText) activity.findViewById(ids[i])).setText(values[i]);
		activity.findViewById(R.id.complainSend).performClick();
		// Send finishes the screen after posting, so waiting for isFinishing also waits for the
		// post.
		Waits.until(activity::isFinishing);

		List<Map<String, String>> posts = StandInServer.submissions();
		assertEquals(1, posts.size());
		String[] names = { Keys.GOOGLE_FORM_NAME_FIELD, Keys.GOOGLE_FORM_MOBILE_FIELD, Keys.GOOGLE_FORM_EMIRATE_FIELD,
				Keys.GOOGLE_FORM_EMAIL_FIELD, Keys.GOOGLE_FORM_SECTION_FIELD, Keys.GOOGLE_FORM_MESSAGE_FIELD };
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], values[i], posts.get(0).get(names[i]));
		assertTrue(activity.isFinishing());
	}
}
