/*
 * Builds one list row per DArticle showing its title, a short subtitle, an Arabic-labelled date
 * and a square thumbnail. Each call inflates a new row, fills the texts, parses the article's date
 * string into separate text views, then sizes the image against the parent's width. Thumbnails
 * load only when the context implements ImageFetcherHolder and hands over a preview fetcher in the
 * constructor; otherwise the image slot shows nothing. A row that fails to build is swapped for a
 * blank View so the list keeps going.
 */
package com.calnotra.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calnotra.interfaces.ImageFetcherHolder;
import com.calnotra.parser.data.DArticle;
import com.calnotra.utils.ImageFetcher;
import com.calnotra.utils.Utils;
import com.calnotra.view.ArabicTextView;
import com.calnotra.view.ArabicTextViewBold;
import com.calnotra.view.RecyclingImageView;
import com.ixderen.ixderen.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("unchecked")
public class DRelatedAdapter extends BaseAdapter {
	private Context mContext;
	private List<DArticle> article;
	private ImageFetcher mImageFetcher;

	boolean isTablet;
	int fontDate;
	public DRelatedAdapter(Context c, List<DArticle> article, boolean isTablet) {
		this.mContext = c;
		this.article = article;
		this.isTablet = isTablet;
		// Without an ImageFetcherHolder context mImageFetcher stays null, and getView then skips
		// loading article images.
		if (c instanceof ImageFetcherHolder) {
			mImageFetcher = ((ImageFetcherHolder) c).getImageFetcher(ImageFetcherHolder.Type.PREVIEWS, false);
		}
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list.
		if (article != null)
			return article.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		return article.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Any exception while building the row is caught and an empty view is returned to the list.
	 */
	@Override
	public View getView(int position, View recycledView, ViewGroup parent) {
		try {
			if (isTablet)
				fontDate = 13;
			else
				fontDate = 10;
			DArticle current = article.get(position);
			View row = LayoutInflater.from(mContext).inflate(R.layout.art, parent, false);

			ArabicTextViewBold title = (ArabicTextViewBold) row.findViewById(com.miretix.R.id.title);
			LinearLayout dateLayout = (LinearLayout) row.findViewById(R.id.date);
			ArabicTextView subTitle = (ArabicTextView) row.findViewById(R.id.subTitle);
			RecyclingImageView image = (RecyclingImageView) row.findViewById(R.id.detail_progress_imageview);

			title.setText(current.getTitle());
			// A title longer than 44 characters hides the subtitle, even when the next check would
			// set its text.
			if (current.getTitle().length() > 44)
				subTitle.setVisibility(View.GONE);
			// Only subtitles shorter than 56 characters are shown; null or longer ones hide the
			// view.
			if (current.getSubTitle() != null && current.getSubTitle().length() < 56)
				subTitle.setText(current.getSubTitle());
			else
				subTitle.setVisibility(View.GONE);
			if (current.getDate() != null && !current.getDate().equals("")) {

				// Keeps at most the first 25 characters, such as "Mon, 05 Mar 2018 14:30:00",
				// matching the pattern below.
				String currentDate = current.getDate().substring(0, Math.min(25, current.getDate().length()));
				// Locale.ENGLISH is needed so English day and month abbreviations parse whatever
				// the device language is.
				SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
				Date date;
				try {
					date = sdf.parse(currentDate);
				} catch (ParseException e1) {
					e1.printStackTrace();
					date = null;
				}

				// If parsing failed, date is null and the row goes without a date.
				if (dateLayout != null && date != null) {
					ArrayList<String> dateParts = new ArrayList<String>();
					dateParts.add("التاريخ");
					// The deprecated Date getters give local time: getDate is the day of month,
					// getMonth counts from 0 (March is 2), and getYear counts from 1900, so 118
					// becomes 2018.
					dateParts.add(" " + String.valueOf(date.getDate()));
					dateParts.add(Utils.getArabicMonthForDate(date.getMonth(), mContext) + " ");
					dateParts.add((date.getYear() + 1900) + " ");
					dateParts.add("| ");
					int intHour = date.getHours();
					// Pads to two digits, so 9 hours and 5 minutes give "09:05 ".
					String hours = intHour < 10 ? "0" + intHour : intHour + "";
					int intMinute = date.getMinutes();
					String minutes = intMinute < 10 ? "0" + intMinute : intMinute + "";

					dateParts.add(hours + ":" + minutes + " ");
					ArabicTextView[] textv = new ArabicTextView[7];
					// Parts are added in reverse, from the time back to the label, so a
					// right-to-left reading of the layout gives label, day, month, year,
					// separator, time; slot 6 is a blank spacer added just before the label.
					for (int i = dateParts.size() - 1; i >= 0; i--)

					{
						if (i == 0) {
							textv[6] = new ArabicTextView(mContext);
							textv[6].setText(" ");
							textv[6].setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
							textv[6].setTextColor(Color.parseColor("#646464"));
							textv[6].setGravity(Gravity.RIGHT);
							dateLayout.addView(textv[6]);
						}
						// an empty time skips both the time and the separator before it
						if (i == dateParts.size() - 1 && dateParts.get(i).equals("0:00 ")) {
							i--;
							continue;
						}
						textv[i] = new ArabicTextView(mContext);
						textv[i].setText(dateParts.get(i));
						textv[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
						textv[i].setTextColor(Color.parseColor("#646464"));
						textv[i].setGravity(Gravity.RIGHT);
						dateLayout.addView(textv[i]);
					}

				}
			}
			// The thumbnail is a square about a 3.42nd of the list's width, so a 720 px wide
			// parent gives 210 px per side.
			int width = (int) (parent.getWidth() / 3.42);
			try {
				// Cleared first so the placeholder background is set only on rows that have no
				// image.
				image.setBackgroundDrawable(null);
				if (current.getImage() != null && !current.getImage().equals("")) {
					image.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
					RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) image
							.getLayoutParams();
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					if (isTablet)
						 params.setMargins(0, 10, 35, 10);
					else
						params.setMargins(0, 10, 10, 0);

					image.setLayoutParams(params);
					if(mImageFetcher!=null)
						mImageFetcher.loadImage(current.getImage(), image);
				} else {
					image.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
					RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) image
							.getLayoutParams();
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					if (isTablet)
							 params.setMargins(0, 10, 35, 10);
						else
						 	params.setMargins(0, 10, 10, 0);
					image.setLayoutParams(params);
					// Rows without an image URL keep the same size and margins but show the
					// loading placeholder instead of a fetched picture.
					image.setBackgroundResource(R.drawable.im_loading_back_small);
				}
			} catch (Exception ex) {
				Log.d("LOG",ex.toString());
			}
			return row;
		} catch (Exception ex) {
			Log.e("LOG", "error in artilces > " + ex.toString());
		}
		// Reached only when building the row threw; the exception is logged and a blank view keeps
		// the list position filled.
		return new View(mContext);
	}

}
