/*
 * Callback for a push arriving as a Payload and for its notification being opened.
 */
package com.miretix;

public interface NotificationHelperListener {
    void onNotificationReceived(Payload payload);

    void onNotificationOpened(String data);
}
