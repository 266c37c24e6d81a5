package com.calnotra.gets;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calnotra.adapter.TopTwoAdapter;
import com.calnotra.parser.data.DArticleList;

import java.util.List;

/**
 * Loads the second top list and shows it with a placeholder row in front.
 */
public class GetTopTwo extends AsyncTask<Void, Void, Void> {
	private List<Object> list;
	private Context mContext;
	private ListView listView;
	ProgressDialog prog;
	private OnLoadFinish listener;
	LinearLayout progress;

	public GetTopTwo(Context mContext, ListView listView, LinearLayout progress) {
		this.listView = listView;
		this.mContext = mContext;
		this.progress = progress;
		
		
	}
	@Override
	protected Void doInBackground(Void... params) {
		
		list = DArticleList.getInstance().getTopTwoList();
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();


	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Notifies before the list is bound.
		if(listener != null){
			listener.onLoadFinish();
		}
		// empty layout inserted as the first row of the list
		// Every real item shifts down one, so the adapter's row 0 is the placeholder; list must be
		// non-null and mutable.
		list.add(0,new RelativeLayout(mContext));
		listView.setAdapter(new TopTwoAdapter(mContext, list));
	}

	public void setListener(OnLoadFinish listener) {
		this.listener = listener;
	}

	public interface OnLoadFinish{
		public void onLoadFinish();
	}
}
