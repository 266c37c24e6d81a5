/*
 * Static helpers for building notifications. They expand a config int into bit characters, read
 * the sticky flag from a Payload, bold a text, turn a tag into an id, log through DebugLog and
 * fetch a bitmap over HTTP. The timeout and accent-colour helpers return fixed values.
 */
package com.miretix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;

public final class SdkUtils {
    // cfg bit flags as a binary string of at least 9 digits (last char = bit 0).
    public static String decodeConfig(int cfg) {
        // Pads to at least nine digits. For example, cfg 5 gives "101", which becomes "      101"
        // and then "000000101". Values wider than nine bits are not cut short, and a negative cfg
        // gives all 32 bits.
        return String.format("%9s", Integer.toBinaryString(cfg)).replace(' ', '0');
    }

    public static boolean isOngoing(Payload payload) {
        // Only the exact string "1" marks a notification as ongoing. Calling equals on the literal
        // means a null flag gives false instead of throwing.
        return "1".equals(payload.getMakeStickyNotification());
    }

    // 0: no timeout.
    public static long getTimeoutAfter(Payload payload) {
        return 0;
    }

    // No accent colour is configured.
    public static BigInteger getNotificationColor() {
        return null;
    }

    public static CharSequence formatText(CharSequence text) {
        SpannableString s = new SpannableString(text);
        // One bold span runs from index 0 to the full length, so the whole text is bold.
        s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), 0);
        return s;
    }

    public static int getNotificationId(String tag) {
        // Equal tags always give equal ids. A null tag throws NullPointerException.
        return tag.hashCode();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static void logException(Context context, String message, String className, String method) {
        // The method name is put before the message at ERROR level. For example, "fetch" and
        // "timeout" are logged as "fetch: timeout".
        DebugLog.log(Log.ERROR, className, method + ": " + message);
    }

    public static void logFailure(Context context, String message, String className, String method) {
        // Same format as logException, but at WARN level.
        DebugLog.log(Log.WARN, className, method + ": " + message);
    }

    // Blocking GET; null if the image can't be fetched or decoded.
    public static Bitmap getBitmapFromUrl(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and each read are capped at 15 seconds, so a stalled host ends as an
            // IOException and the method returns null.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            try (InputStream in = conn.getInputStream()) {
                // decodeStream itself returns null for bytes it can't decode, which matches the
                // method's null result for failures.
                return BitmapFactory.decodeStream(in);
            } finally {
                // Runs after the stream has closed, whether decoding returned or threw.
                conn.disconnect();
            }
        } catch (IOException e) {
            // MalformedURLException is an IOException, so a bad URL string also ends here with
            // null.
            return null;
        }
    }
}
