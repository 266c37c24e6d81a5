/*
 * Makes a horizontal SeekBar work vertically by swapping width and height when measuring and
 * sizing, then rotating the canvas -90 degrees before the normal draw. Touches are mapped by hand
 * from the Y coordinate, with the bottom as 0, and the stored listener is told when tracking
 * starts and stops because the superclass's touch handling is bypassed.
 */
package com.ixderen.ixderen;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar drawn and dragged vertically: the top is the maximum.
 */
public class VerticalSeekBar extends SeekBar {

	private OnSeekBarChangeListener mListener;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Passes swapped sizes so the superclass lays its track out along the view's height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	public void onRtlPropertiesChanged(int layoutDirection) {
		super.onRtlPropertiesChanged(layoutDirection);
		// SeekBar has just re-placed the thumb for the unrotated size.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		// The superclass measured with swapped specs; swapping the result back gives a tall,
		// narrow view.
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		c.rotate(-90);
		// After the -90 degree turn, shifting by the height brings the drawing back into view with
		// the track running upward.
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		mListener = l;
		super.setOnSeekBarChangeListener(l);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// Re-places the thumb on the rotated track.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mListener != null)
				mListener.onStartTrackingTouch(this);
		// ACTION_DOWN falls through on purpose, so the first touch also sets progress.
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// The rotated track runs bottom (start padding, 0) to top (max).
			int track = getHeight() - getPaddingLeft() - getPaddingRight();
			// Distance from the bottom, clamped to 0..track: height 200, paddings 10 and 10, touch
			// at y 50 gives pos 140 of track 180, so with max 100 progress is round(77.8) = 78.
			float pos = Math.max(0, Math.min(track, getHeight() - event.getY() - getPaddingLeft()));
			setProgress(Math.round(getMax() * pos / Math.max(1, track)));
			if (event.getAction() == MotionEvent.ACTION_UP && mListener != null)
				mListener.onStopTrackingTouch(this);
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mListener != null)
				mListener.onStopTrackingTouch(this);
			break;
		}
		return true;
	}
}
