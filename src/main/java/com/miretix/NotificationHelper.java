/*
 * Static helpers that set the launcher badge, parse colors, build tap intents, pick the small
 * icon, keep a JSON history of received payloads in preferences, and cap how many notifications
 * stay on screen. flag, color and payloadJson are static, so every notification in the process
 * shares one copy.
 */
package com.miretix;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/** Shared state and helpers of NotificationTask. */
public final class NotificationHelper {
    public static String flag = "0";
    public static int color;
    public static String payloadJson;

    public static void setBadgeCount(int count) {
        Intent launch = mireTix.appContext.getPackageManager().getLaunchIntentForPackage(mireTix.appContext.getPackageName());
        // A zero or negative count, or an app with no launcher activity, leaves the badge alone.
        if (count <= 0 || launch == null) return;
        try {
            new LauncherBadgeHandler().setBadgeCount(mireTix.appContext, launch.getComponent(), count);
        } catch (ReceiverException ignored) {
            // no launcher takes badges
        }
    }

    public static int parseColor(String color) {
        try {
            // Accepts values with or without a leading '#', so "ff0000" and "#ff0000" both give
            // red; a null or unparsable string gives transparent.
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (RuntimeException e) {
            return Color.TRANSPARENT;
        }
    }

    // Tap target: an activity from API 31 (PendingIntent.getActivity), a receiver below (getBroadcast).
    public static Intent buildIntent(Payload payload, String url, String otherUrl1, String otherUrl2, String linkType,
                                     String clickFlag, String lastFlag, int notificationId, int buttonIndex) {
        Intent intent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new Intent(mireTix.appContext, NotificationOpenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                : new Intent(mireTix.appContext, NotificationOpenReceiver.class);
        // the action differs per button so their PendingIntents don't replace each other
        return intent.setAction("com.miretix.OPEN" + buttonIndex).putExtra("url", url)
                .putExtra("id", notificationId).putExtra("index", buttonIndex);
    }

    public static int getSmallIcon() {
        int icon = mireTix.appContext.getApplicationInfo().icon;
        // Falls back to a platform icon when the app declares none, since a notification needs a
        // small icon.
        return icon != 0 ? icon : android.R.drawable.ic_dialog_info;
    }

    public static String getLinkType(String link) {
        return "NO";
    }

    // Impressions would go to the push server, which this app has none of.
    public static void saveNotification(Payload payload, String flag, String linkOpen, String bit9) {
    }

    public static void storePayload(Context context, Payload payload) {
        PreferenceUtil prefs = PreferenceUtil.getInstance(context);
        try {
            String saved = prefs.getStringData("payloadJsonArray");
            // An empty stored string starts a new array; each call appends one entry and rewrites
            // the whole list.
            JSONArray array = new JSONArray(saved.isEmpty() ? "[]" : saved);
            array.put(new JSONObject().put("title", payload.getTitle()).put("message", payload.getMessage())
                    .put("banner", payload.getBanner()).put("landingURL", payload.getLink()));
            prefs.setStringData("payloadJsonArray", array.toString());
        } catch (JSONException e) {
            SdkUtils.logException(context, e.toString(), "NotificationHelper", "storePayload");
        }
    }

    // Cancels the oldest shown notifications beyond max.
    public static void trimNotifications(Context context, int max) {
        // getActiveNotifications needs API 23, so older devices keep every notification.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification[] shown = manager.getActiveNotifications();
        Arrays.sort(shown, (a, b) -> Long.compare(a.getPostTime(), b.getPostTime()));
        // Runs shown.length - max times: with 7 shown and max 5 the two oldest are cancelled, a
        // count at or under max cancels none, and max 0 cancels all.
        for (int i = 0; i < shown.length - max; i++)
            manager.cancel(shown[i].getTag(), shown[i].getId());
    }
}
