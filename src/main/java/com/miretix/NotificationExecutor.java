package com.miretix;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NotificationExecutor {
     public final Context context;
     public NotificationExecutor(Context context) {
        this.context = context;
    }

     // Downloads the icon and banner bitmaps in the background, then posts the runnable to the handler.
     public final void executeNotification(Handler handler, Runnable runnable, Payload payload) {
        // With a null context, nothing is downloaded and the runnable never runs.
        if (context != null) {
            try {
                // A new executor and a new fixed pool are created on every call; both are shut
                // down once the work is handed over, so their threads end when it is done.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                ExecutorService executors = Executors.newFixedThreadPool(3);
                Handler handlerThread = new Handler(Looper.getMainLooper());

                executor.execute(() -> {
                    String icon = payload.getIcon();
                    String banner = payload.getBanner();
                    try {
                        // Null or empty URLs are skipped, so that bitmap stays unset.
                        if (icon != null && !icon.isEmpty())
                            payload.setIconBitmap(SdkUtils.getBitmapFromUrl(icon));
                        if (banner != null && !banner.isEmpty())
                            payload.setBannerBitmap(SdkUtils.getBitmapFromUrl(banner));
                        // Posted only after both downloads finish; if either throws, the runnable
                        // is never posted.
                        handler.post(runnable);
                    }  catch (Exception e) {
                        SdkUtils.logException(context,e.toString(),"NotificationExecutorService","executeNotification");
                    }
                });
                executor.shutdown();
                executors.shutdown();
            } catch (Exception e) {
                SdkUtils.logException(context,e.toString(),"NotificationExecutorService","executeNotification");
            }
        }
    }

}
