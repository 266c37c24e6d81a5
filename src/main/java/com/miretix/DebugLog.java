/*
 * Writes one log line at the given priority; a null msg is logged as "null".
 */
package com.miretix;

import android.util.Log;

public final class DebugLog {
    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, String.valueOf(msg));
    }
}
