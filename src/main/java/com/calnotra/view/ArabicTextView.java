/*
 * TextView that applies the shared typeface from SetFontFace.getFont() and a horizontal gravity in
 * each constructor, then, when inflated from XML with android:text naming a string resource,
 * routes that string through setArabicText. setArabicText pads text ending in a guillemet and
 * turns null into an empty string. Only when os.name is qnx does it pass the text through
 * ArabicUtilities.reshape and adjust gravity; otherwise it calls setText directly.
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

public class ArabicTextView extends TextView{

	Typeface face;

	public ArabicTextView(Context context) {
		super(context);
		face = SetFontFace.getFont();
		setTypeface(face);
		// Gravity is LEFT only when the release string is exactly 2.3.7; any other release gets
		// RIGHT.
		if(Build.VERSION.RELEASE.equals("2.3.7")){
			this.setGravity(Gravity.LEFT);
		}
		else
			this.setGravity(Gravity.RIGHT);
	}

	public ArabicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		face = SetFontFace.getFont();
		setTypeface(face);
		if(Build.VERSION.RELEASE.equals("2.3.7")){
			this.setGravity(Gravity.LEFT);
		}
		else
			this.setGravity(Gravity.RIGHT);
		// This yields the resource id of android:text, or -1 when the attribute is absent or holds
		// a literal. Literal text stays as the superclass set it, without the guillemet padding.
		int textid = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", -1);
		if (textid > 0)  setArabicText(getResources().getString(textid));
	}

	public ArabicTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		face = SetFontFace.getFont();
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
		if (text != null){
			// Trailing guillemets get a right-to-left mark so they stay at the end
			if (text.endsWith("\u00ab") || text.endsWith("\u00bb")) text += " \u200f";
		}
		else text = "";
		if ( System.getProperty("os.name").equals("qnx") ) {
			setText(ArabicUtilities.reshape(text));
			// The mask keeps only the horizontal bits, so a view centered both ways keeps its
			// gravity; otherwise the repeated os.name test is true here, and gravity becomes LEFT.
			if ((getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK)!=Gravity.CENTER_HORIZONTAL)
				if ( System.getProperty("os.name").equals("qnx") ) setGravity(Gravity.LEFT);
				else setGravity(Gravity.RIGHT);
		}
		else setText(text);
	}
}
