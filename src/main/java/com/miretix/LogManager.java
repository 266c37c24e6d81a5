/*
 * Holds a nested logger that writes plain messages at debug level, and failures with their stack
 * trace at a level the caller picks.
 */
package com.miretix;

import android.util.Log;

public final class LogManager {
    public static class BaseLogger {
        public void log(String message) {
            DebugLog.log(Log.DEBUG, "mireTix", message);
        }

        public void log(int level, String message, Throwable throwable) {
            DebugLog.log(level, "mireTix", message + " " + Log.getStackTraceString(throwable));
        }
    }
}
