/*
 * Shows the URL passed in the WEB_URL extra inside a WebView, with JavaScript, DOM storage and
 * file access turned off. launch starts the activity, and onCreate and onNewIntent both go through
 * setupWebView. The inner client shows the progress bar while a page loads and hides it when the
 * page finishes. Back presses step through the WebView history before the activity closes.
 */
package com.miretix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

public class mireTixWebViewActivity extends AppCompatActivity {
    public WebView webView;
    public ProgressBar progressBar;
    public String url;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity, such as the
     * application context.
     */
    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, mireTixWebViewActivity.class);
        intent.putExtra("WEB_URL", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public final void onBackPressed() {

        if (webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setupWebView();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The stored intent must be replaced so that setupWebView reads the new URL and not the
        // one from the first launch.
        setIntent(intent);
        setupWebView();
    }

    public final void setupWebView() {

        WebSettings webSettings;
        // Any failure in this setup is swallowed, so the page is left unloaded and nothing is
        // logged.
        try {
            Bundle extras = getIntent().getExtras();
            // Without the extra, url keeps its previous value, so a reused activity reloads its
            // last page.
            if (extras != null && extras.containsKey("WEB_URL"))
                url = extras.getString("WEB_URL");

            // Views and settings are looked up again on every call, because onNewIntent repeats
            // this whole setup.
            webView = findViewById(R.id.webView);
            progressBar = findViewById(R.id.circular_progress_bar);
            progressBar.setVisibility(View.INVISIBLE);

            webSettings = webView.getSettings();

            webSettings.setLoadWithOverviewMode(true);
            webSettings.setJavaScriptEnabled(false);
            webSettings.setDomStorageEnabled(false);
            webSettings.setAllowFileAccess(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setLoadsImagesAutomatically(true);
            webView.setWebChromeClient(new WebChromeClient());
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);

            webView.setWebViewClient(new ActivityWebViewClient());
            webView.loadUrl(url);
        } catch (Exception ignored) {
        }


    }

    public final class ActivityWebViewClient extends WebViewClient {
        @Override
        public final void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favIcon) {
            super.onPageStarted(view, url, favIcon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning false keeps every link navigation inside this WebView instead of handing
            // it to another app.
            DebugLog.log(Log.DEBUG, "mireTix", "WebViewClient: shouldOverrideUrlLoading");
            return false;
        }
    }
}
