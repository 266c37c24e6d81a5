/*
 * Menu TextView that applies SetFontFace.getmenuFont() and sets gravity by release string in each
 * constructor. When inflated from XML with android:text naming a string resource, it routes that
 * string through setArabicText. That method adds a right-to-left mark after a trailing guillemet
 * and maps null to an empty string. When os.name is qnx, it reshapes the text with ArabicUtilities
 * and adjusts gravity.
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

public class MenuArabicTextView extends TextView{

	Typeface face;

	public MenuArabicTextView(Context context) {
		super(context);
		face = SetFontFace.getmenuFont();
		setTypeface(face);
		// Gravity is LEFT only when the release string is exactly 2.3.7; any other release gets
		// RIGHT.
		if(Build.VERSION.RELEASE.equals("2.3.7")){
			this.setGravity(Gravity.LEFT);
		}
		else
			this.setGravity(Gravity.RIGHT);
	}

	public MenuArabicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		face = SetFontFace.getmenuFont();
		setTypeface(face);
		if(Build.VERSION.RELEASE.equals("2.3.7")){
			this.setGravity(Gravity.LEFT);
		}
		else
			this.setGravity(Gravity.RIGHT);
		// Gives -1 for a missing or literal android:text, which is then left exactly as the
		// superclass set it.
		int textid = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", -1);
		if (textid > 0)  setArabicText(getResources().getString(textid));
	}

	public MenuArabicTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		face = SetFontFace.getmenuFont();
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
			// The whole gravity value is compared, vertical bits included, so only gravity equal
			// to CENTER_HORIZONTAL alone is kept. Any other value becomes LEFT, since the inner
			// os.name test repeats the outer one.
			if (getGravity()!=Gravity.CENTER_HORIZONTAL)
				if ( System.getProperty("os.name").equals("qnx") ) setGravity(Gravity.LEFT);
				else setGravity(Gravity.RIGHT);
		}
		else setText(text);
	}
}
