/*
 * Returns the one channel id that every push notification is posted on, registering the channel
 * first on Android 8.0 and up.
 */
package com.miretix;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

public final class ChannelHelper {
    static final String CHANNEL_ID = "mireTix_push";

    // Creates (or keeps) the push channel on API 26+, with the raw sound set by setNotificationSound if the app has it.
    public static String getChannelId(Context context, NotificationManager manager, Payload payload) {
        // Below API 26 the channel step is skipped and only the id is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_HIGH);
            // getIdentifier returns 0 for a name with no raw resource, which leaves the channel's
            // default sound.
            int sound = mireTix.notificationSound == null ? 0
                    : context.getResources().getIdentifier(mireTix.notificationSound, "raw", context.getPackageName());
            if (sound != 0)
                channel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + sound),
                        new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            // Re-creating an existing channel does not change its sound, so a later sound change
            // needs a new channel id.
            manager.createNotificationChannel(channel);
        }
        return CHANNEL_ID;
    }
}
