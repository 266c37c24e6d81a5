/*
 * Fetches the top-one article list from the DArticleList singleton in the background and hands it
 * to the supplied GridAdapter. llProgress is shown while the task runs and hidden afterwards.
 * showCat separately toggles a category menu through MenuCategory and rewires the back button and
 * header to match. Constructors chain from the six-argument one, and each longer form adds more
 * views.
 */
package com.calnotra.gets;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calnotra.adapter.GridAdapter;
import com.calnotra.list.TopNews;
import com.calnotra.parser.data.DArticleList;
import com.ixderen.ixderen.MenuCategory;

import java.util.List;

public class GetTopTablet extends AsyncTask<Void, Void, Void> {
	private List<TopNews> article;
	private Context mContext;
	MenuCategory menuCat;
	boolean homeSc=false;
	private boolean loaded =false;
	boolean showCat;
	RelativeLayout cat;
	GridAdapter mAdapter;
	RelativeLayout home;
	Button menu;
	Button back;
	RelativeLayout rlHeader;
	LinearLayout llProgress;
	public GetTopTablet(Context mContext, GridAdapter mAdapter,RelativeLayout cat,
			RelativeLayout home,boolean showCat, Button menu) {
		this.mAdapter=mAdapter;
		this.mContext=mContext;
		this.cat=cat;
		this.home=home;
		this.showCat=showCat;
		this.menu=menu;
		
	}

	public GetTopTablet(Context mContext, GridAdapter mAdapter,RelativeLayout cat,
			RelativeLayout home,boolean showCat, Button menu, LinearLayout llProgress) {
		this(mContext, mAdapter,cat,home,showCat, menu);

		this.llProgress = llProgress;
	}

	public GetTopTablet(Context mContext, GridAdapter mAdapter,RelativeLayout cat,
			RelativeLayout home,boolean showCat, Button menu, Button back, RelativeLayout rlHeader,
			LinearLayout llProgress) {
		this(mContext, mAdapter, cat, home, showCat, menu);
		this.back = back;
		this.rlHeader = rlHeader;
		this.llProgress =llProgress;
	}
	public GetTopTablet(Context mContext, GridAdapter mAdapter,RelativeLayout cat,
			RelativeLayout home,boolean showCat, Button menu, Button back, RelativeLayout rlHeader,
			boolean homeSc, LinearLayout llProgress) {
		this(mContext, mAdapter, cat, home, showCat, menu, back, rlHeader,llProgress);
		this.homeSc =homeSc;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		article = DArticleList.getInstance().getTopOneList();
		loaded=true;



		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Uses llProgress, so the task needs a constructor that passes it.
		llProgress.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if(!loaded){
			llProgress.setVisibility(View.GONE);
			llProgress.setClickable(false);
			Toast.makeText(mContext, "Error downloading article", Toast.LENGTH_LONG).show();
			return;
		}
		// Calling notifyDataSetChanged after setData makes the attached views rebind from the new
		// list.
		mAdapter.setData(article);
		mAdapter.notifyDataSetChanged();
		((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		llProgress.setVisibility(View.GONE);



	}

	/**
	 * The value returned by ShowCat replaces the flag and is fed into the next call, so each call
	 * works from the previous result. back and rlHeader are dereferenced here, so only tasks built
	 * with the nine- or ten-argument constructor can call this.
	 */
	public void showCat(){
		showCat=new MenuCategory(mContext, home, cat, showCat, menu,llProgress).ShowCat();
		if(showCat){
			back.setClickable(false);
			// While the menu flag is true, a header tap runs showCat again, and back stays
			// disabled until the flag turns false.
			rlHeader.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showCat();
				}
			});
		}else{
			back.setClickable(true);
			rlHeader.setClickable(false);
		}

	}
}
