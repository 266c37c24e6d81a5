/*
 * Supplies rows for an Android list whose entries mix DArticle, DArticleParsely and other objects,
 * and picks one of three row layouts from the runtime class of each entry. getView sizes an image
 * box from the screen width or the list's width. It fills the title, subtitle and a resized image
 * URL for DArticle rows. For DArticleParsely rows it sets a title and a click handler that records
 * the article in shared preferences and opens ArticleActivity. Images load through an ImageFetcher
 * taken from the context when the context offers one.
 */
package com.calnotra.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calnotra.fragment.TutListFragment;
import com.calnotra.interfaces.ImageFetcherHolder;
import com.calnotra.parser.data.DArticle;
import com.calnotra.parser.data.DArticleParsely;
import com.calnotra.utils.ArabicUtilities;
import com.calnotra.utils.ImageFetcher;
import com.calnotra.view.ArabicTextView;
import com.calnotra.view.ArabicTextViewBold;
import com.calnotra.view.RecyclingImageView;
import com.ixderen.ixderen.ArticleActivity;
import com.ixderen.ixderen.R;

import java.util.List;

public class ArticleAdapter extends BaseAdapter{
 	/**
 	 * Must match the number of distinct values getItemViewType returns (0, 1 and 2), since the
 	 * list keeps one recycle pool per type.
 	 */
 	private static final int TYPE_COUNT = 3;
	private static final int RELATED_LABEL = 2;
	private static final int ARTICLE_LIST_PARSELY = 1;
	private static final int ARTICLE_LIST = 0;
	/**
	 * The runtime class of each element, not its position, decides its row layout and how getView
	 * fills it.
	 */
	private List<Object> article;
    boolean isTablet;
	private Context mContext;
	TutListFragment.OnTutSelectedListener onSelect;
	String mSelected = "";
	private ImageFetcher mImageFetcher;
	int fontDate;
	View view = null;
    SharedPreferences read;
	/**
	 * Adds the selected URL and listener on top of the three-argument setup; without this
	 * constructor mSelected stays the empty string.
	 */
	public ArticleAdapter(Context context, List<Object> article, boolean isTablet, String MArticleUrl,
			TutListFragment.OnTutSelectedListener onSelect) {
		this(context,article,isTablet);
		this.mSelected=MArticleUrl;
		this.onSelect= onSelect;
	}
	public ArticleAdapter(Context context, List<Object> article, boolean Tablet) {
		mContext = context;
		this.article = article;
        isTablet = Tablet;
		// Only a context that implements ImageFetcherHolder yields a fetcher; otherwise
		// mImageFetcher stays null and DArticle rows never request an image.
		if (mContext instanceof ImageFetcherHolder) {
			mImageFetcher = ((ImageFetcherHolder) mContext).getImageFetcher(ImageFetcherHolder.Type.PREVIEWS, false);
		}
	}

	@Override
	public int getCount() {
		// A null list reports zero rows.
		return (article!=null)?article.size():0;
	}

	@Override
	public Object getItem(int position) {
		return article.get(position);
	}

	@Override
    public int getItemViewType(int position) {
        // DArticle maps to 0 and DArticleParsely to 1; anything else, a null entry included, falls
        // through to 2, the label row.
        if (article.get(position)instanceof DArticle){
            return ARTICLE_LIST;
        }else if (article.get(position)instanceof DArticleParsely){
            return ARTICLE_LIST_PARSELY;
        }else {
            return RELATED_LABEL;
    	}
	}
	
	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		int imageWidth = 0, imageHeight = 0;
        if(isTablet){
        	// Tablets size from the full screen width and phones from the list's own width; a
        	// 1280-pixel tablet screen gives 131 and a 720-pixel phone list gives 210, with the
        	// fraction truncated.
        	imageWidth=(int) (mContext.getResources().getDisplayMetrics().widthPixels/9.747);
        }else{
        	imageWidth=(int) (parent.getWidth()/3.42);
        }
		// Height is three quarters of the width in integer math, so 210 gives 630 / 4 = 157.
		imageHeight = imageWidth * 3 / 4;
        // The row being built is kept in a field, so after each call it refers to the last row
        // returned.
        this.view=convertView;
		// A fresh holder is made on every call, and the branches below look views up again from
		// view instead of reading the tag, so recycled rows are filled the same way as new ones.
		ViewHolder holder = new ViewHolder();
		int type = getItemViewType(i);
		// convertView comes from the pool of the same view type, so inflation happens only when no
		// row of that type is free.
		if (convertView == null) {
			switch (type){
			case ARTICLE_LIST: {
				 view =LayoutInflater.from(mContext).inflate(R.layout.rel_art, parent,false);
				 break;
			}case ARTICLE_LIST_PARSELY: {
				 view =LayoutInflater.from(mContext).inflate(R.layout.art_related_parsely, null);
				 break;
			}case RELATED_LABEL: {
				 view =LayoutInflater.from(mContext).inflate(R.layout.related_label, null);
				 break;
			}
			}
            // read is assigned only on this inflation path and kept in the field, so click
            // handlers on recycled rows use the preferences object stored by an earlier inflation.
            read = mContext.getSharedPreferences("READARTICLE",
                    Context.MODE_PRIVATE);
			  holder.title = (ArabicTextViewBold) view.findViewById(R.id.title);
			  holder.subTitle=(ArabicTextView) view.findViewById(R.id.subTitle);
			  holder.imageWrapper = (ViewGroup) view.findViewById(R.id.vg_image_wrapper);
			  holder.image = (RecyclingImageView) view.findViewById(R.id.detail_progress_imageview);
			  view.setTag(holder);
		}else{this.view=convertView;}
		if(isTablet){
			fontDate=13;
		}else{fontDate=10;}
		if(type==ARTICLE_LIST_PARSELY){
			holder.title = (ArabicTextViewBold) view.findViewById(R.id.title);
			final DArticleParsely art_parsely=(DArticleParsely) article.get(i);
			// The title goes through ArabicUtilities.SplitEnglishArabic only when the os.name
			// system property is exactly "qnx"; everywhere else the raw title is shown.
			if(System.getProperty("os.name").equals("qnx")){
				holder.title.setText(ArabicUtilities.SplitEnglishArabic(art_parsely.getTitle()));
			}else{holder.title.setText(art_parsely.getTitle());}
            // The listener is replaced on every bind, so a recycled row opens the article it shows
            // now.
            view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,ArticleActivity.class);
					intent.putExtra("category_url",art_parsely.getCategoryUrl());
					intent.putExtra("article_url",art_parsely.getUrl());
					// The category title is read from the list at click time, while both URLs come
					// from the entry captured when the row was bound.
					intent.putExtra("category_title", ((DArticleParsely) article.get(i)).getCategoryTitle());
                    SharedPreferences.Editor ed = read.edit();
                    // Stores the article URL as key and its category URL as value; commit writes
                    // synchronously, before the activity starts.
                    ed.putString(art_parsely.getUrl(), art_parsely.getCategoryUrl());
                    ed.commit();
					mContext.startActivity(intent);
					
				}
			});		
        }else if(type==ARTICLE_LIST){
   		    holder.title = (ArabicTextViewBold) view.findViewById(R.id.title);
   		    holder.date = (LinearLayout) view.findViewById(R.id.date);
   		    holder.subTitle = (ArabicTextView) view.findViewById(R.id.subTitle);
   		    holder.image = (RecyclingImageView) view.findViewById(R.id.detail_progress_imageview);
   		    holder.imageWrapper = (ViewGroup) view.findViewById(R.id.vg_image_wrapper);
   		    // The cast needs the image wrapper's parent in rel_art to be a RelativeLayout, or it
   		    // throws ClassCastException.
   		    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.imageWrapper.getLayoutParams();
   		    layoutParams.addRule(android.widget.RelativeLayout.ALIGN_PARENT_RIGHT);
   		    layoutParams.addRule(android.widget.RelativeLayout.ALIGN_PARENT_TOP);
   		    layoutParams.width=imageWidth;
   		    layoutParams.height=imageHeight;
   		    if(isTablet){
   		    	// setMargins takes left, top, right and bottom: tablets get 35 pixels on the right
   		    	// and 10 above and below, phones 10 on the right and 10 above.
   		    	layoutParams.setMargins(0, 10, 35, 10);	
   		    }else{
   		    	layoutParams.setMargins(0, 10, 10, 0);
   		    }
   		    holder.imageWrapper.setLayoutParams(layoutParams);
   		    DArticle dArticle = (DArticle) article.get(i);
   		    /***Add Title & SubTitle***/
   		    holder.title.setArabicText(dArticle.getTitle());
            // A title over 44 characters hides the subtitle; otherwise a recycled row shows it again
            // and the check below can still hide it.
            if(dArticle.getTitle().length()>44){
   		    	holder.subTitle.setVisibility(View.GONE);
   		    }else{holder.subTitle.setVisibility(View.VISIBLE);}
            // A null subtitle, or one of 56 characters or more, hides the field even after the
            // title check made it visible.
            if (dArticle.getSubTitle() != null && dArticle.getSubTitle().length() < 56) {
                holder.subTitle.setArabicText(dArticle.getSubTitle());
            } else {holder.subTitle.setVisibility(View.GONE);}
   		    /***Add Image***/
   		    holder.image.setBackgroundColor(Color.TRANSPARENT);
   		    // Clears any bitmap left from the entry this recycled row showed before, so the image
   		    // stays blank until the new one arrives.
   		    holder.image.setImageDrawable(null);
   		    if (dArticle.getImage() != null) {
   		    	String imageUrl = dArticle.getImage();
   			 // Swaps the 320 size token for the smallest listed size that covers imageWidth, so
   			 // width 131 turns "rectangular_320" into "square_160". Widths above 240, and URLs
   			 // with neither token, keep the original URL. replaceAll reads its first argument as a
   			 // regex, and these tokens hold no special characters.
   			 if (imageWidth <= 80) {
   				if (dArticle.getImage().contains("rectangular_320")) {
   					imageUrl = dArticle.getImage().replaceAll("rectangular_320",
   							"square_80");
   				} else if (dArticle.getImage().contains("square_320")) {
   					imageUrl = dArticle.getImage().replaceAll("square_320",
   							"square_80");
   				}
   			} else if (imageWidth <= 160) {
   				if (dArticle.getImage().contains("rectangular_320")) {
   					imageUrl = dArticle.getImage().replaceAll("rectangular_320",
   							"square_160");
   				} else if (dArticle.getImage().contains("square_320")) {
   					imageUrl = dArticle.getImage().replaceAll("square_320",
   							"square_160");
   				}
   			} else if (imageWidth <= 240) {
   				if (dArticle.getImage().contains("rectangular_320")) {
   					imageUrl = dArticle.getImage().replaceAll("rectangular_320",
   							"square_240");
   				} else if (dArticle.getImage().contains("square_320")) {
   					imageUrl = dArticle.getImage().replaceAll("square_320",
   							"square_240");
   				}
   			}
   				if(mImageFetcher!=null){
   					mImageFetcher.loadImage(imageUrl, holder.image);
   				}
   			} else {
   				// Entries without an image get the placeholder background instead of a fetch.
   				holder.image.setBackgroundResource(R.drawable.im_loading_back_small);
   		    }
        }else{holder.title = (ArabicTextViewBold) view.findViewById(R.id.tvRelated);}
		return view;
	}
	/**
	 * Only stores the URL; the index argument is not read.
	 */
	public void changeSelectedArticleUrl(String selectedUrl,int i){
		this.mSelected=selectedUrl;
	}
	/**
	 * Holds a row's child views; date is looked up only for DArticle rows.
	 */
	static class ViewHolder {
		ArabicTextViewBold title;
		ArabicTextView subTitle;
		RecyclingImageView image;
		ViewGroup imageWrapper;
		LinearLayout date;
	}
}
