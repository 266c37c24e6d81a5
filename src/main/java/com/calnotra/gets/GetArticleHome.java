/*
 * Loads one news article off the main thread and then fills an article screen with it.
 * doInBackground reads the article from the app database by its link; when no title is stored, it
 * reparses the feed, reads the database again and overlays fields from the article's JSON
 * endpoint. onPostExecute then renders the story HTML in a WebView, fills the title, subtitle,
 * author and date views, builds the image gallery pager, wires the font-size seek bar and requests
 * a medium-rectangle ad with category targeting. Every step works on the shared art field, which
 * Share also reads later, so Share only has an article after the task has finished.
 */
package com.calnotra.gets;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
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
import com.ixderen.ixderen.ArticleActivityHome;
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
import org.jsoup.select.Elements;

/**
 * Takes two string parameters, the article link and the category URL. It publishes no progress and
 * returns no value; results are passed to onPostExecute through fields.
 */
public class GetArticleHome extends AsyncTask<String, Integer, Void> {
    private static FirebaseAnalytics mFirebaseAnalytics;
    Bundle extras;
    LinearLayout progress;
    ListView listView;
    ArabicTextView comment;
    View mTop;
    ArabicTextView forum;
    private FragmentActivity mContext;
    private final Handler mSizeHandler;
    private final Runnable mSizeRunnable;
    private ArabicTextViewBold title;
    private LinearLayout date;
    private String aidFromJson;
    private String link;
    private ArabicTextView subTitle;
    private String categoryTitle;
    private ArabicTextView author;
    private String adUnitFromJson;
    private String[] tagCategories;
    private String HTMLdata;
    private WebView story;
    private ViewPager mPager;
    private RelativeLayout rlForGallery;
    private RelativeLayout forYoutube;
    private ImageView[] imageArrayForGallery;
    private int width;
    private VerticalSeekBar ver;
    /**
     * The article on screen. The first database read sets it, and a second read plus
     * getArticleFromJson can replace it; all UI filling and every Share text read it afterwards.
     */
    private DArticle art;
    /**
     * Category URL taken from the second task parameter and copied onto the article at the end of
     * a successful JSON parse.
     */
    String catUrl;
    boolean loaded = true;
    boolean failed = false;
    private RelativeLayout rlBanner;
    /**
     * Static, so one ad view is shared by every instance of this task; each ad run creates a new
     * one, and the listener callbacks act on whichever view this field holds when they fire.
     */
    private static AdManagerAdView articleAdView;
    private AdManagerAdView mAdLayout;
    private GalleryPagerAdapter mAdapter;
    private Preferences mPrefs;
    public ProgressDialog prog;
    private Bundle bundle;
    private String catJson1;
    private String catJson2;
    /**
     * Parallel lists: the description at index i belongs to the media URL at index i. The pager
     * adapter and the gallery dots both size themselves from galleryMediaURLs.
     */
    private List<String> galleryMediaURLs, galleryMediaDescriptions;
    /**
     * Section names from the JSON, in their array order; the list is created anew on every
     * getArticleFromJson call, so it stays null when that method never ran.
     */
    private List<String> categoryListJson;

    /**
     * Handler() binds to the looper of the constructing thread, so the task must be built on the
     * main thread for the delayed runnables posted through mSizeHandler to run there.
     */
    public GetArticleHome(FragmentActivity context) {
        mContext = context;
        mSizeHandler = new Handler();
        mPrefs = new Preferences(mContext);
        mSizeRunnable = new Runnable() {
            @Override
            public void run() {
            }
        };
    }

    /**
     * Stores the screen's views for onPostExecute; the progress view stays null with this
     * constructor.
     */
    public GetArticleHome(FragmentActivity context, ArabicTextViewBold title, LinearLayout date,
                          WebView story, ViewPager mPager, ArabicTextView author, ArabicTextView subTitle,
                          int width, VerticalSeekBar ver, ListView listView, ArabicTextView comment, View mTop, ArabicTextView forum
            , RelativeLayout rlForGallery, RelativeLayout forYoutube, AdManagerAdView mAdLayout,RelativeLayout rlBanner) {
        this(context);
        this.title = title;
        this.date = date;
        this.subTitle = subTitle;
        this.author = author;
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
        this.rlBanner=rlBanner;

    }

    /**
     * Same as the constructor above plus the progress view, which the gallery page listener in
     * setDotsChange hides on every scroll; the link argument is not stored, because doInBackground
     * sets link from its first parameter.
     */
    public GetArticleHome(FragmentActivity context, ArabicTextViewBold title, LinearLayout date,
                          WebView story, ViewPager mPager, ArabicTextView author, ArabicTextView subTitle,
                          int width, VerticalSeekBar ver, ListView listView, ArabicTextView comment, View mTop, ArabicTextView forum
            , RelativeLayout rlForGallery, RelativeLayout forYoutube, LinearLayout progress, String link, AdManagerAdView mAdLayout,RelativeLayout rlBanner) {
        this(context, title, date, story, mPager, author, subTitle, width, ver, listView, comment, mTop, forum, rlForGallery, forYoutube, mAdLayout,rlBanner);
        this.progress = progress;

    }

    @Override
    protected Void doInBackground(final String... params) {
        // The first parameter is the article link and serves as the database key; the second is
        // the category URL. A null title is the test for an article that still has to be fetched.
        art = CalnotraApplication.getInstance().getDatabaseHandler().getArticle(params[0]);
        this.catUrl = params[1];
        link = params[0];

        Log.d("EAY","link in base "+link);
        Log.d("EAY","caturl in base "+catUrl);

        if (art.getTitle()!= null) {
            Log.d("EAY-GetArticleAsync", " Articel Title NOT NULL " + art.getTitle());
        }  else {
            Log.d("EAY-GetArticleAsync", " As it is  NULL " + art.getTitle());

            try {
                // The listener only logs. The article is read again from the database after the
                // parse with the same key, so the second read reflects whatever the parse wrote.
                ArticleParser.getArticleFromUrl(new URL("https://media.newsportal.example/rss/mobile/v3/index-data.xml"), new ArticleParser.GetArticleListener() {
                    @Override
                    public void onConnectionError() {
                        Log.d("EAY-GetArticle", "onConnectionError ");
                    }

                    @Override
                    public void showProgress(Integer... values) {
                        Log.d("EAY-GetArticle", "showProgress ");
                    }

                    @Override
                    public void splashSectionParsed(int parseResult, String categoryUrlParsed) {
                        Log.d("EAY-GetArticle", "splashSectionParsed ");
                    }

                    @Override
                    public void splashSectionEmpty() {
                        Log.d("EAY-GetArticle", "splashSectionEmpty ");
                    }
                });
                art = CalnotraApplication.getInstance().getDatabaseHandler().getArticle(params[0]);
                Log.d("EAY-GetArticle", "GetArticle ");
                Log.d("EAY-GetArticle", "GetArticle " + art.getTitle());

            } catch (MalformedURLException e) {
                Log.d("EAY-GetArticleAsync", "splashSectionEmpty ");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The JSON endpoint is the article URL without its query, with ?ot=ot.JsonPageLayout
            // The JSON fields overwrite what the database had. If the JSON cannot be fetched, the
            // article from the second database read is returned unchanged.
            art = getArticleFromJson(params[0].split("\\?")[0] + "?ot=ot.JsonPageLayout");
        }

        // The result travels through fields (art, aidFromJson, adUnitFromJson, categoryListJson),
        // not through the return value.
        return null;
    }

    /**
     * Fetches the JSON through Helper.getJSONObjectFromUrl and copies each key onto art only when
     * it is present, so keys missing from the JSON keep their database values. A null JSON object
     * leaves the article untouched apart from resetting categoryListJson.
     */
    private DArticle getArticleFromJson(String urlJSON) {
        JSONObject json = Helper.getJSONObjectFromUrl(urlJSON);
        categoryListJson = new ArrayList<>();

        if (json != null) {
            try {
                if (json.has("title")) {
                    art.setTitle(json.getString("title"));
                }
                if (json.has("authorName")) {
                    art.setAuthor(json.getString("authorName"));
                }
                if (json.has("published")) {
                    art.setDate(json.getString("published"));
                }

                if (json.has("body")) {
                    art.setStory(json.getString("body"));
                }

                if (json.has("images")) {
                    JSONArray images = json.getJSONArray("images");
                    // Each image overwrites the previous one, so the last link wins: for images
                    // [a, b] the article ends up with image b.
                    for (int i = 0; i < images.length(); i++) {
                        JSONObject image = images.getJSONObject(i);
                        art.setImage(image.getString("link"));
                    }
                }

                if (json.has("link")) {
                    art.setUrl(json.getString("link"));
                }
                if (json.has("sections")) {
                    JSONArray sections = json.getJSONArray("sections");
                    // Sections are kept as plain strings in array order, so index 0 is the first
                    // section listed.
                    for (int i = 0; i < sections.length(); i++) {
                        String section = sections.getString(i);
                        categoryListJson.add(section);

                    }
                }

                if (json.has("_id")) {
                    this.aidFromJson = json.getString("_id");
                }

                if (json.has("adUnit")) {
                    this.adUnitFromJson = json.getString("adUnit");
                }

                // Reached only when every read above succeeded. A JSONException partway leaves the
                // fields copied so far in place and skips the rest, including this category URL.
                art.setCategoryUrl(catUrl);

            } catch (JSONException e) {
                // The exception is logged and the partly updated article is still returned below.
                Log.v("INFO", "JSONException: " + e);
            }


        }
        return art;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void result) {
        // Renders only when a story body exists; otherwise HomeActivity is started on top of the
        // current screen. The web view is filled before the other article views.
        super.onPostExecute(result);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        bundle = new Bundle();


        // A null story means neither the database nor the JSON overlay gave a body.
        if (art.getStory() != null) {
            Log.d("EAY", "art nije null");

            Log.d("EAY_onPostExecute", " Articel FOUND");

            fillWebView();

            art.getCategoryUrl();
            fillArticleViews();

        } else {
            Log.d("EAY-SHOWSNOTRETRIVE", "NOtRetrive article");
            Intent i = new Intent(mContext, HomeActivity.class);
            mContext.startActivity(i);
        }
    }

    /**
     * Fills the text views, rebuilds the date row, sets up the gallery or hides it, and installs
     * the list, forum, seek bar and ad handlers. It needs every view passed to the constructor
     * except those guarded by null checks.
     */
    private void fillArticleViews() {
        Log.d("LOG", "art je null");


        this.title.setArabicText(this.art.getTitle());

        // A missing subtitle hides its view; the font-size handler later resizes the subtitle only
        // while it is visible.
        if (this.art.getSubTitle() != null) {
            this.subTitle.setArabicText(this.art.getSubTitle());
        } else {
            this.subTitle.setVisibility(View.GONE);
        }

        this.author.setArabicText(this.art.getAuthor());

        // The date row is rebuilt from scratch. getDateArray must yield at least six entries,
        // since indexes 5 down to 0 are read, and they are added from index 5 down to 0.
        if (this.art.getDate() != null) {
            date.removeAllViews();
            ArrayList<String> dateArr = this.art.getDateArray(this.mContext);
            // Slots 0 to 5 hold the date parts and slot 6 is reused for every spacer, so each
            // spacer is a fresh view that is added before entry 2 and before entry 0.
            ArabicTextView[] dateViews = new ArabicTextView[7];
            for (int i = 5; i >= 0; i--) {
                if (i == 0 || i == 2) {
                    dateViews[6] = new ArabicTextView(this.mContext);
                    dateViews[6].setArabicText(" ");
                    if (System.getProperty("os.name").equals("qnx")) {
                        dateViews[6].setPadding(5, 0, 0, 0);
                    }
                    dateViews[6].setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    dateViews[6].setTextColor(Color.parseColor("#646464"));
                    dateViews[6].setGravity(Gravity.RIGHT);
                    date.addView(dateViews[6]);
                }

                // With a time present the row is 5, 4, 3, spacer, 2, 1, spacer, 0. When entry 5 is
                // "0:00 ", the extra i-- and the loop's own decrement move straight to 3, giving
                // 3, spacer, 2, 1, spacer, 0.
                if (i == 5 && dateArr.get(i).equals("0:00 ")) {
                    // No time of day: skip the time entry and the one after it
                    i--;
                } else {
                    dateViews[i] = new ArabicTextView(this.mContext);
                    dateViews[i].setArabicText(dateArr.get(i));
                    dateViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    dateViews[i].setTextColor(Color.parseColor("#646464"));
                    dateViews[i].setGravity(Gravity.RIGHT);
                    date.addView(dateViews[i]);
                }
            }
        }
        art.getCategoryUrl();
        // A non-empty media list feeds the gallery with its own descriptions. Failing that, a
        // single image is used with the article title as its caption, and with neither the gallery
        // container is hidden.
        if (art != null && (art.getMedia() != null && art.getMedia().size() > 0 || art.getImage() != null)) {
            if (art.getMedia() != null && art.getMedia().size() > 0) {
                galleryMediaURLs = art.getMedia();
                galleryMediaDescriptions = art.getMediaDescriptions();
            } else {
                galleryMediaURLs = new ArrayList<>();
                galleryMediaURLs.add(this.art.getImage());
                galleryMediaDescriptions = new ArrayList<>();
                galleryMediaDescriptions.add(art.getTitle());
            }

            mAdapter = new GalleryPagerAdapter(mContext.getSupportFragmentManager());
            mPager.setAdapter(mAdapter);

            // The pager starts on the last page, and setDotsForGallery marks the last dot to
            // match: with three images the pager opens on page 2.
            mPager.setCurrentItem(galleryMediaURLs.size() - 1);
            setDotsChange();
            setSizeOfPager();

            disablingEnablingScrollWithPager();
        } else {
            rlForGallery.setVisibility(View.GONE);
        }

        // Each scroll state change of the list sets the gallery adapter again whenever the article
        // has an image, which rebuilds the pager's pages.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (art.getImage() != null) {
                    mPager.setAdapter(mAdapter);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Opens the forum address in whatever app handles ACTION_VIEW for it.
        forum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://forum.newsportal.example"));
                mContext.startActivity(browserIntent);
            }
        });

        final Preferences pref = new Preferences(this.mContext);

        // Applies the font size only on ACTION_UP, after the seek bar has stored the new level in
        // ArticleActivityHome.fontSize. Returning false lets the seek bar handle the touch as well.
        ver.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The condition reduces to ACTION_UP. By then onProgressChanged has stored the
                // released level in ArticleActivityHome.fontSize.
                if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() == MotionEvent.ACTION_UP) {
                    // Falls back to looking the story view up inside mTop by id when none was
                    // passed in.
                    if (story == null) {
                        story = (WebView) mTop.findViewById(R.id.tvStory);
                    }

                    // Levels map to WebView text sizes and title/subtitle sizes in sp: 0 gives
                    // SMALLEST with 17/14, 1 gives SMALLER with 20/16, 2 gives NORMAL with 24/18,
                    // 3 gives LARGER with 28/20 and 4 gives LARGEST with 30/22. Any other value
                    // changes nothing here but is still saved below.
                    if (ArticleActivityHome.fontSize == 0) {
                        story.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

                        if (subTitle.getVisibility() == View.VISIBLE)
                            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                    } else if (ArticleActivityHome.fontSize == 1) {
                        story.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

                        if (subTitle.getVisibility() == View.VISIBLE)
                            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    } else if (ArticleActivityHome.fontSize == 2) {
                        story.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

                        if (subTitle.getVisibility() == View.VISIBLE)
                            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    } else if (ArticleActivityHome.fontSize == 3) {
                        story.getSettings().setTextSize(WebSettings.TextSize.LARGER);
                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);

                        if (subTitle.getVisibility() == View.VISIBLE)
                            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    } else if (ArticleActivityHome.fontSize == 4) {
                        story.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);

                        if (subTitle.getVisibility() == View.VISIBLE)
                            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    }

                    // The level is saved in Preferences. Any pending mSizeRunnable is removed
                    // before it is posted again, so at most one stays queued however fast the user
                    // releases the bar.
                    pref.setFontSize(ArticleActivityHome.fontSize);
                    if (mSizeHandler != null) {
                        mSizeHandler.removeCallbacks(mSizeRunnable);
                    }
                    mSizeHandler.postDelayed(mSizeRunnable, 500);

                    // The story must sit in a RelativeLayout, or this cast throws
                    // ClassCastException. The same params object is changed later by the delayed
                    // runnable.
                    final RelativeLayout.LayoutParams param = ((RelativeLayout.LayoutParams) story.getLayoutParams());
                    Handler fontChangeHandler = new Handler();

                    // Let the story grow to its new content height
                    Runnable textSizeChangerRunnable = new Runnable() {
                        @Override
                        public void run() {
                            param.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                            story.setLayoutParams(param);
                        }
                    };
                    fontChangeHandler.postDelayed(textSizeChangerRunnable, 500);

                    // Keeps the soft keyboard hidden after the touch.
                    mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
                return false;
            }
        });

        ver.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // Each level 0 to 4 has its own background. ArticleActivityHome.fontSize is updated
                // for every progress value, whether or not it is in that range.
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
                // The level is recorded on every progress change; only the touch listener above
                // applies it, on release.
                ArticleActivityHome.fontSize = progress;

            }
        });

        // Keeps the soft keyboard hidden while the article is shown.
        mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The ad is built only when a container was supplied and the application reports being
        // online; it is posted 30 ms later on a handler bound to the current thread.
        if (mAdLayout != null && CalnotraApplication.getInstance().isOnline()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String publisherId = "";
                    String topic = "";
                    String stopic = "";

                    //Check for article category label
                    if (art.getCategory() != null) {
                        // A category such as "sports/football" splits into topic "sports" and
                        // subtopic "football".
                        tagCategories = art.getCategory().split("/");
                    }

                    // Ad unit precedence: the article's own ad unit first, then the one from the
                    // JSON, then the string resource.
                    if (art.getAdUnit() != null) {
                        publisherId = art.getAdUnit();
                    } else if (adUnitFromJson != null) {
                        publisherId = adUnitFromJson;
                    } else {
                        publisherId = mContext.getResources().getString(R.string.eaybanner);
                    }

                    // A new ad view is created for each run. It starts INVISIBLE; a successful
                    // load shows it together with the banner container, and a failure sets both to
                    // GONE.
                    articleAdView = new AdManagerAdView(mContext);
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
                    articleAdView.setVisibility(View.INVISIBLE);
                    articleAdView.setAdUnitId(publisherId);
                    articleAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE, new AdSize(300, 250));

                    // Clearing the container first keeps exactly one ad view in it.
                    mAdLayout.removeAllViews();

                    mAdLayout.addView(articleAdView);


                    // The article id is the part of the URL after its last hyphen, so
                    // "…/some-title-12345" gives "12345". Without a URL the id stays empty.
                    String aid = "";
                    if(art.getUrl()!= null) {
                        String[] urlParts = art.getUrl().split("-");
                        aid = urlParts[urlParts.length - 1];
                    }

                    // Without a category, topic and subtopic are sent as empty strings.
                    if (art.getCategory() == null) {

                        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder()
                                .addCustomTargeting("aid", aid)
                                .addCustomTargeting("topic", topic)
                                .addCustomTargeting("stopic", stopic)
                                .addCustomTargeting("platform", "app")
                                .addCustomTargeting("pt", "article")
                                .addCustomTargeting("pos", "MPU")
                                .build();
                        articleAdView.loadAd(adRequest);
                        Log.d("adRequest:MPU:", "aid:" + aid + ", topic:" + topic + ", stopic:" + stopic + ", platform: app, pt: article , pos: MPU ," + "Id: " + publisherId);
                    } else if (art.getCategory() != null) {

                        // With two or more parts, the first two become topic and subtopic, and the
                        // same pair goes to bluekaiIntegration. With one part the subtopic is
                        // empty and null is passed instead.
                        if (tagCategories.length > 1) {
                            AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder()
                                    .addCustomTargeting("aid", aid)
                                    .addCustomTargeting("topic", tagCategories[0])
                                    .addCustomTargeting("stopic", tagCategories[1])
                                    .addCustomTargeting("platform", "app")
                                    .addCustomTargeting("pt", "article")
                                    .addCustomTargeting("pos", "MPU")
                                    .build();
                            articleAdView.loadAd(adRequest);
                            HomeActivity.bluekaiIntegration("article",tagCategories[0],tagCategories[1]);

                            Log.d("adRequest:MPU:", "aid:" + aid + ", topic:" + tagCategories[0] + ", stopic:" + tagCategories[1] + ", platform: app, pt: article , pos: MPU ," + "Id: " + publisherId);
                        } else {
                            AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder()
                                    .addCustomTargeting("aid", aid)
                                    .addCustomTargeting("topic", tagCategories[0])
                                    .addCustomTargeting("stopic", "")
                                    .addCustomTargeting("platform", "app")
                                    .addCustomTargeting("pt", "article")
                                    .addCustomTargeting("pos", "MPU")
                                    .build();
                            articleAdView.loadAd(adRequest);
                            HomeActivity.bluekaiIntegration("article",tagCategories[0],null);

                            Log.d("adRequest:MPU:", "aid:" + aid + ", topic:" + tagCategories[0] + ", stopic:" + "" + ", platform: app, pt: article , pos: MPU ," + "Id: " + publisherId);
                        }
                    } else {
                        if (categoryListJson.size() >= 2) {
                            AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder()
                                    .addCustomTargeting("aid", aidFromJson)
                                    .addCustomTargeting("topic", categoryListJson.get(0))
                                    .addCustomTargeting("stopic", categoryListJson.get(1))
                                    .addCustomTargeting("platform", "app")
                                    .addCustomTargeting("pt", "article")
                                    .addCustomTargeting("pos", "MPU")
                                    .build();
                            articleAdView.loadAd(adRequest);
                            Log.d("request.customTarget:", "aid:" + aidFromJson + ", topic:" + categoryListJson.get(0) + ", stopic:" + categoryListJson.get(1) +
                                    ", platform: app, pt: article , pos: MPU ," + "Id: " +publisherId);

                            HomeActivity.bluekaiIntegration("article",categoryTitle,null);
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
                            Log.d("adRequest:MPU:", "aid:" + aidFromJson + ", topic:" + categoryListJson.get(0) + ", stopic:" + "" + ", platform: app, pt: article , pos: MPU ," + "Id: " + publisherId);
                            HomeActivity.bluekaiIntegration("article",categoryTitle,null);
                        }
                    }
                    // Logged once the request has been issued, before the ad has loaded.
                    Log.d("EAY_Banner_Article", "Loaded");
                }
            }, 30);
        }
    }


    /**
     * Loads the article's web address straight into the WebView with JavaScript and DOM storage on
     * and file-URL access off. The text put into HTMLdata only reaches the screen if loadWebview
     * is called afterwards.
     */
    public void fillurlview() {

        HTMLdata = "لايوجد اتصال بالانترنت. الرجاء المحاولة مرة ثانية في وقت آخر.";
        story.setWebChromeClient(new WebChromeClient());
        story.setWebViewClient(new WebViewClient());
        story.getSettings().setJavaScriptEnabled(true);
        story.getSettings().setDomStorageEnabled(true);
        story.getSettings().setLoadWithOverviewMode(true);
        story.getSettings().setUseWideViewPort(true);
        story.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        story.getSettings().setAllowFileAccessFromFileURLs(false);
        story.getSettings().setAllowUniversalAccessFromFileURLs(false);
        story.getSettings().setLoadsImagesAutomatically(true);
        story.getSettings().setPluginState(WebSettings.PluginState.ON);
        story.loadUrl(art.getUrl());

    }

    /**
     * Turns the story HTML into the WebView page. It adds the stylesheet and a tweet widget
     * script, handles embedded video iframes, strips layout attributes from tables and images, and
     * then loads the result from the asset folder.
     */
    public void fillWebView() {
        HTMLdata = art.getStory();

        WebSettings webSettings = story.getSettings();
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        story.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        story.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        story.setWebChromeClient(new WebChromeClient());
        story.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Arabic pre-cleaning runs only when the os.name system property equals "qnx"; the same
        // check gates the other qnx-only steps below.
        if (System.getProperty("os.name").equals("qnx")) {
            HTMLdata = ArabicUtilities.preCleanArabic(HTMLdata);
        }


        Document doc = Jsoup.parse(HTMLdata);

        //Css
        doc.head().appendElement("link").attr("rel", "stylesheet").attr("type", "text/css").attr("href", "css/style.css");

        //Twitter
        doc.head().appendElement("script").attr("type", "text/javascript").attr("src", "https://platform.twitter.com/widgets.js");

        //direction
        if (System.getProperty("os.name").equals("qnx")) {
            // Marks the document as right-to-left Arabic on the qnx path only.
            doc.getElementsByTag("html").attr("lang", "ar");
            doc.getElementsByTag("html").attr("dir", "rtl");
            doc.getElementsByTag("html").attr("style", "\"unicode-bidi:embed;\"");
        }

        int totalVideo = doc.getElementsByTag("iframe").size();
        Log.i("totalVideo******", Integer.toString(totalVideo));


        // Only the first iframe decides what happens. If its src does not contain "youtube", every
        // iframe stays in the page untouched.
        if (totalVideo > 0) {
            int youtubeIndex = doc.getElementsByTag("iframe").get(0).attr("src").indexOf("youtube");
            Element el = doc.getElementsByTag("iframe").get(0);
            if (youtubeIndex != -1) {
                if (el != null) {
                    // On qnx the iframe is replaced by a text link that carries the extracted
                    // video id.
                    if (System.getProperty("os.name").equals("qnx")) {
                        String src = el.attr("src");
                        String embedURL = "";
                        if (System.getProperty("os.name").equals("qnx")) {
                            embedURL = src.substring(src.indexOf("embed"));
                            try {
                                // For src "…/embed/VIDEOID?rel=0" the text starting at "embed" is
                                // "embed/VIDEOID?rel=0", and the part between the first '/' and
                                // '?' is "VIDEOID". Without a '?' the substring throws, and the
                                // catch leaves "embed/…" as it is.
                                embedURL = embedURL.substring(
                                        embedURL.indexOf('/') + 1, embedURL.indexOf('?'));
                            } catch (Exception ex) {

                            }

                            el.before("<a href=\"file://www.youtube.com/watch?v=" + embedURL + "\">اضغط هنا لعرض الفيديو</a>");

                            el.remove();
                        } else {
                            embedURL = src.replace("embed", "v").replace("?rel=0", "?version=3&amp;hl=pt_BR&amp;rel=0");
                            doc.body().appendElement("object").attr("width", "420").attr("height", "330");
                            Element object = doc.select("object").first();
                            object.appendElement("param").attr("name", "movie").attr("value", embedURL);
                            object.appendElement("param").attr("name", "allowFullScreen").attr("value", "true");
                            object.appendElement("param").attr("name", "allowscriptaccess").attr("value", "never");
                            object.appendElement("embed").attr("src", embedURL).attr("type", "application/x-shockwave-flash")
                                    .attr("allowscriptaccess", "never").attr("width", "400").attr("height", "300")
                                    .attr("allowfullscreen", "true");
                            doc.getElementsByTag("iframe").remove();
                        }
                    } else {
                        // Off qnx the first iframe is removed and a native player fragment is
                        // shown in the forYoutube container instead.
                        String src = el.attr("src");
                        el.remove();

                        YouTubePlayerSupportFragment youTubePlayerFragment = new YouTubePlayerSupportFragment();
                        // The fragment is added by the container's view id; commit() is
                        // asynchronous, so the fragment attaches after this method returns.
                        FragmentTransaction transaction = mContext.getSupportFragmentManager().beginTransaction();
                        transaction.add(forYoutube.getId(), youTubePlayerFragment);
                        transaction.commit();


                        String embedURL = src;
                        boolean fallback = false;

                        // When the src has no "embed", the id is taken from the whole src.
                        if (src.indexOf("embed") != -1) {
                            embedURL = src.substring(src.indexOf("embed"));
                        }

                        // With no '?' in the text, indexOf returns -1 and substring throws. The
                        // fallback then takes the 11 characters after the first '/', so
                        // "embed/abcdefghijk" gives "abcdefghijk".
                        try {

                            embedURL = embedURL.substring(
                                    embedURL.indexOf('/') + 1, embedURL.indexOf('?'));
                        } catch (Exception ex) {
                            Log.e("ERROR", "WRONG URL FOR YOUTUBE => " + embedURL + " Trying again");
                            fallback = true;
                        }

                        if (fallback) {
                            try {
                                embedURL = embedURL.substring(
                                        embedURL.indexOf('/') + 1, embedURL.indexOf('/') + 12);
                            } catch (Exception ex) {
                                Log.e("ERROR", "WRONG URL FOR YOUTUBE => " + embedURL);
                            }
                        }

                        // The id is passed on through the static ArticleActivityHome.videourl.
                        // mContext must implement YouTubePlayer.OnInitializedListener, or the cast
                        // throws ClassCastException.
                        ArticleActivityHome.videourl = embedURL;
                        youTubePlayerFragment.initialize("youtube", (YouTubePlayer.OnInitializedListener) mContext);
                        Log.v("URL", embedURL);

                        // Remaining iframes become plain links to the video
                        for (int i = 1; i < totalVideo; i++) {
                            Element elem = doc.getElementsByTag("iframe").get(0);
                            src = elem.attr("src");
                            embedURL = src.indexOf("embed") != -1 ? src.substring(src.indexOf("embed")) : src;
                            fallback = false;
                            try {
                                embedURL = embedURL.substring(embedURL.indexOf('/') + 1, embedURL.indexOf('?'));
                            } catch (Exception ex) {
                                fallback = true;
                            }

                            if (fallback) {
                                try {
                                    embedURL = embedURL.substring(embedURL.indexOf('/') + 1, embedURL.indexOf('/') + 12);
                                } catch (Exception ex) {

                                }
                            }

                            if (System.getProperty("os.name").equals("qnx")) {
                                elem.before("<a href=\"file://www.youtube.com/watch?v=" + embedURL + "\">اضغط هنا لعرض الفيديو</a>");
                            } else {
                                // Off qnx the link points to the video's http watch page; the link
                                // text invites the reader to view the video.
                                elem.before("<a href=\"http://www.youtube.com/watch?v=" + embedURL + "\">اضغط هنا لعرض الفيديو</a>");
                            }
                            elem.remove();
                        }
                    }

                }
            }
        }

        // Inline styles on tables and images, and table alignment, are removed so the stylesheet
        // controls their layout.
        Elements tables = doc.body().getElementsByTag("table");
        Elements images = doc.body().getElementsByTag("img");

        tables.removeAttr("style");
        images.removeAttr("style");
        tables.removeAttr("align");


        // The edited document is serialized back to a string, which the WebView then loads.
        HTMLdata = doc.outerHtml();


        story.loadDataWithBaseURL("file:///android_asset/css", HTMLdata, "text/html", "UTF-8", null);
        story.bringToFront();

        // Reshaping runs after the page was loaded, so only a later loadWebview call shows the
        // reshaped text.
        if (System.getProperty("os.name").equals("qnx")) {
            HTMLdata = ArabicUtilities.reshapeArabicHtml(HTMLdata);
        }


        new Handler().postDelayed(mSizeRunnable, 500);
    }


    /**
     * Reloads the current HTMLdata with the asset root as base, so "css/style.css" resolves to the
     * same stylesheet as in fillWebView.
     */
    public void loadWebview() {
        story.loadDataWithBaseURL("file:///android_asset/", HTMLdata, "text/html", "UTF-8", null);
    }

    /**
     * Builds a text/plain ACTION_SEND intent with the subject and walks the activities that can
     * receive it. The first activity whose class name contains the chosen network's keyword is
     * launched explicitly. If nothing was launched, a styled toast shows that network's string
     * resource.
     */
    public void Share(String shareChosen, String subject, View v) {

        Intent share = new Intent(Intent.ACTION_SEND);

        share.setType("text/plain");

        share.putExtra(Intent.EXTRA_TEXT, subject);

        PackageManager pm = v.getContext().getPackageManager();

        List<ResolveInfo> activityList = pm.queryIntentActivities(share, 0);

        boolean hasFb = false;
        boolean hasTw = false;
        boolean hasLink = false;
        boolean hasWha = false;
        boolean hasGPlus = false;

        int maxLength = activityList.size();

        for (ResolveInfo app : activityList) {
            // The Facebook share sends the subject alone; LinkedIn, Google Plus, WhatsApp and the
            // Twitter view intent put the article title in front of it.
            if (shareChosen.equals("facebook")) {
                if (app.activityInfo.name.contains("facebook")) {
                    hasFb = true;
                    ActivityInfo activity = app.activityInfo;
                    ComponentName name = new ComponentName(
                            activity.applicationInfo.packageName, activity.name);
                    share.addCategory(Intent.CATEGORY_LAUNCHER);
                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    share.setComponent(name);
                    v.getContext().startActivity(share);
                    break;
                }
            } else if (shareChosen.equals("twitter")) {
                // For each outer activity the inner scan reduces to checking whether that
                // activity's class name contains "twitter". A match starts an ACTION_VIEW intent
                // aimed at that class in the Twitter package.
                for (int i = 0; i < maxLength; i++) {
                    String actName = activityList.get(i).activityInfo.name;
                    if (actName.contains(shareChosen)) {
                        if (actName.equals(app.activityInfo.name)) {
                            hasTw = true;
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setClassName("com.twitter.android", actName);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, this.art
                                    .getTitle() + "\n " + subject);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                            mContext.startActivity(intent);
                            break;
                        }
                    }
                }
            } else if (shareChosen.equals("linkedin")) {
                if (app.activityInfo.name.contains("linkedin")) {
                    share.putExtra(Intent.EXTRA_TEXT, this.art
                            .getTitle() + "\n " + subject);
                    ActivityInfo activity = app.activityInfo;
                    ComponentName name = new ComponentName(
                            activity.applicationInfo.packageName, activity.name);
                    share.addCategory(Intent.CATEGORY_LAUNCHER);
                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    share.setComponent(name);
                    v.getContext().startActivity(share);
                    hasLink = true;
                    break;
                }
            } else if (shareChosen.equals("googleplus")) {
                // This branch does not check the activity name, so it fires on the first loop
                // pass, limiting the intent to the Google Plus package. It needs at least one
                // share target in the list to run at all.
                share.putExtra(Intent.EXTRA_TEXT, this.art
                        .getTitle() + "\n " + subject);
                share.setPackage("com.google.android.apps.plus");
                v.getContext().startActivity(share);
                hasGPlus = true;
                break;
            } else if (shareChosen.equals("whatsapp")) {
                if (app.activityInfo.name.contains("whatsapp")) {
                    // The WhatsApp text gets a footer after the title and subject.
                    share.putExtra(Intent.EXTRA_TEXT, this.art
                            .getTitle() + "\n " + subject + "\n \n -----\n Shared via NewsPortal app\n http://www.newsportal.example/apps\n -----");
                    ActivityInfo activity = app.activityInfo;
                    ComponentName name = new ComponentName(
                            activity.applicationInfo.packageName, activity.name);
                    share.addCategory(Intent.CATEGORY_LAUNCHER);
                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    share.setComponent(name);
                    v.getContext().startActivity(share);
                    hasWha = true;
                    break;
                }
            }
        }

        // One toast view is built up front; each check below shows it only when the chosen network
        // launched nothing.
        ArabicTextView tv = new ArabicTextView(mContext);
        tv.setGravity(Gravity.RIGHT);
        tv.setBackgroundColor(Color.parseColor("#555555"));
        tv.setTextColor(Color.parseColor("#dddddd"));
        tv.setPadding(20, 10, 20, 10);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        if (shareChosen.equals("facebook") && !hasFb) {
            tv.setText(mContext.getResources().getString(R.string.facebook));
            Toast t = new Toast(mContext);
            t.setView(tv);
            t.show();
        }
        if (shareChosen.equals("twitter") && !hasTw) {
            tv.setText(mContext.getResources().getString(R.string.twitter));
            Toast t = new Toast(mContext);
            t.setView(tv);
            t.show();
        }
        if (shareChosen.equals("linkedin") && !hasLink) {
            tv.setText(mContext.getResources().getString(R.string.linked));
            Toast t = new Toast(mContext);
            t.setView(tv);
            t.show();
        }
        if (shareChosen.equals("whatsapp") && !hasWha) {
            tv.setText(mContext.getResources().getString(R.string.whatsapp));
            Toast t = new Toast(mContext);
            t.setView(tv);
            t.show();
        }
        if (shareChosen.equals("googleplus") && !hasGPlus) {
            tv.setText(mContext.getResources().getString(R.string.googleplus));
            Toast t = new Toast(mContext);
            t.setView(tv);
            t.show();
        }
    }

    /**
     * Creates one dot per media item, all with the inactive background, and then marks the last
     * one, matching the pager's starting page.
     */
    private void setDotsForGallery(LinearLayout ll) {
        ll.removeAllViews();
        imageArrayForGallery = new ImageView[galleryMediaURLs.size()];
        for (int i = 0; i < galleryMediaURLs.size(); i++) {
            imageArrayForGallery[i] = new ImageView(mContext);
            imageArrayForGallery[i].setBackgroundResource(R.drawable.gallery_dot_unactive);
            ll.addView(imageArrayForGallery[i]);
        }
        setActiveDots(galleryMediaURLs.size() - 1, galleryMediaURLs.size());
    }

    /**
     * The current dot gets the active image and every other dot has its image cleared with 0. size
     * must not exceed the dot array's length.
     */
    private void setActiveDots(int current, int size) {
        for (int i = 0; i < size; i++) {
            if (i == current)
                imageArrayForGallery[i]
                        .setImageResource(R.drawable.gallery_dot_active);
            else
                imageArrayForGallery[i].setImageResource(0);
        }
    }

    private void setDotsChange() {
        // The dots container is looked up by id in the activity's layout, not in the views passed
        // to the constructor.
        LinearLayout ll = (LinearLayout) mContext.findViewById(R.id.linearLayoutForDots);
        setDotsForGallery(ll);

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setActiveDots(position, galleryMediaURLs.size());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Stops parent views from taking over the touch so horizontal swipes stay with the
                // pager.
                mPager.getParent().requestDisallowInterceptTouchEvent(true);

                // Needs progress to be non-null, which only the constructor that takes a progress
                // view provides.
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                progress.setVisibility(View.GONE);
            }
        });
    }

    private void setSizeOfPager() {
        // Height is width / 1.6, truncated: a width of 1080 gives 675. The negative margin makes
        // neighbouring pages overlap by 45 px.
        mPager.setLayoutParams(new RelativeLayout.LayoutParams(width, (int) (width / 1.6)));
        mPager.setPageMargin(-45);
    }

    private void disablingEnablingScrollWithPager() {
    }

    /**
     * Replaces the ad container; it only matters if called before onPostExecute runs.
     */
    public void setAdLayout(AdManagerAdView mAdLayout) {
        this.mAdLayout = mAdLayout;
    }

    @SuppressWarnings("deprecation")
    private class GalleryPagerAdapter extends FragmentStatePagerAdapter {
        public GalleryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            if (galleryMediaURLs != null)
                return GalleryPagerFragment.create(position, galleryMediaURLs, galleryMediaDescriptions);
            return null;
        }

        @Override
        public int getCount() {
            // The page count follows the media list once that list exists.
            return galleryMediaURLs != null ? galleryMediaURLs.size() : 5;
        }
    }
}
