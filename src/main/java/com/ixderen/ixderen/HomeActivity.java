/*
 * Runs the home screen of a news reader. On creation it fixes the screen orientation by device
 * class, starts analytics and page tracking, and wires the header, menu, footer and
 * happiness-meter controls. It then starts two background tasks: one fetches splash image
 * metadata, the other parses the home feed into shared category and article stores. When the feed
 * task ends it forwards any notification extras to an article screen and starts loaders that fill
 * a tablet grid or a phone list with a header gallery. After that it schedules the footer banner.
 * Connectivity, and whether the local database holds categories, decide between an offline dialog,
 * a cached-news toast and a fresh load. The menu and happiness panel states live in the showCat
 * and happiness flags; each is toggled by passing the current value to a helper object and storing
 * what it returns.
 */
package com.ixderen.ixderen;

import ae.dsg.happiness.Application;
import ae.dsg.happiness.Header;
import ae.dsg.happiness.Transaction;
import ae.dsg.happiness.User;
import ae.dsg.happiness.VotingManager;
import ae.dsg.happiness.VotingRequest;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.util.Xml;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;

import com.calnotra.adapter.GridAdapter;
import com.calnotra.gets.GetCategory;
import com.calnotra.gets.GetTopNews;
import com.calnotra.gets.GetTopTablet;
import com.calnotra.gets.GetTopTwo;
import com.calnotra.gets.Keys;
import com.calnotra.interfaces.ImageFetcherHolder;
import com.calnotra.list.SetFontFace;
import com.calnotra.parser.ArticleParser;
import com.calnotra.parser.data.DArticleList;
import com.calnotra.parser.data.DCategoryList;
import com.calnotra.parser.data.SplashImage;
import com.calnotra.utils.ArabicUtilities;
import com.calnotra.utils.Helper;
import com.calnotra.utils.ImageFetcher;
import com.calnotra.utils.Preferences;
import com.calnotra.utils.Utils;
import com.calnotra.view.ArabicTextView;
import com.calnotra.view.MyGridView;
import com.calnotra.view.NoInternetDialog;
import com.calnotra.view.RecyclingImageView;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.miretix.mireTix;
import com.parsely.parselyandroid.ParselyTracker;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Serves as its own ImageFetcherHolder by handing out the single preview fetcher for any requested
 * type. The pause, resume and destroy hooks forward to ImageFetcherHolder.Type so the fetcher
 * follows this activity's lifecycle.
 */
public class HomeActivity extends FragmentActivity implements ImageFetcherHolder {
	/**
	 * The tag is taken from CalnotraApplication's simple name, so the interstitial log lines
	 * written here carry that class's tag rather than this activity's.
	 */
	private static final String TAG = CalnotraApplication.class.getSimpleName();
	/**
	 * Set in onCreate from the default display and read by SplashParser to pick the splash image
	 * that fits this screen. Both are static, so the values from the most recently created
	 * instance are the ones in effect.
	 */
	public static int mScreenHeight, mScreenWidth;
	private RecyclingImageView mSplash;
	private ImageFetcher mImageFetcher;
	/**
	 * Static handler created when the class is loaded; showNewSplash posts the delayed splash hide
	 * on it, including when it is called from the feed task's worker thread.
	 */
	private static final Handler mHandler = new Handler();

	/**
	 * Filled by getAdId on the splash task's worker thread and read when bluekaiIntegration builds
	 * its query string. Until then it is null, and string concatenation puts the text null into
	 * the request.
	 */
	public static String adId = null;

	// Happiness meter credentials
	private static final String CLIENT_ID = "YOUR_CLIENT_ID";
	/**
	 * Passed with the client id, service provider and language to VotingManager.loadHappiness each
	 * time load runs.
	 */
	private static final String SECRET = "YOUR_SECRET";
	/**
	 * MICRO_APP goes onto the voting header only for the WITH_MICROAPP type. SERVICE_PROVIDER is
	 * set on every header and is also passed to loadHappiness.
	 */
	private static final String MICRO_APP = "IXDEREN";
	private static final String SERVICE_PROVIDER = "DMIP";


	// Language passed to the happiness meter
	private static String LANGUAGE = "ar";

	/**
	 * True while the happiness panel is open. happinessView hands it to
	 * HappinessMeter.viewHappiness and stores the state that call returns.
	 */
	private boolean happiness;

	private WebView happinessMeter;

	/**
	 * Assigned only by loadForm's success callback. presentForm shows it, so presentForm requires
	 * a loadForm call that has already succeeded.
	 */
	private ConsentForm consentForm;
	/**
	 * Obtained from Utils in onCreate. canRequestAds gates the ads SDK setup there, and the
	 * privacy-settings link asks it whether the options form is required.
	 */
	private ConsentInformation consentInformation;


	private TextView privacy_settings;
	/**
	 * Cached from DeviceInformation.isTablet in onCreate. It chooses grid versus list layout, the
	 * menu width, the banner size and which MenuCategory and HappinessMeter constructors are used.
	 */
	boolean tablet = false;

	private Button refresh, menu, inbox_selector, back, change,happyMeter;
	boolean firstLoad = true;
	/**
	 * Set by refreshFun and cleared at the end of a successful Parser.onPostExecute. While it is
	 * true the delayed banner is not scheduled, because the refresh button loads the banner
	 * itself. A failed parse returns before reaching the reset.
	 */
	private boolean mIsRefresh = false;
	private boolean mIsInForegroundMode;
	View mTop, mBottom;
	private Context context;
	RelativeLayout relativeHappiness;
	
	private Preferences mPrefs;
	private ToggleButton notificationsSwitch;
	private Gallery galleryHome;

	private ArabicTextView addNewSection;
	private ListView listView, listMain;
	/**
	 * Set to this in onCreate and passed to GetTopNews as its context.
	 */
	static Context con;
	private RelativeLayout cat, home;
	private RelativeLayout rlHeader;
	MyGridView grid;
	AdManagerInterstitialAd mInterstitialAd;
	private FirebaseAnalytics mFirebaseAnalytics;
	private Bundle bundle;

	View viewHappiness, forCloseMenu;
	GridAdapter gridAdapter;
	LinearLayout progress;
	DeviceInformation deviceInfo;
	/**
	 * Also decides onBackPressed: while the menu is open, back closes it instead of finishing the
	 * activity.
	 */
	private boolean showCat; // "true" if we have to show menu

	GetTopTablet getTopTablet;
	GetTopNews getTopNews;
	/**
	 * Starts as WITHOUT_MICROAPP and is only changed through load. The happiness button passes it
	 * back to load, so every tap rebuilds the same kind of request.
	 */
	private TYPE currentType = TYPE.WITHOUT_MICROAPP;
	/**
	 * Reset in onCreate and set only by showInterstitial after it displays a loaded ad.
	 */
	public static boolean isAdShown=false;

	/**
	 * Picks what load puts into the voting request. TRANSACTION adds a transaction record and the
	 * other two add an application record. Only WITH_MICROAPP also sets the micro-app fields on
	 * the header.
	 */
	enum TYPE {
		TRANSACTION, WITH_MICROAPP, WITHOUT_MICROAPP
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The fetcher is created first because showNewSplash, the stored-splash load below and
		// getImageFetcher all use it.
		mImageFetcher = ImageFetcherHolder.Type.PREVIEWS.getImageFetcher(this);
		deviceInfo = new DeviceInformation(this);
		tablet = deviceInfo.isTablet();
		// The rotation setting is written only when the app may write system settings.
		if(checkWriteSettingsPermission()){
			// A value of 1 turns on automatic rotation for the whole device, not only for this
			// app.
			Settings.System.putInt(getContentResolver(),Settings.System.ACCELEROMETER_ROTATION, 1);
		}
		if(deviceInfo.isTablet()) {
			// On tablets two orientation requests are made in a row. The later sensor-landscape
			// value is the one that stays, which allows either landscape side.
			setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}else {
			setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// Creates the shared tracker with the site key, a flush interval argument of 30 and this
		// context. Every later call goes through the no-argument sharedInstance(), so it depends
		// on this line having run first.
		ParselyTracker tracker = ParselyTracker.sharedInstance("ixderen.com", 30, this);


		tracker.setDebug(true);


		String.format("Queued events: %d", ParselyTracker.sharedInstance().queueSize());
		String.format("Stored events: %d", ParselyTracker.sharedInstance().storedEventsCount());
		String.format("Flush interval: %d", ParselyTracker.sharedInstance().getFlushInterval());

		tracker.trackPageview("https://www.ixderen.com", "https://www.ixderen.com", null, null);

		ConsentRequestParameters params = new ConsentRequestParameters
				.Builder()
				.setTagForUnderAgeOfConsent(false)
				.build();

		// handleMessage expects msg.obj to be an array of at least three TextViews, in the order
		// queued count, stored count and flush-interval text.
		Handler h = new Handler() {
			public void handleMessage(Message msg) {
				TextView[] tv = (TextView[]) msg.obj;
				tv[0].setText(String.format("Queued events: %d", ParselyTracker.sharedInstance().queueSize()));
				tv[1].setText(String.format("Stored events: %d", ParselyTracker.sharedInstance().storedEventsCount()));
				TextView intervalText = tv[2];
				if (ParselyTracker.sharedInstance().flushTimerIsActive()) {
					intervalText.setText(String.format("Flush Interval: %d", ParselyTracker.sharedInstance().getFlushInterval()));
				} else {
					intervalText.setText("Flush timer inactive");
				}
				HomeActivity.this.updateEngagementStrings();
			}
		};
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		bundle = new Bundle();
		// logScreenView reads mFirebaseAnalytics and deviceInfo, so it must stay after both are
		// set above.
		logScreenView();
		// Registers the font assets. SetFontFace.getFont() later returns the regular face, which
		// the dialogs apply to their buttons.
		SetFontFace fontFace = new SetFontFace();
		fontFace.setFont("font/DubaiW23-Regular.ttf", this);
		fontFace.setFontBold("font/DubaiW23-Bold.ttf", this);
		fontFace.setmenuface("font/DubaiW23-Bold.ttf", this);
		fontFace.setmenufaceBold("font/DubaiW23-Bold.ttf", this);

		// Holds the splash URL and delay carried over between runs and the push-notification
		// setting.
		mPrefs = new Preferences(this);
		
		  // The layout must be set before any findViewById call below; every lookup before this
		  // line would return null.
		  setContentView(R.layout.home);

     		MobileAds.initialize(this, new OnInitializationCompleteListener() {
		  @Override
		  public void onInitializationComplete(InitializationStatus arg0) {
		  }
      });

		mSplash = (RecyclingImageView) findViewById(R.id.iv_splash);
		// When an earlier run stored a splash URL, the view's current drawable is cleared and that
		// image is loaded on a white background. A newer splash, if the feed or splash task
		// supplies one, replaces it later.
		if(mPrefs.getSplashUrl() != null) {
			mSplash.setImageDrawable(null);
			mSplash.setBackgroundColor(Color.WHITE);
			mImageFetcher.loadImage(mPrefs.getSplashUrl(), mSplash);
		}
		// progress layout
		progress = (LinearLayout) findViewById(R.id.progresLayout);
		rlHeader = (RelativeLayout) findViewById(R.id.rlHeader);
		rlHeader.bringToFront();
		back = (Button) findViewById(R.id.buttonHeaderBack);
		back.setVisibility(View.INVISIBLE);
		change = (Button) findViewById(R.id.buttonHeaderChange);
		change.setVisibility(View.INVISIBLE);
		// Kept hidden until load makes the web view visible for a vote.
		findViewById(R.id.webViewHappiness).setVisibility(View.GONE);
		isAdShown=false;

		con = this;

		// Offline with no stored categories, there is nothing to show. The offline dialog is
		// raised and the rest of setup is skipped, so no listeners, layouts or background tasks
		// are created on this path.
		if (!CalnotraApplication.getInstance().isOnline() && dbIsEmpty()) {
			Alert();
			return;
		} else if (!CalnotraApplication.getInstance().isOnline() && !dbIsEmpty()) {
			// Offline but with stored categories, a toast explains that cached news is shown, and
			// setup continues so the stored data is displayed.
			if(tablet){
				final Toast toast = Toast.makeText(this,
						"لا يوجد اتصال بالانترنت. الأخبار التي تم تحميلها مسبقاً معروضة حالياً. يرجى الاتصال بالانترنت لتحميل آخر الأخبار", Toast.LENGTH_LONG);
				toast.show();
			} else {
				final Toast toast = Toast.makeText(this,
						"لا يوجد اتصال بالانترنت. الأخبار التي تم تحميلها مسبقاً معروضة حالياً. يرجى الاتصال بالانترنت لتحميل آخر الأخبار", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 80);
				LinearLayout toastLayout = (LinearLayout) toast.getView();
				// From API 30 a text toast has no view (null): it is shown with its own text size.
				if (toastLayout == null || toastLayout.getChildCount() > 0) {
					// If the toast's layout exists but has no children, the toast is not shown at
					// all. Otherwise show() is called again 1500 ms later to keep it on screen
					// longer.
					if (toastLayout != null) ((TextView) toastLayout.getChildAt(0)).setTextSize(20);
					toast.show();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							toast.show();
						}
					}, 1500);
				}
			}
		}

			 inbox_selector = (Button) findViewById(R.id.inbox);
				inbox_selector.setVisibility(View.INVISIBLE);
			menu = (Button) findViewById(R.id.buttonHeader);

		// The analytics bundle is a shared field, so each click overwrites the same three keys
		// before logging.
		menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showCat();
				bundle.putString("name", "Home Page");
				bundle.putString("Topic", " \u0627\u0644\u0642\u0635\u0635 \u0627\u0644\u0631\u0626\u064a\u0633\u0629 ");
				bundle.putString("url", "https://www.ixderen.com");
				mFirebaseAnalytics.logEvent("UI_Home_Menu", bundle);
			}
		});

		happyMeter = (Button) findViewById(R.id.happyMeter);

		happyMeter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// load rebuilds the request and makes the web view visible before happinessView
				// toggles the panel that holds it.
				load(currentType);
				happinessView();
				bundle.putString("name", "Home Page");
				bundle.putString("Topic", " \u0627\u0644\u0642\u0635\u0635 \u0627\u0644\u0631\u0626\u064a\u0633\u0629 ");
				bundle.putString("url", "https://www.ixderen.com");
				mFirebaseAnalytics.logEvent("UI_Happiness", bundle);
			}
		});
		refresh = (Button) findViewById(R.id.buttonHeaderRefresh);
		// Applies the same three-way connectivity check as onCreate. Only when online does it call
		// refreshFun, which clears the stores and reparses. The banner is reloaded right away
		// because mIsRefresh stops Parser from scheduling it.
		refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CalnotraApplication.getInstance().isOnline() && dbIsEmpty()) {
					Alert();
				} else if (!CalnotraApplication.getInstance().isOnline()
						&& !dbIsEmpty()) {
					if(tablet){
						final Toast toast = Toast.makeText(HomeActivity.this,
								"لا يوجد اتصال بالانترنت. الأخبار التي تم تحميلها مسبقاً معروضة حالياً. يرجى الاتصال بالانترنت لتحميل آخر الأخبار", Toast.LENGTH_LONG);
						toast.show();
					} else {
						final Toast toast = Toast.makeText(HomeActivity.this,
								"لا يوجد اتصال بالانترنت. الأخبار التي تم تحميلها مسبقاً معروضة حالياً. يرجى الاتصال بالانترنت لتحميل آخر الأخبار", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 80);
						LinearLayout toastLayout = (LinearLayout) toast.getView();
						// From API 30 a text toast has no view (null): it is shown with its own text size.
						if (toastLayout != null) ((TextView) toastLayout.getChildAt(0)).setTextSize(20);
						toast.show();
					}
				} else {
					refreshFun();
					loadFooterBanner();
				}
			}
		});
		cat = ((RelativeLayout) findViewById(R.id.relativeCategory));
		home = (RelativeLayout) findViewById(R.id.relativeHome);
		relativeHappiness = (RelativeLayout) findViewById(R.id.relativeHappiness);

		// This overlay view is clickable and visible only while the menu is open. A click on it
		// calls showCat, which toggles the menu closed.
		forCloseMenu = findViewById(R.id.viewForClick);
		forCloseMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showCat();
			}
		});
		forCloseMenu.setClickable(false);
		// Same overlay pattern as forCloseMenu, but for the happiness panel: while the panel is
		// open a tap outside closes it.
		viewHappiness = findViewById(R.id.happyviewForClick);
		viewHappiness.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				happinessView();
			}
		});
		viewHappiness.setClickable(false);
		if(CalnotraApplication.getInstance().isOnline()){
			// The store-version check needs the network, so it is only started when online.
			forceUpdate();
		}
		// Inflated without a parent. On phones they become the header and footer of listMain,
		// holding the gallery and the add-section link.
		mTop = LayoutInflater.from(this)
				.inflate(R.layout.headerlisthome, null);
		mBottom = LayoutInflater.from(this).inflate(R.layout.footerlisthome,
				null);

		RelativeLayout.LayoutParams relparam = (RelativeLayout.LayoutParams) cat
				.getLayoutParams();
		// The side menu width is derived from the display width: tablets use width/4.5 (1280 px
		// gives 284 px) and phones use width/1.6161 (720 px gives 445 px).
		if (tablet) {
			relparam.width = (int) (getWindowManager().getDefaultDisplay()
					.getWidth() / 4.5);
		} else {

			// These two views are looked up only on phones and stay null on tablets. Every later
			// use of them is guarded by !tablet.
			galleryHome = (Gallery) mTop.findViewById(R.id.gallery);
			addNewSection = (ArabicTextView) mBottom
					.findViewById(R.id.bAddSection);
			relparam.width = (int) (getWindowManager().getDefaultDisplay()
					.getWidth() / 1.6161);
		}
		// Recorded for SplashParser, which compares them with each candidate image's height and
		// width.
		mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		cat.setLayoutParams(relparam);
		grid = (MyGridView) findViewById(R.id.gridView);
		listView = (ListView) findViewById(R.id.catList);
		showCat = false;
		happiness = false;

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The footer of the category list carries the privacy settings, about, contact, privacy
		// policy and version entries.
		View list_footer = inflater.inflate(R.layout.footer, null, false);
		consentInformation = Utils.getConsentInformation(this);
		privacy_settings = (TextView) list_footer.findViewById(R.id.privacy_settings);

		privacy_settings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (Utils.isPrivacyOptionsRequired(consentInformation)) {
					// The options form opens only when Utils reports it is required; errors from
					// the form are ignored.
					UserMessagingPlatform.showPrivacyOptionsForm(HomeActivity.this, formError -> {});
				}
			}
		});
		if (consentInformation.canRequestAds()) {
			Utils.initializeMobileAdsSdk(this);
		}
		TextView info = (TextView) list_footer.findViewById(R.id.txt_info);
		info.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(HomeActivity.this, AboutPage.class));
			}
		});
		TextView contactus = (TextView) list_footer.findViewById(R.id.contact_info);
		contactus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(HomeActivity.this, ContactPage.class));
			}
		});

		// Unlike the other entries, the feedback button is found in the activity layout, not in
		// the list footer.
		RelativeLayout complainBtn = (RelativeLayout) this.findViewById(R.id.feedback);
		complainBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Log.i("EAY","complainBtn Clicked");
				startActivity(new Intent(HomeActivity.this,
						ComplainActivity.class));
			}
		});

		TextView privacy_info = (TextView) list_footer.findViewById(R.id.privacy_info);
		privacy_info.setText(getString(R.string.privacy_info));
		privacy_info.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(HomeActivity.this, PrivacyPolicyActivity.class);
				startActivity(in);
			}
		});
		TextView version = (TextView) list_footer.findViewById(R.id.version_info);
		// The plain label is set first, so it remains if the package lookup throws. On success the
		// label is followed by versionName and a fixed suffix.
		version.setText(getString(R.string.version_info));
		try {
			PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
			String versionName = pInfo.versionName;
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss.SSS");
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(pInfo.lastUpdateTime);
			version.setText(getString(R.string.version_info) + " " + versionName + " ," + "5 يوليو 2024");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		RelativeLayout epaper =(RelativeLayout)findViewById(R.id.epaper);
		epaper.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// resolve the e-paper URL off the main thread, then open it
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {

						Uri webpage = Uri.parse(getEpaper_url(Keys.E_PAPER_URL));
						Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
						startActivity(intent);
					}
				});
				thread.start();

			}
		});
		// The footer is added before GetCategory gives the list an adapter. On older Android
		// versions a ListView accepted header and footer views only before its adapter was set.
		listView.addFooterView(list_footer);

		if(!tablet) {
			// Only phones have the add-section link; tapping it opens the category menu.
			addNewSection.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					showCat();
				}
			});
		}

		if (tablet && grid != null) {
			// On tablets the grid spacing and padding are width/113.8, so a 1280 px display gives
			// 11 px on every side except the bottom, which gets none.
			int gridPadding = (int) (getWindowManager().getDefaultDisplay()
					.getWidth() / 113.8);

			grid.setHorizontalSpacing(gridPadding);
			grid.setVerticalSpacing(gridPadding);
			grid.setPadding(gridPadding, gridPadding, gridPadding, 0);
			RelativeLayout.LayoutParams rll = (RelativeLayout.LayoutParams) cat
					.getLayoutParams();
			int width = 0;
			int height = 0;
			if (getResources().getDisplayMetrics().widthPixels > getResources()
					.getDisplayMetrics().heightPixels) {
				width = getResources().getDisplayMetrics().widthPixels;
				height = getResources().getDisplayMetrics().heightPixels;
			} else {
				if (getWindowManager().getDefaultDisplay().getHeight() > getWindowManager()
						.getDefaultDisplay().getWidth()) {
					height = getWindowManager().getDefaultDisplay().getHeight();
					width = getWindowManager().getDefaultDisplay().getHeight() / 17;
				} else {
					width = getWindowManager().getDefaultDisplay().getWidth();
					height = getResources().getDisplayMetrics().heightPixels;
				}
				width = 1280;
				height = getResources().getDisplayMetrics().heightPixels;
			}
			rll.width = (int) (width / 4.5);
			cat.setLayoutParams(rll);
		} else {
			// On phones the gallery header and the add-section footer are attached before the
			// loaders give the list its adapter.
			listMain = (ListView) findViewById(R.id.listViewMain);
			listMain.addHeaderView(mTop);
			listMain.addFooterView(mBottom);
		}

		if (tablet) {
			RelativeLayout.LayoutParams rll = (RelativeLayout.LayoutParams) cat
					.getLayoutParams();
			rll.width = (int) (getWindowManager().getDefaultDisplay().getWidth() / 4.5);
			cat.setLayoutParams(rll);
		}

		// clear the cached data when online
		if (CalnotraApplication.getInstance().isOnline() && !dbIsEmpty()) {
			// The stores are emptied so the Parser started below refills them from the network.
			// When offline, the stored data is kept so it can be shown.
			DCategoryList.getInstance().clear();
			DArticleList.getInstance().clear();
			CalnotraApplication.getInstance().getDatabaseHandler().clear();
		}

		// Besides the splash metadata, this task also looks up the advertising id, because that
		// call blocks.
		new SplashParser().execute();

		new Parser().execute("https://media.ixderen.com/rss/mobile/v3/index-data.xml");

	}

	/**
	 * From API 23 the special write-settings access is checked through canWrite. On older versions
	 * the manifest grant is checked with checkCallingOrSelfPermission.
	 */
	private boolean checkWriteSettingsPermission()
	{
		// Writing a system setting needs the write-settings right.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			return Settings.System.canWrite(this);
		String permission = "android.permission.WRITE_SETTINGS";
		int res = getApplicationContext().checkCallingOrSelfPermission(permission);
		return (res == PackageManager.PERMISSION_GRANTED);
	}

	/**
	 * Turns this activity's component off, fires the HOME intent, then turns the component back
	 * on. DONT_KILL_APP keeps the process alive through both changes.
	 */
	public static void makePreferred(Context context) {
		PackageManager packageManager = context.getPackageManager();
		ComponentName componentName = new ComponentName(context, HomeActivity.class);
		packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		Intent selector = new Intent(Intent.ACTION_MAIN);
		selector.addCategory(Intent.CATEGORY_HOME);
		context.startActivity(selector);
		packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
	}

	/**
	 * Loads the consent form and shows it only while the status is REQUIRED. Dismissal calls
	 * loadForm again, so the form keeps coming back until the status changes; after that the
	 * reload just stores the form. Load failures are ignored.
	 */
	public void loadForm() {
		UserMessagingPlatform.loadConsentForm(
				this,
				new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
					@Override
					public void onConsentFormLoadSuccess(ConsentForm consentForm) {
						HomeActivity.this.consentForm = consentForm;
						if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
							consentForm.show(
									HomeActivity.this,
									new ConsentForm.OnConsentFormDismissedListener() {
										@Override
										public void onConsentFormDismissed(FormError formError) {
											loadForm();
										}
									}
							);
						}
					}
				},
				new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
					@Override
					public void onConsentFormLoadFailure(FormError formError) {
					}
				}
		);
	}

	/**
	 * Requires consentForm from a successful loadForm. Dismissal goes through the same reload path
	 * as in loadForm.
	 */
	public void presentForm() {
		consentForm.show(
				HomeActivity.this,
				new ConsentForm.OnConsentFormDismissedListener() {
					@Override
					public void onConsentFormDismissed(FormError formError) {
						// Handle dismissal by reloading form.
						loadForm();
					}
				});
	}

	/**
	 * Fetches JSON from the given URL and returns its link field. The argument comes back
	 * unchanged when the fetch yields null, when there is no link field, or when reading the field
	 * throws. The call uses the network, so callers run it off the main thread.
	 */
	private String getEpaper_url(String str_url) {
		JSONObject json = Helper.getJSONObjectFromUrl(str_url);
		try {
			if (json != null) {
				if (json.has("link"))
					str_url = json.getString("link");

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str_url;
	}

	/**
	 * Formats the interval only while engagement tracking is active. For example, an interval of
	 * 10500 becomes " (interval: 10500.0ms)"; when tracking is inactive the text is " (inactive)".
	 */
	private void updateEngagementStrings() {
		String engagementString;
		if (ParselyTracker.sharedInstance().engagementIsActive()) {
			engagementString = String.format(" (interval: %.01fms)",
					(double) ParselyTracker.sharedInstance().getEngagementInterval());
		} else {
			engagementString = " (inactive)";
		}
		String videoEngagementString;
		if (ParselyTracker.sharedInstance().videoIsActive()) {
			videoEngagementString = String.format(" (interval: %.01fms)",
					(double) ParselyTracker.sharedInstance().getVideoEngagementInterval());
		} else {
			videoEngagementString = " (inactive)";
		}
	}

	/**
	 * Like the handlers below, this takes a View so it can be bound as an onClick handler from a
	 * layout. The page URL is sent as both the URL and the referrer.
	 */
	public void trackPageview(View v) {

		ParselyTracker.sharedInstance().trackPageview("https://www.ixderen.com", "https://www.ixderen.com", null, null);
	}

	public void startEngagement(View v) {
		ParselyTracker.sharedInstance().startEngagement("https://www.ixderen.com", "https://www.ixderen.com");
		this.updateEngagementStrings();
	}

	public void stopEngagement(View v) {
		ParselyTracker.sharedInstance().stopEngagement();
		this.updateEngagementStrings();
	}

	public void trackPause(View v) {
		ParselyTracker.sharedInstance().trackPause();
	}

	public void trackReset(View v) {
		ParselyTracker.sharedInstance().resetVideo();
	}

	public void flushEventQueue(View v) {
		ParselyTracker.sharedInstance().flushEventQueue();
	}

	/**
	 * Reads this package's versionName and hands it to ForceUpdateAsync, which compares it with
	 * the store listing after the fetch.
	 */
	public void forceUpdate() {
		PackageManager pm = this.getPackageManager();
		PackageInfo pInfo = null;

		try {
			pInfo = pm.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e1) {

			e1.printStackTrace();

		}
		String currentVersion = pInfo.versionName;

		new ForceUpdateAsync(currentVersion, this).execute();
	}

	/**
	 * Treats the database as empty when it holds no categories; articles are not counted.
	 */
	private boolean dbIsEmpty() {
		if (CalnotraApplication.getInstance().getDatabaseHandler()
				.getCategoriesCount() > 0) {
			return false;
		}
		return true;
	}
	
/**
 * The dialog cannot be cancelled. Enable and Disable set the toggle and store the choice in
 * Preferences; Parser later reads that choice to set the push subscription.
 */
private void showPushNotificationsDialog(){
	
	AlertDialog.Builder adb = new AlertDialog.Builder(this);
	adb.setTitle(getString(R.string.app_name));
	adb.setMessage("Push notifications");
	adb.setCancelable(false);
	adb.setPositiveButton("Enable", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			dialog.cancel();
			notificationsSwitch.setChecked(true);
			mPrefs.setNotificationsStatus(true);
		}
	});
	adb.setNegativeButton("Disable", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			notificationsSwitch.setChecked(false);
			mPrefs.setNotificationsStatus(false);
		}
	});

	adb.show();
}
	public void refreshFun() {
		// The flag is set before Parser starts so that its onPostExecute sees a refresh and skips
		// the delayed banner. The stores are cleared so the parse fills them from scratch.
		mIsRefresh = true;
		DCategoryList.getInstance().clear();
		DArticleList.getInstance().clear();
		CalnotraApplication.getInstance().getDatabaseHandler().clear();

		new Parser()
				.execute("https://media.ixderen.com/rss/mobile/v3/index-data.xml");
		if (CalnotraApplication.getInstance().isOnline()) {
			forceUpdate();
		}
		bundle.putString("name", "Home Page");
		bundle.putString("Topic", " \u0627\u0644\u0642\u0635\u0635 \u0627\u0644\u0631\u0626\u064a\u0633\u0629 ");
		bundle.putString("url", "https://www.ixderen.com");
		mFirebaseAnalytics.logEvent("UI_Refresh", bundle);
	}

	@Override
	public void onBackPressed() {
		if(showCat){
			showCat();

		}else {
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		// The banner is destroyed and queued tracking events are flushed before the activity goes
		// away. The image fetcher is released after super.onDestroy.
		if (homeAdView != null)
			homeAdView.destroy();
		ParselyTracker.sharedInstance().flushEventQueue();
		super.onDestroy();
		ImageFetcherHolder.Type.onDestroy(this);
	}

	/**
	 * Fetches and parses the home feed off the main thread, shows the progress layout meanwhile,
	 * then builds the home screen or shows an error dialog depending on the flags the parse left
	 * behind.
	 */
	private class Parser extends AsyncTask<String, Integer, Void> {
		/**
		 * failed is set by a connection error or by any exception from the parse; loaded is
		 * cleared only together with failed in onConnectionError.
		 */
		boolean loaded = true;
		boolean failed = false;
		/**
		 * Field initialisers run when the task is constructed, which happens on the main thread in
		 * onCreate or refreshFun, so this lookup sees the inflated layout.
		 */
		private LinearLayout progressLayout = (LinearLayout) findViewById(R.id.progresLayout);
		/**
		 * Used on phones, where two loaders run at once. Whichever finishes second hides the
		 * progress bar.
		 */
		boolean isTopFinished = false;
		boolean isGalleryFinished = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressLayout.setVisibility(View.VISIBLE);
			progressLayout.setClickable(true);
		}

		@Override
		protected Void doInBackground(String... url) {
			// Offline with stored data, the fetch is skipped: both flags keep their defaults
			// (loaded true, failed false) and onPostExecute builds the screen from the stored
			// data.
			if (CalnotraApplication.getInstance().isOnline() || dbIsEmpty())
				try {
					// These callbacks run on the worker thread. publishProgress is allowed there,
					// and showNewSplash moves its UI work to the main thread itself.
					ArticleParser.getArticleFromUrl(new URL(url[0]),
							new ArticleParser.GetArticleListener() {

								@Override
								public void onConnectionError() {
									loaded = false;
									failed = true;
								}

								@Override
								public void showProgress(Integer... p) {
									publishProgress(p);
								}

								@Override
								public void splashSectionParsed(int delay, String url) {
									// A splash section in the feed is saved for the next launch
									// and also shown now.
									mPrefs.setSplashUrl(url);
									mPrefs.setSplashDelay(delay);
									showNewSplash(delay, url);
								}

								@Override
								public void splashSectionEmpty() {
									// With no splash section in the feed, the values stored by an
									// earlier run are reused.
									showNewSplash(mPrefs.getSplashDelay(), mPrefs.getSplashUrl());
								}
							});

				} catch (MalformedURLException e) {
					Log.d("Test", "MalformedURLException: " + e.getMessage());
					failed = true;
				} catch (Exception ex) {
					ex.printStackTrace();
					failed = true;
				}

			return null;

		}


		@Override
		protected void onPostExecute(Void result) {
			if (!failed) {

				progressLayout.setVisibility(View.GONE);
				progressLayout.setClickable(false);

				if (!loaded && dbIsEmpty()) {
					new NoInternetDialog(HomeActivity.this).show();
				} else {
					// All three extras must be present. Phones open ArticleActivityHome and
					// tablets TutListActivity, in a new task placed above the home screen.
					if (getIntent().getExtras() != null
							&& getIntent().hasExtra("category_url")
							&& getIntent().hasExtra("article_url")
							&& getIntent().hasExtra("category_title")) {
						Log.e("LOG", "cat url->"
								+ getIntent().getStringExtra("category_url")
								+ "art url->"
								+ getIntent().getStringExtra("article_url"));
						Intent notificationIntent = new Intent(HomeActivity.this,
								ArticleActivityHome.class);
						if(deviceInfo.isTablet()) {
							notificationIntent.setClass(HomeActivity.this, TutListActivity.class);
						}
						notificationIntent.putExtra("category_url", getIntent()
								.getStringExtra("category_url"));
						notificationIntent.putExtra("article_url", getIntent()
								.getStringExtra("article_url"));
						notificationIntent.putExtra("category_title",
								getIntent().getStringExtra("category_title"));
						notificationIntent
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
						startActivity(notificationIntent);
					}

					// This is the same layout the task hid above. It is shown again for the
					// category and top-story loaders, which hide it when they finish. GetCategory
					// fills the side menu list.
					LinearLayout progressBar = (LinearLayout) findViewById(R.id.progresLayout);
					progressBar.setVisibility(View.VISIBLE);
					(new GetCategory(HomeActivity.this, listView)).execute();
					if (tablet && grid != null) {
						// Tablets get one grid adapter, shared with GetTopTablet, MenuCategory and
						// HappinessMeter.
						gridAdapter = new GridAdapter(HomeActivity.this, home,
								cat, showCat, menu, gridAdapter, rlHeader,
								grid, progressBar);
						grid.setAdapter(gridAdapter);
						getTopTablet = new GetTopTablet(HomeActivity.this,
								gridAdapter, cat, home, showCat, menu, back,
								rlHeader, true, progressBar);
						getTopTablet.execute();
					} else {
						// Both flags are reset because Parser runs again on every refresh.
						isGalleryFinished = false;
						isTopFinished = false;
						GetTopTwo getTop = new GetTopTwo(HomeActivity.this, listMain,
								progressBar);

						getTop.setListener(new GetTopTwo.OnLoadFinish() {
							@Override
							public void onLoadFinish() {
								// Five hundred ms later the gallery is scrolled left by
								// width/10.6666 (720 px gives -67) and its last item is selected.
								// The gallery listener scrolls only once the top list is done, so
								// the later of the two finishes is always followed by a scroll.
								if (isGalleryFinished) {
									progressBar.setVisibility(View.GONE);
								}
								isTopFinished = true;
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										int x = -(int) (getWindowManager()
												.getDefaultDisplay()
												.getWidth() / 10.6666);
										galleryHome.scrollTo(x, 0);
										if (galleryHome.getCount() > 0) {
											galleryHome.setSelection(galleryHome
													.getCount() - 1);
										}
									}
								}, 500);

							}
						});
						getTop.execute();

						getTopNews = new GetTopNews(con, galleryHome,
								progressBar, listMain);
						getTopNews
								.setListener(new GetTopNews.OnLoadFinishGallery() {
									@Override
									public void onLoadFinish() {
										if (isTopFinished) {
											progressBar
													.setVisibility(View.GONE);
										}
										isGalleryFinished = true;
										if (isTopFinished) {
											new Handler().postDelayed(
													new Runnable() {
														@Override
														public void run() {
															int x = -(int) (getWindowManager()
																	.getDefaultDisplay()
																	.getWidth() / 10.6666);
															galleryHome
																	.scrollTo(
																			x, 0);
															if (galleryHome
																	.getCount() > 0) {
																galleryHome
																		.setSelection(galleryHome
																				.getCount() - 1);
															}
															if (isTopFinished
																	&& progressBar
																	.getVisibility() == View.VISIBLE)
																progressBar
																		.setVisibility(View.GONE);
														}
													}, 500);
										}
									}
								});
						getTopNews.execute();
					}

					// The push subscription is set to match the stored preference on every
					// successful load.
					if (mPrefs.getNotificationsStatus()) {
						mireTix.setSubscription(true);
					} else {
						mireTix.setSubscription(false);
					}
					if (notificationsSwitch != null) {
						if (mPrefs.getNotificationsStatus()) {
							notificationsSwitch.setChecked(true);
						} else {
							notificationsSwitch.setChecked(false);
						}
					}
					// start banner
					if (!mIsRefresh && CalnotraApplication.getInstance().isOnline()) { // do not show banner on refresh
						// The banner is loaded 2500 ms after the screen is built, and only on the
						// first load of this activity while online.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Uri data = getIntent().getData();
								// Connectivity is checked again after the delay. If os.name is not
								// qnx and the device has gone offline meanwhile, nothing more is
								// done.
								if (!System.getProperty("os.name").equals("qnx") && !CalnotraApplication.getInstance().isOnline()) {
									return;
								}

								boolean isNotification = mPrefs
										.getNotificationsStatus();
								if (notificationsSwitch != null) {
									if (mPrefs
											.getNotificationsStatus()) {
										notificationsSwitch
												.setChecked(true);
									} else {
										notificationsSwitch
												.setChecked(false);
									}
								}
								
								View nilayout = findViewById(R.id.relativnilayout);
								if(nilayout != null){
								nilayout.setVisibility(View.VISIBLE);
								}
								loadFooterBanner();
							}
						}, 2500);
					} else {
						// Offline, the banner container is hidden so no empty space is left for
						// it.
						if (!CalnotraApplication.getInstance().isOnline()) {
							View nilayout = findViewById(R.id.relativnilayout);
							if (nilayout != null) {
								nilayout.setVisibility(View.GONE);
							}
						}
					}
				}
			} else {
				// A dialog needs a live window, so none is built once the activity is finishing.
				// Close ends the activity, because there is no feed to show.
				if (!isFinishing()) {
					AlertDialog.Builder adb = new AlertDialog.Builder(HomeActivity.this);
					ArabicTextView view = new ArabicTextView(HomeActivity.this.getApplicationContext());
					view.setGravity(Gravity.RIGHT);
					view.setTextSize(22);
					view.setPadding(5, 5, 5, 5);
					view.setArabicText("Error parsing news feed");
					adb.setCustomTitle(view);
					String labelOk;
					// Under the qnx os.name the label is reshaped through ArabicUtilities;
					// elsewhere the string resource is used as it is.
					if (System.getProperty("os.name").equals("qnx")) {
						labelOk = ArabicUtilities.reshape(getString(R.string.close));
					} else {
						labelOk = getString(R.string.close);
					}

					adb.setCancelable(false).setPositiveButton(labelOk, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							HomeActivity.this.finish();
						}
					});
					AlertDialog alert = adb.create();
					alert.show();

					// The buttons exist only after show(), so the typeface is applied afterwards.
					Typeface myTypeface = SetFontFace.getFont();
					Button nbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
					nbutton.setTypeface(myTypeface);

					// this dialog has no neutral button
					Button mbutton = alert.getButton(DialogInterface.BUTTON_NEUTRAL);
					if (mbutton != null) {
						mbutton.setTypeface(myTypeface);
					}

					// The splash is hidden so that it does not cover the dialog.
					mSplash.setVisibility(View.GONE);
				}
				// Returning here skips the mIsRefresh reset below.
				return;
			}
			mIsRefresh = false;
		}

	}

	/**
	 * A new MenuCategory is built on every call from the current state; tablets pass the grid and
	 * its adapter, phones pass listMain. ShowCat returns the new open state. While the menu is
	 * open, the overlay and the header both route taps back here, which closes it.
	 */
	public void showCat() {
		MenuCategory menuCategory ;

		if (tablet) {
			LinearLayout progressLayout = (LinearLayout) findViewById(R.id.progresLayout);
			menuCategory = new MenuCategory(this, home, cat, showCat, menu,gridAdapter,rlHeader, grid, progressLayout);

		} else {
			LinearLayout progressLayout = (LinearLayout) findViewById(R.id.progresLayout);
			menuCategory = new MenuCategory(this, home, cat, showCat,  menu, listMain,rlHeader, progressLayout);
		}

		showCat = menuCategory.ShowCat();
		if (showCat) {

			forCloseMenu.setClickable(true);
			forCloseMenu.setVisibility(View.VISIBLE);
			rlHeader.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					showCat();
				}
			});

		} else {

			// Closing removes the header's click handling and hides the overlay, so taps reach the
			// content again.
			rlHeader.setClickable(false);
			forCloseMenu.setClickable(false);
			forCloseMenu.setVisibility(View.GONE);
		}
	}

	/**
	 * Mirrors showCat for the happiness panel. HappinessMeter is rebuilt on every call with the
	 * current flag, and viewHappiness returns the new open state.
	 */
	public void happinessView() {

		HappinessMeter meter;
		if (tablet) {
			LinearLayout progressLayout = (LinearLayout) findViewById(R.id.progresLayout);
			meter = new HappinessMeter(this, home,
					relativeHappiness, happiness, menu, gridAdapter,
					rlHeader, grid, progressLayout);
		} else {
			LinearLayout progressLayout = (LinearLayout) findViewById(R.id.progresLayout);
			meter = new HappinessMeter(this, home,
					relativeHappiness, happiness, menu,
					listMain, rlHeader,
					progressLayout);
		}
		happiness = meter.viewHappiness(happiness);
		if (happiness) {
			viewHappiness.setClickable(true);
			viewHappiness.setVisibility(View.VISIBLE);
			rlHeader.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					happinessView();
				}
			});

		} else {

			rlHeader.setClickable(false);
			viewHappiness.setClickable(false);
			viewHappiness.setVisibility(View.GONE);
		}

	}

	protected void onResume() {
		// On phones the gallery is moved back to its last item whenever the screen returns.
		if (!tablet && galleryHome != null) {
			if (galleryHome.getSelectedItemPosition() != (galleryHome.getCount() - 1)) {
				galleryHome.setSelection(galleryHome.getCount() - 1);
			}
		}

		// Runs only once the tablet grid adapter exists, which Parser creates on tablets.
		// Otherwise the menu overlay is made unclickable and fully transparent.
		if (!showCat && gridAdapter != null) {
			MenuCategory menuCategory;
			if (tablet) {
				LinearLayout progressLayout = (LinearLayout) findViewById(R.id.progresLayout);
				menuCategory = new MenuCategory(this, home, cat, showCat, menu,gridAdapter, rlHeader, grid, progressLayout);
			} else {
				LinearLayout progressLayout = (LinearLayout) findViewById(R.id.progresLayout);
				menuCategory = new MenuCategory(this, home, cat, showCat, menu,listMain, rlHeader, progressLayout);
			}
			menuCategory.refreshHomeScreen();
			new GetCategory(this, listView);
		} else if (forCloseMenu != null) {//close menu if its visible
			forCloseMenu.setClickable(false);
			forCloseMenu.setBackgroundColor(Color.parseColor("#00000000"));
		}
		super.onResume();
		ImageFetcherHolder.Type.onResume(this);
		logScreenView();
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.gc();
	}

	/**
	 * Raised when there is no connection and no stored data. Close finishes the activity. The
	 * neutral button opens the wireless settings and also finishes the activity.
	 */
	private void Alert() {
		AlertDialog.Builder adb=new AlertDialog.Builder(this);
		ArabicTextView view = new ArabicTextView(this.getApplicationContext());
		view.setGravity(Gravity.RIGHT);
		view.setTextSize(22);
		view.setPadding(5, 5, 5, 5);
		view.setArabicText(getResources().getString(R.string.nointernet));
		adb.setCustomTitle(view);
		String labelClose, labelTryAgain;
		if (System.getProperty("os.name").equals("qnx")) {
			labelClose = ArabicUtilities.reshape(getString(R.string.close));
			labelTryAgain = ArabicUtilities.reshape(getString(R.string.settings));
		} else {
			labelClose = getString(R.string.close);
			labelTryAgain = getString(R.string.settings);
		}

		adb.setCancelable(false).setPositiveButton(labelClose, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				finish();
			}
		})
				.setNeutralButton(labelTryAgain, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent local = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
		           startActivity(local);
		           finish();
			}
		});
		AlertDialog alert = adb.create();
		alert.show();

		Typeface myTypeface = SetFontFace.getFont();
		Button nbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
		// Both buttons exist here, and they are only reachable after show(). The typeface is
		// therefore applied after the dialog is displayed.
		nbutton.setTypeface(myTypeface);

		Button mbutton = alert.getButton(DialogInterface.BUTTON_NEUTRAL);
		mbutton.setTypeface(myTypeface);
	}

	/**
	 * The banner currently on screen. loadFooterBanner replaces it and onDestroy releases it.
	 */
	private AdManagerAdView homeAdView;
	private AdManagerAdRequest adRequest;


	@Override
	protected void onStart() {
		super.onStart();
		// A fresh interstitial is requested on every start; the callback stores it or clears the
		// field.
		loadInterstitial();
	}

	public void loadFooterBanner() {
		// Tablets get a leaderboard in the grid container, phones a banner in the footer view; the
		// earlier ad is destroyed and removed first so that refreshes do not stack or leak views.
		if (homeAdView != null)
			homeAdView.destroy();
		// Tablets place a 728x90 leaderboard in advGrid and phones a 320x50 banner inside
		// adv_footer_home. Both requests carry the same targeting keys, including pos Leaderboard.
		// Each banner load also sends one tag request through bluekaiIntegration.
		if (tablet) {
			LinearLayout advGrid = (LinearLayout) findViewById(R.id.advGrid);

			String bannerAdFooter = getResources().getString(R.string.eaybanner)+"/Homepage";

			homeAdView = new AdManagerAdView(HomeActivity.this);
			homeAdView.setAdSizes(AdSize.LEADERBOARD,new AdSize(728, 90));
			homeAdView.setAdUnitId(bannerAdFooter);
			// The container is emptied first, so it never holds more than one ad view.
			advGrid.removeAllViews();
			advGrid.addView(homeAdView);


			adRequest = new AdManagerAdRequest.Builder()
					.addCustomTargeting("topic", "\u0627\u0644\u0635\u0641\u062d\u0629 \u0627\u0644\u0631\u0626\u064a\u0633\u0629")
					.addCustomTargeting("stopic", "")
					.addCustomTargeting("platform", "app")
					.addCustomTargeting("pt", "homepage")
					.addCustomTargeting("pos", "Leaderboard")
					.build();


			homeAdView.loadAd(adRequest);

			bluekaiIntegration("homepage", null, null);

			Log.d("adRequest:Leaderboard:","topic:"+"\u0627\u0644\u0635\u0641\u062d\u0629 \u0627\u0644\u0631\u0626\u064a\u0633\u0629"+" , stopic:"+"" +", platform: "+"app"+", pt: "+"homepage"+", pos: "+"Leaderboard"+", Id: "+bannerAdFooter);

		} else {
			AdManagerAdView adView = (AdManagerAdView) findViewById(R.id.adv_footer_home);

			String bannerAdFooter = getResources().getString(R.string.eaybanner)+"/Homepage";

			homeAdView = new AdManagerAdView(HomeActivity.this);

			homeAdView.setAdSizes(AdSize.BANNER,new AdSize(320, 50));
			homeAdView.setAdUnitId(bannerAdFooter);
			Log.d("EAY-Ads",bannerAdFooter);
			// The layout's ad view is used only as a container; the ad is loaded into the newly
			// created view added to it.
			adView.removeAllViews();
			adView.addView(homeAdView);

			adRequest = new AdManagerAdRequest.Builder()
					.addCustomTargeting("topic", "\u0627\u0644\u0635\u0641\u062d\u0629 \u0627\u0644\u0631\u0626\u064a\u0633\u0629")
					.addCustomTargeting("stopic", "")
					.addCustomTargeting("platform", "app")
					.addCustomTargeting("pt", "homepage")
					.addCustomTargeting("pos", "Leaderboard")
					.build();

			homeAdView.loadAd(adRequest);

			bluekaiIntegration("homepage", null, null);

			Log.d("adRequest:Leaderboard:","topic:"+"\u0627\u0644\u0635\u0641\u062d\u0629 \u0627\u0644\u0631\u0626\u064a\u0633\u0629"+" , stopic:"+"" +", platform: "+"app"+", pt: "+"homepage"+", pos: "+"Leaderboard"+", Id: "+bannerAdFooter);
		}
	}


	//Handling notifications when the app is opened.
	@Override
	protected void onNewIntent(Intent intent) {
		// Handles an intent delivered to the running activity. The log lines read getIntent(),
		// which still returns the launching intent, while the extras forwarded below come from the
		// new one.
		super.onNewIntent(intent);

		//Checking if Intent holds any bundle.
		Bundle receivebundle = intent.getExtras();

		if (receivebundle != null && intent.hasExtra("category_url")
				&& intent.hasExtra("article_url")
				&& intent.hasExtra("category_title")) {

			Log.i("LOG",
					"cat url->" + getIntent().getStringExtra("category_url")
							+ "art url->"
							+ getIntent().getStringExtra("article_url"));
			Log.i("category_url:",
					"categoryURL->" + getIntent().getStringExtra("category_url"));
			Intent notificationIntent = new Intent(HomeActivity.this,
					ArticleActivityHome.class);
			if (deviceInfo.isTablet()) {
				notificationIntent.setClass(HomeActivity.this,
						TutListActivity.class);
			}

			notificationIntent.putExtra("category_url",
					intent.getStringExtra("category_url"));
			notificationIntent.putExtra("article_url",
					intent.getStringExtra("article_url"));
			notificationIntent.putExtra("category_title",
					intent.getStringExtra("category_title"));
			notificationIntent
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
			startActivity(notificationIntent);
		}
	}

	public static void bluekaiIntegration(String pageType, String pageCat, String pageCatLevel2) {
		// Every caller is on the main thread, where a network request throws: it is sent from a
		// thread of its own.
		new Thread(() -> {
		try {
			// The random value lies in [1, 50): 1 + r × 49, so r = 0.5 gives 25.5. It makes each
			// request URL differ. A null page category or level is written into the query as the
			// text null.
			double random = 1 + (Math.random() * (50 - 1));
			URL url = new URL("https://tags.bluekai.com/site/68717" +
					"?phint=publisher=Ixderen&phint=platform=app" +
					"&phint=page_type=" + pageType +
					"&phint=page_category=" + pageCat +
					"&phint=page_category1=" + pageCatLevel2 +
					"&adid=" + adId +
					"&r=" + random +
					"&ret=json");
			HttpURLConnection connBlueKai = (HttpURLConnection) url.openConnection();

			try {
				// Opening the input stream sends the request; the connection is disconnected in
				// finally whether or not that succeeds.
				InputStream in = new BufferedInputStream(connBlueKai.getInputStream());
			} finally {
				connBlueKai.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		}).start();
	}

	

	/**
	 * AdvertisingIdClient blocks and must not be called on the main thread, which is why
	 * SplashParser calls it from doInBackground. On any of the three failures adId keeps its
	 * previous value.
	 */
	public void getAdId() {
		//Returns the Advertising Id. This was added to integrate the addIds with BlueKai
		AdvertisingIdClient.Info adInfo = null;
		try {
			adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.getApplicationContext());
		} catch (IOException e) {
			// Unrecoverable error
		}  catch (GooglePlayServicesRepairableException e) {
			// Google Play services is available, but has not been installed or upgraded.
		} catch (GooglePlayServicesNotAvailableException e) {
			// Google Play services is not available entirely.
		}
		if (adInfo != null) {
			adId = adInfo.getId();
			boolean isLAT = adInfo.isLimitAdTrackingEnabled();
		}
	}

	/**
	 * Requests an interstitial with home-page targeting. The callback stores the ad on success and
	 * clears the field on failure, so showInterstitial only ever sees a loaded ad or null.
	 */
	private void loadInterstitial() {
		String adUnitId = getString(R.string.eayinter);
		AdManagerInterstitialAd.load(this,adUnitId, new AdManagerAdRequest.Builder()
						.addCustomTargeting("topic", "\u0627\u0644\u0631\u0626\u064a\u0633\u064a\u0629")
						.addCustomTargeting("stopic", "")
						.addCustomTargeting("platform", "app")
						.addCustomTargeting("pt", "homepage")
						.addCustomTargeting("pos", "interstitial")
						.build(),
				new AdManagerInterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
						mInterstitialAd = interstitialAd;

						Log.i(TAG, "onAdLoaded");
					}

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						Log.d(TAG, loadAdError.toString());
						mInterstitialAd = null;
					}
				});

		Log.d("AdRequest:Interstitial:", "topic: "+"\u0627\u0644\u0631\u0626\u064a\u0633\u064a\u0629"+", stopic:"+"" +", platform: "+"app"+", pt: "+"homepage"+", pos: "+"interstitial"+", Id: "+adUnitId);

	}

	/**
	 * Does nothing when no ad has loaded.
	 */
	private void showInterstitial() {
		if (mInterstitialAd != null) {
			mInterstitialAd.show(HomeActivity.this);
			isAdShown = true;
		}
	}
	/**
	 * Can be called from the feed task's worker thread, so the image load is moved to the UI
	 * thread and the hide goes through mHandler. Every call schedules its own hide after delay ms,
	 * even when imgUrl is null.
	 */
	private void showNewSplash(int delay, final String imgUrl) {
		if(imgUrl != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mImageFetcher.loadImage(imgUrl, mSplash);
				}
			});
		}

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mSplash.setVisibility(View.GONE);
			}
		}, delay);
	}

	@Override
	protected void onPause() {
		mIsInForegroundMode = false;
		if (isInForeground()) {
			if (homeAdView != null)
				homeAdView.setAdListener(null);
		}
		super.onPause();
		ImageFetcherHolder.Type.onPause(this);
	}

	public boolean isInForeground() {
		return mIsInForegroundMode;
	}

	/**
	 * Logs a select_content event with the home URL as both item id and content type. On tablets
	 * the screen class name gets a _Tab suffix.
	 */
	private void logScreenView() {
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "https://www.ixderen.com");
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Home Page");
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "https://www.ixderen.com");
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
		if (!deviceInfo.isTablet()) {
			mFirebaseAnalytics.setCurrentScreen(this, "https://www.ixderen.com", this.getClass().getSimpleName());
		} else {
			mFirebaseAnalytics.setCurrentScreen(this, "https://www.ixderen.com", this.getClass().getSimpleName() + "_Tab");
		}
	}

	private void showErrorToast() {
		Toast.makeText(this, "Please setup constant values in MainActivity.java", Toast.LENGTH_LONG).show();
	}

	/**
	 * Each call builds a new request with an empty user. A transaction id is built from a fixed
	 * text plus the current epoch milliseconds, and the header timestamp comes from the library's
	 * UTC date.
	 */
	private void load(TYPE currentType) {
		this.currentType = currentType;
		happinessMeter = (WebView) findViewById(R.id.webViewHappiness);
		happinessMeter.setVisibility(View.VISIBLE);
		VotingRequest request = new VotingRequest();
		User user = new User();
		if (currentType == TYPE.TRANSACTION) {
			Transaction transaction = new Transaction();
			transaction.setGessEnabled("true");
			transaction.setNotes("MobileSDK Vote");
			transaction.setServiceDescription("Demo Transaction");
			transaction.setChannel("SMARTAPP");
			transaction.setServiceCode("2952");
			transaction.setTransactionID("Happiness Vote " + new Date().getTime());
			request.setTransaction(transaction);
		} else {
			Application application = new Application("com.ixderen",
					"https://play.google.com/store/apps/details?id=com.ixderen.ixderen", "SMARTAPP",
					"ANDROID");
			application.setNotes("MobileSDK Vote");
			request.setApplication(application);
		}
		String timeStamp = ae.dsg.happiness.Utils.getUTCDate();
		Header header = new Header();
		header.setTimeStamp(timeStamp);
		header.setServiceProvider(SERVICE_PROVIDER);
		if (currentType == TYPE.WITH_MICROAPP) {
			header.setMicroApp(MICRO_APP);
			header.setMicroAppDisplay(MICRO_APP);
		}
		request.setHeader(header);
		request.setUser(user);
		// The endpoint is set statically before loading, so it applies to this load and to any
		// later one.
		VotingManager.setHappinessUrl("https://happinessmeter.dubai.gov.ae/HappinessMeter2/MobilePostDataService");
		VotingManager.loadHappiness(happinessMeter, request, SECRET, SERVICE_PROVIDER, CLIENT_ID, LANGUAGE);
	}

	private boolean checkConstantValues() {
		return true;
	}

	/**
	 * The type and createNew arguments are ignored; callers always get the activity's single
	 * preview fetcher.
	 */
	@Override
	public ImageFetcher getImageFetcher(ImageFetcherHolder.Type type, boolean createNew) {
		return mImageFetcher;
	}

	private class SplashParser extends AsyncTask<Void, Void, List<SplashImage>> {
		/**
		 * Applied separately to the connect and read phases, so each may take up to 10 s.
		 */
		static final int TIMEOUT_VALUE = 10000;
		InputStream is = null;

		@Override
		protected List<SplashImage> doInBackground(Void... v) {
			try {
			// The advertising id lookup is done here because it blocks.
			getAdId();
			URL url = new URL("https://media.ixderen.com/rss/mobile/splash.xml");
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(TIMEOUT_VALUE);
			conn.setReadTimeout(TIMEOUT_VALUE);
			is = conn.getInputStream();
				String encoding = conn.getContentEncoding();
				// The stream is unwrapped only when the server reports gzip; any other encoding is
				// read as it is.
				if ("gzip".equals(encoding)) {
					is = new GZIPInputStream(is);
				}
				return new SplashXmlParser().parse(is);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				
				// Any I/O or XML error leads to null, which onPostExecute treats like an empty
				// list.
				return null;
		}

		@Override
		protected void onPostExecute(List<SplashImage> res) {
			// An image exactly the screen size wins at once. Otherwise the last image no larger
			// than the screen in either dimension is kept, and if none fits the last entry is
			// used. On a 1080x1920 screen, images 480x800, 720x1280 and 1440x2560 give 720x1280.
			if(res == null || res.size() == 0) { // nothing parsed
				// using splash data from prefs
				showNewSplash(mPrefs.getSplashDelay(), mPrefs.getSplashUrl());
			} else {
				// select the proper image
				SplashImage image = null;
				Iterator<SplashImage> it = res.iterator();
				while(it.hasNext()) {
					SplashImage img = it.next();
					if(img.getHeight() == mScreenHeight && img.getWidth() == mScreenWidth) {
						image = img;
						break;
					} 
					else if(img.getHeight() <= mScreenHeight && img.getWidth() <= mScreenWidth) {
						image = img;
					}
				}

				if(image == null) {
					image = res.get(res.size()-1);
				}
				// Tablets store and show the chosen image. Phones ignore the choice and always use
				// one fixed image URL. Both use a 4000 ms delay, which is saved for the next
				// launch.
				if (deviceInfo.isTablet()) {
					mPrefs.setSplashUrl(image.getUrl());
					Log.d("SplashImage", image.getUrl());
					mPrefs.setSplashDelay(4000);
					showNewSplash(4000,image.getUrl());
				} else {
					mPrefs.setSplashUrl("https://media.ixderen.com/rss/mobile/images/480x800.jpg");
					Log.d("SplashImage", "https://media.ixderen.com/rss/mobile/images/480x800.jpg");
					mPrefs.setSplashDelay(4000);
					showNewSplash(4000, "https://media.ixderen.com/rss/mobile/images/480x800.jpg");
				}
			}
			super.onPostExecute(res);
		}
	}

	/**
	 * Scrapes the store page for the published version and shows a blocking update dialog when the
	 * installed version is older.
	 */
	public class ForceUpdateAsync extends AsyncTask<Void, String, String>{

		private String latestVersion;
		private String currentVersion;
		private Context context;

		public ForceUpdateAsync(String currentVersion, Context context){
			this.currentVersion = currentVersion;
			this.context = context;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// Takes the eighth match of the CSS selector. Any exception, including too few
				// matches, returns latestVersion, which is still null, so onPostExecute shows
				// nothing.
				latestVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=it")
						.timeout(30000)
						.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
						.referrer("http://www.google.com")
						.get()
						.select(".hAyfc .htlgb").get(7).ownText();
				return latestVersion;
			} catch (Exception e) {
				return latestVersion;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (latestVersion != null && !latestVersion.isEmpty()) {
					// Versions are compared part by part after splitting on dots. If the two
					// versions have a different number of parts, no dialog is shown. The first
					// differing part decides: 2.3 against 2.4 shows it, 3.15 against 2.16 does not.
					String[] c = currentVersion.split("\\.");
					String[] l = latestVersion.split("\\.");
					if(c.length != l.length) {
						return;
					} else {
						for(int i = 0; i < c.length; i++) {
							if(Integer.parseInt(c[i]) < Integer.parseInt(l[i])) {
								showForceUpdateDialog();
								break;
							}
							if(Integer.parseInt(c[i]) > Integer.parseInt(l[i])) break;
						}
					}
				}
			}catch (NumberFormatException e){
				// A part that is not a plain integer, such as 3b, throws when the loop reaches it.
				// The error is logged and no dialog is shown.
				Log.e("NumberForException*****",e.getMessage());
			}
			super.onPostExecute(result);
		}

		/**
		 * The dialog cannot be cancelled and has only the update button, which opens the store
		 * page through a market URI.
		 */
		public void showForceUpdateDialog(){
			// A screen the user has left has no window to show the dialog on.
			if (isFinishing()) return;
			// The builder uses a ContextThemeWrapper so the dialog takes on AppTheme.
			final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme));

			alertDialogBuilder.setTitle(context.getString(R.string.youAreNotUpdatedTitle));

			alertDialogBuilder.setMessage(context.getString(R.string.youAreNotUpdatedMessage));

			alertDialogBuilder.setCancelable(false);

			alertDialogBuilder.setPositiveButton(R.string.update,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int id) {
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
							dialog.cancel();
						}
					});


			alertDialogBuilder.show();

		}
	}

	/**
	 * Reads a splash document whose root element is splash, containing image elements that carry
	 * height, width and url attributes.
	 */
	public class SplashXmlParser {

		/**
		 * With namespace processing turned off, a null namespace matches the plain element and
		 * attribute names in require and getAttributeValue.
		 */
		private final String ns = null;
		
		/**
		 * A null encoding lets the parser detect it from the document. nextTag moves to the root
		 * element, and the stream is closed in finally even when parsing throws.
		 */
		public List<SplashImage> parse(InputStream in) throws XmlPullParserException, IOException {
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
				parser.setInput(in, null);
				parser.nextTag();
				
				return readFeed(parser);
			} finally {
				in.close();
			}
		}
		
		private List<SplashImage> readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
			List<SplashImage> entries = new ArrayList<SplashImage>();
			
			// Throws unless the current event is the splash start tag.
			parser.require(XmlPullParser.START_TAG, ns, "splash");
			
			// Loops until the root's end tag. Elements other than image are skipped together with
			// their whole subtree.
			while(parser.next() != XmlPullParser.END_TAG) {
				if(parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				if(name.equals("image")) {
					entries.add(readEntry(parser));
				} else {
					skip(parser);
				}
			}
			
			return entries;
		}
		
		private SplashImage readEntry(XmlPullParser parser) throws XmlPullParserException, IOException {
			parser.require(XmlPullParser.START_TAG, ns, "image");
			
			// The attributes are read while the parser is still on the start tag. A missing or
			// non-numeric height or width makes Integer.valueOf throw NumberFormatException.
			int height = Integer.valueOf(parser.getAttributeValue(ns, "height"));
			int width =  Integer.valueOf(parser.getAttributeValue(ns, "width"));
			String url = parser.getAttributeValue(ns, "url");
			
			// Events are read until an END_TAG is reached; for an empty image element that is its
			// own closing tag.
			while(parser.next() != XmlPullParser.END_TAG) {
				if(parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
			}
			
			SplashImage img = new SplashImage();
			img.setHeight(height);
			img.setWidth(width);
			img.setUrl(url);
			
			return img;
		}

		/**
		 * Skips a whole subtree by counting depth. For a, containing an empty b: start a gives 1,
		 * start b gives 2, end b gives 1, end a gives 0 and the loop stops.
		 */
		private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				throw new IllegalStateException();
			}
			int depth = 1;
			while (depth != 0) {
				switch (parser.next()) {
				case XmlPullParser.END_TAG:
					depth--;
					break;
				case XmlPullParser.START_TAG:
					depth++;
					break;
				}
			}
		}

	}
}
