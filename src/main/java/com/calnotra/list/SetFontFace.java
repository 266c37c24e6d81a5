/*
 * Loads typefaces from asset paths and shares them app-wide. Each of the four instance setters
 * replaces one static typeface for every caller, and the static getters return whatever was loaded
 * last, or null before the matching setter has run, so the setters have to run before any screen
 * reads the fonts.
 */
package com.calnotra.list;

import android.content.Context;
import android.graphics.Typeface;

public class SetFontFace {
    Context mcon;
    static Typeface face,menuface;
    static Typeface faceBold,menufaceBold;
     
    public void setFont(String font, Context con) {
        face = Typeface.createFromAsset(con.getAssets(), font);
    }
    
    public void setFontBold(String font, Context con) {
        faceBold = Typeface.createFromAsset(con.getAssets(), font);
    }
    
    public void setmenuface(String font, Context con) {
        menuface = Typeface.createFromAsset(con.getAssets(), font);
    }
    
    public void setmenufaceBold(String font, Context con) {
        menufaceBold = Typeface.createFromAsset(con.getAssets(), font);
    }
     
    public static Typeface getFont() {
        return face;
    }
    
    public static Typeface getFontBold() {
        return faceBold;
    }
    
    public static Typeface getmenuFont() {
        return menuface;
    }
    
    public static Typeface getmenuFontBold() {
        return menufaceBold;
    }
}
