package com.miretix;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public interface ReceiverManager {

    /**
     * Shows the badge count on the launcher icon of the given component.
     */
    void setBadgeCount(Context context, ComponentName component, int badgeCount)throws ReceiverException;
    List<String> getReceiverNames();
}
