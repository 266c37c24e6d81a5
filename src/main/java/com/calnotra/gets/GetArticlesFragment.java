/*
 * Reads one category's articles from the database handler on a background thread and measures how
 * long the task took. doInBackground takes the category key from params[0] and marks the load as
 * done. onPostExecute either shows an error toast or stores the elapsed time between onPreExecute
 * and completion in duration.
 */
package com.calnotra.gets;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.Toast;

import com.calnotra.adapter.ArticlesAdapter;
import com.calnotra.fragment.TutListFragment;
import com.ixderen.ixderen.CalnotraApplication;

import java.util.List;

public class GetArticlesFragment extends AsyncTask<String, Void, Void> {
    private Context mContext;
    private List<Object> list;
    ListView listr;
    private boolean related;
    private boolean loaded = false;
    long start;
    long stop;
    long duration;
    private String article;
    ArticlesAdapter art;
    String articleUrl;
    private String[] category;
    ProgressDialog prog;
    TutListFragment.OnTutSelectedListener onSelect;
    HorizontalScrollView hScroll;

    public GetArticlesFragment(Context mContext, ArticlesAdapter art, ListView listr, TutListFragment.OnTutSelectedListener onSelect, String articleUrl) {
        this.mContext = mContext;
        this.art = art;
        this.listr = listr;
        this.onSelect = onSelect;
        this.articleUrl = articleUrl;
    }


    @Override
    protected Void doInBackground(String... params) {

        // params[0] is the category key; the result is kept only in the list field.
        list = (List<Object>) (List<?>) CalnotraApplication.getInstance().getDatabaseHandler().getArticlesByCategory(params[0]);


        loaded = true;


        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // evaluate the time when start async
        start = System.currentTimeMillis();

    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        // The error toast shows only if doInBackground did not reach the line that sets loaded.
        if (!loaded) {
            Toast toast = Toast.makeText(mContext, "Error downloading article", 1000);
            toast.show();
            return;
        }
        // evaluate the time at which async end
        stop = System.currentTimeMillis();

        // Elapsed milliseconds from onPreExecute to here.
        duration = (stop - start);


    }


}
