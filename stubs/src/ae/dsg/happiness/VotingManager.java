// Stand-in for the happiness meter SDK VotingManager: posts the request as a form to the set URL.
package ae.dsg.happiness;

import android.net.Uri;
import android.webkit.WebView;

import java.nio.charset.StandardCharsets;

public class VotingManager {
    private static String happinessUrl;
    /** The WebView and URL of the last post (Robolectric's WebView does not record postUrl). */
    public static WebView lastWebView;
    public static String lastUrl;

    public static void setHappinessUrl(String url) {
        happinessUrl = url;
    }

    public static void loadHappiness(WebView webView, VotingRequest request, String secret,
                                     String serviceProvider, String clientID, String lang) {
        String body = new Uri.Builder()
                .appendQueryParameter("json_payload", request.json.toString())
                .appendQueryParameter("client_id", clientID)
                .appendQueryParameter("lang", lang)
                .build().getEncodedQuery();
        webView.postUrl(happinessUrl, body.getBytes(StandardCharsets.UTF_8));
        lastWebView = webView;
        lastUrl = happinessUrl;
    }
}
