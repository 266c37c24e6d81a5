/*
 * Runs a one-shot fetch of top-news items from the DArticleList singleton on a worker thread and
 * keeps them in the list field. On the UI thread it fills the gallery with an ImageAdapter. The
 * same list then backs a scroll listener on listMain, which rebuilds the gallery, and a gallery
 * click listener, which opens the tapped article and logs it. Every constructor funnels through
 * the three-argument one. setListener must be called before the task completes for the callback to
 * fire.
 */
package com.calnotra.gets;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.calnotra.adapter.ImageAdapter;
import com.calnotra.list.TopNews;
import com.calnotra.parser.data.DArticleList;
import com.ixderen.ixderen.ArticleActivityHome;
import com.ixderen.ixderen.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

/**
 * Loads the top-news list off the main thread and binds it to the gallery, choosing whether to
 * jump to the last item from firstLoad and refresh.
 */
public class GetTopNews extends AsyncTask<Void, Void, List<TopNews>> {

    private Context mContext;
    private Gallery mGallery;
    /**
     * Written by doInBackground and read later by the scroll and click listeners, which outlive
     * the task. The onPostExecute parameter holds the same reference, because AsyncTask passes the
     * background result straight through.
     */
    private List<TopNews> list;
    /**
     * Only consulted when firstLoad is not 1; true makes the gallery jump to its last item after
     * binding.
     */
    private boolean refresh = false;
    private boolean loaded = false;
    public ProgressDialog prog;
    int firstLoad;
    private ListView listMain;
    LinearLayout progress;
    private OnLoadFinishGallery listener;
    /**
     * Obtained at the start of onPostExecute, so it is set before any gallery click can log an
     * event.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    private Bundle bundle;


       public GetTopNews(Context mContext, Gallery mGallery, ListView listMain) {
        this.mContext = mContext;
        this.mGallery = mGallery;
        this.listMain = listMain;

    }



    public GetTopNews(Context mContext, Gallery mGallery, LinearLayout progress, ListView listMain) {
        this(mContext, mGallery, listMain);
        this.progress = progress;



    }


    public GetTopNews(Context mContext, Gallery mGallery, ListView listMain, boolean refresh) {
        this(mContext, mGallery, listMain);
        this.refresh = refresh;

    }

    public GetTopNews(Context mContext, Gallery mGallery, ListView listMain, boolean refresh, LinearLayout progress) {
        this(mContext, mGallery, progress, listMain);
        this.refresh = refresh;

    }

    /**
     * Only firstLoad == 1 selects a branch in onPostExecute; any other value falls through to the
     * refresh check.
     */
    public GetTopNews(Context mContext, Gallery mGallery, ListView listMain, int firstLoad) {
        this(mContext, mGallery, listMain);
        this.firstLoad = firstLoad;

    }



    public GetTopNews(Context mContext, Gallery mGallery, ListView listMain, int firstLoad, LinearLayout progress) {
        this(mContext, mGallery, progress, listMain);
        this.firstLoad = firstLoad;

    }

    @Override
    protected List<TopNews> doInBackground(Void... params) {

        loaded = true;
        // Runs off the main thread, so no view may be touched here; the returned list also arrives
        // in onPostExecute as its argument.
        list = DArticleList.getInstance().getTopNews();

        return list;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }


    @Override
    protected void onPostExecute(List<TopNews> list) {
        super.onPostExecute(list);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        // The callback fires before the error check, so a listener is notified whether or not the
        // toast path is taken.
        if(listener != null){
            listener.onLoadFinish();
        }
        if (!loaded) {
            Toast.makeText(mContext, "Error downloading top news", Toast.LENGTH_LONG).show();
            return;
        }
if (firstLoad==1){
    if (mGallery!=null){
    mGallery.setAdapter(new ImageAdapter(mContext, this.list, listMain));
        if(this.list!=null){
    // Selects the last position; for example, five items give selection 4. The null check only
    // guards size(), since the adapter has already been given the list.
    mGallery.setSelection(this.list.size() - 1);
     }}}
         else {
            if (refresh){
                if (mGallery!=null){
                                    mGallery.setAdapter(new ImageAdapter(mContext, list, listMain));

                    if(this.list!=null){
                        mGallery.setSelection(list.size() - 1);
                    }
            }}

             else{
                // Neither the first-load nor the refresh case: the gallery is bound but no
                // selection is set.
                if (mGallery!=null){
                mGallery.setAdapter(new ImageAdapter(mContext, list, listMain));}

                            }

        }
       // listMain is dereferenced without a null check, so every caller must pass a list view.
       // Each scroll-state change, including settling to idle, rebuilds the adapter and reselects
       // the last item regardless of firstLoad and refresh.
       listMain.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
           public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                if (mGallery!=null) {

               mGallery.setAdapter(new ImageAdapter(mContext, list, listMain));
               if(GetTopNews.this.list!=null){
                   mGallery.setSelection(list.size() - 1);
                }
            }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }

        });
        if (mGallery!=null){
        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                if(GetTopNews.this.mContext !=null){
                Intent intent = new Intent(GetTopNews.this.mContext, ArticleActivityHome.class);

                // position is used directly as an index into the list. The three extras carry the
                // item's category URL, its article URL and the localized top-news title to
                // ArticleActivityHome.
                intent.putExtra("category_url", list.get(position).getCategory_url());
                intent.putExtra("article_url", list.get(position).getArticle_url());
                intent.putExtra("category_title", mContext.getResources().getString(R.string.topnews));
                mContext.startActivity(intent);

                    // A fresh bundle per click records the source page, a fixed topic label and
                    // the article URL under the UI_Home_Article event.
                    bundle = new Bundle();
                    bundle.putString("name", "Home Page");
                    bundle.putString("Topic", " القصص الرئيسة ");
                    bundle.putString("url", list.get(position).getArticle_url());
                    mFirebaseAnalytics.logEvent("UI_Home_Article", bundle);
            } }
        });
    }   ((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    public void setListener(OnLoadFinishGallery listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the caller to learn that the fetch has returned to the UI thread; it receives
     * no data or status.
     */
    public interface OnLoadFinishGallery {
        void onLoadFinish();
    }
}
