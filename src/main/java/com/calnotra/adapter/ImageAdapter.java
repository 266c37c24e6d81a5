/*
 * Feeds a Gallery of top-news cards, each showing an image sized to three quarters of the parent's
 * width plus the short title, or the full title when there is no short one. When no list is given,
 * it reports one item and shows a single loading placeholder.
 */
package com.calnotra.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ListView;

import com.calnotra.interfaces.ImageFetcherHolder;
import com.calnotra.list.TopNews;
import com.calnotra.utils.ImageFetcher;
import com.calnotra.view.ArabicTextViewBold;
import com.calnotra.view.RecyclingImageView;
import com.ixderen.ixderen.R;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Reassigned from the view's tag on each getView call, so it only holds the last bound view.
	 */
	private ViewHolder holder;
	private List<TopNews> topList = null;
	private ListView listMain;
	/**
	 * Reused across calls to build the sized image URL.
	 */
	private String imageS;
	private ImageFetcher mImageFetcher;

	public ImageAdapter(Context ctx, List<TopNews> list, ListView list_view) {
		this(ctx);
		topList = list;
		listMain = list_view;

	}

	public ImageAdapter(Context ctx) {
		mContext = ctx;
		if (mContext instanceof ImageFetcherHolder) {
			mImageFetcher = ((ImageFetcherHolder) mContext)
					.getImageFetcher(ImageFetcherHolder.Type.PREVIEWS,false);
		}
	}

	/**
	 * A null list still reports one item, so the gallery shows the loading placeholder from
	 * getView.
	 */
	public int getCount() {
		if (topList != null)
			return topList.size();
		return 1;
	}

	public Object getItem(int position) {
		if (topList != null)
			return topList.get(position);
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v;

		// 75% of the parent width at a 1.3 aspect ratio: an 800 px parent gives 600 by 461. Before
		// the parent is laid out its width is 0, so both come out 0.
		int iWidth = (int) (parent.getWidth() * 0.75);
		int iHeight = (int) (iWidth / 1.3);

		
		if (topList != null) {
			if (convertView == null)// create it
			{
				v = LayoutInflater.from(mContext).inflate(
						R.layout.zagallery, parent, false);
				holder = new ViewHolder();
				holder.title = (ArabicTextViewBold) v
						.findViewById(R.id.tvZaGallery);
				holder.image = (RecyclingImageView) v
						.findViewById(R.id.ivZaGallery);
				// Sizing happens only when a view is first inflated; recycled views keep the size
				// they were created with.
				holder.image.getLayoutParams().width = iWidth;
				holder.image.getLayoutParams().height = iHeight;
				
				// The cast relies on inflate with a parent producing that parent's own layout
				// params type, so the parent must be a Gallery.
				Gallery.LayoutParams params = (Gallery.LayoutParams) v
						.getLayoutParams();
				// set the height and width
				params.height = iHeight;
				params.width = iWidth;
				
				v.setLayoutParams(params);
								
				v.setTag(holder);

			} else// just reuse it but fill it with the data of this object
			{
				v = convertView;
			}

			holder = (ViewHolder) v.getTag();

			TopNews top = topList.get(position);
			if (top.getShortTitle() != null) {
				holder.title.setArabicText(top.getShortTitle());
			} else {
				holder.title.setArabicText(top.getTitle());
			}

			// Clears whatever a recycled view showed before the fetcher loads, so an old image or
			// background does not linger.
			holder.image.setBackgroundColor(Color.TRANSPARENT);
			holder.image.setImageDrawable(null);
			if (top.getImage() != null) {
				imageS = top.getImage();

				// A zero width skips resizing and keeps the original URL. A 150 px width asks for
				// rectangular_160, while the 600 px from an 800 px parent keeps rectangular_320.
				if (iWidth > 0) {
					if (iWidth <= 80) {
						imageS = imageS.replace("rectangular_320",
								"rectangular_80");
					}

					else if (iWidth <= 160) {
						imageS = imageS.replace("rectangular_320",
								"rectangular_160");
					}

					else if (iWidth <= 240) {
						imageS = imageS.replace("rectangular_320",
								"rectangular_240");
					}
				}

				if (mImageFetcher != null)
					mImageFetcher.loadImage(imageS, holder.image);
			} else {
				holder.image.setBackgroundResource(R.drawable.im_loading_back);
			}

		} else {
			// Placeholder path: inflated anew on every call and given explicit Gallery params,
			// since nothing is recycled here.
			v = LayoutInflater.from(mContext).inflate(
					R.layout.zagallery, parent, false);
			RecyclingImageView image = (RecyclingImageView) v
					.findViewById(R.id.ivZaGallery);

			Gallery.LayoutParams params = new Gallery.LayoutParams(
					iWidth, iHeight);
			v.setLayoutParams(params);
			image.getLayoutParams().width = iWidth;
			image.getLayoutParams().height = iHeight;
			image.setBackgroundResource(R.drawable.im_loading_back);

		}

		return v;
	}

	static class ViewHolder {
		ArabicTextViewBold title;
		RecyclingImageView image;
	}
}
