package com.calnotra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that ImageFetcher fills; layouts and code use it as a plain ImageView.
 */
public class RecyclingImageView extends ImageView {

	/**
	 * For creation in code; the two-argument form is used by layout inflation.
	 */
	public RecyclingImageView(Context context) {
		super(context);
	}

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
