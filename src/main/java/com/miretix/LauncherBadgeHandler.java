/*
 * Sets a launcher's badge count by broadcasting a counter-changed intent that carries the
 * component's package, class and the count. The intent is checked for a receiver before it is
 * sent. getReceiverNames gives the one launcher package this handler covers.
 */
package com.miretix;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

public final class LauncherBadgeHandler implements ReceiverManager {
    @Override
    public final void setBadgeCount(Context applicationContext, ComponentName component, int badgeCount) throws ReceiverException {
        Intent intent = new Intent("com.anddoes.launcher.COUNTER_CHANGED");
        intent.putExtra("package", component.getPackageName());
        intent.putExtra("count", badgeCount);
        intent.putExtra("class", component.getClassName());
        // If no receiver resolves, a ReceiverException is thrown and nothing is broadcast.
        if (!ReceiverUtils.hasBroadcastReceiver(applicationContext, intent))
            throw new ReceiverException("unable to resolve intent: " + intent.toString());
        applicationContext.sendBroadcast(intent);
    }

    @Override
    public final List<String> getReceiverNames() {
        return Arrays.asList(
                "com.anddoes.launcher"
        );
    }
}
