/*
 * Turns one Payload into a posted Android notification and then reports that it was shown. run()
 * first reads marker characters from the decoded config. It then builds a content intent and a
 * status-bar notification with optional color, large icon, picture style and up to three action
 * buttons, plus a group summary when grouping applies. After posting, it saves counts, passes the
 * payload to a mireTix view callback and trims notifications when a maximum is set.
 * NotificationHelper.flag, color and payloadJson are static fields, so every run overwrites them.
 */
package com.miretix;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.math.BigInteger;

/**
 * Builds one push notification from a payload and posts it, then records the view; run() does all
 * work on the calling thread and reads shared state from mireTix.appContext and static
 * NotificationHelper fields.
 */
public final class NotificationTask implements Runnable {
    /**
     * Set once in the constructor and read by every step of run().
     */
    public final Payload payload;

    public NotificationTask(Payload payload) {
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Assigned later from the tag or the clock, before the action buttons that embed it are
        // built.
        int notificationId;
        String config = SdkUtils.decodeConfig(payload.getCfg());
        // Each marker defaults to "0" and keeps that value when the config is null or empty.
        String pinned = "0";
        String secondLastChar = "0";
        String linkOpen = "0";
        String lastCharP9 = "0";

        // A non-empty config must have at least nine characters, or charAt throws. For a
        // nine-character config, lastCharP9 comes from index 0, linkOpen from index 2, flag from
        // 6, secondLastChar from 7 and pinned from 8.
        if (config != null && !config.isEmpty()) {
            secondLastChar = String.valueOf(config.charAt(config.length() - 2));
            pinned = String.valueOf(config.charAt(config.length() - 1));
            NotificationHelper.flag = String.valueOf(config.charAt(config.length() - 3));
            linkOpen = String.valueOf(config.charAt(config.length() - 7));
            lastCharP9 = String.valueOf(config.charAt(config.length() - 9));
        } else {
            // The static flag is reset here so a value left by an earlier run is not reused.
            NotificationHelper.flag = "0";
        }

        NotificationHelper.setBadgeCount(payload.getBadgeCount());

        final PreferenceUtil prefs = PreferenceUtil.getInstance(mireTix.appContext);
        NotificationManager notificationManager = (NotificationManager) mireTix.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel id must be known before either builder is created, because both take it.
        String chId = ChannelHelper.getChannelId(mireTix.appContext, notificationManager, payload);
        // The parsed color goes into a shared static that the group summary and the badge-color
        // step below both read.
        NotificationHelper.color = NotificationHelper.parseColor(payload.getBadgecolor());
        Bitmap iconBitmap = payload.getIconBitmap();
        Bitmap bannerBitmap = payload.getBannerBitmap();

        // The content intent passes "NO" as the link type. Its last argument is 0 here, while the
        // two action buttons pass 1 and 2.
        Intent intent = NotificationHelper.buildIntent(this.payload, payload.getLink(), payload.getAct1link(), payload.getAct2link(),
                "NO", secondLastChar, NotificationHelper.flag, 100, 0);
        PendingIntent pendingIntent;
        // From Android S the tap target is an activity PendingIntent; below S it is a broadcast.
        // The request code is the current time cut to int, so one post does not overwrite another
        // post's pending intent. FLAG_ONE_SHOT lets each pending intent fire only once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(mireTix.appContext, (int) System.currentTimeMillis(), intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(mireTix.appContext, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        }

        // Stays null unless the grouping branch below builds it. It is only posted under that same
        // condition.
        Notification summaryNotification = null;

        //Status Bar Notification
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mireTix.appContext, chId)
                .setSmallIcon(NotificationHelper.getSmallIcon())
                .setContentTitle(payload.getTitle())
                .setContentText(payload.getMessage())
                .setContentIntent(pendingIntent).
                        setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(payload.getMessage()))
                .setOngoing(SdkUtils.isOngoing(payload))
                .setTimeoutAfter(SdkUtils.getTimeoutAfter(payload))
                .setAutoCancel(true);

        //Customize the Color
        try {
            // Any failure while reading the color is swallowed so the notification still posts. A
            // non-empty badge color set later replaces this one.
            BigInteger colorBigInt = SdkUtils.getNotificationColor();
            if (colorBigInt != null)
                notificationBuilder.setColor(colorBigInt.intValue());
        } catch (Throwable e) {
            //Ignore
        }

        // Priority for versions below Android O
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Priority is set only below O, because from O onward the channel controls importance.
            // Both branches set PRIORITY_HIGH whatever getPriority returns.
            if(payload.getPriority() == 0){
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            }else {
                payload.getPriority();
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            }
        }

        //This is for Android M and above
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Grouping needs SDK 23 or higher (above LOLLIPOP_MR1). The child and the InboxStyle
            // summary share getGroupKey so the system bundles them.
            if (payload.getGroup() == 1) {

                //Group the Notification
                notificationBuilder.setGroup(payload.getGroupKey())
                ;

                // This is for the summaryNotification
                summaryNotification = new NotificationCompat.Builder(mireTix.appContext, chId)
                        .setContentTitle(payload.getTitle())
                        .setContentText(payload.getMessage())
                        .setSmallIcon(NotificationHelper.getSmallIcon())
                        .setColor(NotificationHelper.color)
                        .setStyle(new NotificationCompat.InboxStyle()
                                .addLine(payload.getMessage())
                                .setBigContentTitle(payload.getGroupMessage()))
                        .setGroup(payload.getGroupKey())
                        .setGroupSummary(true)
                        .setOngoing(SdkUtils.isOngoing(payload))
                        .setTimeoutAfter(SdkUtils.getTimeoutAfter(payload))
                        .build();
            }
        }
        // A subtitle is treated as absent when it is null, empty or contains the text "null"
        // anywhere.
        if (payload.getSubTitle() != null && !payload.getSubTitle().contains("null") && !payload.getSubTitle().isEmpty()) {

            notificationBuilder.setSubText(payload.getSubTitle());
        }
           if (payload.getBadgecolor() != null && !payload.getBadgecolor().isEmpty()) {

            notificationBuilder.setColor(NotificationHelper.color);
        }
        // The icon bitmap is preferred as the large icon, and the banner is used only when there
        // is no icon.
        if (iconBitmap != null) {
            notificationBuilder.setLargeIcon(iconBitmap);
        } else if (bannerBitmap != null) {
            notificationBuilder.setLargeIcon(bannerBitmap);
        }

        // Check for Big Picture Notification
        if (bannerBitmap != null && (payload.getSubTitle() != null) && (!payload.getSubTitle().contains("null")) && (!payload.getSubTitle().isEmpty())) {
                notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(bannerBitmap).bigLargeIcon(iconBitmap)
                        .setSummaryText(payload.getMessage()));

        } else if (bannerBitmap != null && payload.getMessage() != null && !payload.getMessage().isEmpty() ) {
                notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture( bannerBitmap).bigLargeIcon(iconBitmap).setSummaryText(payload.getMessage()));

        }else if(bannerBitmap != null && (payload.getMessage() == null || payload.getMessage().isEmpty())){
            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                    .bigPicture( bannerBitmap).bigLargeIcon(iconBitmap).setSummaryText(SdkUtils.formatText(payload.getTitle())));
        }
        // A tag gives a repeatable id, so a payload with the same tag replaces the notification
        // already shown. Without a tag, the time-based id makes each post a new one.
        if (payload.getTag() != null && !payload.getTag().isEmpty()) {
            notificationId = SdkUtils.getNotificationId(payload.getTag());
        } else {
            notificationId = (int) System.currentTimeMillis();
        }

        //Add Action Button
        if (payload.getAct1name() != null && !payload.getAct1name().isEmpty()) {
            String action1LinkType = NotificationHelper.getLinkType(payload.getAct1link());
            Intent resultIntent = NotificationHelper.buildIntent(this.payload, payload.getAct1link(), payload.getLink(),
                    payload.getAct2link(), action1LinkType, secondLastChar, NotificationHelper.flag, notificationId, 1);
            PendingIntent resultPendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // On S and above the intent is tied to the app's package before it is wrapped as
                // an activity PendingIntent.
                resultIntent.setPackage(SdkUtils.getPackageName(mireTix.appContext));
        resultPendingIntent = PendingIntent.getActivity(mireTix.appContext, (int) System.currentTimeMillis(), resultIntent,
                      PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                resultPendingIntent = PendingIntent.getBroadcast(mireTix.appContext, (int) System.currentTimeMillis(),
                        resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }
            notificationBuilder.addAction(new NotificationCompat.Action.Builder(0, payload.getAct1name().replace("~", "")
                    , resultPendingIntent).build());
        }

        // Built the same way as the first button, with act2link passed first and index 2.
        if (payload.getAct2name() != null && !payload.getAct2name().isEmpty()) {
            String action2LinkType = NotificationHelper.getLinkType(payload.getAct2link());
            Intent resultIntent = NotificationHelper.buildIntent(this.payload, payload.getAct2link(), payload.getLink(),
                    payload.getAct1link(), action2LinkType, secondLastChar, NotificationHelper.flag, notificationId, 2);
            PendingIntent resultPendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                resultIntent.setPackage(SdkUtils.getPackageName(mireTix.appContext));
        resultPendingIntent = PendingIntent.getActivity(mireTix.appContext, (int) System.currentTimeMillis(),
                    resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                resultPendingIntent = PendingIntent.getBroadcast(mireTix.appContext, (int) System.currentTimeMillis(),
                        resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }
            notificationBuilder.addAction(new NotificationCompat.Action.Builder(0, payload.getAct2name().replace("~", "")
                    , resultPendingIntent).build());
        }

        try {
            // The dismiss button is added only when the sticky field is exactly "1", and this also
            // stores type "p" in preferences.
            if (payload.getMakeStickyNotification() != null && !payload.getMakeStickyNotification().isEmpty()&&payload.getMakeStickyNotification().equals("1")) {
                prefs.setStringData("type", "p");
                Intent intentDismissedEvent;
                PendingIntent resultDismissedPendingIntent;
                // The dismiss PendingIntent uses notificationId as its request code, so reposting
                // under the same id updates it instead of adding another. On S and above it is
                // only tied to the app package first, and both branches are broadcasts.
                intentDismissedEvent = IntentFactory.createDismissIntent(payload, notificationId);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    intentDismissedEvent.setPackage(SdkUtils.getPackageName(mireTix.appContext));
                    resultDismissedPendingIntent = PendingIntent.getBroadcast(mireTix.appContext, notificationId,	intentDismissedEvent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    resultDismissedPendingIntent = PendingIntent.getBroadcast(mireTix.appContext, notificationId, intentDismissedEvent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                }
                String actionname = mireTix.appContext.getResources().getString(R.string.iz_cta_dismissed);
                notificationBuilder.addAction(new NotificationCompat.Action.Builder(0, actionname,
                        resultDismissedPendingIntent).build());

            }
        } catch (Exception e) {
            // If this block fails, the failure is logged and the notification is still posted,
            // just without a dismiss button.
            SdkUtils.logException(mireTix.appContext, e.toString(), "NotificationEventManager", "getMakeStickyNotification");
        }

        // Build the notification and send to system.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && payload.getGroup() == 1) {
            // This is for grouping
            notificationManager.notify(0, summaryNotification);
        }

        // A grouped summary, when posted just above, always uses id 0, so each later grouped
        // payload replaces it. The child uses the id chosen from the tag or the clock.
        notificationManager.notify(notificationId, notificationBuilder.build());

        // Notification view callback and Increasing Notification count by Broadcast
        try {
            boolean showNotification = pinned.equalsIgnoreCase("1");
            // The notification is saved for counting only when the flag or linkOpen marker is "1",
            // and the ninth-from-last marker is passed along.
            if (NotificationHelper.flag.equalsIgnoreCase("1")|| linkOpen.equalsIgnoreCase("1")) {
                //increasing notification count
                NotificationHelper.saveNotification(this.payload, NotificationHelper.flag, linkOpen,lastCharP9 );
            }
            // In hybrid mode the payload is stored before the JSON array is read back, so the
            // array passed to the callback already includes this payload.
            if (prefs.getBoolean("hybrid")) {
                NotificationHelper.storePayload(mireTix.appContext, payload);
                NotificationHelper.payloadJson = prefs.getStringData("payloadJsonArray");
                mireTix.notificationViewHybrid(NotificationHelper.payloadJson, payload);
            } else {
                mireTix.notificationView(payload);
            }
            // A maximum of 0 means no trimming is done.
            if(payload.getMaxNotification() != 0){
                NotificationHelper.trimNotifications(mireTix.appContext, payload.getMaxNotification());
            }
        } catch (Exception e) {
            // Failures here are logged only, because the notification has already been posted.
            SdkUtils.logException(mireTix.appContext, e.toString(), "NotificationEventManager", "notificationView");
        }
    }
}
