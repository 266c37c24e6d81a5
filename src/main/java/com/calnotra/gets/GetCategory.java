/*
 * Loads the category list from the DCategoryList singleton off the UI thread and binds it to a
 * ListView through CategoryAdapter. Both constructors set home to true; the longer one also passes
 * categoryUrl on to the adapter.
 */
package com.calnotra.gets;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;

import com.calnotra.adapter.CategoryAdapter;
import com.calnotra.parser.data.DCategory;
import com.calnotra.parser.data.DCategoryList;

import java.util.List;

public class GetCategory extends AsyncTask<Void, Void, List<DCategory>> {
    private Context mContext;
    private ListView listView;
    private boolean home;
    private String categoryUrl;

    public GetCategory(Context mContext, ListView listView) {
        this.mContext = mContext;
        this.listView = listView;
        // Set to true here, and the second constructor keeps it through this(...), so every
        // instance passes true to the adapter.
        home = true;
    }

    public GetCategory(Context mContext, ListView listView, String categoryUrl) {
        this(mContext, listView);
        this.categoryUrl = categoryUrl;
    }

    @Override
    protected List<DCategory> doInBackground(Void... params) {
        // The list comes from the shared singleton rather than from a new fetch.
        return DCategoryList.getInstance().getCategoryList();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(List<DCategory> result) {
        super.onPostExecute(result);
        // A null ListView skips binding and leaves the loaded list unused.
        if (listView != null) {
            listView.setAdapter(new CategoryAdapter(mContext, result, categoryUrl, home));
        }
    }

}
