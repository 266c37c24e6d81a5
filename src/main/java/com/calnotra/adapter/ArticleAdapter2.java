/*
 * Builds list rows from the single rel_art layout, casting every entry to DArticle. For each row
 * getView sizes the image box from the screen width or the list's width and pins it top right. It
 * then sets the title and subtitle under length limits and asks an ImageFetcher, taken from the
 * context, to load an image URL adjusted to that size. Child views are found once at inflation and
 * cached in a ViewHolder stored as the row's tag, which every later bind reads back.
 */
package com.calnotra.adapter;

import android.content.Context;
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
import com.calnotra.utils.ImageFetcher;
import com.calnotra.view.ArabicTextView;
import com.calnotra.view.ArabicTextViewBold;
import com.calnotra.view.RecyclingImageView;
import com.ixderen.ixderen.R;

import java.util.List;

public class ArticleAdapter2 extends BaseAdapter{

    boolean isTablet;
	int fontDate;
	TutListFragment.OnTutSelectedListener onSelect;
	String mSelected = "";
	private Context mContext;
	/**
	 * getView casts each element to DArticle, so an element of any other type throws
	 * ClassCastException.
	 */
	private List<Object> article;
	private ImageFetcher mImageFetcher;

	public ArticleAdapter2(Context context, List<Object> article, boolean isTablet, String mSelected,
                           TutListFragment.OnTutSelectedListener onSelect) {
		this(context,article,isTablet);
		this.mSelected=mSelected;
		this.onSelect= onSelect;
	}
	public ArticleAdapter2(Context context, List<Object> article, boolean Tablet) {
		mContext = context;
		this.article = article;
		isTablet = Tablet;
		// With a context that is not an ImageFetcherHolder, no fetcher is set and images are never
		// requested.
		if (mContext instanceof ImageFetcherHolder) {
			mImageFetcher = ((ImageFetcherHolder) mContext).getImageFetcher(ImageFetcherHolder.Type.PREVIEWS, false);
		}
	}

	@Override
	public int getCount() {
		return (article!=null)?article.size():0;
	}

	@Override
	public Object getItem(int position) {
		return article.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the article.
		return position;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		int imageWidth = 0, imageHeight = 0;
		if(isTablet){
			// A 1080-pixel tablet screen gives 110, and a 480-pixel phone list gives 140 with a
			// height of 105.
			imageWidth=(int) (mContext.getResources().getDisplayMetrics().widthPixels/9.747);
		}else{
			imageWidth=(int) (parent.getWidth()/3.42);
		}
		imageHeight = imageWidth * 3 / 4;
		View view=convertView;
		ViewHolder holder = new ViewHolder();
		// Only newly inflated rows look up their child views; recycled rows already carry the
		// holder as their tag.
		if (convertView == null) {
			 view =LayoutInflater.from(mContext).inflate(R.layout.rel_art, parent,false);
			 holder.title = (ArabicTextViewBold) view.findViewById(R.id.title);
			 holder.subTitle=(ArabicTextView) view.findViewById(R.id.subTitle);
			 holder.imageWrapper = (ViewGroup) view.findViewById(R.id.vg_image_wrapper);
			 holder.image = (RecyclingImageView) view.findViewById(R.id.detail_progress_imageview);
			 view.setTag(holder);
		}
		if(isTablet){
			fontDate=13;
		}else{fontDate=10;}
			// Reading the tag here covers both paths, so on a recycled row the holder created
			// above is replaced by the cached one.
			holder = (ViewHolder) view.getTag();
			// Before the list is laid out, parent.getWidth() returns 0, which gives a zero-sized
			// box on phones and selects the square_80 URL variant.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.imageWrapper.getLayoutParams();
			layoutParams.addRule(android.widget.RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams.addRule(android.widget.RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.width=imageWidth;
			layoutParams.height=imageHeight;
			if(isTablet){
				layoutParams.setMargins(0, 10, 35, 10);	
			}else{
				layoutParams.setMargins(0, 10, 10, 0);
			}
			holder.imageWrapper.setLayoutParams(layoutParams);
   		    DArticle dArticle = (DArticle) article.get(i);
			/***Add Title & SubTitle***/
   		    holder.title.setArabicText(dArticle.getTitle());
            // Titles over 44 characters hide the subtitle. Otherwise it is made VISIBLE again, so a
            // recycled row that hid it shows it, unless the check below hides it.
            if(dArticle.getTitle().length()>44){
   		    	holder.subTitle.setVisibility(View.GONE);
   		    }
   		    else{
   		    	holder.subTitle.setVisibility(View.VISIBLE);
   		    }
            // A subtitle appears only if it is non-null and shorter than 56 characters; a
            // 60-character one is hidden even under a short title.
            if (dArticle.getSubTitle() != null && dArticle.getSubTitle().length() < 56) {
                holder.subTitle.setArabicText(dArticle.getSubTitle());
            }
            else{
                    holder.subTitle.setVisibility(View.GONE);
                }
   		    /***Add Image***/
   		    holder.image.setBackgroundColor(Color.TRANSPARENT);
   		    // Removes the previous entry's bitmap from a reused row before the new load starts.
   		    holder.image.setImageDrawable(null);
   		    if (dArticle.getImage() != null) {
   		    	String imageUrl = dArticle.getImage();
   			 // The width picks the size token: 210 falls in the 240 band, so "square_320" becomes
   			 // "square_240". Widths over 240 leave the URL as is.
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
   				// Entries without an image show the placeholder background and trigger no fetch.
   				holder.image.setBackgroundResource(R.drawable.im_loading_back_small);
   		    }
		return view;
	}
	/**
	 * Only stores the URL; the index argument is not read.
	 */
	public void changeSelectedArticleUrl(String selectedUrl,int i){
		this.mSelected=selectedUrl;
	}
	
	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ArabicTextViewBold title;
		ArabicTextView subTitle;
		RecyclingImageView image;
		ViewGroup imageWrapper;
		LinearLayout date;
	}
}
