/*
 * Asks the package manager whether any broadcast receiver is registered for a given intent.
 */
package com.miretix;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public final class ReceiverUtils {

    public static boolean hasBroadcastReceiver(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(intent, 0);
        // A null result and an empty list both count as no receiver.
        return (receivers != null && receivers.size() > 0);
    }
}
