/*
 * Shows a contact page. onCreate locks the orientation, lays out the header and starts a
 * background fetch; the JSON title and info fields become the page heading and the HTML loaded
 * into a WebView. When the device is online it also compares the installed version name with the
 * one scraped from the store listing, and if the store's is newer it shows a dialog that can only
 * be left by opening the store. The fetch result passes between threads through the art field,
 * which is written in the background and read in onPostExecute.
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
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ContactPage extends Activity {

    private WebView story;
    private String HTMLdata;
    private DArticle art;
    private ArabicTextViewBold titleTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tablets, whose smaller side is 450 dp or more, are locked to landscape and phones to
        // portrait, before the layout is inflated.
        if (new DeviceInformation(ContactPage.this).isTablet())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.about_new);
        final Resources res = getResources();

        Button headerBack = (Button) findViewById(R.id.buttonHeaderBack);
        headerBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ContactPage.this.finish();
            }
        });
        // The version check runs only when a network is active; it uses execute(), so it goes to
        // the serial executor.
        if (CalnotraApplication.getInstance().isOnline()) {
            forceUpdate();
        }

        Button buttonSmall = (Button) findViewById(R.id.buttonHeader);
        Button change = (Button) findViewById(R.id.buttonHeaderChange);
        Button inbox = (Button) findViewById(R.id.inbox);
        inbox.setVisibility(View.GONE);
        change.setVisibility(View.GONE);
        buttonSmall.setVisibility(View.GONE);
        Button refresh = (Button) findViewById(R.id.buttonHeaderRefresh);
        refresh.setVisibility(View.GONE);
        Button happyMeter = (Button) findViewById(R.id.happyMeter);
        happyMeter.setVisibility(View.INVISIBLE);
        // The fetch runs on the pool, so it does not wait behind the store check on the serial
        // executor. It is started before titleTitle and story are looked up; this works only
        // because onPostExecute runs on the UI thread after onCreate has returned.
        new GetContact().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        final MenuArabicTextView titleHeader = (MenuArabicTextView) findViewById(R.id.titleHeader);
        final MenuArabicTextView titleHeaderDva = (MenuArabicTextView) findViewById(R.id.titleHeaderDva);
        titleHeader.setArabicText(res.getString(R.string.contact));
        titleHeaderDva.setArabicText(res.getString(R.string.contact));
        titleTitle = (ArabicTextViewBold) findViewById(R.id.aboutTitleTitle);
        story = (WebView) findViewById(R.id.firstParag);


    }

    public class GetContact extends AsyncTask<String, Integer, Void> {

        @Override
        protected Void doInBackground(String... params) {
            // Runs the HTTP request off the main thread; getArticleFromJson also assigns art
            // itself, so the return value and the field are the same object.
            art = getArticleFromJson("https://www.news-portal.example/contact-us-1.2029?ot=ot.JsonPageLayout");

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // art is never null here, because getArticleFromJson always builds one. Its story is
            // null when the request failed or the JSON had no info key, and then the page stays
            // empty.
            if(art.getStory()!=null)
                fillWebView();

        }
    }

    /**
     * Must run on the UI thread after onCreate has looked up story and titleTitle, since it writes
     * to both views.
     */
    public void fillWebView() {

        HTMLdata = art.getStory();

        story.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Of the two plugin settings, the second one, ON, is the one left in force; JavaScript is
        // enabled so the appended widget script can run.
        story.getSettings().setPluginState(WebSettings.PluginState.ON);
        story.getSettings().setJavaScriptEnabled(true);
        story.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        story.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        story.setWebChromeClient(new WebChromeClient());
        story.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // The Arabic clean-up and the rtl markup on the html element happen only when the os.name
        // system property is qnx.
        if (System.getProperty("os.name").equals("qnx")) {
            HTMLdata = ArabicUtilities.preCleanArabic(HTMLdata);
        }
        Document doc = Jsoup.parse(HTMLdata);
        // The relative stylesheet href is resolved against the asset base URL passed to
        // loadDataWithBaseURL, so the stylesheet is read from the app's bundled assets.
        doc.head().appendElement("link").attr("rel", "stylesheet").attr("type", "text/css").attr("href", "css/style.css");
        doc.head().appendElement("script").attr("type", "text/javascript").attr("src", "https://platform.twitter.com/widgets.js");
        if (System.getProperty("os.name").equals("qnx")) {
            Elements htmls = doc.getElementsByTag("html");
            for (Element htm : htmls) {
                htm.attr("lang", "ar");
                htm.attr("dir", "rtl");
                htm.attr("style", "\"unicode-bidi:embed;\"");

            }
        }
        // Inline style and align attributes are removed from tables and images, so the
        // stylesheet's rules decide their layout.
        doc.body().getElementsByTag("table").removeAttr("style");
        doc.body().getElementsByTag("img").removeAttr("style");
        doc.body().getElementsByTag("table").removeAttr("align");
        HTMLdata = doc.outerHtml();

        titleTitle.setArabicText(art.getTitle());
        story.loadDataWithBaseURL("file:///android_asset/css", HTMLdata, "text/html", "UTF-8", null);
        story.bringToFront();
        if (System.getProperty("os.name").equals("qnx")) {
            HTMLdata = ArabicUtilities.reshapeArabicHtml(HTMLdata);
        }

    }


    private DArticle getArticleFromJson(String url) {

        // Called from doInBackground, where a blocking network request is allowed.
        JSONObject articlePage = Helper.getJSONObjectFromUrl(url);
        art = new DArticle();
        // A null response gives an empty article, and a missing key leaves that field unset. A
        // JSONException is logged, and the article is returned with whatever fields were already
        // set.
        if (articlePage != null) {

            try {
                if (articlePage.has("title")) {
                    art.setTitle(articlePage.getString("title"));
                }
                if (articlePage.has("info")) {
                    art.setStory(articlePage.getString("info"));
                }

            } catch (JSONException e) {
                Log.v("INFO", "JSONException: " + e);
            }
        }
        return art;

    }

    public void forceUpdate(){
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String currentVersion = packageInfo.versionName;
        new ForceUpdateAsync(currentVersion, ContactPage.this).execute();
    }

    public class ForceUpdateAsync extends AsyncTask<Void, String, String> {

        private String latestVersion;
        private String currentVersion;
        private Context context;

        public ForceUpdateAsync(String currentVersion, Context context){
            this.currentVersion = currentVersion;
            this.context = context;
        }

        @Override
        protected String doInBackground(Void... voids) {

            // Reads the published version from the store listing page
            try {
                // Takes the own text of the eighth element that matches the selector. A 30-second
                // timeout, fewer than eight matches or any other exception leaves latestVersion
                // null, and then no dialog is shown.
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
            try {
                if (latestVersion != null && !latestVersion.isEmpty()) {
                    // Parts are compared left to right as integers. Current 1.2.3 against latest
                    // 1.3.0 shows the dialog at the second part, and 1.4.0 against 1.3.9 stops
                    // there without it. Versions with a different number of parts are never
                    // compared, so 1.2 against 1.2.1 shows nothing.
                    String[] currentVersionString = currentVersion.split("\\.");
                    String[] latestVersionString = latestVersion.split("\\.");
                    if (currentVersionString.length != latestVersionString.length) {
                        return;
                    }
                    for (int i = 0; i < currentVersionString.length; i++) {
                        int current = Integer.parseInt(currentVersionString[i]);
                        int latest = Integer.parseInt(latestVersionString[i]);
                        if(current<latest){
                            showForceUpdateDialog();
                            break;
                        }
                        if(current>latest){
                            break;
                        }
                    }
                }
            } catch (NumberFormatException e) {
                // Reached when a part is not a whole number, such as 3-beta; the comparison ends
                // there and no dialog is shown.
                Log.e("NumberForException*****", e.getMessage());
            }
            super.onPostExecute(result);
        }

        public void showForceUpdateDialog() {
            // A screen the user has left has no window to show the dialog on.
            if (isFinishing()) return;
            // The dialog cannot be cancelled and has only a positive button, so back presses and
            // outside taps do not close it; the button opens this package's store entry through a
            // market URI.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme));
            alertDialogBuilder.setTitle(context.getString(R.string.youAreNotUpdatedTitle));
            alertDialogBuilder
                    .setMessage(context.getString(R.string.youAreNotUpdatedMessage))
                    .setCancelable(false)
                    .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                            dialog.cancel();
                        }
                    });

            alertDialogBuilder.show();
        }
    }
}
