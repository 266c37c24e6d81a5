/*
 * Loads one stored article off the UI thread, then renders it into views that the caller passes
 * in. doInBackground looks the article up in the application's database by its link. onPostExecute
 * then fills the title, subtitle, author, date row and lead image, and loads the story into a
 * WebView through fillWebView or, for one category feed, through fillurlview. fillWebView also
 * binds the share, comment and forum buttons, and each share button goes through Share, which
 * looks for a matching installed app. The processed HTML is kept per instance for loadWebview's
 * delayed retry and in a static field that getHTMLData reads.
 */
package com.calnotra.gets;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.calnotra.interfaces.ImageFetcherHolder;
import com.calnotra.parser.data.DArticle;
import com.calnotra.utils.ImageFetcher;
import com.calnotra.view.ArabicTextView;
import com.calnotra.view.RecyclingImageView;
import com.ixderen.ixderen.CalnotraApplication;
import com.ixderen.ixderen.R;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class GetArticleFragment extends AsyncTask<String, Void, Void> {

    /**
     * Shared by every instance and overwritten by each fillWebView call; it starts as an empty
     * string until some instance has rendered an article.
     */
    static String staticHTMLData = "";
    long start;
    long stop;
    long duration;
    long startPost;
    private final Context mContext;
    private boolean loaded;
    private DArticle art;
    /**
     * Holds the processed story HTML after fillWebView, or null after fillurlview; loadWebview
     * picks between loading HTML and loading the URL from this value.
     */
    private String HTMLdata;
    private WebView story;
    /**
     * Set from the first execute argument; the share, comment and Twitter/LinkedIn text all read
     * it when clicked, not when bound.
     */
    private String link;
    private ArabicTextView title, subTitle, author;
    ArabicTextView comment, forum;
    private LinearLayout date;
    LinearLayout llProgress;
    private Button face, twitter, googlePlus, linkedin;
    private RecyclingImageView image;
    private ImageFetcher mImageFetcher;
    ImageView imageReg;
    ScrollView mainScroll;
    /**
     * Second execute argument; onPostExecute compares it with the opinion feed URL to choose how
     * the lead image is laid out.
     */
    String catUrl;
    private String article;

    /**
     * The image fetcher is obtained only when the context implements ImageFetcherHolder; otherwise
     * it stays null and every image load in onPostExecute is skipped.
     */
    public GetArticleFragment(Context mContext) {

        this.mContext = mContext;

        if (mContext instanceof ImageFetcherHolder) {

            this.mImageFetcher = ((ImageFetcherHolder) mContext).getImageFetcher(ImageFetcherHolder.Type.PREVIEWS, false);
        }
    }

    public GetArticleFragment(Context mContext, ArabicTextView title, LinearLayout date,
            ArabicTextView author, ArabicTextView subTitle, WebView story, RecyclingImageView image,
            Button face, Button twitter, Button googlePlus, Button linkedin,
            ArabicTextView comment, ArabicTextView forum, LinearLayout llProgress) {
        this(mContext);
        this.title = title;
        this.date = date;
        this.subTitle = subTitle;
        this.author = author;
        this.story = story;
        this.face = face;
        this.twitter = twitter;
        this.googlePlus = googlePlus;
        this.linkedin = linkedin;
        this.image = image;
        this.comment = comment;
        this.forum = forum;
        this.llProgress = llProgress;
    }

    /**
     * Besides the views of the shorter constructor, this one also stores the image placeholder and
     * scroll container that onPostExecute shows, hides and resizes.
     */
    public GetArticleFragment(Context mContext, ArabicTextView title, LinearLayout date,
            ArabicTextView author, ArabicTextView subTitle, WebView story, RecyclingImageView image,
            Button face, Button twitter, Button googlePlus, Button linkedin,
            ArabicTextView comment, ArabicTextView forum, LinearLayout llProgress,
            ImageView imageReg, ScrollView mainScroll, String article) {
        this(mContext);
        this.title = title;
        this.date = date;
        this.subTitle = subTitle;
        this.author = author;
        this.story = story;
        this.face = face;
        this.twitter = twitter;
        this.googlePlus = googlePlus;
        this.linkedin = linkedin;
        this.image = image;
        this.comment = comment;
        this.forum = forum;
        this.llProgress = llProgress;
        this.imageReg = imageReg;
        this.mainScroll = mainScroll;
        this.article = article;
    }

    /**
     * Runs on a worker thread and only reads the database and sets fields, leaving all view work
     * to onPostExecute. It expects at least two arguments, the article link (used as the database
     * key and the share link) and the category URL; fewer throws ArrayIndexOutOfBoundsException.
     */
    @Override
    protected Void doInBackground(String... str) {

        art = CalnotraApplication.getInstance().getDatabaseHandler().getArticle(str[0]);
        link = str[0];
        catUrl = str[1];
        article = str[0];
        loaded = true;

        return null;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
    }

    /**
     * Runs on the UI thread after doInBackground and fills every view from art. The mContext casts
     * to Activity further down mean the context must be an Activity.
     */
    @Override
    protected void onPostExecute(Void nothing) {

        startPost = System.currentTimeMillis();

        if (!loaded) {

            llProgress.setVisibility(View.GONE);
            Toast.makeText(mContext, "Error downloading article", Toast.LENGTH_LONG).show();
        } else {

            mainScroll.setVisibility(View.VISIBLE);
            // With no story text, the WebView is left untouched and no delayed reload check is
            // scheduled; the header fields below are still filled.
            if (art.getStory() != null) {
                //need to clear Webview for loading again with new article
                story.clearView();
                // Articles from this one category feed are shown as their live web page via
                // fillurlview, and all others as stored HTML.
                if (art.getCategoryUrl().toString()
                        .equals("https://media.news.example/scribble/eaylive.rss")) {
                    fillurlview();
                } else {
                    fillWebView();
                }
                //load with delay Webview if it isn' loaded
                Handler handler = new Handler();
                // Checks one second after loading. If the web view is still under 100 px tall, the
                // stored HTML, or a live article's page, is loaded again. Exceptions are only
                // logged, so a view that is no longer attached cannot crash the UI thread.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            if (story.getHeight() < 100) {
                                loadWebview();
                                Log.d("LOG", "Al si mal");
                            }
                            Log.d("LOG", story.getHeight() + " visina storija");
                        } catch (Exception e) {
                            Log.d("LOG", e.toString());
                        }
                    }
                }, 1000);
            }

            // The subtitle view is hidden when the value is null, but the title and author are set
            // even if null.
            title.setText(art.getTitle());
            /* sub title set */
            if (art.getSubTitle() != null) {

                subTitle.setText(art.getSubTitle());
            } else {

                subTitle.setVisibility(View.GONE);
            }

            author.setText(art.getAuthor());

            // Remove any earlier views rendered from a previous article
            date.removeAllViews();
            // The date row is built only when the article yields a list of at least six entries.
            if (art.getDateArray(mContext) != null) {
                // Six is the minimum because the loop below reads indices 5 down to 0; entries
                // beyond index 5 are ignored.
                if (art.getDateArray(mContext).size() >= 6) {
                    ArrayList<String> dateTime = art.getDateArray(mContext);
                    ArabicTextView[] tvDate = new ArabicTextView[7];
                    // Entries are added in reverse index order, with a spacer before indices 2 and
                    // 0. The result is 5, 4, 3, spacer, 2, 1, spacer, 0, which places these
                    // right-aligned views from the highest index down.
                    for (int i = 5; i >= 0; i--) {

                        if (i == 0 || i == 2) {

                            // Slot 6 is reused for every spacer, but each pass creates a new view,
                            // so both spacers appear in the row.
                            tvDate[6] = new ArabicTextView(mContext);
                            tvDate[6].setText(" ");

                            //Check os
                            //Add 5px padding for BB 10
                            if (System.getProperty("os.name").equals("qnx")) {
                                tvDate[6].setPadding(5, 0, 0, 0);
                            }

                            tvDate[6].setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
                            tvDate[6]
                                    .setTextColor(Color.parseColor("#646464"));
                            tvDate[6].setGravity(Gravity.RIGHT);
                            date.addView(tvDate[6]);
                        }

                        // Example: when entry 5 is "0:00 ", i becomes 4 here and the loop's own
                        // decrement makes it 3, so indices 5 and 4 are skipped. The row is then 3,
                        // spacer, 2, 1, spacer, 0.
                        if (i == 5 && dateTime.get(i).equals("0:00 ")) {

                            // midnight: skip the time and the entry after it
                            i--;
                        } else {

                            tvDate[i] = new ArabicTextView(mContext);
                            tvDate[i].setText(dateTime.get(i));

                            tvDate[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
                            tvDate[i].setTextColor(
                                    Color.parseColor("#646464"));
                            tvDate[i].setGravity(Gravity.RIGHT);
                            date.addView(tvDate[i]);
                        }
                    }
                }
            }
            /* set image */
            // Clear any older image before fetching and rendering the new one.
            image.setBackgroundDrawable(null);
            image.setImageDrawable(null);

            // With no image URL, both the image and its placeholder are hidden, so the layout
            // collapses.
            if (art.getImage() != null) {

                // Requests the larger rendition. For example, "pic_rectangular_320.jpg" becomes
                // "pic_rectangular_640.jpg", and a URL without the token is left unchanged.
                String url = art.getImage().replace("rectangular_320", "rectangular_640");

                // Opinion images are fetched from the part of the URL before "_gen", or from the
                // whole URL when it has none, and the 640 replacement above is discarded. Only the
                // fetched image is shown, with its layout params left unchanged.
                if (catUrl.equals("http://media.news.example/rss/mobile/opinion.rss")) {
                    imageReg.setVisibility(View.GONE);
                    image.setVisibility(View.VISIBLE);

                    // Example: "pic_gen_x.jpg" is cut to "pic".
                    int index = art.getImage().indexOf("_gen");
                    url = index != -1 ? art.getImage().substring(0, index) : art.getImage();

                    if (mImageFetcher != null) {

                        mImageFetcher.loadImage(url, image);
                    }

                } else {

                    // The cast requires the image to sit in a RelativeLayout, and the display
                    // lookups below require mContext to be an Activity; otherwise a
                    // ClassCastException is thrown.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) image.getLayoutParams();

                    //Set image parameters
                    lp.width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() / 2;
                    lp.height = (int) ((((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() / 2) / 1.6);
                    image.setLayoutParams(lp);

                    // The placeholder gets the same params object, so it occupies exactly the
                    // image's box while the fetch completes.
                    imageReg.setVisibility(View.VISIBLE);
                    imageReg.setLayoutParams(lp);
                    image.setVisibility(View.VISIBLE);
                    if (mImageFetcher != null) {

                        mImageFetcher.loadImage(url, image);
                    }
                }
            } else {

                image.setVisibility(View.GONE);
                imageReg.setVisibility(View.GONE);
            }

            /* End image set! */

            stop = System.currentTimeMillis();
            duration = stop - start;
            Log.i("GetArticle duration", Long.toString(duration));
            Log.i("GetArticle POSTEXECUTE duration", Long.toString(stop - startPost));

            // Any exception while hiding the progress layout is only logged, so the rest of this
            // method has already run.
            try {
                llProgress.setVisibility(View.GONE);
            } catch (Exception e) {
                Log.d("LOG", e.toString());
            }

            super.onPostExecute(nothing);
        }
    }

    public void fillurlview() {
        // fillWebView wires the share and link buttons to this article; its stored HTML is then
        // replaced by the page. A null HTMLdata makes loadWebview load the page again.
        fillWebView();
        HTMLdata = null;

        story.getSettings().setJavaScriptEnabled(true);
        story.loadUrl(art.getUrl());
    }

    /**
     * Called from onPostExecute only when the story text is non-null, since Jsoup parses HTMLdata
     * directly.
     */
    public void fillWebView() {

        HTMLdata = art.getStory();

        story.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        story.getSettings().setJavaScriptEnabled(true);
        story.setWebChromeClient(new WebChromeClient());
        story.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        story.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        story.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        // The appended stylesheet link is relative and resolves against the base URL passed to
        // loadDataWithBaseURL.
        Document doc = Jsoup.parse(HTMLdata);

        doc.head().appendElement("link").attr("rel", "stylesheet").attr("type", "text/css")
                .attr("href", "css/styletab.css");

        doc.getElementsByTag("iframe").first();

        // Stripping inline style from tables and images and align from tables leaves their layout
        // to the appended stylesheet.
        doc.body().getElementsByTag("table").removeAttr("style");
        doc.body().getElementsByTag("img").removeAttr("style");
        doc.body().getElementsByTag("table").removeAttr("align");

        HTMLdata = doc.outerHtml();
        // Kept in a static field so getHTMLData can return the most recently rendered article
        // without an instance. Each fillWebView call overwrites it, for every instance.
        staticHTMLData = doc.outerHtml();

        story.loadDataWithBaseURL("file:///android_asset/css", HTMLdata, "text/html", "UTF-8",
                null);

        ((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        // The share and link listeners are attached here for both paths; fillurlview calls this
        // method first.
        face.setOnClickListener(new View.OnClickListener() {

            // Each of the four share buttons passes a fixed service name that Share compares with
            // equals, so these strings must match the ones tested there.
            @Override
            public void onClick(View v) {

                // Share on Facebook

                Share("facebook", link, v);
            }
        });
        twitter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Share on Twitter

                Share("twitter", link, v);
            }
        });
        googlePlus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Share on Google+

                Share("googleplus", link, v);
            }
        });

        linkedin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Share on LinkedIn

                Share("linkedin", link, v);
            }
        });
        comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the article link with a "#comments" fragment in whatever app handles
                // ACTION_VIEW for that URL.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link + "#comments"));
                mContext.startActivity(browserIntent);

            }
        });
        forum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens a fixed forum address, independent of the article.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://forum.news.example"));
                mContext.startActivity(browserIntent);

            }
        });
    }

    /*
	* Reload the story HTML into the web view
	*
	* */
    public void loadWebview() {
        // Reloads whatever HTMLdata holds. After fillWebView that is the processed article HTML;
        // after fillurlview it is null and the page is loaded from its URL again.
        if (HTMLdata == null) {
            // Reloads the live page, which is the fillurlview path.
            story.loadUrl(art.getUrl());
        } else {
            // Reloads the processed HTML, which is the fillWebView path.
            story.loadDataWithBaseURL("file:///android_asset/", HTMLdata, "text/html", "UTF-8", null);
        }
    }

    // SHaring on all networks!
    public void Share(String name, String link, final View v) {

        // These local markers record whether the requested service was found, so the toast step
        // after the loop knows whether to show its message.
        final int flag = 1;
        final int fail = 0;

        int facebook = fail;
        int twitter = fail;
        int google = fail;
        int linkedin = fail;

        // The text starts as the bare link. Twitter, LinkedIn and Google+ replace it with the
        // title, a newline and the link, while Facebook keeps the link alone.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, link);

        // Getting all sharing application for phone
        PackageManager packManager = v.getContext().getPackageManager();
        // When this list is empty, the loop does nothing and the toast for the requested service
        // is shown.
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(share, 0);

        // Going trough each application
        for (ResolveInfo resolveInfo : resolvedInfoList) {

            // If user chose facebook
            if (name.equals("facebook")) {

                // Looking for facebook application
                if (resolveInfo.activityInfo.name.contains("facebook")) {

                    facebook = flag;

                    ActivityInfo activityInfo = resolveInfo.activityInfo;
                    ComponentName info = new ComponentName(activityInfo.applicationInfo.packageName,
                            activityInfo.name);
                    // Naming the exact component makes the send go directly to that activity, with
                    // no chooser; NEW_TASK is needed because the view's context may not be an
                    // Activity.
                    share.addCategory(Intent.CATEGORY_LAUNCHER);
                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    share.setComponent(info);
                    v.getContext().startActivity(share);
                    break;
                }
            }
            // If user choosed twitter
            if (name.equals("twitter")) {

                // Twitter is matched by two exact activity class names, either of which starts the
                // send.
                if ("com.twitter.android.PostActivity".equals(resolveInfo.activityInfo.name)) {

                    // Twitter need to put text in twitter box
                    share.putExtra(Intent.EXTRA_TEXT, art.getTitle() + "\n " + link);

                    twitter = flag;

                    ActivityInfo activityInfo = resolveInfo.activityInfo;
                    ComponentName info = new ComponentName(activityInfo.applicationInfo.packageName,
                            activityInfo.name);
                    share.addCategory(Intent.CATEGORY_LAUNCHER);
                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    share.setComponent(info);
                    v.getContext().startActivity(share);

                    break;
                } else {

                    if ("com.twitter.applib.composer.TextFirstComposerActivity"
                            .equals(resolveInfo.activityInfo.name)) {

                        // Twitter need to put text in twitter box
                        share.putExtra(Intent.EXTRA_TEXT, art.getTitle() + "\n " + link);

                        twitter = flag;

                        ActivityInfo activityInfo = resolveInfo.activityInfo;
                        ComponentName info = new ComponentName(
                                activityInfo.applicationInfo.packageName, activityInfo.name);
                        share.addCategory(Intent.CATEGORY_LAUNCHER);
                        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        share.setComponent(info);
                        v.getContext().startActivity(share);

                        break;
                    }
                }
            }

            // If linkedin
            if ((name.equals("linkedin"))) {

                if (resolveInfo.activityInfo.name.contains("linkedin")) {

                    // Put text in box
                    share.putExtra(Intent.EXTRA_TEXT, art.getTitle() + "\n " + link);

                    linkedin = flag;

                    ActivityInfo activityInfo = resolveInfo.activityInfo;
                    ComponentName info = new ComponentName(activityInfo.applicationInfo.packageName,
                            activityInfo.name);
                    share.addCategory(Intent.CATEGORY_LAUNCHER);
                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    share.setComponent(info);
                    v.getContext().startActivity(share);

                    break;
                }
            }

            // If google+
            if (name.equals("googleplus")) {

                // Unlike the others, this branch targets the package with setPackage instead of a
                // single component, and adds no category or flags.
                if (resolveInfo.activityInfo.name.contains("android.apps.plus")) {

                    share.putExtra(Intent.EXTRA_TEXT, art.getTitle() + "\n " + link);
                    share.setPackage("com.google.android.apps.plus");
                    v.getContext().startActivity(share);

                    google = flag;

                    break;

                }
            }

        }

        // Toast messages if user doesnt have application
        ArabicTextView toastText = new ArabicTextView(mContext);
        toastText.setGravity(Gravity.RIGHT);
        toastText.setBackgroundColor(Color.parseColor("#555555"));
        toastText.setTextColor(Color.parseColor("#dddddd"));
        toastText.setPadding(20, 10, 20, 10);
        toastText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);

        // Only the toast for the requested service can appear, and only when its marker is still
        // fail after the loop.
        if (name.equals("facebook")) {

            if (facebook == fail) {

                toastText.setText(mContext.getResources().getString(R.string.facebook));
                Toast toast = new Toast(mContext);
                toast.setView(toastText);
                toast.show();
            }
        }

        if (name.equals("twitter")) {

            if (twitter == fail) {

                toastText.setText(mContext.getResources().getString(R.string.twitter));
                Toast toast = new Toast(mContext);
                toast.setView(toastText);
                toast.show();
            }
        }

        if (name.equals("linkedin")) {

            if (linkedin == fail) {

                toastText.setText(mContext.getResources().getString(R.string.linked));
                Toast toast = new Toast(mContext);
                toast.setView(toastText);
                toast.show();
            }
        }

        if (name.equals("googleplus")) {

            if (google == fail) {

                toastText.setText(mContext.getResources().getString(R.string.googleplus));
                Toast toast = new Toast(mContext);
                toast.setView(toastText);
                toast.show();
            }
        }
    }

    /**
     * Returns the HTML from the most recent fillWebView call across all instances, not necessarily
     * the caller's article.
     */
    public static String getHTMLData() {
        return staticHTMLData;
    }
}
