/*
 * Shows an about screen whose title and HTML body are fetched as JSON from a remote page and
 * rendered in a WebView, while a separate task checks whether a newer app version is published.
 * onCreate locks the orientation, hides most header buttons, starts the store check when online
 * and starts GetAboutUs. GetAboutUs fills the shared art field off the main thread through
 * getArticleFromJson. Its onPostExecute then passes the article to fillWebView on the main thread,
 * which rewrites the HTML with jsoup before loading it. ForceUpdateAsync compares dotted version
 * numbers and shows a non-cancellable update dialog when the store's version is higher.
 */
package com.ixderen.ixderen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.calnotra.parser.data.DArticle;
import com.calnotra.utils.ArabicUtilities;
import com.calnotra.utils.Helper;
import com.calnotra.view.ArabicTextViewBold;
import com.calnotra.view.MenuArabicTextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class AboutPage extends Activity {


    private WebView story;
    private ArabicTextViewBold titleTitle;
    /**
     * Written by getArticleFromJson on the worker thread and read on the main thread in
     * onPostExecute and fillWebView, which only run after doInBackground has returned.
     */
    private DArticle art;
    /**
     * Holds the story HTML as fillWebView passes it through pre-cleaning, jsoup rewriting and
     * reshaping.
     */
    private String HTMLdata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tablets are locked to landscape and phones to portrait.
        if (new DeviceInformation(this).isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.about_new);
        Resources r = getResources();

        Button buttonHeaderBackPreference = (Button) findViewById(R.id.buttonHeaderBack);
        buttonHeaderBackPreference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutPage.this.finish();
            }
        });
        // The version check only starts when the application reports a connection; offline there
        // is no lookup and no dialog.
        if (CalnotraApplication.getInstance().isOnline()) {
            forceUpdate();
        }

        Button buttonHome = (Button) findViewById(R.id.buttonHeader);
        Button buttonUpdate = (Button) findViewById(R.id.buttonHeaderChange);
        Button buttonNotification = (Button) findViewById(R.id.inbox);
        Button refresh = (Button) findViewById(R.id.buttonHeaderRefresh);
        Button happyMeter = (Button) findViewById(R.id.happyMeter);

        // Only the back button stays usable; happyMeter is INVISIBLE, so it keeps its space in the
        // header, while the others are GONE and take none.
        happyMeter.setVisibility(View.INVISIBLE);
        buttonUpdate.setVisibility(View.GONE);
        buttonNotification.setVisibility(View.GONE);
        buttonHome.setVisibility(View.GONE);
        refresh.setVisibility(View.GONE);


        // On the pool, so the content does not wait behind the store check on the serial executor.
        new GetAboutUs().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        MenuArabicTextView titleHeader = (MenuArabicTextView) findViewById(R.id.titleHeader);
        titleHeader.setArabicText(r.getString(R.string.about));
        MenuArabicTextView titleHeaderDva = (MenuArabicTextView) findViewById(R.id.titleHeaderDva);
        titleHeaderDva.setArabicText(r.getString(R.string.about));
        // These views are looked up after the fetch starts, but onPostExecute runs on the main
        // thread, so it cannot touch them before onCreate returns.
        titleTitle = (ArabicTextViewBold) findViewById(R.id.aboutTitleTitle);
        story= (WebView) findViewById(R.id.firstParag);


    }


    /**
     * Builds a fresh DArticle and copies only the title and info keys that are present. A null
     * response leaves it with no fields set, and a JSONException keeps whatever was set before it.
     * The new article is also stored in art, so the field changes even before the caller assigns
     * the result.
     */
    private DArticle getArticleFromJson(String uri) {
        JSONObject data = Helper.getJSONObjectFromUrl(uri);
        art = new DArticle();


        if (data != null) {
            try {
                if (data.has("title")) {
                    art.setTitle(data.getString("title"));

                }
                if (data.has("info")) {
                    art.setStory(data.getString("info"));
                }

            } catch (JSONException ex) {
                Log.v("INFO", "JSONException: " + ex);
            }

        }// end if data!=null
        return art;
    }

    public class GetAboutUs extends AsyncTask<String,Integer,Void>{

        @Override
        protected Void doInBackground(String... strings) {
            art=getArticleFromJson("https://www.news-site.example/about-us-1.169?ot=ot.JsonPageLayout");
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
			// Without a story, fillWebView is skipped, so neither the title nor the WebView is
			// filled.
			if ( art.getStory() != null){
                fillWebView();
			}
        }
    }

    /**
     * Touches views, so it must run on the main thread, and only once art holds a story.
     */
    public void fillWebView(){
        HTMLdata = art.getStory();


        story.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        story.getSettings().setPluginState(WebSettings.PluginState.ON);
        story.getSettings().setJavaScriptEnabled(true);
        story.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);


        story.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        story.setWebChromeClient(new WebChromeClient());

        story.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // On a qnx runtime the raw HTML is pre-cleaned before jsoup parses it, so the parsed tree
        // already holds the cleaned text.
        if (System.getProperty("os.name").equals("qnx")) {
            HTMLdata = ArabicUtilities.preCleanArabic(HTMLdata);
        }


        // jsoup wraps fragment HTML in html, head and body elements, so the head and body lookups
        // below always find a target.
        Document doc = Jsoup.parse(HTMLdata);
        doc.head().appendElement("link").attr("rel", "stylesheet").attr("type", "text/css").attr("href", "css/style.css");
        doc.head().appendElement("script").attr("type","text/javascript").attr("src", "https://platform.twitter.com/widgets.js");
        if (System.getProperty("os.name").equals("qnx")) {
            doc.getElementsByTag("html").attr("lang", "ar");
            doc.getElementsByTag("html").attr("dir", "rtl");
            doc.getElementsByTag("html").attr("style", "\"unicode-bidi:embed;\"");
        }
        // Dropping inline table and img styles and table alignment lets the stylesheet rules
        // decide their layout.
        doc.body().getElementsByTag("table").removeAttr("style");
        doc.body().getElementsByTag("img").removeAttr("style");
        doc.body().getElementsByTag("table").removeAttr("align");


        HTMLdata = doc.outerHtml();

        titleTitle.setArabicText(art.getTitle());
        // The HTML is loaded as a string, but under an asset base URL, which is what lets the
        // stylesheet link reach the app's assets.
        story.loadDataWithBaseURL("file:///android_asset/css", HTMLdata, "text/html", "UTF-8", null);
        story.bringToFront();

        if (System.getProperty("os.name").equals("qnx")) {
            HTMLdata = ArabicUtilities.reshapeArabicHtml(HTMLdata);
        }

    }


    /**
     * Reads this package's versionName and starts ForceUpdateAsync with it; the result arrives
     * later on the main thread.
     */
    public void forceUpdate() {
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String currentVersion = packageInfo.versionName;
        new ForceUpdateAsync(currentVersion, this).execute();
    }


    /**
     * Keeps the installed version from the constructor and the scraped store version, which
     * doInBackground sets and onPostExecute reads.
     */
    public class ForceUpdateAsync extends AsyncTask<Void, String, String> {

        private String latestVersion;
        private String currentVersion;
        private Context context;

        public ForceUpdateAsync(String currentVersion, Context context) {
            this.currentVersion = currentVersion;
            this.context = context;
        }

        // Reads the published version from the Play Store page
        @Override
        protected String doInBackground(Void... voids) {
            try {
                // Fetches the store page for this package with a 30-second timeout and a desktop
                // browser user agent, and takes one matched element's own text as the version. Any
                // failure, such as a network error or no matching element, is caught and leaves
                // latestVersion null.
                latestVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=it")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select(".hAyfc .htlgb")
                        .get(7)
                        .ownText();
                return latestVersion;
            } catch (Exception e) {
                return latestVersion;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Compares the versions part by part from the left and stops at the first difference.
            // For example, 1.2.3 against 1.3.0 ties at 1, then 2 < 3 shows the dialog; 1.10
            // against 1.9 stops at 10 > 9 with no dialog; equal versions run through with no
            // dialog.
            try {
                if (latestVersion != null && !latestVersion.isEmpty()) {
                    String[] cVersion = currentVersion.split("\\.");
                    String[] lVersion = latestVersion.split("\\.");
                    // Versions with a different number of parts, such as 1.2 and 1.2.1, are not
                    // compared, and no dialog shows.
                    if (cVersion.length != lVersion.length) {
                        return;
                    }
                    for (int i = 0; i < cVersion.length; i++) {
                        int current = Integer.parseInt(cVersion[i]);
                        int latest = Integer.parseInt(lVersion[i]);
                        if (current < latest) {
                            showForceUpdateDialog();
                            break;
                        }
                        if (current > latest) {
                            break;
                        }
                    }
                }
            } catch (NumberFormatException e) {
                // A part that is not a plain integer, such as 2-beta, ends the comparison with
                // only a log entry.
                Log.e("NumberForException*****", e.getMessage());
            }
            super.onPostExecute(result);
        }

        public void showForceUpdateDialog() {
            // A screen the user has left has no window to show the dialog on.
            if (isFinishing()) return;
            AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme));
            alert.setTitle(context.getString(R.string.youAreNotUpdatedTitle));
            alert.setMessage(context.getString(R.string.youAreNotUpdatedMessage));
            // Back and outside touches cannot dismiss the dialog; its single button opens this
            // package's store listing through a market: URI and then closes it.
            alert.setCancelable(false);
            alert.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                    dialog.cancel();
                }
            });
            alert.show();


        }
    }


}
