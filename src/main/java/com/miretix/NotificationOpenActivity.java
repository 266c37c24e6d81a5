package com.miretix;

import android.app.Activity;
import android.os.Bundle;

/** Tap on a notification from API 31; no UI. */
public class NotificationOpenActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handles the tap the same way the broadcast path does, then finish() closes this
        // activity, which shows nothing.
        NotificationOpenReceiver.open(this, getIntent());
        finish();
    }
}
