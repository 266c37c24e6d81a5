/*
 * Shows an about screen built from bundled string resources, with links to three social pages, and
 * runs the same store version check as AboutPage. onCreate locks the orientation, hides most
 * header buttons and fills the title and first paragraph. It then turns the aboutarray resource
 * into alternating plain and bold text views appended to the first layout. Each link view opens
 * its page through an ACTION_VIEW intent. ForceUpdateAsync reads the store version off the main
 * thread, then on the main thread shows a non-cancellable update dialog when that version is
 * higher.
 */
package com.ixderen.ixderen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnotra.view.ArabicTextView;
import com.calnotra.view.ArabicTextViewBold;
import com.calnotra.view.MenuArabicTextView;

import org.jsoup.Jsoup;

public class AboutPage_backup extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (new DeviceInformation(this).isTablet()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.about);
		Resources r = getResources();
		
		Button buttonHeaderBackPreference =(Button) findViewById(R.id.buttonHeaderBack);
		buttonHeaderBackPreference.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		      AboutPage_backup.this.finish();
		    }
		});
		// The version check only starts when the application reports being online, and its result
		// arrives later on the main thread.
		if (CalnotraApplication.getInstance().isOnline()) {
			forceUpdate();
		}
		
		Button buttonHome = (Button) findViewById(R.id.buttonHeader);
		Button buttonUpdate = (Button) findViewById(R.id.buttonHeaderChange);
		Button buttonNotification = (Button) findViewById(R.id.inbox);
		Button refresh = (Button) findViewById(R.id.buttonHeaderRefresh);
		Button happyMeter = (Button) findViewById(R.id.happyMeter);
		
		happyMeter.setVisibility(View.INVISIBLE);
		buttonUpdate.setVisibility(View.GONE);
		buttonNotification.setVisibility(View.GONE);
		buttonHome.setVisibility(View.GONE);
		refresh.setVisibility(View.GONE);
		
		LinearLayout firstll = (LinearLayout)findViewById(R.id.first);
		MenuArabicTextView titleHeader = (MenuArabicTextView) findViewById(R.id.titleHeader);
		titleHeader.setArabicText(r.getString(R.string.about));
		MenuArabicTextView titleHeaderDva = (MenuArabicTextView) findViewById(R.id.titleHeaderDva);
		titleHeaderDva.setArabicText(r.getString(R.string.about));
		ArabicTextViewBold secondParagTitle = (ArabicTextViewBold) findViewById(R.id.aboutTitleTitle);
		secondParagTitle.setArabicText(getResources().getString(R.string.abouttitletitle));
		ArabicTextView secondParagInfo = (ArabicTextView) findViewById(R.id.firstParag);
		secondParagInfo.setArabicText(r.getString(R.string.firstparag));
		// Entries are read in pairs, so the array must hold an even count, since each pass reads
		// strings[i+1]. For i = 0 the plain text is strings[0] and the bold text is strings[1],
		// then i moves to 2.
		String[] strings = r.getStringArray(R.array.aboutarray);
		
		
		for (int i=0; i < strings.length; i=i+2) {

			ArabicTextView tv = new ArabicTextView(this);
			tv.setArabicText(strings[i]);
			
			// On a qnx runtime or Android release 2.3.7 the text keeps the view's default gravity;
			// everywhere else it is right-aligned.
			if (System.getProperty("os.name").equals("qnx") || Build.VERSION.RELEASE.equals("2.3.7")){
				;
			}else{
				
				tv.setGravity(Gravity.RIGHT);
				
				
			}
			// Plain entries use 18sp, while bold ones use 16sp with 15 pixels of bottom padding,
			// which separates each pair from the next.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			
			// Views are appended in array order, so the resource order is the on-screen order.
			firstll.addView(tv);
			
			ArabicTextViewBold ev = new ArabicTextViewBold(this);
			ev.setArabicText(strings[i+1]);
			
			if (System.getProperty("os.name").equals("qnx") || Build.VERSION.RELEASE.equals("2.3.7")){
				;
			}else{
				
				ev.setGravity(Gravity.RIGHT);
				
				
			}
			
			
			ev.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			ev.setPadding(0, 0, 0, 15);
			
			
			firstll.addView(ev);
		}
		ArabicTextViewBold socialtv = (ArabicTextViewBold) findViewById(R.id.socialtv);
		// getText returns the resource as a CharSequence, so any styling markup in these strings
		// is kept.
		socialtv.setText(r.getText(R.string.socialtv));
		
		
		ArabicTextView youtubetv = (ArabicTextView) findViewById(R.id.youtubetv);
		
		youtubetv.setText(r.getText(R.string.youtubetv));
		
		TextView youtube = (TextView) findViewById(R.id.aboutYoutube);
		
		// Each link view hands its URL to whatever app handles ACTION_VIEW; startActivity throws
		// ActivityNotFoundException if no app can.
		youtube.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/user/examplechannel"));
				startActivity(intent);
				
			}
		});
		
		ArabicTextView facetv = (ArabicTextView) findViewById(R.id.facetv);
		
		facetv.setText(r.getText(R.string.facetv));
		
		TextView face = (TextView) findViewById(R.id.aboutFace);
		
		face.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExamplePage/"));
				startActivity(intent);
				
			}
		});
		
		ArabicTextView twittertv = (ArabicTextView) findViewById(R.id.twittertv);
		
		twittertv.setText(r.getText(R.string.twittertv));
		
		TextView twit = (TextView) findViewById(R.id.aboutTwit);
		
		twit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/examplepage"));
				startActivity(intent);
				
			}
		});
		
		ArabicTextView secondParag = (ArabicTextView) findViewById(R.id.firstParagTwo);
		
		LinearLayout second = (LinearLayout) findViewById(R.id.second);
	}
	/**
	 * Looks up this package's versionName and passes it to ForceUpdateAsync, with this activity as
	 * the context for the dialog.
	 */
	public void forceUpdate(){
		PackageManager packageManager = this.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String currentVersion = packageInfo.versionName;
		new ForceUpdateAsync(currentVersion,this).execute();
	}


	public class ForceUpdateAsync extends AsyncTask<Void, String, String> {

		/**
		 * Stays null until doInBackground reads a value; onPostExecute treats null or empty as
		 * nothing to compare.
		 */
		private String latestVersion;
		private String currentVersion;
		private Context context;

		public ForceUpdateAsync(String currentVersion, Context context){
			this.currentVersion = currentVersion;
			this.context = context;
		}

		// Reads the published version from the Play Store page
		@Override
		protected String doInBackground(Void... voids) {
			try {
				// Any failure in the fetch or the element lookup is caught and returns the
				// still-null field.
				latestVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=it")
						.timeout(30000)
						.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
						.referrer("http://www.google.com")
						.get()
						.select(".hAyfc .htlgb")
						.get(7)
						.ownText();
				return latestVersion;
			} catch (Exception e) {
				return latestVersion;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Parts are compared left to right as integers, stopping at the first that differs.
			// For example, installed 2.0.9 against store 2.1.0 shows the dialog at the second
			// part, while 2.1 against 2.0 stops with no dialog.
			try {
				if (latestVersion != null && !latestVersion.isEmpty()) {
					String[] cVersion = currentVersion.split("\\.");
					String[] lVersion = latestVersion.split("\\.");
					// Differently sized versions, such as 2.1 and 2.1.0, are not compared, and the
					// method returns before super.onPostExecute.
					if (cVersion.length != lVersion.length) return;
					for (int i = 0; i < cVersion.length; i++) {
						int current = Integer.parseInt(cVersion[i]);
						int latest = Integer.parseInt(lVersion[i]);
						if (current < latest) {
							showForceUpdateDialog();
							break;
						}
						if (current > latest) {
							break;
						}
					}
				}
			} catch (NumberFormatException e) {
				// A non-numeric part ends the comparison with only a log entry, and no dialog
				// shows.
				Log.e("NumberForException*****", e.getMessage());
			}
			super.onPostExecute(result);
		}

		public void showForceUpdateDialog(){
			// A screen the user has left has no window to show the dialog on.
			if (isFinishing()) return;
			AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme));
			alert.setTitle(context.getString(R.string.youAreNotUpdatedTitle));
			alert.setMessage(context.getString(R.string.youAreNotUpdatedMessage));
			// Back and outside touches cannot close the dialog; only the update button does, after
			// opening the store listing through a market: URI.
			alert.setCancelable(false);
			alert.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
					dialog.cancel();
				}
			});
			alert.show();


		}
	}


}
