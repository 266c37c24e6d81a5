/*
 * Callback that receives a tapped notification's landing URL in place of the built-in web view.
 */
package com.miretix;

public interface NotificationWebViewListener {
    void onWebView(String landingUrl);
}
