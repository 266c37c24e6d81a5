/*
 * Logger whose two log overloads pass every call unchanged to LogManager.BaseLogger.
 */
package com.miretix;

public final class MiretixLogger extends LogManager.BaseLogger {

    @Override
    public final void log(String message) {
        super.log(message);
    }

    @Override
    public final void log(int level, String message, Throwable throwable) {
        super.log(level,message,throwable);
    }
}
