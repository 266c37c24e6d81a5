package com.miretix;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public interface ReceiverManager {

    /**
     * The int argument is passed on as the component state to apply to the receiver.
     */
    void setComponentState(Context context, ComponentName receiverName, int packageManager)throws ReceiverException;
    List<String> getReceiverNames();
}
