/*
 * Shows a complaint form, reads its six text fields on Send, and posts them as a URL-encoded form
 * body to Keys.COMPLAIN_URL from a background AsyncTask. FIELD_IDS and FORM_FIELDS are parallel
 * arrays: the text of FIELD_IDS[i] is sent under the name FORM_FIELDS[i]. The Send button stays
 * disabled while a post is in flight; success shows a toast and closes the screen, failure shows a
 * toast and enables the button again.
 */
package com.ixderen.ixderen;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calnotra.gets.Keys;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Complaint form opened from every screen's feedback row; posts the fields to the Google form.
 */
public class ComplainActivity extends Activity {

	/**
	 * Order must match FORM_FIELDS index for index, or values are sent under the wrong field
	 * names.
	 */
	private static final int[] FIELD_IDS = { R.id.complainName, R.id.complainMobile, R.id.complainEmirate,
			R.id.complainEmail, R.id.complainSection, R.id.complainMessage };
	private static final String[] FORM_FIELDS = { Keys.GOOGLE_FORM_NAME_FIELD, Keys.GOOGLE_FORM_MOBILE_FIELD,
			Keys.GOOGLE_FORM_EMIRATE_FIELD, Keys.GOOGLE_FORM_EMAIL_FIELD, Keys.GOOGLE_FORM_SECTION_FIELD,
			Keys.GOOGLE_FORM_MESSAGE_FIELD };

	private Button send;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complain);
		send = (Button) findViewById(R.id.complainSend);
		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String[] values = new String[FIELD_IDS.length];
				for (int i = 0; i < values.length; i++)
					values[i] = ((EditText) findViewById(FIELD_IDS[i])).getText().toString();
				// Disabled before the task starts so a second tap cannot send the form twice.
				send.setEnabled(false);
				new SendComplain().execute(values);
			}
		});
	}

	public class SendComplain extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... values) {
			HttpURLConnection conn = null;
			try {
				StringBuilder body = new StringBuilder();
				for (int i = 0; i < values.length; i++)
					body.append(i == 0 ? "" : "&").append(FORM_FIELDS[i]).append('=')
							.append(URLEncoder.encode(values[i], "UTF-8"));
				conn = (HttpURLConnection) new URL(Keys.COMPLAIN_URL).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
				// Any status outside 200..299, and any thrown exception, counts as a failed send.
				return conn.getResponseCode() / 100 == 2;
			} catch (Exception e) {
				return false;
			} finally {
				if (conn != null)
					conn.disconnect();
			}
		}

		@Override
		protected void onPostExecute(Boolean sent) {
			Toast.makeText(ComplainActivity.this, sent ? "تم إرسال رسالتك، شكراً لك" : "تعذر الإرسال، حاول مرة أخرى",
					Toast.LENGTH_LONG).show();
			if (sent)
				finish();
			else
				send.setEnabled(true);
		}
	}
}
