/*
 * Holds the push SDK's settings in static fields. initialize(context).build() stores the
 * application context and the landing-URL listener. The setters store the default template, banner
 * and sound. promptForPushNotifications and setSubscription read appContext, so build() has to run
 * first, or they throw NullPointerException. The two notificationView methods only log.
 */
package com.miretix;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

/** Static entry point of the push SDK. */
public final class mireTix {
    /**
     * Null until Builder.build() runs. It is read by the permission prompt and the subscription
     * setter.
     */
    public static Context appContext;
    static NotificationWebViewListener landingURLListener;
    static int defaultTemplate, defaultBanner;
    static String notificationSound;

    public static Builder initialize(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private NotificationWebViewListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setLandingURLListener(NotificationWebViewListener listener) {
            this.listener = listener;
            return this;
        }

        public void build() {
            // Stores the application context, not the passed one. The static field then doesn't
            // keep an Activity alive, and promptForPushNotifications can cast it to Application.
            appContext = context.getApplicationContext();
            // If setLandingURLListener was not called, this stores null and replaces any earlier
            // listener.
            landingURLListener = listener;
        }
    }

    public static void setDefaultTemplate(int template) {
        defaultTemplate = template;
    }

    public static void setDefaultNotificationBanner(int drawableId) {
        defaultBanner = drawableId;
    }

    public static void setNotificationSound(String rawName) {
        notificationSound = rawName;
    }

    // Asks for POST_NOTIFICATIONS (API 33+) on the first activity that resumes.
    public static void promptForPushNotifications() {
        // Does nothing below API 33, where POST_NOTIFICATIONS is not a runtime permission, or when
        // it is already granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || appContext.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)
            return;
        final Application app = (Application) appContext;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) {
                // Unregisters before requesting, so only the first activity to resume asks. Later
                // resumes don't prompt again. Request code 0 sends the result to that activity's
                // onRequestPermissionsResult.
                app.unregisterActivityLifecycleCallbacks(this);
                activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
            }
            public void onActivityCreated(Activity activity, Bundle state) {}
            public void onActivityStarted(Activity activity) {}
            public void onActivityPaused(Activity activity) {}
            public void onActivityStopped(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    public static void setSubscription(boolean subscribed) {
        // Stored inverted: subscribed=true writes unsubscribed=false. Together with getBoolean's
        // false default, a user who never called this counts as subscribed.
        PreferenceUtil.getInstance(appContext).setBoolean("unsubscribed", !subscribed);
    }

    public static void notificationView(Payload payload) {
        DebugLog.log(Log.DEBUG, "mireTix", "shown: " + payload.getTitle());
    }

    public static void notificationViewHybrid(String payloadJson, Payload payload) {
        // Logs the raw JSON rather than the payload's title.
        DebugLog.log(Log.DEBUG, "mireTix", "shown: " + payloadJson);
    }
}
