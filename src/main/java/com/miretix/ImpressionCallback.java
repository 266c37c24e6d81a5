/*
 * Handles the result of an impression notification: success is left to the base logger, and
 * failure is also reported through SdkUtils with the params map followed by "Failure".
 */
package com.miretix;

import java.util.Map;

public final class ImpressionCallback extends BaseLogger{
    public final Map params;

    public ImpressionCallback(Map params){
        this.params = params;
    }
    @Override
    public final void onSuccess(String message) {
        super.onSuccess(message);
    }

    @Override
    public final void onFailure(int logLevel, String message, Throwable throwable) {
        super.onFailure(logLevel, message, throwable);
        SdkUtils.logFailure(mireTix.appContext,params+"Failure","NotificationEventManager","impressionNotification");
    }

}
