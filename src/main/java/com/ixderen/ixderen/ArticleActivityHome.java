/*
 * Shows one article and the related articles below it. onCreate reads the article URL, category
 * URL and category title from the intent extras, wires the header, side menu, footer and font-size
 * panel, and then starts two tasks: GetArticleHome fills the header view mTop, and
 * GetRelatedArticles fills the list that carries mTop as its header. The font size comes from
 * Preferences, or from a system font scale above 1.3, and is applied to the WebView, title and
 * subtitle before the tasks run. onNewIntent reruns both tasks on the same views. The activity
 * also acts as the YouTube player listener for the static videourl and as the ImageFetcherHolder
 * for the fetcher it creates first.
 */
package com.ixderen.ixderen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;

import com.calnotra.gets.GetArticleHome;
import com.calnotra.gets.GetRelatedArticles;
import com.calnotra.gets.Keys;
import com.calnotra.interfaces.ImageFetcherHolder;
import com.calnotra.utils.Helper;
import com.calnotra.utils.ImageFetcher;
import com.calnotra.utils.Preferences;
import com.calnotra.view.ArabicTextView;
import com.calnotra.view.ArabicTextViewBold;
import com.calnotra.view.MenuArabicTextView;
import com.calnotra.view.PrototypeViewPager;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.parsely.parselyandroid.ParselyTracker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * Implements the YouTube initialization callbacks so this activity can host the article's video,
 * and ImageFetcherHolder so views can ask it for the shared image fetcher.
 */
public class ArticleActivityHome extends FragmentActivity implements
		YouTubePlayer.OnInitializedListener, ImageFetcherHolder {

	/**
	 * Article body view found inside mTop. Stopwebview sets it to null when the screen is left,
	 * and its null check makes a second call do nothing.
	 */
	private WebView story;

	// header buttons
	private Button back, menu, change, share;

	// visible invisible
	private boolean showCat;

	// layouts
	private RelativeLayout home, cat, relVer, rlHeader, bottom_banner, rlBanner;

	// inbox is invisible
	private Button inbox_selector;

	// categories list
	private ListView mCategoryListView;

	/**
	 * Header view inflated from the article layout and added as the list header. Title, date,
	 * author, story and gallery views are all looked up inside it rather than in the activity
	 * layout.
	 */
	View mTop;

	// links 
	private String articleUrl, gettingcategoryname;

	// images used to size the seekbar
	private Bitmap changeSizeBitmap, backBitmap;

	// text views
	private ArabicTextView subTitle, author, comment, forum;

	/**
	 * Both header labels get the same category title, size and padding, drawn one over the other.
	 */
	private MenuArabicTextView titleHeader, titleHeaderShadow;

	private ArabicTextViewBold title;

	// layout
	private LinearLayout date;

	/**
	 * Vertical slider with a max of 4, one step for each font size index from 0 to 4.
	 */
	private VerticalSeekBar ver;

	private ListView listView;

	/**
	 * Task arguments: index 0 is the article URL and index 1 is the category URL. The share
	 * handler also reads index 0.
	 */
	private String[] mParams;

	//getters
	private GetArticleHome getArt;

	//analytics
	private Tracker mTracker;

	/**
	 * Static flag for the caller. It is set to false when leaving through the back button or back
	 * key, and to true when the home icon closes the screen with RESULT_OK.
	 */
	public static boolean fromRelated;
	/**
	 * Font size index 0..4 chosen in onCreate and shared statically.
	 */
	public static int fontSize;

	private ToggleButton notificationsSwitch;

	private PrototypeViewPager pagerGallery;
	private RelativeLayout rlForGallery;
	/**
	 * Video container inside mTop that is handed to GetArticleHome.
	 */
	public RelativeLayout forYoutube;

	//for youtube
	private YouTubePlayer mYouTubePlayer;
	/**
	 * Video id cued in onInitializationSuccess and passed to the standalone player when going
	 * fullscreen.
	 */
	public static String videourl;
	/**
	 * Screen width in pixels, passed to GetArticleHome and copied to ArticleActivity.width.
	 */
	public static int width;

	/**
	 * Progress layout shared by both loading tasks.
	 */
	private LinearLayout llProgress;

	private Button linkedIn;

	private FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * Transparent overlay that, while clickable, catches taps outside the open menu or size panel
	 * and closes them.
	 */
	private View forCloseMenu;
	private AdManagerAdView banner;

	// preferences
	private Preferences mPrefs;

	// context
    @SuppressLint("StaticFieldLeak")
    Context con;

	/**
	 * Order matters here: views must be found and font sizes applied before GetArticleHome is
	 * built, because the task receives those views directly.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before any view exists, so getImageFetcher already has a value when content
		// views or tasks ask for it.
		mImageFetcher = ImageFetcherHolder.Type.PREVIEWS.getImageFetcher(this);
		setContentView(R.layout.article_list);

		final Bundle extras = getIntent().getExtras();
		// With no extras there is nothing to show, so no listener is wired and every field keeps
		// its default.
		if (extras == null) {
			return;
		}
		back = findViewById(R.id.buttonHeaderBack);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				fromRelated = false;
				Stopwebview();
				finish();
			}
		});
		// The shared tracker is created with a site id here; the no-argument sharedInstance()
		// calls in this method and in onDestroy depend on that.
		ParselyTracker.sharedInstance("ixderen.com", this);
		ParselyTracker.sharedInstance().trackPageview(extras.getString("article_url"), "https://www.ixderen.com",null, null);


		Button button = findViewById(R.id.happyMeter);
		button.setVisibility(View.INVISIBLE);

		gettingcategoryname = extras.getString("category_title");

		articleUrl = extras.getString("article_url");

		// Runs after articleUrl is set, because its background thread uses articleUrl as the
		// screen name.
		gettingAnalytics();

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		// One bundle is reused by every share click, so each click overwrites the same keys before
		// logging.
		final Bundle bundle = new Bundle();

		logScreenView();

		share = findViewById(R.id.menu_item_share);
		share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setAction(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_SUBJECT, gettingcategoryname);
				i.putExtra(Intent.EXTRA_TEXT, articleUrl);
				startActivity(Intent.createChooser(i, "Share Via"));

				bundle.putString("name", "Article Page");
				bundle.putString("Topic", gettingcategoryname);
				// mParams is filled further down in onCreate and replaced in onNewIntent, so a
				// click always reports the current article.
				bundle.putString("url", mParams[0]);

				mFirebaseAnalytics.logEvent("UI_Article_Share", bundle);
			}
		});

		ImageView icon = findViewById(R.id.homeButton);
		icon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Tells the caller to return home by finishing with RESULT_OK and fromRelated set
				// to true.
				fromRelated = true;
				setResult(RESULT_OK);

				finish();

			}
		});

		te = new ArabicTextView(this);
		te.setGravity(Gravity.RIGHT);

		te.setBackgroundColor(Color.parseColor("#555555"));
		te.setTextColor(Color.parseColor("#dddddd"));
		te.setPadding(20, 10, 20, 10);
		te.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);

		con = this;

		mTop = LayoutInflater.from(this).inflate(R.layout.article, null);

		rlHeader = findViewById(R.id.rlHeader);

		menu = findViewById(R.id.buttonHeader);
		menu.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showCat();
			}
		});

		// The refresh button is only hidden. The field is then reassigned to the font-size button,
		// which keeps the reference.
		change = findViewById(R.id.buttonHeaderRefresh);
		change.setVisibility(View.INVISIBLE);
		change = findViewById(R.id.buttonHeaderChange);
		change.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Toggles the size panel and the overlay together. forCloseMenu is assigned just
				// below, before any click can arrive.
				if (!relVer.isShown()) {
					relVer.setVisibility(View.VISIBLE);
					forCloseMenu.setClickable(true);
					forCloseMenu.setVisibility(View.VISIBLE);
				} else {
					relVer.setVisibility(View.INVISIBLE);
					forCloseMenu.setClickable(false);
					forCloseMenu.setVisibility(View.GONE);
				}
			}
		});

		forCloseMenu = findViewById(R.id.viewForClick);
		forCloseMenu.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// When the size panel is closed, an overlay tap goes to showCat, which closes the
				// side menu.
				if (!relVer.isShown()) {
					showCat();
				} else {
					relVer.setVisibility(View.INVISIBLE);
					forCloseMenu.setClickable(false);
					forCloseMenu.setVisibility(View.GONE);
				}
			}
		});

		// The overlay starts non-clickable so it does not swallow touches meant for the article.
		forCloseMenu.setClickable(false);
		title = mTop.findViewById(R.id.tvTitle);
		date = mTop.findViewById(R.id.tvDate);
		author = mTop.findViewById(R.id.tvAuthor);
		subTitle = mTop.findViewById(R.id.tvSubTitle);
		story = mTop.findViewById(R.id.tvStory);
		forYoutube = mTop.findViewById(R.id.relativesYout);

		pagerGallery = mTop.findViewById(R.id.pagerGallery);
		rlForGallery = mTop.findViewById(R.id.rlForGalery);
		titleHeader = findViewById(R.id.titleHeader);
		titleHeaderShadow = findViewById(R.id.titleHeaderDva);
		ver = findViewById(R.id.SeekBar01);
		comment = mTop.findViewById(R.id.tvComment);
		forum = mTop.findViewById(R.id.tvForum);
		titleHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
		titleHeaderShadow.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
		titleHeader.setPadding(50, 0, 0, 0);
		titleHeaderShadow.setPadding(50, 0, 0, 0);
		titleHeader.setArabicText(extras.getString("category_title"));
		titleHeaderShadow.setArabicText(extras.getString("category_title"));
		// GalleryPagerFragment sizes its pages from ArticleActivity.width.
		width = ArticleActivity.width = this.getResources().getDisplayMetrics().widthPixels;

		llProgress = findViewById(R.id.progresLayout);

		relVer = findViewById(R.id.relSeek);
		RelativeLayout.LayoutParams parameters = (RelativeLayout.LayoutParams) relVer
				.getLayoutParams();

		// Panel width is the changesize bitmap width less width/2.21. For example, 221 px gives
		// 221 - 100 = 121 px.
		changeSizeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.changesize);
		backBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back);
		parameters.width = (int) (changeSizeBitmap.getWidth() - (changeSizeBitmap.getWidth() / 2.21));
		int topMargin = 12;
		// Converts 12 dp to px with rounding. At density 2.0, 12*2 + 0.5 = 24.5 truncates to 24.
		// The margin is negative, so the panel overlaps the header.
		int topMarginPx = (int) (topMargin * this.getResources().getDisplayMetrics().density + 0.5f);
		// Left margin is 89.2% of the back bitmap's width. For example, 100 px gives 89 after the
		// int cast.
		parameters.setMargins(
				(int) (backBitmap.getWidth() - 0.108 * backBitmap.getWidth()),
				-topMarginPx, 0, 0);
		relVer.setLayoutParams(parameters);
		// Raised so the panel, its button and the slider draw above the list and header.
		relVer.bringToFront();
		change.bringToFront();
		ver.bringToFront();

		Preferences preferences = new Preferences(this);
		fontSize = preferences.getFontSize();

		// Each level 0..4 has its own track drawable. A stored value outside that range leaves the
		// background unchanged.
		ver.setMax(4);

		if (fontSize == 0) {
			ver.setBackgroundResource(R.drawable.seekbar0);
		} else if (fontSize == 1) {
			ver.setBackgroundResource(R.drawable.seekbar1);
		} else if (fontSize == 2) {
			ver.setBackgroundResource(R.drawable.seekbar2);
		} else if (fontSize == 3) {
			ver.setBackgroundResource(R.drawable.seekbar3);
		} else if (fontSize == 4) {
			ver.setBackgroundResource(R.drawable.seekbarwhiteback);
		}
		ver.setProgress(fontSize);

		story.reload();

		listView = findViewById(R.id.relatedArticles);
		// The header is added before either task can put an adapter on this list.
		listView.addHeaderView(mTop);

		inbox_selector = findViewById(R.id.inbox);
		inbox_selector.setVisibility(View.INVISIBLE);

		MenuArabicTextView tvRelated = findViewById(R.id.tvRelated);
		mCategoryListView = findViewById(R.id.catList);

		mPrefs = new Preferences(this);

		final LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so it only appears once it is added as the category list's
		// footer.
		@SuppressLint("InflateParams") View footer = inflate.inflate(R.layout.footer, null,
				false);

		// The feedback button belongs to the activity layout, not the footer.
		RelativeLayout complainBtn = findViewById(R.id.feedback);

		complainBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("EAY", "complainBtn Clicked");
				Intent in = new Intent(ArticleActivityHome.this,
						ComplainActivity.class);
				startActivity(in);

			}
		});

		TextView info = footer.findViewById(R.id.txt_info);
		info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(ArticleActivityHome.this,
						AboutPage.class);
				startActivity(in);

			}
		});

		TextView contact = footer.findViewById(R.id.contact_info);
		contact.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(ArticleActivityHome.this,
						ContactPage.class);
				startActivity(in);
			}
		});

		TextView privacyText = footer.findViewById(R.id.privacy_info);
		privacyText.setText(getString(R.string.privacy_info));

		privacyText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent in = new Intent(ArticleActivityHome.this,
						PrivacyPolicyActivity.class);
				startActivity(in);
			}
		});

		TextView txtView = footer.findViewById(R.id.version_info);
		txtView.setText(getString(R.string.version_info));

		// If the package lookup fails, the footer keeps the plain version label set just above.
		try {
			PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(
					getApplicationContext().getPackageName(), 0);
			getApplicationContext().getPackageManager();
			String version = pInfo.versionName;

			SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss.SSS");
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(pInfo.lastUpdateTime);

			// set version
			String yearOfLastUpdate = "2024";
			txtView.setText(getString(R.string.version_info) + " " + version
					+ " ," + 5 + " يوليو " + yearOfLastUpdate);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		mCategoryListView.addFooterView(footer);
		// screens
		home = findViewById(R.id.relativeHome);

		cat = findViewById(R.id.relativeCategory);

		RelativeLayout.LayoutParams catParametres = (RelativeLayout.LayoutParams) cat
				.getLayoutParams();
		// The side menu takes the screen width divided by 1.6161. For example, 1080 px gives 668
		// px.
		catParametres.width = (int) (getWindowManager().getDefaultDisplay()
				.getWidth() / 1.6161);
		cat.setLayoutParams(catParametres);

		// The side menu starts closed; showCat toggles this flag through MenuCategory.
		showCat = false;

		story.invalidate();

		// adjustFontScale returns the system scale only when it is above 1.3, otherwise 0. With
		// scale 1.5 and preference 0, 1.5 > 0 gives Math.round(1.5) = 2. With preference 3, 1.5 >
		// 3 is false and 3 is kept. The slider above keeps the stored preference either way.
		if (adjustFontScale(getResources().getConfiguration()) > fontSize) {
			fontSize = Math.round(fontScaleAccessibility);

		} else {
			fontSize = preferences.getFontSize();
		}

		// set text size depended on TextSize
		if (fontSize == 0) {
			story.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);

			title.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);

			if (subTitle.getVisibility() == View.VISIBLE) {
				subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			}
		} else if (fontSize == 1) {
			story.getSettings().setTextSize(WebSettings.TextSize.SMALLER);

			title.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);

			if (subTitle.getVisibility() == View.VISIBLE) {
				subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
			}
		} else if (fontSize == 2) {
			story.getSettings().setTextSize(WebSettings.TextSize.NORMAL);

			title.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);

			if (subTitle.getVisibility() == View.VISIBLE) {
				subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
			}
		} else if (fontSize == 3) {
			story.getSettings().setTextSize(WebSettings.TextSize.LARGER);

			title.setTextSize(TypedValue.COMPLEX_UNIT_SP,28);

			if (subTitle.getVisibility() == View.VISIBLE) {
				subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
			}
		} else if (fontSize == 4) {
			story.getSettings().setTextSize(WebSettings.TextSize.LARGEST);

			title.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);

			if (subTitle.getVisibility() == View.VISIBLE) {
				subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
			}
		}

		mParams = new String[2];

		mParams[0] = extras.getString("article_url");

		mParams[1] = extras.getString("category_url");

		rlBanner = findViewById(R.id.rlBanner);
		banner = findViewById(R.id.adsizes_pav_main);

		// The task gets every content view, the slider and the list, so it can fill and resize
		// them itself. The ad layout is attached right after execute.
		getArt = new GetArticleHome(ArticleActivityHome.this, title, date,
				story, pagerGallery, author, subTitle, width, ver, listView,
				comment, mTop, forum, rlForGallery, forYoutube, llProgress,
				extras.getString("article_url"), banner, rlBanner);
		getArt.execute(mParams);

		getArt.setAdLayout(banner);

		// get related
		GetRelatedArticles getRelatedArt = new GetRelatedArticles(
				ArticleActivityHome.this, listView,
				extras.getString("category_title"), true,
				extras.getString("article_url"), llProgress,
				extras.getString("category_url"));

		getRelatedArt.setCategoryListView(mCategoryListView);

		getRelatedArt.execute(extras.getString("category_url"));

		View artRelativeLayout = findViewById(R.id.artrelativelayout);
		// Not every layout variant contains this view, so it is checked for null.
		if (artRelativeLayout != null)
			artRelativeLayout.setVisibility(View.VISIBLE);

		RelativeLayout epaperLayout = findViewById(R.id.epaper);
		epaperLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// getEpaper_url fetches JSON over the network, so the lookup and the viewer start
				// run on a new thread instead of the UI thread.
				Runnable runnable = new Runnable() {
					public void run() {
						Uri uri = Uri.parse(getEpaper_url(Keys.E_PAPER_URL));
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				};
				Thread mythread = new Thread(runnable);
				mythread.start();

			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
		if (notificationsSwitch != null) {
			if (mPrefs.getNotificationsStatus()) {
				notificationsSwitch.setChecked(true);
			} else {
				notificationsSwitch.setChecked(false);
			}
		}

	}

	// FROM EPAPER

	private String getEpaper_url(String link) {
		final JSONObject obj;
		obj = Helper.getJSONObjectFromUrl(link);
		try {
			if (obj != null) {
				if (obj.has("link")) {
					link = obj.getString("link");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return link;
	}

	/**
	 * Last system font scale seen above 1.3. It stays 0 until such a scale is found.
	 */
	float fontScaleAccessibility;

	/**
	 * For scales above 1.3, sets scaledDensity to fontScale times density (for example 1.5 * 2.0 =
	 * 3.0), updates the base resources and records the scale. It returns the recorded value in
	 * every case.
	 */
	public float adjustFontScale(Configuration configuration) {
		if (configuration.fontScale > 1.3) {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);
			metrics.scaledDensity = configuration.fontScale * metrics.density;
			getBaseContext().getResources().updateConfiguration(configuration,
					metrics);
			fontScaleAccessibility = configuration.fontScale;
		}
		return fontScaleAccessibility;
	}

	ArabicTextView te;

	/**
	 * The tracker lookup and the screen hit run off the UI thread. Any exception is swallowed, so
	 * a failure only loses the hit.
	 */
	public void gettingAnalytics() {
		final CalnotraApplication application = (CalnotraApplication) getApplication();

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mTracker = application.getDefaultTracker();
					mTracker.setScreenName(articleUrl);
					mTracker.send(new HitBuilders.ScreenViewBuilder().build());

				} catch (Exception e) {
				}
			}
		});
		thread.start();
	}



	/**
	 * Logs SELECT_CONTENT with the article URL as item id and content type, then names the current
	 * screen after that URL. It is called from onCreate and again from every onResume.
	 */
	private void logScreenView(){
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_ID, articleUrl);
		params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Article Page");
		params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, articleUrl);

		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

		mFirebaseAnalytics.setCurrentScreen( this, articleUrl,
				getClass().getSimpleName());

	}




	/**
	 * Reuses the existing views for a new article: both tasks are started again with the new
	 * intent's URLs, while the header title keeps its old value.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Intents without extras are ignored, and the current article stays shown.
		if (intent != null) {
			if (intent.getExtras() != null) {
				mParams = new String[2];

				mParams[0] = intent.getStringExtra("article_url");

				mParams[1] = intent.getStringExtra("category_url");

				// Share sends the new article's link and section.
				articleUrl = intent.getStringExtra("article_url");
				gettingcategoryname = intent.getStringExtra("category_title");

				// New task objects are built because an AsyncTask instance can run only once.
				getArt = new GetArticleHome(ArticleActivityHome.this, title,
						date, story, pagerGallery, author, subTitle, width, ver,
						listView, comment, mTop, forum, rlForGallery,
						forYoutube, llProgress, intent.getStringExtra("article_url"), banner, rlBanner);
				getArt.execute(mParams);

				GetRelatedArticles getRelatedArt = new GetRelatedArticles(
						ArticleActivityHome.this, listView,
						intent.getStringExtra("category_title"), true,
						intent.getStringExtra("article_url"), llProgress,
						intent.getStringExtra("category_url"));

				getRelatedArt.setCategoryListView(mCategoryListView);

				getRelatedArt.execute(intent.getStringExtra("category_url"));
			}
		}
	}

	/**
	 * Sets the story height to 100 px, then restores WRAP_CONTENT after 1000 ms, so the WebView is
	 * measured again for the new layout.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		final RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) story
				.getLayoutParams();
		param.height = 100;
		story.setLayoutParams(param);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				story.setLayoutParams(param);
			}
		}, 1000);
	}

	/**
	 * Each call builds a MenuCategory from the current state, and ShowCat returns the new open
	 * state. When the menu is open, the article is reloaded into the WebView, back and size are
	 * disabled, and header taps close the menu. When it is closed, those are reversed.
	 */
	public void showCat() {

		MenuCategory menucategory = new MenuCategory(ArticleActivityHome.this,
				home, cat, showCat, menu);
		showCat = menucategory.ShowCat();
		if (showCat) {
			getArt.loadWebview();
		}

		if (showCat) {
			forCloseMenu.setClickable(true);
			forCloseMenu.setVisibility(View.VISIBLE);
			back.setClickable(false);
			change.setClickable(false);

			rlHeader.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					showCat();
				}
			});

		} else {
			forCloseMenu.setClickable(false);
			forCloseMenu.setVisibility(View.GONE);
			rlHeader.setClickable(false);
			back.setClickable(true);
			change.setClickable(true);

		}

	}

	/**
	 * Stops loading, swaps in an empty URL and reloads, then drops the reference.
	 */
	public void Stopwebview() {
		if (story != null) {
			story.stopLoading();
			story.loadUrl("");
			story.reload();
			this.story = null;
		}
	}
	@Override
	public void onBackPressed() {
		// An open side menu is closed first; only a second back press leaves.
		if (showCat) {
			showCat();
		} else {
			finish();
			fromRelated = false;
			// Only when leaving: the story view is stopped and released.
			Stopwebview();
		}
	}

	/**
	 * Reads the installed versionName and starts the store comparison with it.
	 */
	public void forceUpdate() {
		PackageManager packageManager = this.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(this.getPackageName(),
					0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String currentVersion = packageInfo.versionName;
		new ForceUpdateAsync(currentVersion, this).execute();
	}

	/**
	 * Compares the installed version with one scraped from the store page and shows a blocking
	 * update dialog when the installed one is older.
	 */
	public class ForceUpdateAsync extends AsyncTask<Void, String, String> {

		private String latestVersion;
		private String currentVersion;
		private Context context;

		public ForceUpdateAsync(String currentVersion, Context context) {
			this.currentVersion = currentVersion;
			this.context = context;
		}

		/**
		 * Fetches the store page with a 30 s timeout and takes the text of the eighth element
		 * matching the selector. On any exception it returns whatever latestVersion holds, which
		 * is null if nothing was read.
		 */
		@Override
		protected String doInBackground(Void... voids) {

			try {
				latestVersion = Jsoup
						.connect(
								"https://play.google.com/store/apps/details?id="
										+ getPackageName() + "&hl=it")
						.timeout(30000)
						.userAgent(
								"Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) "
										+ "Gecko/20070725 Firefox/2.0.0.6")
						.referrer("http://www.google.com").get()
						.select(".hAyfc .htlgb").get(7).ownText();
				return latestVersion;
			} catch (Exception e) {
				return latestVersion;
			}
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			try {
				if (latestVersion != null) {
					if (!latestVersion.isEmpty()) {
						String[] currentParts = currentVersion.split("\\.");
						String[] latestParts = latestVersion.split("\\.");
						if (currentParts.length != latestParts.length) {
							return;
						}
						// compare version parts from most to least significant
						for (int i = 0; i < currentParts.length; i++) {
							int current = Integer.parseInt(currentParts[i]);
							int latest = Integer.parseInt(latestParts[i]);
							if (current < latest) {
								showForceUpdateDialog();
								break;
							} else if (current > latest) {
								break;
							}
						}
					}
				}
			} catch (NumberFormatException nfe) {
				Log.e("NumberForException*****", nfe.getMessage());
			}

			super.onPostExecute(result);

		}

		public void showForceUpdateDialog() {
			// The dialog cannot be cancelled; the update button opens the app's market page and
			// then closes the dialog.
			AlertDialog.Builder builder =    new  AlertDialog.Builder(new  ContextThemeWrapper(context, R.style.AppTheme));


			builder.setTitle(context.getString(R.string.youAreNotUpdatedTitle));
			builder.setMessage(context
					.getString(R.string.youAreNotUpdatedMessage));
			builder.setCancelable(false);

			builder.setPositiveButton(R.string.update,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							context.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id="
											+ context.getPackageName())));

							dialog.cancel();
						}
					});

			builder.show();
		}
	}

	/**
	 * Shows the player's own error dialog with request code 1. Any failure while showing it is
	 * only logged.
	 */
	@Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult youTubeInitializationResult) {
		try {
			youTubeInitializationResult.getErrorDialog(
				this, 1,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            dialogInterface.dismiss();
                        }
                    }
            ).show();
		} catch (Exception e) {
			Log.e("LOG", e.toString());
		}
	}

	/**
	 * A restored player is left untouched. Otherwise the video is cued without playing, and a
	 * fullscreen request opens the standalone player at the current position and play state.
	 */
	@Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer,
                                        boolean wasRestored) {
		try {
			if (!wasRestored) {
				mYouTubePlayer = youTubePlayer;


				try {
					mYouTubePlayer.cueVideo(videourl);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
					mYouTubePlayer.setFullscreenControlFlags(8); // FULLSCREEN_FLAG_CUSTOM_LAYOUT = 8
					mYouTubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
						@Override
						public void onFullscreen(boolean isFullscreen) {
							if(isFullscreen){
								Intent intent = YouTubeStandalonePlayer.createVideoIntent(
										ArticleActivityHome.this, "youtube", videourl, mYouTubePlayer.getCurrentTimeMillis(),
										mYouTubePlayer.isPlaying(), false);
								startActivity(intent);
							}
						}
					});


			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}



	/**
	 * Forwards the lifecycle to the image fetchers so they can resume work.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ImageFetcherHolder.Type.onResume(this);
		// Without extras onCreate returned before the analytics were set up.
		if (mFirebaseAnalytics != null)
			logScreenView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ImageFetcherHolder.Type.onPause(this);
	}

	/**
	 * Flushes queued ParselyTracker events before the activity goes away.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImageFetcherHolder.Type.onDestroy(this);

		ParselyTracker.sharedInstance().flushEventQueue();
	}

    /**
     * Ignores both arguments and always returns the single fetcher created in onCreate.
     */
    @Override
    public ImageFetcher getImageFetcher(ImageFetcherHolder.Type type, boolean create) {
        return mImageFetcher;
    }

    private ImageFetcher mImageFetcher;
}
