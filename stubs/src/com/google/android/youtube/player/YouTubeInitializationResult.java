// Stand-in for the YouTube Android Player API initialization result (the stand-in never fails).
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

public enum YouTubeInitializationResult {
    /**
     * Only one value here; the real enum has many more.
     */
    SERVICE_MISSING;

    public Dialog getErrorDialog(Activity activity, int requestCode, DialogInterface.OnCancelListener cancelListener) {
        return new AlertDialog.Builder(activity).setMessage(name()).setOnCancelListener(cancelListener).create();
    }
}
