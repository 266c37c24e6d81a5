/*
 * Logs a successful SDK HTTP reply at debug level and a failed one, with its stack trace, at error
 * level.
 */
package com.miretix;

import android.util.Log;

/** Callback for an SDK HTTP request. */
public class BaseLogger {
    public void onSuccess(String message) {
        DebugLog.log(Log.DEBUG, "mireTix", message);
    }

    public void onFailure(int logLevel, String message, Throwable throwable) {
        DebugLog.log(Log.ERROR, "mireTix", message + " " + Log.getStackTraceString(throwable));
    }
}
