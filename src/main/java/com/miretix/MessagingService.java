/*
 * Handles each incoming Firebase push: unless the stored unsubscribed flag is set, it copies the
 * message's data map into a Payload and hands it, with a main-thread Handler, to
 * NotificationExecutor to build and show. toPayload leaves no text field null, since missing keys
 * become empty strings, and missing or non-numeric number keys become 0.
 */
package com.miretix;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/** Receives a push, turns its data into a Payload and shows it. */
public class MessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Drops the push before any parsing when the user has unsubscribed.
        if (PreferenceUtil.getInstance(this).getBoolean("unsubscribed")) return;
        Payload payload = toPayload(message.getData());
        // Uses the application context, which outlives this service instance.
        new NotificationExecutor(getApplicationContext())
                .executeNotification(new Handler(Looper.getMainLooper()), new NotificationTask(payload), payload);
    }

    static Payload toPayload(Map<String, String> data) {
        Payload p = new Payload();
        p.title = text(data, "title");
        p.message = text(data, "message");
        p.subTitle = text(data, "subTitle");
        p.link = text(data, "link");
        p.icon = text(data, "icon");
        p.banner = text(data, "banner");
        p.badgecolor = text(data, "badgecolor");
        p.tag = text(data, "tag");
        p.act1name = text(data, "act1name");
        p.act1link = text(data, "act1link");
        p.act2name = text(data, "act2name");
        p.act2link = text(data, "act2link");
        p.groupKey = text(data, "groupKey");
        p.groupMessage = text(data, "groupMessage");
        p.makeStickyNotification = text(data, "makeStickyNotification");
        p.cfg = number(data, "cfg");
        p.badgeCount = number(data, "badgeCount");
        p.priority = number(data, "priority");
        p.group = number(data, "group");
        p.maxNotification = number(data, "maxNotification");
        return p;
    }

    private static String text(Map<String, String> data, String key) {
        String value = data.get(key);
        return value == null ? "" : value;
    }

    private static int number(Map<String, String> data, String key) {
        try {
            // Trims before parsing, so " 5 " gives 5 while "5.0" or "" gives 0.
            return Integer.parseInt(text(data, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
