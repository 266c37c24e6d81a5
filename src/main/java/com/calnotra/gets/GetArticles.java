/*
 * Loads one category's articles and shows them either as a phone list or as a horizontal row of
 * tablet tiles, with a category banner ad placed after a delay. In the background it runs the RSS
 * parser on categoryUrl, which saves splash settings and flags connection errors, then reads the
 * category's articles and ad unit from the database handler. onPostExecute builds the views on the
 * UI thread. Only the constructor that takes a HorizontalScrollView selects the tablet path.
 * setAdLayout and setCategoryListView must be called before execute, because later steps of the
 * task read those fields.
 */
package com.calnotra.gets;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calnotra.adapter.ArticlesAdapter;
import com.calnotra.adapter.CategoryAdapter;
import com.calnotra.parser.ArticleParserRSS;
import com.calnotra.parser.data.DArticle;
import com.calnotra.parser.data.DCategory;
import com.calnotra.parser.data.DCategoryList;
import com.calnotra.utils.Helper;
import com.calnotra.utils.Preferences;
import com.calnotra.view.TabletArticlesView;
import com.ixderen.ixderen.ArticleActivity;
import com.ixderen.ixderen.ArticlesActivity;
import com.ixderen.ixderen.CalnotraApplication;
import com.ixderen.ixderen.HomeActivity;
import com.ixderen.ixderen.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetArticles extends AsyncTask<String, Integer, Void> {
    private AdManagerAdRequest adRequest;
    private Context mContext;
    private String catTitle;
    private List<Object> list;
    private List<DArticle> articleList;
    private List<DArticle> relatedList;
    private ListView listView;
    private boolean related;
    private AdManagerAdView mAdLayout;
    /**
     * Static, so every instance shares one banner view, and each delayed ad load replaces it with
     * a new one.
     */
    private static AdManagerAdView categoryAdView;
    private LinearLayout horSw;
    private boolean isTablet = false;
    private List<DCategory> mCategories;
    private ListView mCategoryListView;
    private String category_adUnit;
    /**
     * Phone-path loading overlay, shown in onPreExecute and hidden in onPostExecute.
     */
    LinearLayout progress;
    /**
     * Tablet-path dialog, dismissed after the tiles scroll into place and then set to null.
     */
    public ProgressDialog prog;
    HorizontalScrollView hScroll;
    String[] tagCategories;
    String categoryTitle;
    private String categoryUrl;
    private static FirebaseAnalytics mFirebaseAnalytics;
    private Bundle bundle;
    boolean loaded = true;
    boolean failed = false;
    private Preferences mPrefs;
    private String mArticleUrl;
    int pos;

    public GetArticles(Context mContext, ListView listView, String catTitle, boolean related, LinearLayout progress, AdManagerAdView mAdLayout, String categoryUrl) {
        this.mContext = mContext;
        this.listView = listView;
        this.catTitle = catTitle;
        this.related = related;
        this.progress = progress;
        this.mAdLayout = mAdLayout;
        this.categoryUrl = categoryUrl;
    }

    public GetArticles(Context mContext, ListView listView, String catTitle, boolean related) {
        this.mContext = mContext;
        this.listView = listView;
        this.catTitle = catTitle;
        this.related = related;
    }

    public GetArticles(Context mContext, ListView listView, String catTitle, boolean related, String mArticleUrl) {
        this.mContext = mContext;
        this.listView = listView;
        this.catTitle = catTitle;
        this.related = related;
        this.mArticleUrl = mArticleUrl;
    }


    public GetArticles(Context mContext, LinearLayout horSw, String catTitle, boolean related, HorizontalScrollView hScroll, AdManagerAdView mAdLayout, String categoryUrl) {
        this.mContext = mContext;
        this.horSw = horSw;
        this.catTitle = catTitle;
        this.related = related;
        // Only this constructor sets isTablet; it takes no ListView, so onPostExecute fills horSw
        // with tiles instead.
        this.isTablet = true;
        this.hScroll = hScroll;
        this.mAdLayout = mAdLayout;
        this.categoryUrl = categoryUrl;
    }

    public GetArticles(Context mContext, ListView listView, String catTitle, boolean related, String mArticleUrl, LinearLayout progress, String categoryUrl) {
        this.mContext = mContext;
        this.listView = listView;
        this.catTitle = catTitle;
        this.related = related;
        this.progress = progress;
        this.categoryUrl = categoryUrl;
        this.mArticleUrl = mArticleUrl;
    }

    @Override
    protected Void doInBackground(String... params) {

        // Created on the background thread; the splash callbacks below write into it.
        mPrefs = new Preferences(mContext);

        URL articleUrl = null;

        try {
            articleUrl = new URL(categoryUrl);

            // A failure here does not stop the task: it only sets flags, and the database is still
            // read below, so a failed fetch shows whatever the database already holds for
            // categoryUrl.
            ArticleParserRSS.getArticleFromUrl(articleUrl, categoryUrl, new ArticleParserRSS.GetArticleListener() {

                @Override
                public void onConnectionError() {
                    loaded = false;
                    failed = true;
                }

                @Override
                public void showProgress(Integer... values) {
                    // Passes the parser's progress values on to AsyncTask, which delivers them on
                    // the UI thread.
                    publishProgress(values);
                }

                @Override
                public void splashSectionParsed(int time, String url) {
                    // Keeps the splash URL and delay in preferences so other screens can read them
                    // later.
                    mPrefs.setSplashUrl(url);
                    mPrefs.setSplashDelay(time);
                }

                @Override
                public void splashSectionEmpty() {

                }
            });

        }  catch (MalformedURLException e) {
            Log.d("Test", "MalformedURLException: " + e.getMessage());
            failed = true;
        }   catch (Exception e) {
            e.printStackTrace();
            failed = true;
        }


        // The double cast only changes the static type of the same list object, so an ad view can
        // later be inserted among the articles.
        list = (List<Object>) (List<?>) CalnotraApplication.getInstance().getDatabaseHandler().getArticlesByCategory(categoryUrl);

        if (mCategoryListView != null) {
            mCategories = DCategoryList.getInstance().getCategoryList();
        }

        category_adUnit = CalnotraApplication.getInstance().getDatabaseHandler().getCategoryAdUnit(categoryUrl);

        return null;
    }

    /**
     * Reads the "data" array and appends one DArticle per entry to the list field, so list must
     * already be non-null. On a JSONException the entries added before the bad one stay. If the
     * fetch returns null, the list comes back unchanged.
     */
    private List<Object> getArticlesFromJson(String strUrl) {

        DArticle[] articles = null;
        JSONObject jsonObject = Helper.getJSONObjectFromUrl(strUrl);
        if (jsonObject != null) {
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                articles = new DArticle[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    DArticle article = new DArticle();
                    JSONObject obj = jsonArray.getJSONObject(i);
                    article.setAuthor(obj.getString("authorName"));
                    article.setDate(obj.getString("published"));
                    article.setTitle(obj.getString("title"));
                    article.setImage(obj.getString("images"));
                    article.setUrl(obj.getString("url"));
                    list.add(article);
                }
            } catch (JSONException e) {
                Log.v("INFO", "JSONException: " + e);
            }
        }

        return list;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (isTablet) {

            // The stock dialog content is replaced by the custom loading layout. It stays up until
            // the delayed dismissal in onPostExecute.
            prog = ProgressDialog.show(mContext, "loading", "Pleae Wait...");
            prog.setContentView(R.layout.loadinglayout);

        } else {
            progress.setVisibility(View.VISIBLE);
            progress.setClickable(true);
        }

    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        bundle = new Bundle();

        articleList = (List<DArticle>) (List<?>) list;

        if (isTablet) {
            List<Object> lis = new ArrayList<>();
            for (int i = list.size() - 1; i >= 0; i--) {
                lis.add(list.get(i));
            }
            Log.d("List.size():", list.size() + "");
            // The tile view receives the same list, so getTileView indices refer to list
            // positions.
            TabletArticlesView tabletArticlesView = new TabletArticlesView(mContext, list, catTitle);


            if (list != null) {
                int counter = 0;
                // The counter's start sets where the skips fall. Example: with 5 articles, counter
                // starts at 0 and tiles are requested for indices 4, 3, 1, 0, with 2 skipped after
                // 3. With 4 articles, counter starts at 1 and tiles are requested for 3, 1, 0.
                if (list.size() % 3 == 1) {
                    counter = 1;
                } else if (list.size() % 3 == 0) {
                    counter = 2;
                }

                // Each added view may cover two articles; the counter decides when to skip one.
                for (int i = list.size() - 1; i >= 0; i--) {

                    // An index with i % 3 == 2 asks for the tile at i - 1 instead; for example, i
                    // = 2 requests tile 1.
                    horSw.addView(tabletArticlesView.getTileView(i % 3 == 2 ? i - 1 : i));
                    if (counter % 3 != 0) {
                        i--;
                        counter++;
                    }
                    counter++;
                }
            }
        } else {

            AdManagerAdView adView = new AdManagerAdView(mContext);
            // The ad goes after the third article. Example: 10 articles leave adPosition at 3, so
            // the list grows to 11 entries with the ad at index 3.
            int adPosition = 3;

            if (adPosition > list.size())
                adPosition = list.size() - 1;
            // Related lists and lists of three or fewer articles get no inline ad, so the smaller
            // adPosition set above never leads to an insert.
            if (adPosition > 0 && !related && list.size() > 3)
                list.add(adPosition, adView);

            // The adapter receives the list including the ad view, along with the category ad unit
            // to use for it.
            listView.setAdapter(new ArticlesAdapter(mContext, list, false, category_adUnit));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {

                    // For related lists the tapped position is shifted down by one, so row 1 maps
                    // to list index 0.
                    if (related)
                        pos -= 1;

                    // Guards taps past the end and on the inserted ad; positions after the ad still
                    // index the shared list, which now holds the ad.
                    if (pos >= list.size() || !(list.get(pos) instanceof DArticle))
                        return;

                    // The current article screen is closed before the next one opens.
                    if (mContext instanceof ArticleActivity)
                        ((ArticleActivity) mContext).finish();
                    Intent i = new Intent(mContext, ArticleActivity.class);
                    i.putExtra("category_url", articleList.get(pos).getCategoryUrl());
                    i.putExtra("article_url", articleList.get(pos).getUrl());
                    i.putExtra("category_title", catTitle);
                    // The same bundle is reused for every tap, and each tap overwrites these three
                    // keys before logging.
                    bundle.putString("name", "Category Page");
                    bundle.putString("Topic", articleList.get(pos).getCategoryTitle());
                    bundle.putString("url", articleList.get(pos).getUrl());
                    mFirebaseAnalytics.logEvent("UI_Category_Article", bundle);

                    // Uses request code 99 when the context is an ArticlesActivity. For any other
                    // context the failed cast lands in the catch block and the activity is started
                    // without a result.
                    try {
                        ((ArticlesActivity) mContext).startActivityForResult(i, 99);
                    } catch (Exception e) {
                        mContext.startActivity(i);
                    }
                }
            });

            adView = null;
        }
        String[] catUrlSplit = categoryUrl.split("/");
        // Takes the last path segment and cuts it at the first dot; for example,
        // ".../world/news.xml" gives "news".
        categoryTitle = catUrlSplit[catUrlSplit.length - 1].split("\\.")[0];


        if (!isTablet) {

            progress.setVisibility(View.GONE);
            progress.setClickable(false);

            // The banner is built 500 ms later, and that step casts mContext to Activity, so this
            // path needs an Activity context.
            if (mAdLayout != null && CalnotraApplication.getInstance().isOnline()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        categoryAdView = new AdManagerAdView((Activity) mContext);
                        // Phone banner sizes are 320x50.
                        categoryAdView.setAdSizes(AdSize.BANNER, new AdSize(320, 50));
                        categoryAdView.setAdUnitId(category_adUnit);

                        mAdLayout.removeAllViews();
                        mAdLayout.addView(categoryAdView);


                        categoryAdView.setAdListener(new AdListener() {
                            /**
                             * Called when an ad is loaded and ready to be displayed.
                             */
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                // The tag is set to true once an ad has loaded, so other code can
                                // tell a filled view from an empty one.
                                categoryAdView.setTag(true);
                            }
                        });
                        adRequest = new AdManagerAdRequest.Builder().addCustomTargeting("topic", catTitle).addCustomTargeting("stopic", "")
                                .addCustomTargeting("platform", "app").addCustomTargeting("pt", "category").addCustomTargeting("pos", "Leaderboard").build();

                        // Without an ad unit the view is still added to the layout but never
                        // requested.
                        if (category_adUnit != null)
                            categoryAdView.loadAd(adRequest);
                        HomeActivity.bluekaiIntegration("category", catTitle, null);

                        Log.d("adRequest:Leaderboard:", "topic:" + catTitle + ", stopic:, platform: app, pt: category, pos: Leaderboard ,Id: " + category_adUnit);
                    }
                }, 500);

                Log.d("EAY_Footer_Section", "Loaded");
            }
        } else {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // After 200 ms the row scrolls to its right end, and the dialog is dismissed
                    // 200 ms after that, once the scroll has been applied.
                    hScroll.fullScroll(View.FOCUS_RIGHT);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                // Errors while dismissing are ignored, and the finally block
                                // clears prog either way.
                                if (prog != null && prog.isShowing()) {
                                    prog.dismiss();
                                }
                            } catch (Exception e) {

                            } finally {
                                prog = null;
                            }

                        }
                    }, 200);

                }
            }, 200);

            if (mAdLayout != null && CalnotraApplication.getInstance().isOnline()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {


                        categoryAdView = new AdManagerAdView((Activity) mContext);
                        // Tablets request the 728x90 leaderboard size instead of the phone banner.
                        categoryAdView.setAdSizes(AdSize.LEADERBOARD, new AdSize(728, 90));
                        categoryAdView.setAdUnitId(category_adUnit);

                        mAdLayout.removeAllViews();
                        mAdLayout.addView(categoryAdView);

                        AdManagerAdRequest request = new AdManagerAdRequest.Builder().addCustomTargeting("topic", catTitle).addCustomTargeting("stopic", "")
                                .addCustomTargeting("platform", "app").addCustomTargeting("pt", "category").addCustomTargeting("pos", "Leaderboard").build();
                        // As on the phone path, without an ad unit the view is added but never requested.
                        if (category_adUnit != null)
                            categoryAdView.loadAd(request);
                        HomeActivity.bluekaiIntegration("category", catTitle, null);
                        Log.d("adRequest:Leaderboard:", "topic:" + catTitle + ", stopic:, platform: app, pt: category, pos: Leaderboard ,Id: " + category_adUnit);
                    }
                }, 500);


            }
        }


        if (mCategoryListView != null) {

            // mCategories is only non-null here if the list view was set before execute.
            mCategoryListView.setAdapter(new CategoryAdapter(mContext, mCategories, categoryUrl, false));
        }

        Log.d("XMLPARSE", "GetArticles onPostExecute stop");
    }

    public void setAdLayout(AdManagerAdView mAdLayout) {
        this.mAdLayout = mAdLayout;
    }

    /**
     * Must be called before execute, because doInBackground decides from this field whether to
     * load categories.
     */
    public void setCategoryListView(ListView listView) {
        this.mCategoryListView = listView;
    }

}
