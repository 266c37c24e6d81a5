/*
 * Declares one push template code, TEXT_OVERLAY, with the value 1.
 */
package com.miretix;

public final class PushTemplate {
    public static final int TEXT_OVERLAY = 1;
}
