/*
 * Keeps one shared category list loaded from the application's database handler, with the featured
 * category when exactly one exists; clear drops both and getCategoryList reloads them.
 */
package com.calnotra.parser.data;

import android.util.Log;

import com.ixderen.ixderen.CalnotraApplication;

import java.util.List;

public class DCategoryList {
	private List<DCategory> mCategoryList;
	private DCategory mFeaturedCategory = null;
	
	static private DCategoryList instance = null;
	
	static public DCategoryList getInstance() {
		if(instance == null){
			instance = new DCategoryList();
		}
		return instance;
	}
	/**
	 * Featured rows are read only to choose mFeaturedCategory, then the list is replaced by all
	 * categories; assigning instance makes any directly built object the shared one.
	 */
	public DCategoryList() {
		if (mCategoryList == null) {
			mCategoryList = CalnotraApplication.getInstance().getDatabaseHandler().getFeaturedCategories();
			// With zero or several featured rows, no featured category is chosen.
			if (mCategoryList.size() == 1) {
				mFeaturedCategory = mCategoryList.get(0);
			}

			mCategoryList = CalnotraApplication.getInstance().getDatabaseHandler().getAllCategories();
			Log.d("TEST", "kreiram DCategoryList()");
		}
		instance = this;
	}

	public List<DCategory> getCategoryList() {
		if (mCategoryList == null) {
			mCategoryList = CalnotraApplication.getInstance().getDatabaseHandler().getFeaturedCategories();
			if (mCategoryList.size() == 1) {
				mFeaturedCategory = mCategoryList.get(0);
			}
			
			mCategoryList = CalnotraApplication.getInstance().getDatabaseHandler().getAllCategories();
			Log.d("TEST", "kreiram DCategoryList()");
		}
		return mCategoryList;
	}
	public void clear(){
		mCategoryList = null;
		mFeaturedCategory = null;
	}
	public DCategory getFeaturedCategory() {
		return mFeaturedCategory;
	}

	/**
	 * Leaves mFeaturedCategory unchanged; passing null makes the next getCategoryList reload both.
	 */
	public void setCategoryList(List<DCategory> categories) {
		mCategoryList = categories;
	}
}
