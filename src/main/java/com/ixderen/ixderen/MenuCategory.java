/*
 * Slides a category panel in from the right over the home layout and back out, and the menu
 * button's background shows which state is active. ShowCat keeps the state in showCat and
 * recomputes the slide distance from the current display width on each toggle. After closing, it
 * reloads the home content through GetTopTwo for the list constructors or GetTopTablet for the
 * grid ones. Every constructor chains to the five-argument one, and the showCat passed in sets the
 * starting state.
 */
package com.ixderen.ixderen;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calnotra.adapter.GridAdapter;
import com.calnotra.gets.GetTopTablet;
import com.calnotra.gets.GetTopTwo;

public class MenuCategory {

    private RelativeLayout home;
    private RelativeLayout cat;
    private Context mContext;
    private boolean showCat;
    private ListView listMain;
    GridAdapter adapter;
    GridView grid;
    LinearLayout llProgress;
    RelativeLayout header;
    RelativeLayout newLayout;
    private Button menu;
    /**
     * These are starting values; slideDistance and screenWidth are recomputed from the display on every
     * toggle.
     */
    private int slideDistance = 300;
    private int screenWidth = 480;
    /**
     * Length of each slide animation in milliseconds.
     */
    private int duration = 400;


    public MenuCategory(Context context, RelativeLayout home, RelativeLayout cat, boolean showCat, Button menu){
        this.home = home;
        this.cat = cat;
        this.mContext = context;
        this.showCat = showCat;
        this.menu = menu;
    }


    public MenuCategory(Context context, RelativeLayout home, RelativeLayout cat, boolean showCat, Button menu, LinearLayout llProgress){
        this(context, home, cat,showCat, menu);
        this.llProgress = llProgress;
    }

    public MenuCategory(Context context, RelativeLayout home, RelativeLayout cat, boolean showCat, Button menu,
                        ListView listMain, RelativeLayout header){
        this(context, home, cat,showCat, menu);
        this.listMain = listMain;
    }

    public MenuCategory(Context context, RelativeLayout home, RelativeLayout cat, boolean showCat, Button menu,
                         ListView listMain, RelativeLayout header, LinearLayout llProgress){
        this(context, home, cat,showCat, menu, listMain, header);
        this.llProgress = llProgress;

    }

    public MenuCategory(Context context, RelativeLayout home, RelativeLayout cat, boolean showCat, Button menu,
                          GridAdapter adapter, RelativeLayout header, GridView grid){
        this(context, home, cat,showCat, menu);
        this.adapter = adapter;
        this.grid = grid;
    }

    public MenuCategory(Context context, RelativeLayout home, RelativeLayout cat, boolean showCat, Button menu,
                          GridAdapter adapter, RelativeLayout header, GridView grid, LinearLayout llProgress){
        this(context, home, cat,showCat, menu, adapter,header,grid);
        this.llProgress = llProgress;

    }

    public MenuCategory(Context context, RelativeLayout home, RelativeLayout cat, boolean showCat, Button menu,
                                      RelativeLayout header){
        this(context, home, cat,showCat, menu);
        this.header = header;
    }

    /**
     * Toggles the panel and returns the new state, true when the panel is now open.
     */
    public boolean ShowCat (){
        if(!showCat){
            screenWidth= ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
            // A tablet slides by under a quarter of the width and a phone by most of it; 1280 /
            // 4.5 gives 284 and 1080 / 1.6161 gives 668 after truncation.
            if(isTablet())
                slideDistance = (int) (screenWidth / 4.5);
            else slideDistance= (int) (screenWidth / 1.6161);

            cat.setVisibility(View.VISIBLE);
            cat.bringToFront();
            showCat=true;
            // The panel slides in from slideDistance to 0 while home moves to -slideDistance and stays there
            // because of fill-after.
            TranslateAnimation transPanelLeft = new TranslateAnimation(slideDistance, 0f, 0f, 0f);
            transPanelLeft.setDuration(duration);
            transPanelLeft.setFillEnabled(true);
            cat.startAnimation(transPanelLeft);
            TranslateAnimation transHome = new TranslateAnimation(0f, -slideDistance, 0f, 0f);
            transHome.setDuration(duration);
            transHome.setFillAfter(true);
            transHome.setFillEnabled(true);
            home.startAnimation(transHome);
            menu.setBackgroundResource(R.drawable.menuwitharrow);
        }
        else{
            // The distance is recomputed from the current width, so the closing slide uses the
            // display as it is now, not the value used when the panel opened.
            screenWidth= ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
            if(isTablet())
                slideDistance = (int) (screenWidth / 4.5);
            else slideDistance= (int) (screenWidth / 1.6161);
            cat.setVisibility(View.INVISIBLE);
            // The panel slides back out to slideDistance, and fill-before holds its starting
            // position until the animation begins.
            TranslateAnimation transPanelLeft = new TranslateAnimation(0f, slideDistance, 0f, 0f);
            transPanelLeft.setDuration(duration);
            transPanelLeft.setFillBefore(true);
            cat.startAnimation(transPanelLeft);
            // home returns from -slideDistance to 0, and fill-after keeps it at rest there.
            TranslateAnimation transHome = new TranslateAnimation(-slideDistance, 0f, 0f, 0f);
            transHome.setDuration(duration);
            transHome.setFillAfter(true);
            transHome.setFillEnabled(true);
            home.startAnimation(transHome);
            menu.setBackgroundResource(R.drawable.menu_selector);
            // showCat is cleared before the reload, so GetTopTablet receives false.
            showCat=false;
            refreshHomeScreen();

        }
        return showCat;
    }

    public void refreshHomeScreen(){
        // A list takes priority over a grid; with neither, as after the plain or header
        // constructors, nothing is reloaded.
        if(listMain != null || grid != null) {
            if (listMain != null)
                new GetTopTwo(mContext, listMain, llProgress).execute();
            else if (grid != null)
                new GetTopTablet(mContext, adapter, cat, home,showCat,menu, llProgress).execute();
        }
    }

    /**
     * Applies the same 450 dp rule to the smaller display side as DeviceInformation.isTablet.
     */
    public boolean isTablet() {

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int dm;

        if(metrics.widthPixels < metrics.heightPixels){
            dm = (int) (metrics.widthPixels / metrics.density);
        }
        else {
            dm = (int) (metrics.heightPixels / metrics.density);
        }

        if(dm >= 450){
            return true;
        }
        return false;
    }
}
