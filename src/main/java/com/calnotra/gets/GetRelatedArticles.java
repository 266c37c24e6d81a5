/*
 * Builds a related-articles list for one article by combining the category's articles from an RSS
 * parse and the local database with five requested Parse.ly related items. It then shows them as
 * tablet tiles or ListView rows. doInBackground parses the category feed through ArticleParserRSS,
 * forwarding progress and saving splash settings to Preferences. It then reads the category's
 * articles from the database handler into list and collects the Parse.ly results in
 * articlesListParsely. onPostExecute merges both lists in reverse with a TextView label between
 * them, installs the adapter and click handler, and hides the progress UI shown in onPreExecute.
 */
package com.calnotra.gets;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnotra.adapter.ArticleAdapter;
import com.calnotra.adapter.CategoryAdapter;
import com.calnotra.parser.ArticleParserRSS;
import com.calnotra.parser.data.DArticle;
import com.calnotra.parser.data.DArticleParsely;
import com.calnotra.parser.data.DCategory;
import com.calnotra.parser.data.DCategoryList;
import com.calnotra.utils.Helper;
import com.calnotra.utils.Preferences;
import com.calnotra.view.TabletArticlesView;
import com.ixderen.ixderen.ArticleActivity;
import com.ixderen.ixderen.CalnotraApplication;
import com.ixderen.ixderen.R;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get related articles from webservices.
 */
public class GetRelatedArticles extends AsyncTask<String, Integer, Void> {

    private Context mContext;
    /**
     * Replaced in doInBackground by the database result, then extended in onPostExecute with the
     * Parse.ly items and a TextView label, so it holds mixed types.
     */
    private List<Object> list = new ArrayList<>();
    private boolean related;
    private String catTitle;
    private ListView listView, mCategoryListView;
    private boolean isTablet = false;
    private LinearLayout horSw;
    HorizontalScrollView hScroll;
    LinearLayout progress;
    public ProgressDialog prog;
    private RelativeLayout mAdLayout;
    private String categoryUrl, mArticleUrl;
    private static AdManagerAdView adView;
    private static AdManagerAdView categoryAdView;
    private AdManagerAdRequest adRequest;
    /**
     * The same object as list, typed as DArticle; only indices holding a DArticle may be read
     * through it.
     */
    private List<DArticle> relatedList;
    private List<DCategory> mCategories;
    String categoryTitle = "";
    private static FirebaseAnalytics mFirebaseAnalytics;
    private Bundle bundle;
    /**
     * Filled by getArticlesFromJson; its size is the index where the label TextView is inserted.
     */
    List<DArticleParsely> articlesListParsely = new ArrayList<>();
    /**
     * Written by the parser's connection-error callback on the background thread.
     */
    boolean loaded = true, failed = false;
    /**
     * Recreated in doInBackground whichever constructor ran, because the splash callback writes
     * through it.
     */
    private Preferences mPrefs;

    public GetRelatedArticles(Context mContext, ListView listView, String catTitle, boolean related, LinearLayout progress, RelativeLayout adLayout, String categoryUrl) {
        this.mContext = mContext;
        this.listView = listView;
        this.catTitle = catTitle;
        this.related = related;
        this.progress = progress;
        this.mAdLayout = adLayout;
        this.categoryUrl = categoryUrl;

    }

    /**
     * Only constructor that creates mPrefs; doInBackground replaces it with a new instance anyway.
     */
    public GetRelatedArticles(Context mContext, ListView listView, String catTitle, boolean related) {
        this.mContext = mContext;
        this.listView = listView;
        this.catTitle = catTitle;
        this.related = related;
        mPrefs = new Preferences(this.mContext);
    }

    public GetRelatedArticles(Context mContext, ListView listView, String catTitle, boolean related, String mArticleUrl) {
        this.mContext = mContext;
        this.listView = listView;
        this.catTitle = catTitle;
        this.related = related;
        this.mArticleUrl = mArticleUrl;
        this.articlesListParsely = new ArrayList<>();
    }

    public GetRelatedArticles(Context mContext, ListView listView, String catTitle, boolean related, String mArticleUrl, LinearLayout progress, String categoryUrl) {
        this.mContext = mContext;
        this.listView = listView;
        this.catTitle = catTitle;
        this.related = related;
        this.progress = progress;
        this.categoryUrl = categoryUrl;
        this.mArticleUrl = mArticleUrl;
        this.list = new ArrayList<>();
        this.articlesListParsely = new ArrayList<>();
    }

    /**
     * Sets isTablet, so the task renders tiles into horSw and scrolls hScroll instead of filling a
     * ListView.
     */
    public GetRelatedArticles(Context mContext, LinearLayout horSw, String catTitle, boolean related, HorizontalScrollView hScroll, String categoryUrl) {
        this.mContext = mContext;
        this.horSw = horSw;
        this.catTitle = catTitle;
        this.related = related;
        this.isTablet = true;
        this.hScroll = hScroll;
        this.categoryUrl = categoryUrl;
        this.articlesListParsely = new ArrayList<>();
    }

    @Override
    protected Void doInBackground(String... params) {
        // Constructors without a category URL take the one given to execute, as every caller
        // passes it there.
        if (categoryUrl == null) categoryUrl = params[0];
        // Must exist before parsing starts, since splashSectionParsed stores the splash URL and
        // delay through it.
        mPrefs = new Preferences(mContext);
        try {

            // A null or malformed categoryUrl ends up in the catch blocks below. In that case list
            // and the Parse.ly results are never loaded here, so both stay empty for
            // onPostExecute.
            URL mUrl = new URL(categoryUrl);
            // Parser callbacks run during getArticleFromUrl: progress goes to publishProgress, a
            // parsed splash section is saved to Preferences, and a connection error clears loaded
            // and sets failed.
            ArticleParserRSS.GetArticleListener mListener = new ArticleParserRSS.GetArticleListener() {
                @Override
                public void showProgress(Integer... progress) {
                    publishProgress(progress);
                }

                @Override
                public void splashSectionParsed(int delay, String url) {
                    mPrefs.setSplashUrl(url);
                    mPrefs.setSplashDelay(delay);
                }

                @Override
                public void splashSectionEmpty() {

                }

                @Override
                public void onConnectionError() {
                    loaded = false;
                    failed = true;
                }

            };
            // The database is queried only after this parse call returns.
            ArticleParserRSS.getArticleFromUrl(mUrl, categoryUrl, mListener);

            // The double cast copies nothing, so the later addAll, reverse and insert in
            // onPostExecute change the very list the database handler returned.
            list = (List<Object>) (List) CalnotraApplication.getInstance().getDatabaseHandler().getArticlesByCategory(categoryUrl, mArticleUrl);
            // Same kind of Parse.ly query as the other related task, but it asks for five items.
            String url = "https://api.parsely.com/v2/related?apikey=ixderen.com&page=1&limit=5&url="+mArticleUrl+"&sort=score&boost=views&pub_date_start=8d";
            articlesListParsely = getArticlesFromJson(url);

        } catch (MalformedURLException e) {
            Log.d("EAY-GetArticleAsync", "splashSectionEmpty ");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Categories come from the DCategoryList singleton only when setCategoryListView ran
        // before execute.
        if(mCategoryListView!=null) {
            mCategories = DCategoryList.getInstance().getCategoryList();
        }

        return null;

    }

    /**
     * Appends into the field articlesListParsely and returns it.
     */
    private List<DArticleParsely> getArticlesFromJson(String url) {

        // Every item gets the same category, the last path segment of categoryUrl cut at its first
        // dot: for .../tech/index.xml that is index.
        JSONObject jsonObj = Helper.getJSONObjectFromUrl(url);
        String[] separated = categoryUrl.split("/");
        String categoryName = separated[separated.length - 1];
        String[] splitCategory = categoryName.split("\\.");
        String category = splitCategory[0];

        // A null response adds nothing; a JSONException stops at the bad element but keeps the
        // items already appended.
        if (jsonObj != null) {

            try {
                JSONArray results = jsonObj.getJSONArray("data");
                DArticleParsely[] article = new DArticleParsely[results.length()];

                for (int i = 0; i < results.length(); i++) {
                    DArticleParsely currentArticle = new DArticleParsely();

                    JSONObject articleJSON = results.getJSONObject(i);

                    // Fields are copied only when their key is present, so missing keys keep the
                    // DArticleParsely defaults.
                    if (articleJSON.has("author")) {
                        currentArticle.setAuthor(articleJSON.getString("author"));
                    }
                    if (articleJSON.has("pub_date")) {
                        currentArticle.setDate(articleJSON.getString("pub_date"));
                    }
                    if (articleJSON.has("title")) {
                        currentArticle.setTitle(articleJSON.getString("title"));
                    }
                    if (articleJSON.has("image_url")) {
                        currentArticle.setImage(articleJSON.getString("image_url"));
                    }
                    if (articleJSON.has("url")) {
                        currentArticle.setUrl(articleJSON.getString("url"));
                    }

                    currentArticle.setCategoryUrl(categoryUrl);
                    currentArticle.setCategory(category);
                    articlesListParsely.add(currentArticle);

                }

            } catch (JSONException e) {
                Log.v("INFO", "JSONException: " + e);
            }
        }
        return articlesListParsely;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Tablet tasks get a modal dialog with the loading layout, while phone tasks show the
        // inline progress layout only when a constructor supplied one.
        if (isTablet) {
            prog = ProgressDialog.show(mContext, "", "");
            prog.setContentView(R.layout.loadinglayout);
        } else if (progress != null) {
            progress.setVisibility(LinearLayout.VISIBLE);
            progress.setClickable(true);
        }

    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // Example: database [A, B, C] and Parse.ly [P, Q] become [A, B, C, P, Q], then [Q, P, C,
        // B, A] after the reverse, and the label inserted at index 2 gives [Q, P, label, C, B, A].
        // With both lists empty, list holds only the label.
        list.addAll(articlesListParsely);
        Collections.reverse(list);
        TextView relatedLabel = new TextView(mContext);
        list.add(articlesListParsely.size(), relatedLabel);
        // Unchecked view of list as DArticle. Reading the marker or a Parse.ly index through
        // relatedList throws a ClassCastException, so the click handler never resolves those.
        relatedList = (List<DArticle>) (List<?>) list;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        bundle = new Bundle();

        if (isTablet) {

            List<Object> temp = new ArrayList<>();

            for (int i = list.size() - 1; i >= 0; i--) {
                temp.add(list.get(i));
            }

            // The tile view receives the merged list, label included, while the loop below walks
            // it from the last index down.
            TabletArticlesView tabletArticles = new TabletArticlesView(mContext, list, catTitle);

            if (list != null) {
                int counter = 0;

                // When size % 3 == 2, counter stays 0; for size 5 the walk then requests tiles 4,
                // 3, 1 and 0.
                if (list.size() % 3 == 1) {
                    counter = 1;
                } else if (list.size() % 3 == 0) {
                    counter = 2;
                }

                for (int i = list.size() - 1; i >= 0; i--) {
                    // One getTileView(i) call may render two items. The extra i-- skips the one it
                    // already used.
                    horSw.addView(tabletArticles.getTileView(i));
                    if ((counter % 3) != 0) {
                        i--;
                        counter++;
                    }
                    counter++;
                }
            }
        } else {
            // Create an adapter to populate the list view

            ArticleAdapter adapter = new ArticleAdapter(mContext, list, false);
            // The adapter binds the merged list, so row positions (less the header when related)
            // are indices into it.
            listView.setAdapter(adapter);

            // Attach listeners to the items in the list
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                    if (related) {
                        position = position - 1;
                    }

                    //list item click; the article header, the label and the Parse.ly rows,
                    //which take their own taps, open nothing here
                    if (position < 0 || position >= list.size() || !(list.get(position) instanceof DArticle)) {
                        return;
                    }

                    // The current article screen is closed before the new one starts, so the new
                    // one replaces it rather than sitting on top of it.
                    if (mContext instanceof ArticleActivity) {
                        ((ArticleActivity) mContext).finish();
                    }

                    Intent i = new Intent(mContext, ArticleActivity.class);
                    // Drops the query string, so .../story?ref=x becomes .../story for both the
                    // intent extra and the analytics url.
                    String[] separated = relatedList.get(position).getUrl().split("\\?");
                    i.putExtra("category_url", relatedList.get(position).getCategoryUrl());
                    i.putExtra("article_url", separated[0]);
                    i.putExtra("category_title", catTitle);

                    bundle.putString("name", "Article Page");
                    bundle.putString("Topic", relatedList.get(position).getCategoryTitle());
                    bundle.putString("url", separated[0]);
                    mFirebaseAnalytics.logEvent("UI_Related_Article", bundle);
                    // The cast works only when mContext is an ArticleActivity; for any other
                    // context it throws ClassCastException, and the intent is started plainly
                    // instead.
                    try {
                        ((ArticleActivity) mContext).startActivityForResult(i, 99);
                    } catch (Exception e) {
                        mContext.startActivity(i);
                    }

                }
            });
        }

        // categoryTitle uses the same last-segment-before-the-dot rule as getArticlesFromJson.
        String[] separated = categoryUrl.split("/");
        String categoryName = separated[separated.length - 1];
        String[] splitCategory = categoryName.split("\\.");
        categoryTitle = splitCategory[0];

        if (isTablet) {
            // The scroll to the right end runs 100 ms after posting and the dialog is dismissed
            // 200 ms later, so the dialog covers about 300 ms including the scroll.
            new Handler().postDelayed(new Runnable() { // Go to last
                // page
                @Override
                public void run() {
                    hScroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);

                    new Handler().postDelayed(new Runnable() { // To

                        // Dismiss
                        // prog
                        @Override
                        public void run() {
                            prog.dismiss();
                        }
                    }, 200);
                }
            }, 100);
        } else if (progress != null) {
            // Hides and disables the inline progress layout shown in onPreExecute; constructors
            // without one skip this.
            progress.setVisibility(LinearLayout.GONE);
            progress.setClickable(false);
        }

        if(mCategoryListView != null) {
            // Relies on mCategories from doInBackground, which were loaded only if this view was
            // already set at that point.
            mCategoryListView.setAdapter(new CategoryAdapter(mContext, mCategories, categoryUrl, false));
        }
        Log.d("XMLPARSE", "GetArticles onPostExecute stop");
    }


    public void setAdLayout(RelativeLayout adLayout) {
        this.mAdLayout = adLayout;
    }

    /**
     * @param categoryList the categories
     */
    public void setCategoryListView(ListView categoryList) {
        // Call before execute: doInBackground checks this field to load categories, and
        // onPostExecute then fills it with a CategoryAdapter.
        this.mCategoryListView = categoryList;
    }
}
