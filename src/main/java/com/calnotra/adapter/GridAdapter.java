/*
 * Builds the home-screen article grid: getCount picks a cell count from the list size, and getView
 * maps each position through positionToIndex to one of four cells: the enlarged top-news tile
 * showing the first article, a regular article cell, an add-section tile right after the last
 * article, or a hidden cell. Article cells and the top tile open TutListActivity from the image
 * and ArticlesActivity from the heading area. setData swaps in the list that getCount, getItemId
 * and getView read, and showCat passes the views given to the constructor on to MenuCategory and
 * rewires the header click from its result.
 */
package com.calnotra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calnotra.interfaces.ImageFetcherHolder;
import com.calnotra.list.TopNews;
import com.calnotra.utils.ImageFetcher;
import com.calnotra.view.ArabicTextViewBold;
import com.calnotra.view.RecyclingImageView;
import com.ixderen.ixderen.ArticlesActivity;
import com.ixderen.ixderen.HomeActivity;
import com.ixderen.ixderen.MenuCategory;
import com.ixderen.ixderen.R;
import com.ixderen.ixderen.TutListActivity;

import java.util.List;

/**
 * Grid adapter for the home screen. Each cell is mapped through positionToIndex to an article index. It is
 * laid out as rows of five, and within each group the indices run in descending order.
 */
public class GridAdapter extends BaseAdapter {
	private Context mContext;
	private List<TopNews> article;
	/**
	 * Only set by the longest constructor, so it reaches MenuCategory in showCat as null
	 * otherwise.
	 */
	LinearLayout llProgress;
	// Grid position -> article index; 98 is the big top-news tile, indices past the list
	// become the "add section" tile or are hidden
	int[] positionToIndex = { 3,2,1, 98, 99, 6, 5, 4, 99, 99, 11, 10, 9, 8, 7,
			16, 15, 14, 13, 12, 21, 20, 19, 18, 17,26, 25, 24, 23, 22,31, 30, 29, 28, 27,36, 35, 34, 33, 32,41, 40, 39, 38, 37,46, 45, 44, 43, 42,51, 50, 49, 48, 47};		
	/**
	 * Stays null unless the context implements ImageFetcherHolder, and then every image load in
	 * getView is skipped.
	 */
	private ImageFetcher mImageFetcher;
	GridAdapter adapter;
	RelativeLayout header;
	private RelativeLayout home;
	private RelativeLayout cat;
	/**
	 * Overwritten by showCat with MenuCategory's result, which decides whether the header stays
	 * clickable.
	 */
	private boolean showCat;
	private Button menu;
	MenuCategory menuC;
	LayoutInflater inflater;
	GridView grid;

	

	/**
	 * The context must be an Activity for getView, which casts it to read the display width; the
	 * preview image fetcher is taken from it only when it implements ImageFetcherHolder.
	 */
	public GridAdapter(Context ctx) {
		inflater = (LayoutInflater) ctx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mContext = ctx;
		if (mContext instanceof ImageFetcherHolder) {
			mImageFetcher = ((ImageFetcherHolder) mContext).getImageFetcher(ImageFetcherHolder.Type.PREVIEWS, false);
		}
	}
	
	/**
	 * Stores the views that showCat hands to MenuCategory.
	 */
	public GridAdapter(Context ctx, RelativeLayout home,RelativeLayout cat,boolean showCat,Button menu,GridAdapter adapter, RelativeLayout header, GridView grid) {
		this(ctx);		
		this.home = home;
		this.cat = cat;
		this.header = header;
		mContext = ctx;
		this.showCat = showCat;
		this.menu = menu;
		this.adapter = adapter;
		this.grid = grid;
	}
	
	public GridAdapter(Context ctx, RelativeLayout home,RelativeLayout cat,boolean showCat,Button menu,GridAdapter adapter, RelativeLayout header, GridView grid,LinearLayout llProgress) {
		this(ctx, home,cat, showCat, menu, adapter, header,grid);
		this.llProgress = llProgress;
	}

	
	/**
	 * Rounds the count up in steps of five so each row of five is filled, leaving room for the
	 * add-section tile. For example, 7 articles give 15 cells: positions 10 to 14 map to indices
	 * 11 down to 7, index 7 equals the size and becomes the add-section tile, and 8 to 11 are
	 * hidden. An empty list still yields 10 cells. The count stops at 50, whose highest mapped
	 * index is 46, so from 47 articles on no cell maps to the list size.
	 */
	@Override
	public int getCount() {
		if (article != null)
		{
			if(article.size()< 7){ 
				return 10;
			}
			else if (article.size() < 12) {
				return 15;
			}
			else if (article.size() < 17) {
				return 20;
			}
			else if (article.size() < 22) {
				return 25;
			}
			else if (article.size() < 27) {
				return 30;
			}
			else if (article.size() < 32) {
				return 35;
			}
			else if (article.size() < 37) {
				return 40;
			}
			else if (article.size() < 42) {
				return 45;
			}
			else{
				return 50;
			}	
		}
		else
		{
			// No list yet means an empty grid, so no cells are requested.
			return 0;
		}		
	}


	/**
	 * Always returns null; getView reads each article directly from the list by its mapped index.
	 */
	@Override
	public Object getItem(int position) {
		article.size();
		return null;
	}

	/**
	 * The add-section cell reports id 100; every other cell reports its mapped index, including 98
	 * and 99. With 7 articles, position 14 maps to 7 and reports 100.
	 */
	@Override
	public long getItemId(int position) {
		if (positionToIndex[position] == article.size()) {
			return 100;
		}
		return positionToIndex[position];
	}

	/**
	 * A fresh view is inflated for every position and convertView is ignored, so layout params,
	 * visibility and listeners are all set anew below.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		View v = inflater.inflate(R.layout.viewcongrid, parent, false);					
		int widthLD = ((Activity)mContext).getWindowManager().getDefaultDisplay().getWidth(); 
		
		ArabicTextViewBold titleLeft = (ArabicTextViewBold) v
				.findViewById(R.id.titleLeft);
		
		ArabicTextViewBold topViewGrind = (ArabicTextViewBold) v
				.findViewById(R.id.topViewGrind);
		
		ViewGroup vg_image_wrap = (ViewGroup) v
				.findViewById(R.id.vg_image_wrapper);
		
		RecyclingImageView imageLeft = (RecyclingImageView) v
				.findViewById(R.id.imageLeft);
		
		ImageView viewall = (ImageView) v
				.findViewById(R.id.viewall);
		
		
		// Slightly under a fifth of the display width: a 1060 px display gives 1060 / 5.3 = 200 px
		// cells.
		double cellWidth = widthLD/5.3;
		int cellSize = (int) cellWidth;
		
		
		GridView.LayoutParams params = new GridView.LayoutParams(cellSize,cellSize);
		v.setLayoutParams(params);
		
		// True for the 98 and 99 placeholders and for any index at or past the end of the list.
		// With an empty list, every mapped cell lands here.
		if (positionToIndex[position] > article.size()-1) {	
			
			
			if (positionToIndex[position] == 98) {
				if (article.size()>0){
					final TopNews top = article.get(0);
					
					// Twice the cell width plus a small width-based gap: on a 1060 px display, 400
					// + 9.3 gives a 409 px tile.
					int topTileSize = (int) (cellWidth * 2.0 + widthLD / 113.8);
					
					GridView.LayoutParams params1 = new GridView.LayoutParams(topTileSize,topTileSize);
					v.setLayoutParams(params1);
					
					// getTextSize returns pixels but setTextSize(float) reads its value as sp, so
					// on displays with a scaled density above 1 the heading grows by that factor.
					topViewGrind.setTextSize((int) topViewGrind.getTextSize());
					
					viewall.setImageResource(R.drawable.view_all_tablet_black_big);
					
					
					if (top.getImage() != null) {
						String image = top.getImage();

						// Reads back the enlarged tile width just set, so a 409 px tile exceeds
						// every threshold below and keeps the rectangular_320 URL unchanged.
						int iSize = v.getLayoutParams().width;

						if (iSize <= 80) {
							if (top.getImage().contains("rectangular_320")) {
								image = top.getImage().replaceAll("rectangular_320",
										"square_80");
							}
						} else if (iSize <= 160) {
							if (top.getImage().contains("rectangular_320")) {
								image = top.getImage().replaceAll("rectangular_320",
										"square_160");
							}
						} else if (iSize <= 240) {
							if (top.getImage().contains("rectangular_320")) {
								image = top.getImage().replaceAll("rectangular_320",
										"square_240");
							}
						}

						if (mImageFetcher != null)
							mImageFetcher
									.loadImage(image, imageLeft);
					} else {
						imageLeft.setBackgroundResource(R.drawable.im_loading_back);
					}
					
					titleLeft.setArabicText(top.getShortTitle()==null ? top.getTitle(): top.getShortTitle());
					
					
					RelativeLayout topViewGrindRelative = (RelativeLayout) v
							.findViewById(R.id.topViewGrindRelative);					
					// The top tile's heading sends the fixed top-news string as category_title,
					// together with the first article's category as categoryUrl.
					topViewGrindRelative.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									ArticlesActivity.class);
							intent.putExtra("categoryUrl",
									top.getCategory_url());
							intent.putExtra("category_title",
									mContext.getResources().getString(R.string.topnews));
							mContext.startActivity(intent);					
						}
					});
				}
				
				// Registered even when the list is empty; the size check and article.get(0) run at
				// click time against whatever list setData last stored.
				imageLeft.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (article.size()>0){
							Intent intent = new Intent(mContext,
									TutListActivity.class);
							// TutListActivity receives the key category_url with an underscore,
							// while ArticlesActivity receives categoryUrl.
							intent.putExtra("category_url",
									article.get(0).getCategory_url());
							intent.putExtra("article_url",
									article.get(0).getArticle_url());
							intent.putExtra("category_title",
									mContext.getResources().getString(R.string.topnews));
							mContext.startActivity(intent);	
						}
				
					}
				});
				
								
				
			}	
			else if (positionToIndex[position] == article.size()) {
				// The cell right after the last article: with 3 articles, position 0 maps to index
				// 3 and becomes this tile. The image, heading and view-all parts are hidden,
				// leaving only a bottom-centred label.
				GridView.LayoutParams params1 = new GridView.LayoutParams(cellSize,cellSize);
				v.setLayoutParams(params1);				
				v.setBackgroundResource(R.drawable.addnewsection_tabler);				
				titleLeft.setArabicText(mContext.getResources().getString(R.string.addnewsection));			
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				titleLeft.setLayoutParams(rlp);
				titleLeft.setLines(1);
				titleLeft.setGravity(Gravity.CENTER_HORIZONTAL);
				titleLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
				titleLeft.setPadding(0, 0, 0, 25);
				titleLeft.setBackgroundColor(Color.parseColor("#00000000"));
				topViewGrind.setVisibility(View.GONE);
				viewall.setVisibility(View.GONE);
				vg_image_wrap.setVisibility(View.GONE);
				// Clicking requires the context to be a HomeActivity, as the cast shows.
				v.setOnClickListener(new View.OnClickListener() {						
					@Override
					public void onClick(View v) {
						((HomeActivity)mContext).showCat();					
					}
				});				
			}
			else {
				// Covers index 99 for lists shorter than 99 items, and indices more than one past
				// the end, such as 9 with 7 articles.
				v.setVisibility(View.GONE);
			}
			
		}		
		else{
			
			// The table holds no 0, so the first article never lands in a regular cell and appears
			// only in the top tile.
			final TopNews top = article.get(positionToIndex[position]);
			if (top.getImage() != null) {
				String image = top.getImage();
	
				// Picks the smallest square variant whose threshold the cell fits under: a 200 px
				// cell lies between 160 and 240 and requests square_240, while cells above 240
				// keep the rectangular_320 URL as is.
				int iSize = v.getLayoutParams().width;
	
				if (iSize <= 80) {
					if (top.getImage().contains("rectangular_320")) {
						image = top.getImage().replaceAll("rectangular_320",
								"square_80");
					}
				} else if (iSize <= 160) {
					if (top.getImage().contains("rectangular_320")) {
						image = top.getImage().replaceAll("rectangular_320",
								"square_160");
					}
				} else if (iSize <= 240) {
					if (top.getImage().contains("rectangular_320")) {
						image = top.getImage().replaceAll("rectangular_320",
								"square_240");
					}
				}
	
				if (mImageFetcher != null)
					mImageFetcher
							.loadImage(image, imageLeft);
			} else {
				imageLeft.setBackgroundResource(R.drawable.im_loading_back);
			}							
			
			titleLeft.setArabicText(top.getShortTitle()==null ? top.getTitle(): top.getShortTitle());
			
			// The heading carries the full title, while the image caption above prefers the short
			// one.
			topViewGrind.setArabicText(top.getTitle());
			
			
			RelativeLayout topViewGrindRelative = (RelativeLayout) v
					.findViewById(R.id.topViewGrindRelative);
			
			
			topViewGrindRelative.setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							ArticlesActivity.class);
					intent.putExtra("categoryUrl",
							top.getCategory_url());
					intent.putExtra("category_title",
							top.getTitle());
					mContext.startActivity(intent);					
				}
			});		
						
			imageLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							TutListActivity.class);
					intent.putExtra("category_url",
							top.getCategory_url());
					intent.putExtra("article_url",
							top.getArticle_url());
					intent.putExtra("category_title",
							top.getTitle());
					mContext.startActivity(intent);			
				}
			});
			
					
		}
		
		return v;

	}
	
	/**
	 * Passes this adapter and the stored views to a new MenuCategory and keeps its boolean result.
	 * When it is true, a header click repeats this call. When it is false, the header is made
	 * unclickable, though the earlier listener object stays attached.
	 */
	public void showCat() {		
		showCat = new MenuCategory(mContext, home, cat, showCat, menu, this, header, grid, llProgress).ShowCat();		
		if (showCat){
			header.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showCat();									
				}
			});	
		}else{
			header.setClickable(false);
		}
		
	}	

	/**
	 * Keeps a reference to the caller's list, not a copy; the grid only picks up a new count after
	 * notifyDataSetChanged is called on this adapter.
	 */
	public void setData(List<TopNews> list) {
		article = list;
	}
}
