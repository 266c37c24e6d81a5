/*
 * GridView that measures to the full height of all its rows instead of the parent's height limit.
 */
package com.calnotra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView{


	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure with an effectively unbounded height so all rows are laid out
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The size fits within a MeasureSpec's 30 size bits, leaving the two mode bits free.
		super.onMeasure(widthMeasureSpec, expandSpec);
	} 
}
