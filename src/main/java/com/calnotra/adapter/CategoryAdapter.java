/*
 * Builds category drawer rows from a DCategory list, skipping the first entry so row position p
 * shows list entry p+1. Level 0 categories get uppercase, bottom-aligned titles with a main-menu
 * background, while deeper ones are indented by level and highlighted when they match the current
 * category URL. Each row's dot toggles the favourite flag in the list entry, the application's
 * saved set and the database, and the title opens ArticlesActivity for that category.
 */
package com.calnotra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calnotra.parser.data.DCategory;
import com.calnotra.view.ArabicTextView;
import com.ixderen.ixderen.ArticlesActivity;
import com.ixderen.ixderen.DeviceInformation;
import com.ixderen.ixderen.CalnotraApplication;
import com.ixderen.ixderen.HomeActivity;
import com.ixderen.ixderen.R;

import java.util.List;
import java.util.Locale;

public class CategoryAdapter extends BaseAdapter {

	private Context mContext;
	private List<DCategory> category;
	private String categoryUrl;
	private boolean home;
	/**
	 * Checked for tablet-specific bottom padding and the flip transition.
	 */
	DeviceInformation dev;


	public CategoryAdapter(Context mContext, List<DCategory> category,
			String categoryUrl,boolean home) {
		this.mContext = mContext;
		this.category = category;
		this.categoryUrl = categoryUrl;
		this.home = home;
		dev= new DeviceInformation(mContext);

	}
	
	@Override
	public int getCount() {
		// One less than the list size to leave out the first entry; an empty non-null list gives
		// 0.
		if (this.category != null)
			return Math.max(this.category.size()-1, 0);
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		// The position is not offset here, so getItem(p) returns the entry before the one
		// getView(p) shows.
		return category.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Offset by one to match getCount, which leaves out the first entry.
		final DCategory cat = category.get(position+1);
//layout for every drawer cat item
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call; convertView is not reused.
		View view = mInflater.inflate(R.layout.cat, parent, false);
		final ArabicTextView textView1 = (ArabicTextView) view.findViewById(R.id.textView1);
		final ArabicTextView textView2 = (ArabicTextView) view.findViewById(R.id.textView2);
		final ImageView check = (ImageView) view.findViewById(R.id.catChecker);
		RelativeLayout catLayout = (RelativeLayout) view.findViewById(R.id.category);
		// A level 0 row gets the active background only when its URL equals the current category
		// URL.
		if (cat.getLevel() == 0) {
			if (cat.getUrl().equals(categoryUrl)) {
				textView2.setBackgroundResource(R.drawable.menumainact);
			} else {
				textView2.setBackgroundResource(R.drawable.menumainunact);
			}
			textView1.setArabicText(cat.getTitle().toUpperCase(Locale.getDefault()));
			textView2.setArabicText(cat.getTitle().toUpperCase(Locale.getDefault()));
			view.setPadding(0, 0, 0, 10);
			RelativeLayout.LayoutParams tmpParams = (RelativeLayout.LayoutParams) textView1.getLayoutParams();
			tmpParams.setMargins(0, 30, 0, 0);
			tmpParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			// A rule value of 0 removes CENTER_VERTICAL so the bottom alignment takes effect.
			tmpParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
			textView1.setLayoutParams(tmpParams);
			tmpParams = (RelativeLayout.LayoutParams) textView2.getLayoutParams();
			tmpParams.setMargins(0, 30, 0, 0);
			tmpParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			tmpParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
			textView2.setLayoutParams(tmpParams);
			tmpParams = (RelativeLayout.LayoutParams) check.getLayoutParams();
			tmpParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
			tmpParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			check.setLayoutParams(tmpParams);


			// dp to pixels with rounding: at density 2.0, 5dp gives (int)(10.5) = 10px.
			final float scale = mContext.getResources().getDisplayMetrics().density;
			check.setPadding((int) (5 * scale + 0.5f), 0, 0, 10);//5dp left, 10px bottom

textView1.setPadding(0, 10, (int) (10 * scale + 0.5f), 10);//10px top, 10dp right, 10px bottom

			if(dev.isTablet())
				textView2.setPadding(0, 10, (int) (10 * scale + 0.5f), 11);
			else
				textView2.setPadding(0, 10, (int) (10 * scale + 0.5f), 12);

			// Top-level dots also count categories saved in the application's favourites;
			// sub-category dots consult only the entry's own flag.
			if (cat.getFavorite()
					|| CalnotraApplication.getInstance().isFavoriteCategory(
							cat.getUrl()))
				check.setImageResource(R.drawable.dot_white);
			else
				check.setImageResource(R.drawable.dot);
		} else {
			if (cat.getUrl().equals(categoryUrl))
				catLayout
						.setBackgroundResource(R.drawable.subcatactive);
			textView1.setArabicText(cat.getTitle());
			textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			textView2.setArabicText(cat.getTitle());
			textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			view.setPadding(0, 5, 0, 5);

			// Indent grows with depth: level 2 gives 60px of right padding.
			textView1.setPadding(0,0,cat.getLevel()*30, 0);
			if(dev.isTablet())
				textView2.setPadding(0, 0, cat.getLevel()*30, 2);
			else
				textView2.setPadding(0, 0, cat.getLevel()*30, 5);
			if (cat.getFavorite())
				check.setImageResource(R.drawable.dot_white);
			else
				check.setImageResource(R.drawable.dot);

		}

		check.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The entry is read from the list at click time, so it reflects earlier toggles.
				DCategory tmp = category.get(position + 1);
// not yet a favourite: mark it
				if (!tmp.getFavorite()) {
					// Removing and reinserting at the same index keeps list order while the flag
					// is flipped, then the saved set and the dot are updated to match.
					category.remove(position + 1);
					tmp.setFavorite(true);
					category.add(position + 1, tmp);
					CalnotraApplication.getInstance().saveFavoriteCategory(
							tmp.getUrl());
					check.setImageResource(R.drawable.dot_white);
				}
				// already a favourite: unmark it
				else {
					category.remove(position + 1);
					tmp.setFavorite(false);
					category.add(position + 1, tmp);
					CalnotraApplication.getInstance().removeFavoriteCategory(
							tmp.getUrl());
					check.setImageResource(R.drawable.dot);
				}

				// Persists whichever state the toggle left, for both branches.
				CalnotraApplication.getInstance().getDatabaseHandler()
						.setFavoriteCategory(tmp, tmp.getFavorite());
			}
		});
		textView2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("XMLPARSE", "onClick start");
				Intent intent = new Intent(mContext, ArticlesActivity.class);
				intent.putExtra("categoryUrl", cat.getUrl());
				intent.putExtra("category_title", cat.getTitle());
				// Outside the home screen the current activity finishes and the choice is also
				// kept in ArticlesActivity's static fields.
				if (!home){
					((Activity) mContext).finish();
					ArticlesActivity.tempUrlCategory=cat.getUrl();
					ArticlesActivity.tempTitleCategory=cat.getTitle();
				}
				if (mContext instanceof HomeActivity) {
					((HomeActivity) mContext).showCat();
				}
				mContext.startActivity(intent);
				// Tablets use the flip animation for the transition.
				if(dev.isTablet())
					((Activity)mContext).overridePendingTransition(R.animator.animation_flip, R.animator.animation_flip_out);
			}
		});

		return view;
	}


}
