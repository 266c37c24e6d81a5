/*
 * Tells tablets from phones by the display's smaller side in density-independent pixels.
 */
package com.ixderen.ixderen;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceInformation {

    Context mContext;

    public DeviceInformation(Context context){
        this.mContext = context;
    }

    /**
     * mContext must be an Activity. For example, 1080 by 1920 at density 3.0 gives 360, a phone,
     * and 1600 by 2560 at density 2.0 gives 800, a tablet.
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
