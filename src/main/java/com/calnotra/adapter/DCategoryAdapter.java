/*
 * Builds one list row per DCategory, as a main heading or as an indented sub-category, with a dot
 * that toggles whether the category is a favorite. Top-level rows (level 0) take upper-case titles
 * aligned to the bottom of the row, and only their second title reacts to taps; deeper rows are
 * indented by level and the whole layout reacts. Either tap opens ArticlesActivity with the
 * category's URL and title as extras. The dot flips the favorite flag on the list's own DCategory
 * object and stores it through the application's database handler. The shared context must be an
 * Activity, because the tap handlers cast it to one.
 */
package com.calnotra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calnotra.parser.data.DCategory;
import com.calnotra.view.ArabicTextView;
import com.ixderen.ixderen.ArticlesActivity;
import com.ixderen.ixderen.DeviceInformation;
import com.ixderen.ixderen.CalnotraApplication;
import com.ixderen.ixderen.R;

import java.util.List;

@SuppressWarnings("unchecked")
public class DCategoryAdapter extends BaseAdapter {
	private Context mContext;
	private List<DCategory> categoryList;
	/**
	 * A row whose URL equals this value is drawn with the active background, menumainact for
	 * headings and subcatactive for sub-categories.
	 */
	private String categoryUrl;
	/**
	 * When false, a tap finishes the hosting activity before the new one starts and also puts the
	 * chosen URL and title in ArticlesActivity's static fields.
	 */
	private boolean home;
	DeviceInformation dev ;
	public DCategoryAdapter(Context c, List<DCategory> categoryList,String categoryUrl,boolean home) {
		mContext = c;
		this.categoryList=categoryList;
		this.categoryUrl=categoryUrl;	
		this.home = home;
		dev = new DeviceInformation(mContext);
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list rather than failing here.
		if (categoryList != null)
			return categoryList.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		return categoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View recycledView, ViewGroup parent) {
		// recycledView is never reused: every call inflates a new row, so margins, rules and
		// listeners set for one row never carry over to another.
		final DCategory cat = categoryList.get(position);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(R.layout.cat, parent, false);
		ArabicTextView title = (ArabicTextView) row.findViewById(R.id.textView1);
		ArabicTextView title2 = (ArabicTextView) row.findViewById(R.id.textView2);
		final ImageView imageView = (ImageView) row.findViewById(R.id.catChecker);
		 RelativeLayout catLay = (RelativeLayout) row.findViewById(R.id.category);
		// Level 0 marks a main heading; any other level is treated as a nested sub-category.
		if (cat.getLevel() == 0) {
			if (cat.getUrl().equals(categoryUrl))
				title2.setBackgroundResource(R.drawable.menumainact);
			else
				title2.setBackgroundResource(R.drawable.menumainunact);
			title.setText(cat.getTitle().toUpperCase());
			title2.setText(cat.getTitle().toUpperCase());
			row.setPadding(0, 0, 0, 10);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title
					.getLayoutParams();
			params.setMargins(0, 30, 0, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			// Passing 0 as the anchor removes CENTER_VERTICAL, so the ALIGN_PARENT_BOTTOM rule
			// added just above decides the vertical position.
			params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
			title.setLayoutParams(params);
			params = (RelativeLayout.LayoutParams) title2.getLayoutParams();
			params.setMargins(0, 30, 0, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
			title2.setLayoutParams(params);

			params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
			params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			imageView.setLayoutParams(params);
			int dps = 5;
			final float scale = mContext.getResources().getDisplayMetrics().density;
			// Converts dp to pixels, rounding to nearest: at density 2.0, 5 * 2.0 + 0.5 = 10.5,
			// which truncates to 10 px; at density 1.5 it gives 8 px.
			int pixels = (int) (dps * scale + 0.5f);
			imageView.setPadding(pixels, 0, 0, 10);
			int dps2 = 10;
			int pixels2 = (int) (dps2 * scale + 0.5f);
				title.setPadding(0, 10, pixels2, 10);
				// Tablets get 11 px of bottom padding on the second title and other devices 12 px;
				// the first title stays at 10 px.
				if(dev.isTablet()){
					title2.setPadding(0, 10, pixels2, 11);	
				}
				else{
					title2.setPadding(0, 10, pixels2, 12);				
				}				
			if (cat.getFavorite())
				imageView.setImageResource(R.drawable.dot_white);
			else
				imageView.setImageResource(R.drawable.dot);

			// For headings only the second title opens the category; the dot keeps its own
			// listener below.
			title2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ArticlesActivity.class);
					intent.putExtra("categoryUrl", cat.getUrl());
					intent.putExtra("category_title", cat.getTitle());
					// Outside the home screen the current activity is finished first, which needs
					// mContext to be an Activity.
					if(!home){
						((Activity) mContext).finish();
						ArticlesActivity.tempUrlCategory = cat.getUrl();
						ArticlesActivity.tempTitleCategory = cat.getTitle();
					}
					mContext.startActivity(intent);
					
					// On tablets the new activity enters with the flip animation pair instead of
					// the default transition.
					if(dev.isTablet())
						((Activity) mContext).overridePendingTransition(R.animator.animation_flip, R.animator.animation_flip_out);
				}
			});
		} else {
			if (cat.getUrl().equals(categoryUrl))
				catLay.setBackgroundResource(R.drawable.subcatactive);
			title.setText(cat.getTitle());
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			title2.setText(cat.getTitle());
			title2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			row.setPadding(0, 5, 0, 5);
			// Indent grows by 30 px per level, so a level-2 row gets 60 px of right padding.
			title.setPadding(0, 0, cat.getLevel() * 30, 0);
				if(dev.isTablet()){
					title2.setPadding(0, 0, cat.getLevel() * 30, 2);
				}
				else{
					title2.setPadding(0, 0, cat.getLevel() * 30, 5);					
				}				
	
			if (cat.getFavorite())
				imageView.setImageResource(R.drawable.dot_white);
			else
				imageView.setImageResource(R.drawable.dot);
			catLay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ArticlesActivity.class);
					intent.putExtra("categoryUrl", cat.getUrl());
					intent.putExtra("category_title", cat.getTitle());
					if(!home){
						((Activity) mContext).finish();
						ArticlesActivity.tempUrlCategory = cat.getUrl();
						ArticlesActivity.tempTitleCategory = cat.getTitle();
					}
					mContext.startActivity(intent);
					if(dev.isTablet())
						((Activity) mContext).overridePendingTransition(R.animator.animation_flip, R.animator.animation_flip_out);
				}
			});
		}


		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The category is read from the list when the tap happens, and the in-memory flag,
				// the stored flag and the dot image are all changed together.
				DCategory category = categoryList.get(position);
				if (!category.getFavorite()) {
					categoryList.get(position).setFavorite(true);
					CalnotraApplication.getInstance().getDatabaseHandler()
							.setFavoriteCategory(category, true);
					imageView.setImageResource(R.drawable.dot_white);
				} else {
					categoryList.get(position).setFavorite(false);
					CalnotraApplication.getInstance().getDatabaseHandler()
							.setFavoriteCategory(category, false);
					imageView.setImageResource(R.drawable.dot);
				}
			}
		});
		return row;
	}
}
