package com.miretix;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Tap on a notification (below API 31) and its Close button. */
public class NotificationOpenReceiver extends BroadcastReceiver {
    static final String DISMISS = "com.miretix.DISMISS";

    @Override
    public void onReceive(Context context, Intent intent) {
        open(context, intent);
    }

    // Buttons and Close cancel their notification (a body tap auto-cancels); a tap hands its link to the landing listener.
    static void open(Context context, Intent intent) {
        // A missing index counts as 1, so an intent without the extra also cancels the
        // notification; only an index of 0 or below leaves it showing.
        if (intent.getIntExtra("index", 1) > 0)
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(intent.getIntExtra("id", 0));
        // Close only removes the notification and opens nothing.
        if (DISMISS.equals(intent.getAction())) return;
        String url = intent.getStringExtra("url");
        // With no link, the app comes up through its launcher intent. NEW_TASK is required because
        // a receiver context has no task of its own. The intent is null when the package has no
        // launcher activity.
        if (url == null || url.isEmpty()) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (mireTix.landingURLListener != null) {
            mireTix.landingURLListener.onWebView(url);
        } else {
            mireTixWebViewActivity.launch(context, url);
        }
    }
}
