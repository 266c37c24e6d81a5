/*
 * Shows and hides a happiness panel laid over the home layout, and reloads the home content after
 * hiding it. The constructor used decides which loader runs: the list constructors lead to
 * GetTopTwo, the grid constructors to GetTopTablet, and the others to no reload. Every constructor
 * chains to the five-argument one, and the caller keeps the shown state, passing it to
 * viewHappiness and storing what it returns.
 */
package com.ixderen.ixderen;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calnotra.adapter.GridAdapter;
import com.calnotra.gets.GetTopTablet;
import com.calnotra.gets.GetTopTwo;

public class HappinessMeter {

    private RelativeLayout home;
    private RelativeLayout relativeHappiness;
    private Context mContext;
    private boolean showHappiness;
    private boolean happiness;
    private ListView listMain;
    private RelativeLayout cat;
    GridAdapter adapter;
    GridView grid;
    LinearLayout llProgress;
    RelativeLayout header;
    RelativeLayout newLayout;
    private Button menu;



    /**
     * Stores only the views and flags that every variant shares; the overloads add a progress bar,
     * a list, a grid with its adapter, or a header.
     */
    public HappinessMeter(Context context, RelativeLayout home, RelativeLayout relativeHappiness, boolean showHappiness, Button menu){
        this.home = home;
        this.relativeHappiness = relativeHappiness;
        this.mContext = context;
        this.showHappiness = showHappiness;
        this.menu = menu;
    }


    public HappinessMeter(Context context, RelativeLayout home, RelativeLayout relativeHappiness, boolean showHappiness, Button menu, LinearLayout llProgress){
        this(context, home, relativeHappiness,showHappiness, menu);
        this.llProgress = llProgress;
    }

    public HappinessMeter(Context context, RelativeLayout home, RelativeLayout relativeHappiness, boolean showHappiness, Button menu,
                       ListView listMain, RelativeLayout cat){
        this(context, home, relativeHappiness,showHappiness, menu);
        this.listMain = listMain;
    }

    public HappinessMeter(Context context, RelativeLayout home, RelativeLayout relativeHappiness, boolean showHappiness, Button menu,
                          ListView listMain, RelativeLayout cat, LinearLayout llProgress){
        this(context, home, relativeHappiness,showHappiness, menu,listMain, cat);
        this.llProgress = llProgress;

    }

    public HappinessMeter(Context context, RelativeLayout home, RelativeLayout relativeHappiness, boolean showHappiness, Button menu,
                          GridAdapter adapter, RelativeLayout cat, GridView grid){
        this(context, home, relativeHappiness,showHappiness, menu);
        this.adapter = adapter;
        this.grid = grid;
    }

    public HappinessMeter(Context context, RelativeLayout home, RelativeLayout relativeHappiness, boolean showHappiness, Button menu,
                          GridAdapter adapter, RelativeLayout cat, GridView grid, LinearLayout llProgress){
        this(context, home, relativeHappiness,showHappiness, menu, adapter,cat,grid);
        this.llProgress = llProgress;

    }

    public HappinessMeter(Context context, RelativeLayout home, RelativeLayout relativeHappiness, boolean showHappiness, Button menu,
                          RelativeLayout header){
        this(context, home, relativeHappiness,showHappiness, menu);
        this.header = header;
    }

    /**
     * Flips the state passed in and returns the new one; the home content is reloaded only when
     * the panel is hidden.
     */
    public boolean viewHappiness(boolean shown){
        if(!shown){
            relativeHappiness.setVisibility(View.VISIBLE);
            relativeHappiness.bringToFront();
            shown = true;
        }
        else{
            relativeHappiness.setVisibility(View.INVISIBLE);
            // GONE replaces the INVISIBLE set just before it, so the hidden panel takes up no
            // space.
            relativeHappiness.setVisibility(View.GONE);
            refreshHomeScreen();
            shown = false;
        }
        return shown;
    }

    public void refreshHomeScreen(){
        // A list takes priority when both are set; llProgress is null when the constructor used
        // did not take one.
        if(listMain != null || grid != null) {
            if (listMain != null)
                new GetTopTwo(mContext, listMain, llProgress).execute();
            else if (grid != null)
                new GetTopTablet(mContext, adapter, relativeHappiness, home,happiness,menu, llProgress).execute();
        }
    }

    /**
     * Applies the same 450 dp rule to the smaller display side as DeviceInformation.isTablet;
     * mContext must be an Activity.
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
