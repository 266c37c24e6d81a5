/*
 * Shows one news article whose URL, section title and section URL arrive as intent extras.
 * onCreate wires the header buttons and inflates the article layout as the header row of a
 * related-articles ListView. It picks a font step from preferences or the system accessibility
 * scale, then starts GetArticle and GetRelatedArticles, which fill the shared views. onNewIntent
 * starts the same two tasks again on the existing views for another article. A slide-in section
 * menu and a font-size panel open from the header, and one full-screen overlay view closes
 * whichever is open. The class also handles YouTube player callbacks and a store version check,
 * and hands out the image fetcher through ImageFetcherHolder.
 */
package com.ixderen.ixderen;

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

import com.calnotra.gets.GetArticle;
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
 * This class gets article page and sets views on it
 *
 */


@SuppressWarnings("unused")
public class ArticleActivity extends FragmentActivity implements
        YouTubePlayer.OnInitializedListener,
        ImageFetcherHolder {
    /**
     * image width
     */
    public static int width;

    /**
     * Font step from 0 to 4, chosen in onCreate. It is static, so every instance of this activity
     * sees the last value written.
     */
    public static int fontSize;
    /**
     * Static flag: the back button and onBackPressed set it to false, and the home button sets it
     * to true before finishing.
     */
    public static boolean fromRelated = false;
    public RelativeLayout forYoutube;
    /**
     * Static video id that onInitializationSuccess cues and passes to the standalone player;
     * nothing in this class assigns it.
     */
    public static String videourl;
    private GetArticle getArt;
    private VerticalSeekBar ver;
    private ListView listView, mCategoryListView;
    private FirebaseAnalytics mFirebaseAnalytics;
    private PrototypeViewPager pagerGallery;
    private ArabicTextView subTitle, author, comment, forum;
    ArabicTextView te;
    private Button back, change, share, menu;
    private LinearLayout date;
    private ToggleButton notificationsSwitch;
    private Preferences mPrefs;
    private Button inbox_selector;
    private RelativeLayout relVer, rlForGallery,
            cat, home;
    private Button linkedIn;
    private ArabicTextViewBold title;
    Context con;
    Bundle extras;
    /**
     * Holds the system font scale only after adjustFontScale has seen a scale above 1.3; until
     * then it stays 0.
     */
    float fontScaleAccessibility;
    private WebView story;
    /**
     * Index 0 holds the article URL and index 1 the section URL; the array is passed to
     * GetArticle.execute, and the share click reads index 0.
     */
    private String[] mParams;
    private MenuArabicTextView titleHeader, titleHeaderShadow;
    private String gettingcategoryname, articleUrl;
    private LinearLayout llProgress;
    /**
     * True while the section menu is open, as reported by MenuCategory.ShowCat; onBackPressed uses
     * it to close the menu instead of leaving.
     */
    private boolean showCat;
    View mTop;
    private View forCloseMenu;
    private RelativeLayout rlHeader;
    private Tracker mTracker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the layout is set so that getImageFetcher can return it to any view that
        // asks during inflation or loading.
        mImageFetcher = Type.PREVIEWS.getImageFetcher(this);

        setContentView(R.layout.article_list);

        Bundle extras = getIntent().getExtras();
        // Without extras the activity keeps only the bare layout, and none of the fields below get
        // assigned; onResume checks mFirebaseAnalytics for this case.
        if (extras == null) {
            return;
        }

        back = (Button) findViewById(R.id.buttonHeaderBack);
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                fromRelated = false;
                // The WebView is stopped and released before finish so the page does not keep
                // loading after the screen closes.
                Stopwebview();
                finish();
            }
        });

        // Initialises the shared Parsely tracker for the site, then records a pageview for the
        // article URL from the extras.
        ParselyTracker.sharedInstance("news-site.example", this);
        ParselyTracker.sharedInstance()
                .trackPageview(extras.getString("article_url"),
                        "https://www.news-site.example", null, null);


        Button smileBtn = (Button) findViewById(R.id.happyMeter);
        smileBtn.setVisibility(View.INVISIBLE);

        gettingcategoryname = extras.getString("category_title");
        articleUrl = extras.getString("article_url");

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // One Bundle serves every share click, so each click overwrites the same three keys before
        // logging.
        final Bundle bundle = new Bundle();
        // Must come after mFirebaseAnalytics and articleUrl are set on the lines above, because
        // logScreenView reads both.
        logScreenView();

        share = findViewById(R.id.menu_item_share);

        share.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                        gettingcategoryname);
                shareIntent.putExtra(Intent.EXTRA_TEXT, articleUrl);
                startActivity(Intent.createChooser(shareIntent, "Share Via"));

                // The event is logged after the chooser opens. By the time a click can happen,
                // mParams has been filled further down in onCreate.
                bundle.putString("name",
                        "Article Page");
                bundle.putString("Topic", gettingcategoryname);
                bundle.putString("url", mParams[0]);
                mFirebaseAnalytics.logEvent("UI_Article_Share", bundle);
            }
        });

        ImageView iBtnHome = (ImageView) findViewById(R.id.homeButton);

        iBtnHome.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Returns RESULT_OK to the caller and marks fromRelated, unlike the back button,
                // which clears it.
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
        te.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

        con = this;
        mTop = LayoutInflater.from(this).inflate(R.layout.article, null);

        rlHeader = (RelativeLayout) findViewById(R.id.rlHeader);

        menu = (Button) findViewById(R.id.buttonHeader);

        menu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCat();
            }
        });


        // The refresh button is hidden for good, and the field is then reassigned to the size
        // button. From here on, change refers to the size button, which showCat enables and
        // disables.
        change = (Button) findViewById(R.id.buttonHeaderRefresh);
        change.setVisibility(View.INVISIBLE);

        // size
        change = (Button) findViewById(R.id.buttonHeaderChange);

        change.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the font-size panel and shows a clickable overlay behind it, so a tap
                // outside the panel closes it. relVer and forCloseMenu are assigned later in
                // onCreate, before any click can arrive.
                if (relVer.isShown() == false) {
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

            @Override
            public void onClick(View v) {
                // If the size panel is hidden, the overlay must be up for the section menu, so
                // showCat() is called to close that menu instead.
                if (relVer.isShown() == false) {
                    showCat();
                } else {
                    relVer.setVisibility(View.INVISIBLE);
                    forCloseMenu.setClickable(false);
                    forCloseMenu.setVisibility(View.GONE);
                }
            }
        });
        // The overlay starts unclickable; it is only enabled while the size panel or the section
        // menu is open.
        forCloseMenu.setClickable(false);


        // These views live in mTop, not in the content view. They appear on screen only after mTop
        // is added as the list header further down.
        title = mTop.findViewById(R.id.tvTitle);
        date = mTop.findViewById(R.id.tvDate);
        author = mTop.findViewById(R.id.tvAuthor);
        subTitle = mTop.findViewById(R.id.tvSubTitle);
        story = mTop.findViewById(R.id.tvStory);
        forYoutube = mTop.findViewById(R.id.relativesYout);
        pagerGallery = mTop.findViewById(R.id.pagerGallery);
        rlForGallery = mTop.findViewById(R.id.rlForGalery);
        // The two header title views get the same text, size and padding so that the second one
        // lines up behind the first.
        titleHeader = (MenuArabicTextView) findViewById(R.id.titleHeader);
        titleHeaderShadow = (MenuArabicTextView) findViewById(R.id.titleHeaderDva);
        ver = (VerticalSeekBar) findViewById(R.id.SeekBar01);
        comment = mTop.findViewById(R.id.tvComment);
        forum = mTop.findViewById(R.id.tvForum);

        titleHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleHeaderShadow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

        titleHeader.setPadding(50, 0, 0, 0);
        titleHeaderShadow.setPadding(50, 0, 0, 0);
        titleHeader.setArabicText(extras.getString("category_title"));
        titleHeaderShadow.setArabicText(extras.getString("category_title"));

        // Screen width in pixels, stored statically and passed to GetArticle as the image width.
        width = getResources().getDisplayMetrics().widthPixels;

        llProgress = (LinearLayout) findViewById(R.id.progresLayout);

        relVer = (RelativeLayout) findViewById(R.id.relSeek);

        RelativeLayout.LayoutParams nParams = (RelativeLayout.LayoutParams) relVer
                .getLayoutParams();

        // The two drawables are decoded only to measure their pixel widths, which size and place
        // the font-size panel.
        Bitmap b = BitmapFactory.decodeResource(getResources(),
                R.drawable.changesize);
        int widthB = b.getWidth();
        b = BitmapFactory.decodeResource(getResources(), R.drawable.back);
        int widthBack = b.getWidth();

        // Panel width is widthB minus widthB/2.21, truncated; for a 100 px drawable that is 100 -
        // 45.2 = 54. The left margin is 89.2% of the back drawable's width, so 100 px gives 89.
        // The top margin is minus 12 dp rounded, so density 2 gives -24.
        nParams.width = (int) (widthB - (widthB / 2.21));
        nParams.setMargins((int) (widthBack - (widthBack * 0.108)),
                -(int) ((getResources().getDisplayMetrics().density * 12) + 0.5f),
                0, 0);

        relVer.setLayoutParams(nParams);
        relVer.bringToFront();

        change.bringToFront();
        ver.bringToFront();

        Preferences pre = new Preferences(this);
        fontSize = pre.getFontSize();

        // A maximum of 4 gives the seek bar five positions, matching font steps 0 to 4. Each step
        // selects its own background drawable, and a step outside that range keeps the layout's
        // default.
        ver.setMax(4);


        if (fontSize == 0)
            ver.setBackgroundResource(R.drawable.seekbar0);
        else if (fontSize == 1)
            ver.setBackgroundResource(R.drawable.seekbar1);
        else if (fontSize == 2)
            ver.setBackgroundResource(R.drawable.seekbar2);
        else if (fontSize == 3)
            ver.setBackgroundResource(R.drawable.seekbar3);
        else if (fontSize == 4)
            ver.setBackgroundResource(R.drawable.seekbarwhiteback);

        ver.setProgress(fontSize);

        story.reload();

        listView = (ListView) findViewById(R.id.relatedArticles);

        // Making the article layout the list header lets the article and its related items scroll
        // as a single list.
        listView.addHeaderView(mTop);
        inbox_selector = (Button) findViewById(R.id.inbox);
        inbox_selector.setVisibility(View.INVISIBLE);
        MenuArabicTextView tvRelated = (MenuArabicTextView) findViewById(R.id.tvRelated);

        mCategoryListView = (ListView) findViewById(R.id.catList);
        mPrefs = new Preferences(this);


        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer is inflated without a parent and later attached to the section list. The
        // about, contact, privacy and version views below are looked up inside it.
        View v = mInflater.inflate(R.layout.footer, null, false);

        // The feedback button is in the activity layout, not in the footer.
        RelativeLayout complainBtn = (RelativeLayout) findViewById(R.id.feedback);

        complainBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("EAY", "complainBtn Clicked");
                startActivity(new Intent(
                        ArticleActivity.this, ComplainActivity.class));
            }
        });

        TextView aboutTv = (TextView) v.findViewById(R.id.txt_info);
        aboutTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(ArticleActivity.this,
                        AboutPage.class));
            }
        });

        ArabicTextView contactTv = (ArabicTextView) v.findViewById(R.id.contact_info);
        contactTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(ArticleActivity.this,
                        ContactPage.class));
            }
        });

        TextView privacy_policy = (TextView) v.findViewById(R.id.privacy_info);
        privacy_policy.setText(getString(R.string.privacy_info));

        privacy_policy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ArticleActivity.this,
                        PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });

        TextView version = (TextView) v.findViewById(R.id.version_info);
        version.setText(getString(R.string.version_info));
        // The version line becomes the label, the package version name and a fixed text. If the
        // package lookup fails, it keeps only the label set just above.
        try {
            PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(
                    getApplicationContext().getPackageName(), 0);
            getApplicationContext().getPackageManager();
            String versionName = pInfo.versionName;
            SimpleDateFormat formatter;
            formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss.SSS");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(pInfo.lastUpdateTime);
            String dateval = "5 يوليو 2024";
            version.setText((getString(R.string.version_info))
                    + " " + versionName + " ," + dateval);
        } catch (PackageManager.NameNotFoundException e2) {
            e2.printStackTrace();
        }


        // Adds the footer to the section list before GetRelatedArticles fills that list.
        mCategoryListView.addFooterView(v);

        home = (RelativeLayout) findViewById(R.id.relativeHome);

        RelativeLayout.LayoutParams changeLp = (RelativeLayout.LayoutParams)
                findViewById(R.id.relativeCategory)
                        .getLayoutParams();

        cat = (RelativeLayout) findViewById(R.id.relativeCategory);


        // The section panel is set to the display width divided by 1.6161; for example, 1080 px
        // gives 668 px.
        changeLp.width = (int) (getWindowManager()
                .getDefaultDisplay().getWidth() / 1.6161);

        cat.setLayoutParams(changeLp);

        showCat = false;
        story.invalidate();


        // adjustFontScale returns the system scale only once it has exceeded 1.3, otherwise 0. At
        // scale 1.5 with a stored step of 1, 1.5 > 1, so the step becomes round(1.5) = 2. At scale
        // 1.0 it returns 0, which never exceeds a step of 0 or more, so the stored preference is
        // used.
        if (adjustFontScale(getResources().getConfiguration()) > fontSize) {
            fontSize = Math.round(fontScaleAccessibility);

        } else {
            fontSize = pre.getFontSize();

        }

        // Maps the step to a WebView text size and to title and subtitle sizes in sp. The subtitle
        // is resized only if it is visible at this moment, and a step outside 0 to 4 leaves all
        // three unchanged.
        if (fontSize == 0) {
            story.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            if (subTitle.getVisibility() == View.VISIBLE)
                subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else if (fontSize == 1) {
            story.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

            if (subTitle.getVisibility() == View.VISIBLE)
                subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else if (fontSize == 2) {
            story.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            if (subTitle.getVisibility() == View.VISIBLE)
                subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        } else if (fontSize == 3) {
            story.getSettings().setTextSize(WebSettings.TextSize.LARGER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            if (subTitle.getVisibility() == View.VISIBLE)
                subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        } else if (fontSize == 4) {
            story.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);

            if (subTitle.getVisibility() == View.VISIBLE)
                subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

        }

        mParams = new String[2];
        mParams[0] = extras.getString("article_url");
        mParams[1] = extras.getString("category_url");

        rlBanner = (RelativeLayout) findViewById(R.id.rlBanner);
        banner = findViewById(R.id.adsizes_pav_main);
        // GetArticle gets every article view plus the progress layout and banner and fills them
        // from mParams. The banner is handed to it again through setAdLayout right after execute.
        getArt = new GetArticle(this, title, date, story, pagerGallery,
                author, subTitle, width, ver, listView, comment, mTop,
                forum, rlForGallery, forYoutube, llProgress,
                extras.getString("article_url"), banner, rlBanner);
        getArt.execute(mParams);
        getArt.setAdLayout(banner);

        // Loads the section's other articles into the list under the article header. The section
        // menu list is passed too, so the same task fills it.
        GetRelatedArticles getRelatedArt = new GetRelatedArticles(this, listView, extras.getString("category_title"),
                true, extras.getString("article_url"), llProgress, extras.getString("category_url"));
        getRelatedArt.setCategoryListView(mCategoryListView);
        getRelatedArt.execute(extras.getString("category_url"));

        View artRel = findViewById(R.id.artrelativelayout);
        if (artRel != null)
            artRel.setVisibility(View.VISIBLE);

        RelativeLayout epaperButton = (RelativeLayout) findViewById(R.id.epaper);
        epaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The e-paper link is fetched over the network, so resolve it off the UI thread
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // getEpaper_url falls back to the configured address when no link comes
                        // back, so the intent always gets a URI.
                        Uri newsPaperUri = Uri.parse(getEpaper_url(Keys.E_PAPER_URL));
                        Intent newsPaperIntent = new Intent(Intent.ACTION_VIEW, newsPaperUri);
                        startActivity(newsPaperIntent);
                    }
                });
                thread.start();
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Syncs the switch with the stored notification setting whenever the screen starts, but
        // only if the switch has been assigned.
        if (notificationsSwitch != null) {
            if (mPrefs.getNotificationsStatus())
                notificationsSwitch.setChecked(true);
            else
                notificationsSwitch.setChecked(false);

        }

    }

    /**
     * Returns the "link" value from the JSON at the given address. If the fetch gives null, the
     * key is absent or parsing fails, it returns the input address unchanged.
     */
    private String getEpaper_url(String epaper_url) {

        JSONObject json = Helper.getJSONObjectFromUrl(epaper_url);

        if (json != null) {
            try {
                if (json.has("link")) {
                    epaper_url = json.getString("link");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return epaper_url;
    }

    /**
     * Above a font scale of 1.3, sets scaledDensity to scale times density (scale 1.5 at density 3
     * gives 4.5) and pushes that into the base context's resources. It then records the scale. The
     * return value is the last scale recorded this way, or 0 if none has been.
     */
    public float adjustFontScale(Configuration newConfig) {

        if (newConfig.fontScale > 1.3) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            window.getDefaultDisplay().getMetrics(metrics);
            metrics.scaledDensity = newConfig.fontScale * metrics.density;
            getBaseContext().getResources().updateConfiguration(newConfig,
                    metrics);
            fontScaleAccessibility = newConfig.fontScale;
        }

        return fontScaleAccessibility;
    }


    /**
     * Logs a SELECT_CONTENT event keyed by the article URL and names the screen after the URL and
     * this class. It runs from both onCreate and onResume, so a first launch logs it twice.
     */
    private void logScreenView() {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, articleUrl);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Article Page");
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, articleUrl);

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

        // Mark the current screen in Firebase Analytics
        mFirebaseAnalytics.setCurrentScreen(this, articleUrl, getClass()
                .getSimpleName());


    }

    /**
     * Reuses the views built in onCreate and starts fresh tasks for the new article. getIntent is
     * not replaced, so it still returns the first intent. Intents without extras are ignored.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null) {

            mParams = new String[2];
            mParams[0] = intent.getStringExtra("article_url");
            mParams[1] = intent.getStringExtra("category_url");
            // Share sends the new article's link and section.
            articleUrl = intent.getStringExtra("article_url");
            gettingcategoryname = intent.getStringExtra("category_title");
            getArt = new GetArticle(this, title, date, story, pagerGallery,
                    author, subTitle, width, ver, listView, comment, mTop,
                    forum, rlForGallery, forYoutube, llProgress,
                    intent.getStringExtra("article_url"), banner, rlBanner);
            getArt.execute(mParams);

            GetRelatedArticles getRelatedArt = new GetRelatedArticles(this, listView,
                    intent.getStringExtra("category_title"),
                    true, intent.getStringExtra("article_url"), llProgress,
                    intent.getStringExtra("category_url"));
            getRelatedArt.setCategoryListView(mCategoryListView);
            getRelatedArt.execute(intent.getStringExtra("category_url"));
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Shrinks the WebView to 100 px and restores WRAP_CONTENT one second later, which makes it
        // measure its height again for the new configuration.
        final RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) story.getLayoutParams();
        param.height = 100;
        story.setLayoutParams(param);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                param.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                story.setLayoutParams(param);
            }

        }, 1000);

    }


    /**
     * A new MenuCategory is built on each call with the current state, and its ShowCat result
     * becomes the new state. When the menu opens, the article WebView is reloaded through getArt.
     * The back and size buttons are disabled, and the header closes the menu on tap. When the menu
     * closes, those buttons are enabled again.
     */
    public void showCat() {

        MenuCategory menuCategory = new MenuCategory(this, home,
                cat, showCat, menu);
        showCat = menuCategory.ShowCat();
        if (showCat == true)
            getArt.loadWebview();

        if (showCat == true) {
            forCloseMenu.setClickable(true);
            forCloseMenu.setVisibility(View.VISIBLE);

            back.setClickable(false);
            change.setClickable(false);

            rlHeader.setOnClickListener(new OnClickListener() {

                @Override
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
     * Stops loading, replaces the content with an empty URL and then drops the reference. Once
     * story is null, later calls do nothing.
     */
    public void Stopwebview() {
        if (story != null) {
            story.stopLoading();
            story.loadUrl("");
            story.reload();
            story = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open section menu; only when the menu is closed does it leave the
        // screen and release the WebView.
        if (showCat) {
            showCat();
        } else {
            finish();
            fromRelated = false;
            // Only when leaving: the article WebView is stopped and released.
            Stopwebview();
        }

    }

    /**
     * Reads the installed version name and hands it to ForceUpdateAsync for comparison with the
     * store listing.
     */
    public void forceUpdate() {
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String currentVersion = packageInfo.versionName;
        new ForceUpdateAsync(currentVersion, this).execute();
    }

    /**
     * Reads the version text from the app's store page in the background and shows a
     * non-cancelable update dialog if the listed version is newer.
     */
    public class ForceUpdateAsync extends AsyncTask<Void, String, String> {

        private String currentVersion, latestVersion;
        private Context context;

        public ForceUpdateAsync(String currentVersion, Context context) {
            this.currentVersion = currentVersion;
            this.context = context;
        }

        @Override
        protected String doInBackground(Void... voids) {

            // Any failure, including too few matching elements, makes the method return
            // latestVersion while it is still null, so onPostExecute skips the comparison.
            try {
                latestVersion = Jsoup
                        .connect(
                                "https://play.google.com/store/apps/details?id="
                                        + getPackageName() + "&hl=it")
                        .timeout(30000)
                        .userAgent(
                                "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com").get()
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
                    // Compares dot-separated parts only when both versions have the same number of
                    // parts, and the first differing part decides. With installed 1.2.3 and listed
                    // 1.3.0, 2 < 3 shows the dialog. With 1.4.0 against 1.3.9, 4 > 3 stops with no
                    // dialog. With 1.2 against 1.2.1 nothing is compared, and a non-numeric part
                    // is logged.
                    String[] currentNumbers = currentVersion.split("\\.");
                    String[] latestNumber = latestVersion.split("\\.");
                    if (currentNumbers.length == latestNumber.length) {
                        for (int i = 0; i < currentNumbers.length; i++) {
                            int current = Integer.parseInt(currentNumbers[i]);
                            int latest = Integer.parseInt(latestNumber[i]);
                            if (current < latest) {
                                showForceUpdateDialog();
                                break;
                            }
                            if (current > latest) {
                                break;
                            }
                        }
                    }
                }
            } catch (NumberFormatException e) {
                Log.e("NumberForException*****", e.getMessage());
            }
            super.onPostExecute(result);
        }

        /**
         * The theme wrapper styles the dialog. With cancel disabled, the update button is the only
         * way out, and it opens the store page for this package.
         */
        public void showForceUpdateDialog() {
            android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(
                    new ContextThemeWrapper(context, R.style.AppTheme));

            alertDialogBuilder
                    .setTitle(context.getString(R.string.youAreNotUpdatedTitle));
            alertDialogBuilder.setMessage(context.getString(R.string.youAreNotUpdatedMessage));
            alertDialogBuilder.setCancelable(false);

            alertDialogBuilder.setPositiveButton(R.string.update,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id="
                                            + context.getPackageName())));
                            dialog.cancel();
                        }
                    });

            alertDialogBuilder.show();
        }
    }


    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult result) {
        try {
            // Shows the player library's own error dialog with request code 1. Any exception while
            // showing it is only logged.
            result.getErrorDialog(this, 1,
                    new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    }).show();
        } catch (Exception e) {
            Log.e("LOG", e.toString());

        }
    }

    private YouTubePlayer mYouTubePlayer;

    /**
     * Cues the video once the player is ready and opens the standalone
     * player when the user switches to fullscreen.
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer youTubePlayer, boolean restored) {
        // Setup runs only for a fresh player, not a restored one. The player is kept so the
        // fullscreen listener can read its position and playing state.
        if (!restored) {
            try {
                this.mYouTubePlayer = youTubePlayer;
                try {
                    mYouTubePlayer.cueVideo(videourl);
                } catch (java.lang.IllegalStateException e) {
                    e.printStackTrace();
                }
                mYouTubePlayer
                        .setFullscreenControlFlags(8);
                mYouTubePlayer
                        .setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                            @Override
                            public void onFullscreen(boolean inFullscreen) {
                                if (inFullscreen) {
                                    // Going fullscreen hands the current position and playing
                                    // state to the standalone player, so playback continues from
                                    // the same point there.
                                    Intent intent = YouTubeStandalonePlayer
                                            .createVideoIntent(
                                                    ArticleActivity.this,
                                                    "youtube",
                                                    videourl,
                                                    mYouTubePlayer
                                                            .getCurrentTimeMillis(),
                                                    mYouTubePlayer.isPlaying(),
                                                    false);
                                    startActivity(intent);

                                }
                            }
                        });
            } catch (java.lang.IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Type lifecycle call is forwarded together with the activity's own resume.
        Type.onResume(this);
        // Without extras onCreate returned before the analytics were set up.
        if (mFirebaseAnalytics != null)
            logScreenView();

    }

    @Override
    protected void onPause() {
        super.onPause();
        Type.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Type teardown call is made first, then the Parsely event queue is flushed so pending
        // events are sent before the activity goes away.
        Type.onDestroy(this);
        ParselyTracker.sharedInstance().flushEventQueue();
    }


    /**
     * Assigned in onCreate and passed to every GetArticle, including the ones started from
     * onNewIntent.
     */
    private AdManagerAdView banner;
    private RelativeLayout rlBanner, bottom_banner;


    private ImageFetcher mImageFetcher;

    /**
     * Ignores both arguments and returns the single fetcher created at the start of onCreate.
     */
    @Override
    public ImageFetcher getImageFetcher(Type type, boolean create) {
        return mImageFetcher;
    }

}
