/*
 * Fetches related articles for one article URL from the Parse.ly related endpoint on a background
 * thread. It shows them as tiles in a horizontal strip when built with the HorizontalScrollView
 * constructor, and as ListView rows otherwise. doInBackground fills the shared list field through
 * getArticlesFromJson, tagging each item with a category taken from categoryUrl. onPreExecute and
 * onPostExecute show and hide a progress dialog or an inline layout around that work. On phones,
 * tapping a row opens the article in a new ArticleActivity and logs an analytics event.
 * setCategoryListView must be called before execute for the category list to be filled.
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

import com.calnotra.adapter.ArticleAdapter;
import com.calnotra.adapter.CategoryAdapter;
import com.calnotra.parser.data.DArticle;
import com.calnotra.parser.data.DCategory;
import com.calnotra.parser.data.DCategoryList;
import com.calnotra.utils.Helper;
import com.calnotra.view.TabletArticlesView;
import com.ixderen.ixderen.ArticleActivity;
import com.ixderen.ixderen.R;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get related articles from webservices.
 */
public class GetRelatedArticle2 extends AsyncTask<String, Void, Void> {

    private Context mContext;
    /**
     * Shared across threads: doInBackground fills it, then the adapter, the tiles and the click
     * handler read it in onPostExecute; here it only ever holds DArticle items.
     */
    private List<Object> list = new ArrayList<>();
    /**
     * When true, the ListView has one leading header row, so a tapped position is shifted down by
     * one before it indexes list.
     */
    private boolean related;
    private String catTitle;
    private ListView listView, mCategoryListView;
    /**
     * Set only by the HorizontalScrollView constructor; it picks the dialog and tile path over the
     * progress-layout and ListView path in both onPreExecute and onPostExecute.
     */
    private boolean isTablet = false;
    private LinearLayout horSw;
    HorizontalScrollView hScroll;
    LinearLayout progress;
    /**
     * Created only on the tablet path in onPreExecute and dismissed by the delayed runnable in
     * onPostExecute.
     */
    public ProgressDialog prog;
    private RelativeLayout mAdLayout;
    /**
     * categoryUrl labels every fetched article and yields categoryTitle; mArticleUrl is the
     * article whose related items are requested.
     */
    private String categoryUrl, mArticleUrl;
    private static AdManagerAdView adView;
    private static AdManagerAdView categoryAdView;
    private AdManagerAdRequest adRequest;
    /**
     * Assigned in onPostExecute as the same list object as list, typed as DArticle for the click
     * handler's getters.
     */
    private List<DArticle> relatedList;
    /**
     * Loaded only when mCategoryListView was set before the background step ran.
     */
    private List<DCategory> mCategories;
    String categoryTitle = "";
    /**
     * Static, so every task shares one analytics instance; bundle below is created once per task
     * and reused by each click, which overwrites the same three keys.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    private Bundle bundle;

    public GetRelatedArticle2(Context mContext, ListView listView, String catTitle, boolean related, LinearLayout progress, RelativeLayout mAdLayout, String categoryUrl) {
        this.mContext = mContext;
        this.listView = listView;
        this.catTitle = catTitle;
        this.related = related;
        this.progress = progress;
        this.mAdLayout = mAdLayout;
        this.categoryUrl = categoryUrl;
    }

    /**
     * Leaves categoryUrl, progress and mArticleUrl null, so categoryUrl must come from the first
     * argument to execute.
     */
    public GetRelatedArticle2(Context mContext, ListView listView, String catTitle, boolean related) {
        this.mContext = mContext;
        this.listView = listView;
        this.catTitle = catTitle;
        this.related = related;
    }

    public GetRelatedArticle2(Context mContext, ListView listView, String catTitle, boolean related, String mArticleUrl) {
        this.mContext = mContext;
        this.listView = listView;
        this.catTitle = catTitle;
        this.related = related;
        this.mArticleUrl = mArticleUrl;
    }

    public GetRelatedArticle2(Context mContext, ListView listView, String catTitle, boolean related, String mArticleUrl, LinearLayout progress, String categoryUrl) {
        this.mContext = mContext;
        this.listView = listView;
        this.catTitle = catTitle;
        this.related = related;
        this.progress = progress;
        this.categoryUrl = categoryUrl;
        this.mArticleUrl = mArticleUrl;
        this.list = new ArrayList<>();
    }

    /**
     * The only constructor that sets isTablet and leaves listView null, so its task renders into
     * horSw and scrolls hScroll.
     */
    public GetRelatedArticle2(Context mContext, LinearLayout horSw, String catTitle, boolean related, HorizontalScrollView hScroll, String categoryUrl) {
        this.mContext = mContext;
        this.horSw = horSw;
        this.catTitle = catTitle;
        this.related = related;
        this.isTablet = true;
        this.hScroll = hScroll;
        this.categoryUrl = categoryUrl;
    }

    @Override
    protected Void doInBackground(String... params) {
        // Constructors without a category URL take the one given to execute.
        if (categoryUrl == null) categoryUrl = params[0];

        // Asks for ten items related to mArticleUrl, sorted by score with a views boost and
        // limited by publication date.
        String url = "https://api.parsely.com/v2/related?apikey=ixderen.com&page=1&limit=10&url="+mArticleUrl+"&sort=score&boost=views&pub_date_start=8d";
        // Results are appended to the existing list rather than replacing it.
        list = getArticlesFromJson(url);
        // Categories are read from the DCategoryList singleton off the UI thread, and only when a
        // category ListView was attached.
        if(mCategoryListView!=null) {
            mCategories = DCategoryList.getInstance().getCategoryList();
        }
        return null;

    }

    /**
     * Downloads the JSON at url and appends one DArticle per element of its data array to the list
     * field, returning that same list object.
     */
    private List<Object> getArticlesFromJson(String url) {

        JSONObject jsonObj = Helper.getJSONObjectFromUrl(url);
        // The category is the last path segment of categoryUrl, cut at its first dot: for
        // .../world/sports.html this gives sports.
        String[] separated = categoryUrl.split("/");
        String categoryName = separated[separated.length - 1];
        String[] splitCategory = categoryName.split("\\.");
        String category = splitCategory[0];

        // A null response adds nothing; a JSONException stops at the bad element but keeps the
        // items already appended.
        if (jsonObj != null) {

            try {
                JSONArray results = jsonObj.getJSONArray("data");
                DArticle[] article = new DArticle[results.length()];

                for (int i = 0; i < results.length(); i++) {
                    DArticle currentArticle = new DArticle();

                    JSONObject articleJSON = results.getJSONObject(i);

                    // Each field is copied only when its key is present, so a missing key leaves
                    // the DArticle's own default for it.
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
                    list.add(currentArticle);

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
        // The tablet path shows a modal dialog, and the phone path shows the inline progress
        // layout when its constructor supplied one.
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

        // The cast copies nothing: relatedList and list are the same object.
        relatedList = (List<DArticle>) (List<?>) list;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        bundle = new Bundle();

        if (isTablet) {

            List<Object> temp = new ArrayList<>();

            for (int i = list.size() - 1; i >= 0; i--) {
                temp.add(list.get(i));
            }

            // The tile view receives list in its original order, while the loop below asks for
            // tiles from the last index down.
            TabletArticlesView tabletArticles = new TabletArticlesView(mContext, list, catTitle);

            if (list != null) {
                int counter = 0;

                // counter sets how the reverse walk below groups items into columns. With
                // size 7 (7 % 3 == 1) it starts at 1, so the first column skips one extra index,
                // and later ones alternate after every third step.
                if (list.size() % 3 == 1) {
                    counter = 1;
                } else if (list.size() % 3 == 0) {
                    counter = 2;
                }

                // With size 7 the walk requests tiles 6, 4, 3, 1 and 0, so five views are added
                // for seven items.
                for (int i = list.size() - 1; i >= 0; i--) {
                    // Each getTileView(i) call may cover more than one item. The i-- below skips the item
                    // that call already consumed.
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
            // Rows are bound from list directly, so row positions (less the header when related)
            // match list indices.
            listView.setAdapter(adapter);

            // Attach listeners to the items in the list
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                    if (related) {
                        position = position - 1;
                    }

                    //list item click; the article header opens nothing here
                    if (position < 0 || position >= list.size()) {
                        return;
                    }

                    // The current article screen is closed before the new one starts, so the new
                    // one replaces it rather than sitting on top of it.
                    if (mContext instanceof ArticleActivity) {
                        ((ArticleActivity) mContext).finish();
                    }

                    Intent i = new Intent(mContext, ArticleActivity.class);
                    // Drops the query string, so .../story?ref=x becomes .../story; that trimmed
                    // URL is both the intent extra and the analytics url.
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

        // categoryTitle is derived exactly as the category in getArticlesFromJson: last path
        // segment up to its first dot.
        String[] separated = categoryUrl.split("/");
        String categoryName = separated[separated.length - 1];
        String[] splitCategory = categoryName.split("\\.");
        categoryTitle = splitCategory[0];

        if (isTablet) {
            // The scroll to the right end runs 100 ms after posting and the dialog is dismissed
            // 200 ms after that, so the dialog stays up for about 300 ms and covers the scroll.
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

        // Relies on mCategories from doInBackground, which were loaded only if this view was
        // already set at that point.
        if(mCategoryListView != null) {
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
        // onPostExecute fills it with a CategoryAdapter.
        this.mCategoryListView = categoryList;
    }
}
