/*
 * Bold counterpart of ArabicTextView, using the typeface from SetFontFace.getFontBold(). Each
 * constructor sets gravity by release string, and XML inflation routes a string-resource
 * android:text through setArabicText. Unlike the regular view, setArabicText only turns null into
 * an empty string and adds no mark after guillemets. Only when os.name is qnx does it pass the
 * text through ArabicUtilities.reshape and adjust gravity.
 */
package com.calnotra.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.calnotra.list.SetFontFace;
import com.calnotra.utils.ArabicUtilities;

public class ArabicTextViewBold extends TextView{

	Typeface face;

	public ArabicTextViewBold(Context context) {
		super(context);
		face = SetFontFace.getFontBold();
		setTypeface(face);
		// Only a release string of exactly 2.3.7 gets LEFT; every other release gets RIGHT.
		if(Build.VERSION.RELEASE.equals("2.3.7")){
			this.setGravity(Gravity.LEFT);
		}
		else
			this.setGravity(Gravity.RIGHT);
	}

	public ArabicTextViewBold(Context context, AttributeSet attrs) {
		super(context, attrs);
		face = SetFontFace.getFontBold();
		setTypeface(face);
		if(Build.VERSION.RELEASE.equals("2.3.7")){
			this.setGravity(Gravity.LEFT);
		}
		else
			this.setGravity(Gravity.RIGHT);
		// A literal android:text gives -1 here, so only resource-backed text goes through
		// setArabicText.
		int textid = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", -1);
		if (textid > 0)  setArabicText(getResources().getString(textid));
	}

	public ArabicTextViewBold(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		face = SetFontFace.getFontBold();
		setTypeface(face);
		if(Build.VERSION.RELEASE.equals("2.3.7")){
			this.setGravity(Gravity.LEFT);
		}
		else
			this.setGravity(Gravity.RIGHT);
		int textid = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", -1);
		if (textid > 0)  setArabicText(getResources().getString(textid));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public void setArabicText(String text) {
		if (text == null) text = "";
		if ( System.getProperty("os.name").equals("qnx") ) {
			setText(ArabicUtilities.reshape(text));
			// Unless the horizontal bits are centered, the nested os.name test is true inside this
			// branch, so gravity becomes LEFT.
			if ((getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK)!=Gravity.CENTER_HORIZONTAL)
				if ( System.getProperty("os.name").equals("qnx") ) setGravity(Gravity.LEFT);
				else setGravity(Gravity.RIGHT);
		}
		else setText(text);
	}
}
