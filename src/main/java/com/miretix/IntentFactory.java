/*
 * Builds the broadcast intent behind a notification's Close button, carrying the notification id
 * for the receiver to cancel.
 */
package com.miretix;

import android.content.Intent;

public final class IntentFactory {
    public static Intent createDismissIntent(Payload payload, int notificationId) {
        return new Intent(mireTix.appContext, NotificationOpenReceiver.class)
                .setAction(NotificationOpenReceiver.DISMISS).putExtra("id", notificationId);
    }
}
