/*
 * Loads one news article off the main thread and then fills a caller-supplied article screen with
 * it. doInBackground reads the article from the app database by its link; when that copy has no
 * title, it parses the remote feed again and then overlays fields fetched from the link's JSON
 * page layout. onPostExecute, back on the UI thread, renders the body HTML into the WebView, fills
 * title, subtitle, author, date parts and an image gallery pager, wires the font-size seek bar,
 * and schedules a targeted ad request. The views all come from the constructors and must exist
 * before execute, while the fields filled in the background are read later on the UI thread. Share
 * reads the loaded art for most targets and sends the article link to a chosen sharing app.
 */
package com.calnotra.gets;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.calnotra.fragment.GalleryPagerFragment;
import com.calnotra.parser.ArticleParser;
import com.calnotra.parser.data.DArticle;
import com.calnotra.utils.ArabicUtilities;
import com.calnotra.utils.Helper;
import com.calnotra.utils.Preferences;
import com.calnotra.view.ArabicTextView;
import com.calnotra.view.ArabicTextViewBold;
import com.ixderen.ixderen.ArticleActivity;
import com.ixderen.ixderen.CalnotraApplication;
import com.ixderen.ixderen.HomeActivity;
import com.ixderen.ixderen.R;
import com.ixderen.ixderen.VerticalSeekBar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * AsyncTask whose two String params are the article link and its category URL; it produces no
 * result value and hands everything to onPostExecute through fields.
 */
public class GetArticle extends AsyncTask<String, Integer, Void> {


    /**
     * Three containers: the gallery block, hidden when there are no images; the host for the
     * native video fragment; and the banner block, shown only after an ad loads.
     */
    private RelativeLayout rlForGallery, forYoutube, rlBanner;
    /**
     * One dot view per gallery item, rebuilt by setDotsForGallery; setActiveDots indexes into it.
     */
    private ImageView[] imageArrayForGallery;
    Bundle extras;
    ListView listView;
    LinearLayout progress;
    /**
     * Static, so the most recent task's ad view replaces any earlier one; each post-execute run
     * creates a fresh instance and puts it in mAdLayout.
     */
    private static AdManagerAdView articleAdView;
    private static FirebaseAnalytics mFirebaseAnalytics;
    private FragmentActivity mContext;
    /**
     * Article being shown; set in doInBackground and changed in place by getArticleFromJson, then
     * read on the UI thread, where AsyncTask makes the background writes visible.
     */
    private DArticle art;
    private ArabicTextViewBold title;
    private ArabicTextView subTitle;
    private ArabicTextView author;
    private LinearLayout date;
    /**
     * Body WebView; the seek-bar touch handler looks it up again under mTop if this is null.
     */
    private WebView story;
    private Preferences mPrefs;
    /**
     * Created in the constructor, so it is bound to the looper of the thread that builds the task;
     * the font-size handler removes and reposts mSizeRunnable on it.
     */
    private final Handler mSizeHandler;
    private final Runnable mSizeRunnable;
    private Bundle bundle;
    /**
     * Container into which the delayed ad step puts articleAdView; when it is null, no ad is
     * requested.
     */
    private AdManagerAdView mAdLayout;

    private ViewPager mPager;
    /**
     * Built only when the article has media or an image; the list scroll listener hands it to the
     * pager again.
     */
    private GalleryPagerAdapter mAdapter;
    /**
     * Pager width in pixels; setSizeOfPager derives the pager height from it.
     */
    private int width;
    /**
     * Font-size control whose progress, 0 to 4, is copied into ArticleActivity.fontSize.
     */
    private VerticalSeekBar ver;
    /**
     * Parallel lists: entry i of the descriptions captions entry i of the URLs, and the adapter
     * and the dots size themselves from the URLs list.
     */
    private List<String> galleryMediaURLs;
    private List<String> galleryMediaDescriptions;
    ArabicTextView forum;
    /**
     * Category split on '/'; index 0 becomes the ad topic and index 1, when present, the
     * sub-topic.
     */
    private String[] tagCategories;

    public ProgressDialog prog;
    String catUrl;
    boolean loaded = true;
    boolean failed = false;
    /**
     * Last HTML prepared for the WebView; loadWebview reloads whatever this holds.
     */
    private String HTMLdata;
    private String categoryTitle;
    /**
     * Section names from the JSON page in their given order; stays null when the database copy
     * already had a title, since only getArticleFromJson creates it.
     */
    private List<String> categoryListJson;
    /**
     * Values from the JSON page kept beside the article; adUnitFromJson is the second choice of ad
     * unit, after the article's own.
     */
    private String aidFromJson;
    private String catJson1;
    private String catJson2;
    private String adUnitFromJson;
    View mTop;
    /**
     * Article link, taken from the first execute parameter in doInBackground.
     */
    private String link;
    ArabicTextView comment;

    /**
     * Minimal setup: the context, a handler on the calling thread's looper, and preferences. The
     * view fields stay null, so only the longer constructors suit onPostExecute.
     */
    public GetArticle(FragmentActivity c) {
        mContext = c;
        mSizeHandler = new Handler();
        mPrefs = new Preferences(mContext);

        mSizeRunnable = new Runnable() {
            public void run() {
            }
        };
    }

    /**
     * Takes every view the article screen needs. It leaves progress null, yet the gallery page
     * listener dereferences progress, so use the longer form whenever a gallery can show.
     */
    public GetArticle(FragmentActivity c, ArabicTextViewBold title, LinearLayout date, WebView story, ViewPager mPager, ArabicTextView textAuthorDetail,
                      ArabicTextView textSubTitle, int width, VerticalSeekBar ver, ListView listView, ArabicTextView comment, View mTop, ArabicTextView forum,
                      RelativeLayout rlForGallery, RelativeLayout forYoutube, AdManagerAdView mAdLayout, RelativeLayout rlBanner) {
        this(c);
        this.title = title;
        this.date = date;
        this.subTitle = textSubTitle;
        this.author = textAuthorDetail;
        this.story = story;
        this.mPager = mPager;
        this.width = width;
        this.ver = ver;
        this.listView = listView;
        this.comment = comment;
        this.mTop = mTop;
        this.forum = forum;
        this.rlForGallery = rlForGallery;
        this.forYoutube = forYoutube;
        this.mAdLayout = mAdLayout;
        this.rlBanner = rlBanner;
    }

    /**
     * Same as the constructor above, plus the progress view that the gallery page listener hides
     * once paging starts.
     */
    public GetArticle(FragmentActivity c, ArabicTextViewBold title, LinearLayout date, WebView story, ViewPager mPager, ArabicTextView textAuthorDetail,
                      ArabicTextView textSubTitle, int width, VerticalSeekBar ver, ListView listView, ArabicTextView comment, View mTop, ArabicTextView forum,
                      RelativeLayout rlForGallery, RelativeLayout forYoutube, LinearLayout progress, String link, AdManagerAdView mAdLayout, RelativeLayout rlBanner) {
        this(c, title, date, story, mPager, textAuthorDetail, textSubTitle, width, ver, listView, comment, mTop, forum, rlForGallery, forYoutube, mAdLayout, rlBanner);
        this.progress = progress;
    }

    /**
     * Runs on a worker thread. params[0] is the article link, used as the database key, and
     * params[1] is the category URL. The database copy is kept when it has a title; otherwise the
     * feed is parsed, the database reread, and the JSON page layout for the link overlaid on that
     * copy. The code relies on getArticle returning an object, since getTitle is called on it at
     * once.
     */
    @Override
    protected Void doInBackground(String... params) {
        art = CalnotraApplication.getInstance().getDatabaseHandler().getArticle(params[0]);

        // Kept for getArticleFromJson, which stores it as the article's category URL.
        catUrl = params[1];
        link = params[0];
        Log.d("EAY", "link in base " + link);
        Log.d("EAY", "caturl in base " + catUrl);
        if (art.getTitle() != null) {
            Log.d("EAY-GetArticleAsync", " Articel Title NOT NULL " + art.getTitle());
        } else {
            Log.d("EAY-GetArticleAsync", " As it is  NULL " + art.getTitle());
            try {
                // The feed is parsed with a listener whose callbacks only write log lines;
                // afterwards the article is reread from the database by the same link.
                URL urlToOpen = new URL("https://media.news.example/rss/mobile/v3/index-data.xml");
                ArticleParser.getArticleFromUrl(urlToOpen, new ArticleParser.GetArticleListener() {

                    @Override
                    public void onConnectionError() {
                        Log.d("EAY-GetArticle", "onConnectionError ");
                    }

                    @Override
                    public void showProgress(Integer... values) {
                        Log.d("EAY-GetArticle", "showProgress ");
                    }

                    @Override
                    public void splashSectionParsed(int id, String sectionTitle) {
                        Log.d("EAY-GetArticle", "splashSectionParsed ");

                    }

                    @Override
                    public void splashSectionEmpty() {
                        Log.d("EAY-GetArticle", "splashSectionEmpty ");

                    }
                });

                // Reread by the same link so art reflects the database state after the parse.
                art = CalnotraApplication.getInstance().getDatabaseHandler().getArticle(params[0]);
                Log.d("EAY-GetArticle", "GetArticle ");

                Log.d("EAY-GetArticle", "GetArticle " + art.getTitle());

            } catch (MalformedURLException e) {
                Log.d("EAY-GetArticleAsync", "splashSectionEmpty ");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Any query on the link is replaced: a link of the form path?x=1 becomes
            // path?ot=ot.JsonPageLayout, and a link with no '?' simply gets that query appended.
            art = getArticleFromJson(params[0].split("\\?")[0] + "?ot=ot.JsonPageLayout");
        }

        return null;
    }

    /**
     * Fetches a JSON object from url and copies the known keys into the current art, so art must
     * already be set. Absent keys leave the existing values; when Helper returns null nothing
     * changes, art is returned as is, and categoryListJson stays empty.
     */
    private DArticle getArticleFromJson(String url) {
        JSONObject jsonObjectDArticle = Helper.getJSONObjectFromUrl(url);

        // Reset on every call so sections from an earlier fetch never carry over into this one.
        categoryListJson = new ArrayList<String>();

        if (jsonObjectDArticle != null) {
            try {
                if (jsonObjectDArticle.has("title")) {
                    art.setTitle(jsonObjectDArticle.getString("title"));
                }
                if (jsonObjectDArticle.has("authorName")) {
                    art.setAuthor(jsonObjectDArticle.getString("authorName"));
                }
                if (jsonObjectDArticle.has("published")) {
                    art.setDate(jsonObjectDArticle.getString("published"));
                }
                if (jsonObjectDArticle.has("body")) {
                    art.setStory(jsonObjectDArticle.getString("body"));

                }

                // Each image object's link is passed to setImage in array order; an image without
                // a link key throws and ends parsing there.
                if (jsonObjectDArticle.has("images")) {
                    JSONArray jsonArrayImages = jsonObjectDArticle.getJSONArray("images");
                    for (int i = 0; i < jsonArrayImages.length(); i++) {
                        JSONObject image = jsonArrayImages.getJSONObject(i);
                        art.setImage(image.getString("link"));
                    }
                }

                if (jsonObjectDArticle.has("link")) {
                    art.setUrl(jsonObjectDArticle.getString("link"));
                }

                // Section names keep their order, so the first can serve as topic and the second
                // as sub-topic in ad targeting.
                if (jsonObjectDArticle.has("sections")) {
                    JSONArray jsonArrayCategory = jsonObjectDArticle.getJSONArray("sections");
                    for (int i = 0; i < jsonArrayCategory.length(); i++) {
                        String catName = jsonArrayCategory.getString(i);
                        categoryListJson.add(catName);
                    }
                }

                if (jsonObjectDArticle.has("_id")) {
                    aidFromJson = jsonObjectDArticle.getString("_id");
                }

                if (jsonObjectDArticle.has("adUnit")) {
                    adUnitFromJson = jsonObjectDArticle.getString("adUnit");
                }


                // Reached only when every earlier key parsed; a JSONException skips it but keeps
                // the fields already copied.
                art.setCategoryUrl(catUrl);

            } catch (JSONException e) {
                Log.v("INFO", "JSONException: " + e);
            }
        }
        return art;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    /**
     * Runs on the UI thread. The story body decides the path: with one, the WebView is filled
     * before the other views; without one, HomeActivity is started instead.
     */
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        bundle = new Bundle();


        if (art.getStory() != null) {

            Log.d("EAY", "art nije null");

            Log.d("EAY_onPostExecute", " Articel FOUND");

            // The body is rendered first; fillArticleViews then sets the title, dates, gallery,
            // listeners and ad.
            fillWebView();

            art.getCategoryUrl();

            fillArticleViews();

        } else {

            Log.d("EAY-SHOWSNOTRETRIVE", "NOtRetrive article");
            // With no story the article screen is left unfilled and the home screen starts on top
            // of it.
            Intent i = new Intent(mContext, HomeActivity.class);
            mContext.startActivity(i);

        }


    }

    /**
     * Fills the header views from art, builds the gallery when there is any media or image, wires
     * the list, forum and font-size controls, and finally posts the ad request. Every view passed
     * to the long constructors is needed here.
     */
    private void fillArticleViews() {
        Log.d("LOG", "art je null");

        title.setArabicText(art.getTitle());
        // A null subtitle hides its view; the font-size code later checks that visibility before
        // resizing it.
        if (art.getSubTitle() != null) {

            subTitle.setArabicText(art.getSubTitle());

        } else {

            subTitle.setVisibility(View.GONE);
        }

        author.setArabicText(art.getAuthor());

        if (art.getDate() != null) {
            // Cleared first so repeated runs on the same layout do not stack date parts.
            date.removeAllViews();

            ArrayList<String> datePublish;
            // Connectivity chooses the split: the RSS-form splitter when online, the plain one
            // offline. Either must return at least six parts, since indices 0 to 5 are read.
            if (CalnotraApplication.getInstance().isOnline()) {
                datePublish = art.getDateArrayArticleRSS(mContext);
            } else {
                datePublish = art.getDateArray(mContext);
            }
            // slot 6 holds the spacer view added before parts 2 and 0
            ArabicTextView[] time = new ArabicTextView[7];

            // Parts are added from index 5 down to 0, with a spacer before parts 2 and 0, so the
            // layout order is 5, 4, 3, spacer, 2, 1, spacer, 0.
            for (int i = 5; i >= 0; i--) {

                if (i == 0 || i == 2) {

                    // Each spacer is a new view; slot 6 is only reused as a holder.
                    time[6] = new ArabicTextView(mContext);
                    time[6].setArabicText(" ");
                    // The spacer gets padding only when the os.name property equals qnx.
                    if (System.getProperty("os.name").equals("qnx")) {
                        time[6].setPadding(5, 0, 0, 0);
                    }
                    time[6].setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    time[6].setTextColor(Color.parseColor("#707070"));
                    time[6].setGravity(Gravity.RIGHT);
                    date.addView(time[6]);

                }

                // When part 5 is exactly "0:00 ", this extra decrement plus the loop's own skips
                // parts 5 and 4, so the next pass draws part 3 and the layout becomes 3, spacer,
                // 2, 1, spacer, 0.
                if ((i == 5) && (datePublish.get(i).equals("0:00 "))) {
                    i--;
                } else {
                    time[i] = new ArabicTextView(mContext);
                    time[i].setArabicText(datePublish.get(i));
                    time[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    time[i].setTextColor(Color.parseColor("#707070"));
                    time[i].setGravity(Gravity.RIGHT);
                    date.addView(time[i]);
                }
            }
        }


        art.getCategoryUrl();

        // Gallery source: the media list when it has items, otherwise a one-page gallery of the
        // lead image captioned with the title; with neither, the gallery block is hidden.
        if (art != null && ((art.getMedia() != null && art.getMedia().size() > 0) || art.getImage() != null)) {
            if (art.getMedia() != null && art.getMedia().size() > 0) {
                galleryMediaURLs = art.getMedia();
                galleryMediaDescriptions = art.getMediaDescriptions();
            } else {
                galleryMediaURLs = new ArrayList<String>();
                galleryMediaURLs.add(art.getImage());
                galleryMediaDescriptions = new ArrayList<String>();
                galleryMediaDescriptions.add(art.getTitle());
            }

            // The adapter reads galleryMediaURLs when it builds pages, so the lists above must be
            // set before this.
            mAdapter = new GalleryPagerAdapter(mContext.getSupportFragmentManager());
            mPager.setAdapter(mAdapter);
            // Opens on the last item; with three images that is index 2, the same dot that
            // setDotsForGallery marks active.
            mPager.setCurrentItem(galleryMediaURLs.size() - 1);
            setDotsChange();
            setSizeOfPager();

            disablingEnablingScrollWithPager();
        } else {
            rlForGallery.setVisibility(View.GONE);
        }

        // On each list scroll-state change the pager is given its adapter again when the article
        // has a lead image; a lead image means the gallery branch above ran, so mAdapter is set by
        // then.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (art.getImage() != null) {
                    mPager.setAdapter(mAdapter);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

        // The forum view opens a fixed forum address through whatever app handles ACTION_VIEW.
        forum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = "http://forum.news.example";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                mContext.startActivity(i);

            }
        });

        final Preferences pref = new Preferences(mContext);

        // Font size is applied on finger-up: while dragging, the change listener below only stores
        // progress in ArticleActivity.fontSize, and this handler reads it when the touch ends.
        // Returning false lets the seek bar still process every touch.
        ver.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (story == null) {
                        // Falls back to finding the story WebView under mTop.
                        story = (WebView) mTop.findViewById(R.id.tvStory);
                    }

                    // Each step sets the WebView text size, title sp and subtitle sp together: 0
                    // is smallest with 17 and 14, 1 smaller with 20 and 16, 2 normal with 24 and
                    // 18, 3 larger with 28 and 20, and 4 largest with 30 and 22. Other values
                    // change nothing but are still saved.
                    if (ArticleActivity.fontSize == 0) {

                        story.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        if (subTitle.getVisibility() == View.VISIBLE) {
                            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        }

                    } else if (ArticleActivity.fontSize == 1) {

                        story.getSettings().setTextSize(WebSettings.TextSize.SMALLER);

                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        if (subTitle.getVisibility() == View.VISIBLE) {
                            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        }

                    } else if (ArticleActivity.fontSize == 2) {

                        story.getSettings().setTextSize(WebSettings.TextSize.NORMAL);

                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                        if (subTitle.getVisibility() == View.VISIBLE) {
                            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        }

                    } else if (ArticleActivity.fontSize == 3) {

                        story.getSettings().setTextSize(WebSettings.TextSize.LARGER);

                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                        if (subTitle.getVisibility() == View.VISIBLE) {
                            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        }

                    } else if (ArticleActivity.fontSize == 4) {

                        story.getSettings().setTextSize(WebSettings.TextSize.LARGEST);

                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                        if (subTitle.getVisibility() == View.VISIBLE) {
                            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                        }

                    }
                    // Stored in preferences so the chosen step persists.
                    pref.setFontSize(ArticleActivity.fontSize);
                    if (mSizeHandler != null) {
                        mSizeHandler.removeCallbacks(mSizeRunnable);
                    }
                    mSizeHandler.postDelayed(mSizeRunnable, 500);
                    // Half a second later the story height is reset to wrap content so the WebView
                    // is measured again at the new text size; the cast requires the story's parent
                    // to be a RelativeLayout.
                    final RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) story.getLayoutParams();

                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            story.setLayoutParams(param);
                        }
                    }, 500);

                    // Keeps the soft keyboard hidden after the resize.
                    mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
                return false;
            }
        });

        // Swaps the seek-bar background to match each step from 0 to 4 and records the step for
        // the touch handler above to apply.
        ver.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (progress == 0) {
                    ver.setBackgroundResource(R.drawable.seekbar0);
                } else if (progress == 1) {
                    ver.setBackgroundResource(R.drawable.seekbar1);
                } else if (progress == 2) {
                    ver.setBackgroundResource(R.drawable.seekbar2);
                } else if (progress == 3) {
                    ver.setBackgroundResource(R.drawable.seekbar3);
                } else if (progress == 4) {
                    ver.setBackgroundResource(R.drawable.seekbarwhiteback);
                }
                ArticleActivity.fontSize = progress;
            }
        });


        // Hides the soft keyboard when the screen is first filled.
        mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // An ad is requested only with a container and a connection, posted 30 ms later on a
        // handler for the UI thread's looper.
        if (mAdLayout != null && CalnotraApplication.getInstance().isOnline()) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // A category such as sport/football splits into topic sport and sub-topic
                    // football; a single name gives only a topic.
                    if (art.getCategory() != null) {
                        tagCategories = art.getCategory().split("/");
                    }

                    String adUnit;

                    // Ad unit precedence: the article's own, then the JSON page's adUnit, then the
                    // eaybanner string resource.
                    if (art.getAdUnit() != null) {
                        adUnit = art.getAdUnit();
                    } else {
                        if (adUnitFromJson != null) {
                            adUnit = adUnitFromJson;
                        } else {
                            adUnit = mContext.getResources().getString(R.string.eaybanner);
                        }
                    }

                    articleAdView = new AdManagerAdView(mContext);

                    // The banner block appears only when an ad loads and is hidden again on
                    // failure.
                    articleAdView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            rlBanner.setVisibility(View.VISIBLE);
                            articleAdView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            rlBanner.setVisibility(View.GONE);
                            articleAdView.setVisibility(View.GONE);
                        }
                    });

                    // Stays invisible until the listener above reacts to the load result.
                    articleAdView.setVisibility(View.INVISIBLE);

                    articleAdView.setAdUnitId(adUnit);
                    // Both sizes are 300 by 250, since MEDIUM_RECTANGLE already has those
                    // dimensions.
                    articleAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE, new AdSize(300,250));

                    // Old children are removed first, so the container holds one ad view even when
                    // the task runs more than once.
                    mAdLayout.removeAllViews();
                    mAdLayout.addView(articleAdView);

                    // the article id is the last dash-separated part of its url
                    String adUnitNumber = "";
                    // For a URL ending in my-story-12345 the aid is 12345; with no URL it stays
                    // empty, and with no dash it is the whole URL.
                    if (art.getUrl() != null) {
                        String[] currentUrl = art.getUrl().split("-");
                        adUnitNumber = currentUrl[currentUrl.length - 1];
                    }
                        // With no category, topic and sub-topic are sent empty, and the aid still
                        // comes from the URL.
                        if (art.getCategory() == null) {
                            AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder()
                                    .addCustomTargeting("aid", adUnitNumber)
                                    .addCustomTargeting("topic", "")
                                    .addCustomTargeting("stopic", "")
                                    .addCustomTargeting("platform", "app")
                                    .addCustomTargeting("pt", "article")
                                    .addCustomTargeting("pos", "MPU")
                                    .build();
                            articleAdView.loadAd(adRequest);
                            Log.d("adRequest:MPU:", "aid:" + adUnitNumber + ", topic:, stopic:, platform: app, pt: article , pos: MPU ,Id: " + adUnit);
                        } else {
                            if (art.getCategory() != null) {
                                    // Two or more parts send the first two as topic and sub-topic
                                    // and pass both to HomeActivity.bluekaiIntegration; one part
                                    // sends an empty sub-topic and passes null. Parts past the
                                    // second are ignored.
                                    if (tagCategories.length > 1) {
                                        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder()
                                                .addCustomTargeting("aid", adUnitNumber)
                                                .addCustomTargeting("topic", tagCategories[0])
                                                .addCustomTargeting("stopic", tagCategories[1])
                                                .addCustomTargeting("platform", "app")
                                                .addCustomTargeting("pt", "article")
                                                .addCustomTargeting("pos", "MPU")
                                                .build();

                                        articleAdView.loadAd(adRequest);
                                        HomeActivity.bluekaiIntegration("article", tagCategories[0], tagCategories[1]);
                                        Log.d("adRequest:MPU:", "aid:" + adUnitNumber + ", topic:" + tagCategories[0] + ", stopic:" + tagCategories[1] + ", platform: app, pt: article , pos: MPU ,Id: " + adUnit);
                                    } else {
                                        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder()
                                                .addCustomTargeting("aid", adUnitNumber)
                                                .addCustomTargeting("topic", tagCategories[0])
                                                .addCustomTargeting("stopic", "")
                                                .addCustomTargeting("platform", "app")
                                                .addCustomTargeting("pt", "article")
                                                .addCustomTargeting("pos", "MPU")
                                                .build();

                                        articleAdView.loadAd(adRequest);
                                        HomeActivity.bluekaiIntegration("article", tagCategories[0], null);
                                        Log.d("adRequest:MPU:", "aid:" + adUnitNumber + ", topic:" + tagCategories[0] + ", stopic:, platform: app, pt: article , pos: MPU ,Id: " + adUnit);
                                    }

                            } else if (categoryListJson.size() >= 2) {
                                AdManagerAdRequest request = new AdManagerAdRequest.Builder()
                                        .addCustomTargeting("aid", aidFromJson)
                                        .addCustomTargeting("topic", categoryListJson.get(0))
                                        .addCustomTargeting("stopic", categoryListJson.get(1))
                                        .addCustomTargeting("platform", "app")
                                        .addCustomTargeting("pt", "article")
                                        .addCustomTargeting("pos", "MPU")
                                        .build();

                                articleAdView.loadAd(request);
                                Log.d("request.customTarget:","aid:" + aidFromJson + ", topic:" + categoryListJson.get(0) + ", stopic:" + categoryListJson.get(1) + ", platform: app, pt: article , pos: MPU ,Id: " + adUnit);
                                HomeActivity.bluekaiIntegration("article", categoryTitle, null);
                            } else {
                                AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder()
                                        .addCustomTargeting("aid", aidFromJson)
                                        .addCustomTargeting("topic", categoryListJson.get(0))
                                        .addCustomTargeting("stopic", "")
                                        .addCustomTargeting("platform", "app")
                                        .addCustomTargeting("pt", "article")
                                        .addCustomTargeting("pos", "MPU")
                                        .build();

                                articleAdView.loadAd(adRequest);
                                Log.d("adRequest:MPU:", "aid:" + aidFromJson + ", topic:" + categoryListJson.get(0) + ", stopic:, platform: app, pt: article , pos: MPU ,Id: " + adUnit);
                                HomeActivity.bluekaiIntegration("article", categoryTitle, null);
                            }
                        }

                    // Logged once the request is issued, not when the ad arrives.
                    Log.d("EAY_Banner_Article", "Loaded");
                }

            }, 30);
        }
    }


    /**
     * Points the story WebView at the article's live page instead of local HTML, with JavaScript,
     * DOM storage and a wide viewport on and file-URL cross access off. HTMLdata gets a fixed
     * Arabic message, which a later loadWebview call would show in place of the page.
     */
    public void fillurlview() {

        HTMLdata = "لايوجد اتصال بالانترنت. الرجاء المحاولة مرة ثانية في وقت آخر.";
        story.setWebChromeClient(new WebChromeClient());
        story.setWebViewClient(new WebViewClient());
        story.getSettings().setJavaScriptEnabled(true);
        story.getSettings().setDomStorageEnabled(true);

        // A wide viewport with overview mode scales a wide page down to fit the screen width.
        story.getSettings().setLoadWithOverviewMode(true);
        story.getSettings().setUseWideViewPort(true);
        story.getSettings().setJavaScriptCanOpenWindowsAutomatically(
                true);
        story.getSettings().setAllowFileAccessFromFileURLs(false);
        story.getSettings().setAllowUniversalAccessFromFileURLs(false);
        story.getSettings().setLoadsImagesAutomatically(true);
        story.getSettings().setPluginState(WebSettings.PluginState.ON);
        story.loadUrl(art.getUrl());

    }

    /**
     * Turns art's story HTML into the page shown in the WebView. It adds the app stylesheet and a
     * remote widget script, replaces the first embedded video when it is hosted on YouTube, strips
     * inline table and image styling, then loads the result with an asset base URL. Outside qnx,
     * the first video becomes a native player fragment and any further iframes become text links.
     */
    public void fillWebView() {

        HTMLdata = art.getStory();
        story.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        story.getSettings().setPluginState(WebSettings.PluginState.ON);
        story.getSettings().setJavaScriptEnabled(true);
        story.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        story.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        story.getSettings().setAllowFileAccessFromFileURLs(false);
        story.getSettings().setAllowUniversalAccessFromFileURLs(false);

        story.setWebChromeClient(new WebChromeClient());
        story.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        // Arabic text is pre-cleaned only when os.name equals qnx.
        if (System.getProperty("os.name").equals("qnx")) {
            HTMLdata = ArabicUtilities.preCleanArabic(HTMLdata);
        }
        Document document = Jsoup.parse(HTMLdata);
        // The relative href resolves against the base given to loadDataWithBaseURL. A base ending
        // in /css has that segment replaced, so this base and the one in loadWebview both reach
        // assets/css/style.css.
        document.head().appendElement("link").attr("rel", "stylesheet").attr("type", "text/css").attr("href", "css/style.css");

        //adding javascript resource
        document.head().appendElement("script").attr("type", "text/javascript").attr("src", "https://platform.twitter.com/widgets.js");

        if (System.getProperty("os.name").equals("qnx")) {
            document.getElementsByTag("html").attr("lang", "ar");
            document.getElementsByTag("html").attr("dir", "rtl");
            document.getElementsByTag("html").attr("style", "\"unicode-bidi:embed;\"");
        }

        // Only the first iframe decides the video path: its src must contain youtube, otherwise
        // every iframe stays in the page unchanged.
        int totalVideo = document.getElementsByTag("iframe").size();
        Log.i("totalVideo******", Integer.toString(totalVideo));
        if (totalVideo > 0) {
            int youtubeIndex = document.getElementsByTag("iframe").get(0).attr("src").indexOf("youtube");

            Element element = document.getElementsByTag("iframe").get(0);

            if (youtubeIndex != -1 && element != null) {
                // The qnx path swaps the first iframe for an Arabic-labelled text link built from
                // the video id.
                if (System.getProperty("os.name").equals("qnx")) {
                    String link = element.attr("src");
                    if (System.getProperty("os.name").equals("qnx")) {

                        // The id is the text between the first '/' and the '?' after embed, so
                        // embed/abc?rel=0 gives abc. A missing '?' throws and is swallowed,
                        // leaving link as the text from embed onward.
                        int position = link.indexOf("embed");
                        link = link.substring(position);
                        try {
                            int startIndex = link.indexOf('/') + 1;
                            int endIndex = link.indexOf('?');
                            link = link.substring(startIndex, endIndex);
                        } catch (Exception ex) {

                        }
                        element.before("<a href=\"file://www.youtube.com/watch?v=" + link + "\">اضغط هنا لعرض الفيديو</a>");
                        element.remove();
                    } else {

                        link = link.replace("embed", "v").replace("?rel=0", "?version=3&amp;hl=pt_BR&amp;rel=0");

                        document.body().appendElement("object").attr("width", "420").attr("height", "330");

                        Element object = document.select("object").first();
                        object.appendElement("param").attr("name", "movie").attr("value", link);
                        object.appendElement("param").attr("name", "allowFullScreen").attr("value", "true");
                        object.appendElement("param").attr("name", "allowscriptaccess").attr("value", "never");
                        object.appendElement("embed").attr("src", link).attr("type", "application/x-shockwave-flash").attr("allowscriptaccess", "never").attr("width", "400").attr("height", "300").attr("allowfullscreen", "true");

                        document.getElementsByTag("iframe").remove();
                    }

                } else {
                    // Outside qnx, the first iframe is removed and a native player fragment is
                    // added to the forYoutube container in its place.
                    String link = element.attr("src");

                    element.remove();

                    final YouTubePlayerSupportFragment youtubeFragment = new YouTubePlayerSupportFragment();
                    FragmentTransaction transaction = mContext.getSupportFragmentManager().beginTransaction();
                    transaction.add(forYoutube.getId(), youtubeFragment);
                    transaction.commit();

                    int startIndex = 0;
                    int endIndex = 0;

                    // Trims the src to start at embed, as in embed/abc?rel=0; a src without embed
                    // is parsed whole.
                    if (link.indexOf("embed") != -1) {
                        link = link.substring(link.indexOf("embed"));
                    }
                    boolean fallback = false;
                    // First try: the id between the first '/' and the first '?'; for
                    // embed/abc?rel=0 that is index 6 to 9, giving abc. With no '?' the end index
                    // is -1, substring throws, and the fallback runs.
                    try {
                        startIndex = link.indexOf('/') + 1;
                        endIndex = link.indexOf('?');
                        link = link.substring(startIndex, endIndex);
                    } catch (Exception ex) {
                        fallback = true;
                        Log.e("ERROR", "WRONG URL FOR YOUTUBE => " + link + " Trying again");

                    }
                    if (fallback) {
                        try {
                            // Fallback: the 11 characters after the first '/', so
                            // embed/ABCDEFGHIJK gives ABCDEFGHIJK. A shorter remainder throws
                            // again and is logged, and link keeps the text from embed onward.
                            startIndex = link.indexOf('/') + 1;
                            endIndex = link.indexOf('/') + 12;
                            link = link.substring(startIndex, endIndex);
                        } catch (Exception ex) {
                            Log.e("ERROR", "WRONG URL FOR YOUTUBE => " + link);
                        }
                    }

                    // The activity reads this static id. It must implement
                    // YouTubePlayer.OnInitializedListener, since mContext is cast to that type for
                    // initialize.
                    ArticleActivity.videourl = link;

                    youtubeFragment.initialize("youtube", (YouTubePlayer.OnInitializedListener) mContext);
                    Log.v("URL", link);

                    // Handles the remaining totalVideo - 1 iframes, whatever their host. Index 0
                    // is read on each pass because the previous one was removed, and each is
                    // replaced by an Arabic-labelled link to the watch page for an id parsed the
                    // same way as the first.
                    for (int i = 1; i < totalVideo; i++) {
                        element = document.getElementsByTag("iframe").get(0);
                        link = element.attr("src");
                        int position = link.indexOf("embed");
                        if (position != -1) link = link.substring(position);

                        boolean wrongUrlWarning = false;
                        try {
                            startIndex = link.indexOf('/') + 1;
                            endIndex = link.indexOf('?');
                            link = link.substring(startIndex, endIndex);
                        } catch (Exception e) {
                            wrongUrlWarning = true;
                        }

                        if (wrongUrlWarning) {
                            try {
                                startIndex = link.indexOf('/') + 1;
                                endIndex = link.indexOf('/') + 12;
                                link = link.substring(startIndex, endIndex);
                            } catch (Exception e) {
                            }
                        }
                        if (System.getProperty("os.name").equals("qnx")) {
                            element.before("<a href=\"file://www.youtube.com/watch?v=" + link + "\">اضغط هنا لعرض الفيديو</a>");
                        } else {
                            element.before("<a href=\"http://www.youtube.com/watch?v=" + link + "\">اضغط هنا لعرض الفيديو</a>");
                        }
                        element.remove();
                    }
                }
            }
        }

        // Inline style and align are removed, leaving the asset stylesheet as the only source of
        // table and image styling.
        document.body().getElementsByTag("table").removeAttr("style");
        document.body().getElementsByTag("img").removeAttr("style");
        document.body().getElementsByTag("table").removeAttr("align");

        HTMLdata = document.outerHtml();

        story.loadDataWithBaseURL("file:///android_asset/css", HTMLdata, "text/html", "UTF-8", null);
        story.bringToFront();

        // The qnx reshaping runs after the load, so it affects only a later loadWebview call.
        if (System.getProperty("os.name").equals("qnx")) {
            HTMLdata = ArabicUtilities.reshapeArabicHtml(HTMLdata);
        }
        new android.os.Handler().postDelayed(mSizeRunnable, 500);

    }

    /**
     * Reloads whatever HTMLdata currently holds, with the asset root as base, so css/style.css
     * still resolves to the same sheet.
     */
    public void loadWebview() {
        story.loadDataWithBaseURL("file:///android_asset/", HTMLdata, "text/html", "UTF-8", null);
    }

    /**
     * which picks the target: facebook, twitter, linkedin, googleplus or whatsapp; any other value
     * does nothing. Apps that accept a plain-text ACTION_SEND are listed and a matching one is
     * launched; when none was, a styled toast shows that target's string resource. Every target
     * but facebook puts art's title before the link, so art must be loaded for those.
     */
    public void Share(String which, String articlelink, View v) {


        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The base text is the link alone; the other branches overwrite EXTRA_TEXT with title plus
        // link.
        share.putExtra(Intent.EXTRA_TEXT, articlelink);

        List<ResolveInfo> resInfo = v.getContext().getPackageManager()
                .queryIntentActivities(share, 0);

        int size = resInfo.size();


        boolean facebook = false;
        boolean twitter = false;
        boolean googleplus = false;
        boolean linkedin = false;
        boolean whatsapp = false;

        // The facebook, linkedin and whatsapp branches launch the first resolved activity whose
        // class name contains the target word, then stop the loop.
        for (ResolveInfo resolveInfo : resInfo) {

            if (which.equals("facebook")) {
                if (resolveInfo.activityInfo.name.contains("facebook")) {
                    ActivityInfo activityInfo = resolveInfo.activityInfo;
                    ComponentName name = new ComponentName(
                            activityInfo.applicationInfo.packageName, activityInfo.name);
                    // Aimed at that exact activity and started in a new task.
                    share.addCategory(Intent.CATEGORY_LAUNCHER);

                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                    share.setComponent(name);
                    v.getContext().startActivity(share);
                    facebook = true;
                    break;
                }
            } else if (which.equals("twitter")) {
                // Scans the whole list for a class name that contains twitter and equals the
                // current entry, then opens that class with ACTION_VIEW in a fixed package,
                // carrying title and link.
                for (int i = 0; i < size; i++) {
                    String activityName = resInfo.get(i).activityInfo.name;
                    if (activityName.contains(which)) {
                        if (activityName.equals(resolveInfo.activityInfo.name)) {


                            Intent intents = new Intent(Intent.ACTION_VIEW);
                            intents.setClassName("com.twitter.android", activityName);
                            intents.setType("text/plain");
                            intents.putExtra(Intent.EXTRA_TEXT, art.getTitle() + "\n " + articlelink);
                            intents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                            mContext.startActivity(intents);
                            twitter = true;
                            break;
                        }
                    }
                }
            } else if (which.equals("linkedin")) {
                if (resolveInfo.activityInfo.name.contains("linkedin")) {
                    share.putExtra(Intent.EXTRA_TEXT, art.getTitle() + "\n " + articlelink);


                    ActivityInfo activityInfo = resolveInfo.activityInfo;
                    ComponentName name = new ComponentName(
                            activityInfo.applicationInfo.packageName, activityInfo.name);
                    share.addCategory(Intent.CATEGORY_LAUNCHER);

                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                    share.setComponent(name);
                    v.getContext().startActivity(share);
                    linkedin = true;
                    break;
                }
            } else if (which.equals("googleplus")) {

                // Runs on the first pass whatever that entry is: the intent is limited to a fixed
                // package and started, so this target only needs the query list to be non-empty.
                share.putExtra(Intent.EXTRA_TEXT, art.getTitle() + "\n " + articlelink);


                share.setPackage("com.google.android.apps.plus");
                v.getContext().startActivity(share);
                googleplus = true;
                break;

            } else if (which.equals("whatsapp")) {
                if (resolveInfo.activityInfo.name.contains("whatsapp")) {


                    // The whatsapp text adds a shared-via footer after the title and link.
                    String whatsAppShare = art.getTitle() + "\n " + articlelink + "\n \n -----\n Shared via News app\n http://www.news.example/apps\n -----";
                    share.putExtra(Intent.EXTRA_TEXT, whatsAppShare);


                    ActivityInfo activityInfo = resolveInfo.activityInfo;
                    ComponentName name = new ComponentName(
                            activityInfo.applicationInfo.packageName, activityInfo.name);
                    share.addCategory(Intent.CATEGORY_LAUNCHER);

                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                    share.setComponent(name);
                    v.getContext().startActivity(share);
                    whatsapp = true;
                    break;
                }
            }
        }

        // One styled view is prepared and shown as a toast only for the requested target, and only
        // if that target was not launched.
        ArabicTextView tv = new ArabicTextView(mContext);
        tv.setGravity(Gravity.RIGHT);
        tv.setBackgroundColor(Color.parseColor("#555555"));
        tv.setTextColor(Color.parseColor("#dddddd"));
        tv.setPadding(20, 10, 20, 10);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

        if (which.equals("facebook")) {
            if (!facebook) {
                tv.setText(mContext.getResources().getString(R.string.facebook));
                Toast toast = new Toast(mContext);
                toast.setView(tv);
                toast.show();
            }
        }

        if (which.equals("twitter")) {
            if (!twitter) {
                tv.setText(mContext.getResources().getString(R.string.twitter));
                Toast toast = new Toast(mContext);
                toast.setView(tv);
                toast.show();
            }
        }

        if (which.equals("linkedin")) {
            if (!linkedin) {
                tv.setText(mContext.getResources().getString(R.string.linked));
                Toast toast = new Toast(mContext);
                toast.setView(tv);
                toast.show();
            }
        }

        if (which.equals("whatsapp")) {
            if (!whatsapp) {
                tv.setText(mContext.getResources().getString(R.string.whatsapp));
                Toast toast = new Toast(mContext);
                toast.setView(tv);
                toast.show();
            }
        }

        if (which.equals("googleplus")) {
            if (!googleplus) {
                tv.setText(mContext.getResources().getString(R.string.googleplus));
                Toast toast = new Toast(mContext);
                toast.setView(tv);
                toast.show();
            }
        }


    }


    /**
     * Rebuilds one inactive dot per gallery URL, then marks the last one active to match the
     * pager's starting page.
     */
    private void setDotsForGallery(LinearLayout dotsForGallery) {
        dotsForGallery.removeAllViews();
        imageArrayForGallery = new ImageView[galleryMediaURLs.size()];
        for (int i = 0; i < galleryMediaURLs.size(); i++) {
            imageArrayForGallery[i] = new ImageView(mContext);
            imageArrayForGallery[i].setBackgroundResource(R.drawable.gallery_dot_unactive);
            dotsForGallery.addView(imageArrayForGallery[i]);
        }
        setActiveDots(galleryMediaURLs.size() - 1, galleryMediaURLs.size());
    }

    /**
     * The active dot gets the active image over its inactive background; the others clear their
     * image to 0 so only the background shows. totalDotsInt must not exceed the array length built
     * in setDotsForGallery.
     */
    private void setActiveDots(int searchingForstate, int totalDotsInt) {
        for (int i = 0; i < totalDotsInt; i++) {
            if (i == searchingForstate) {
                //Active state should be:
                imageArrayForGallery[i].setImageResource(R.drawable.gallery_dot_active);
            } else {
                //Unactive state should be :
                imageArrayForGallery[i].setImageResource(0);
            }
        }
    }

    /**
     * Finds the dots row in the activity layout, builds the dots, and keeps the active dot in step
     * with the selected page.
     */
    private void setDotsChange() {
        LinearLayout dotsForGallery = (LinearLayout) mContext.findViewById(R.id.linearLayoutForDots);
        setDotsForGallery(dotsForGallery);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setActiveDots(position, galleryMediaURLs.size());
            }

            @Override
            public void onPageScrolled(int arg0, float offset, int arg2) {
                // While a page scrolls, the parent is asked not to intercept touches, so the
                // horizontal swipe stays with the pager.
                mPager.getParent().requestDisallowInterceptTouchEvent(true);
                // progress must be non-null here, which only the longest constructor ensures.
                progress.setVisibility(View.GONE);

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

                progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Height is width / 1.6, truncated, so a 720 px width gives 450 px. The params are
     * RelativeLayout ones, so the pager's parent must be a RelativeLayout.
     */
    private void setSizeOfPager() {
        mPager.setLayoutParams(new RelativeLayout.LayoutParams(width, (int) (width / 1.6)));
        // A negative margin makes neighbouring pages overlap by 45 px.
        mPager.setPageMargin(-45);
    }

    private void disablingEnablingScrollWithPager() {
    }

    /**
     * Replaces the ad container. onPostExecute checks it for null and the delayed step fills it,
     * so call this before onPostExecute for an ad to be requested.
     */
    public void setAdLayout(AdManagerAdView mAdLayout) {
        this.mAdLayout = mAdLayout;
    }


    /**
     * Keeps only nearby page fragments alive and saves the state of the rest, creating each page
     * from the shared lists when it is needed.
     */
    private class GalleryPagerAdapter extends FragmentStatePagerAdapter {

        public GalleryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        /**
         * Each page fragment gets its position and the full URL and caption lists.
         */
        @Override
        public Fragment getItem(int position) {
            if (galleryMediaURLs != null) {
                return GalleryPagerFragment.create(position, galleryMediaURLs, galleryMediaDescriptions);
            }
            return null;
        }

        /**
         * The page count follows the URL list; 5 is returned only while that list is null.
         */
        @Override
        public int getCount() {
            if (galleryMediaURLs != null) {
                return galleryMediaURLs.size();
            } else {
                return 5;
            }
        }
    }
}
