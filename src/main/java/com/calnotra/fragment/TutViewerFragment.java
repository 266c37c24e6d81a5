/*
 * Shows one stored article inside a tab. onCreateView binds the views and reads the launch
 * intent's article and category URLs. onResume starts GetArticleAsync after a short delay, and
 * updateUrl restarts it for later articles. The task reads the article from the app database off
 * the main thread, then onPostExecute fills the title, subtitle, author, date row and gallery and
 * calls fillWebView. fillWebView rewrites the story HTML with Jsoup, moves the first embedded
 * video into the YouTube player fragment, and loads the result into the WebView with a local
 * stylesheet. The fields art and link are shared between the task, the click listeners and the
 * player callbacks, while the static videourl and staticHTMLData hold the latest video ID and
 * processed HTML for every instance.
 */
package com.calnotra.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calnotra.parser.data.DArticle;
import com.calnotra.view.ArabicTextView;
import com.calnotra.view.ArabicTextViewBold;
import com.ixderen.ixderen.CalnotraApplication;
import com.ixderen.ixderen.R;
import com.ixderen.ixderen.TutListActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Acts as its own YouTube initialization listener, so the player handed back in
 * onInitializationSuccess is kept in mYoutubePlayer for cueing later videos.
 */
public class TutViewerFragment extends Fragment implements YouTubePlayer.OnInitializedListener{

    /**
     * Static, so the last video ID set by fillWebView in any instance is the one cued in
     * onInitializationSuccess and passed to the full-screen player.
     */
    public static String videourl = "";
    ArabicTextView te;
    private ArabicTextViewBold title;
    private LinearLayout date;
    private ArabicTextView author;
    private ArabicTextView subTitle;
    private WebView story;
    Context con;
    private RelativeLayout rlForGallery;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ArabicTextView comment;
    private ArabicTextView forum;
    DArticle art;
    String catUrl;
    String link;
    RelativeLayout rlForYoutube;
    /** FIELDS FOR SOCIAL BUTTONS **/
    private Button face;
    private Button face1;
    private Button twitter;
    private Button twitter1;
    private Button linkedin;
    private Button linkedin1;
    private Button whatsapp;
    private Button whatsapp1;
    private Button googlePlus;
    private Button googlePlus1;
    private Bundle extras;
    private Button share;
    View viewer;
    LinearLayout llProgress;
    ScrollView mainScroll;
    /**
     * Holds the launch article URL and category URL; set to null once the first load starts, which
     * is what keeps onResume from loading it again.
     */
    private String[] mParams = new String[2];

    private String article;

    private String HTMLdata;
    /**
     * Static copy of the last HTML given to the WebView, readable without an instance through
     * getHTMLData.
     */
    static String staticHTMLData = "";
    private GetArticleAsync getArticleAsyncThis;
    private YouTubePlayer mYoutubePlayer;
    private YouTubePlayerSupportFragment mYoutubeFragment;

    //this method is called when the TAB is created
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout must contain every id looked up below, and each result is cast to a specific
        // view class, so a mismatched layout fails here.
        viewer = inflater.inflate(R.layout.article , container, false);
        title = (ArabicTextViewBold) viewer.findViewById(R.id.tvTitle);
        date = (LinearLayout) viewer.findViewById(R.id.tvDate);
        author = (ArabicTextView) viewer.findViewById(R.id.tvAuthor);
        subTitle = (ArabicTextView) viewer.findViewById(R.id.tvSubTitle);
        story = (WebView) viewer.findViewById(R.id.tvStory);
        rlForGallery = (RelativeLayout) viewer.findViewById(R.id.rlForGalery);
        comment = (ArabicTextView) viewer.findViewById(R.id.tvComment);
        forum = (ArabicTextView) viewer.findViewById(R.id.tvForum);
        llProgress = (LinearLayout) viewer.findViewById(R.id.progresLayout);
        mainScroll = (ScrollView) viewer.findViewById(R.id.mainScroll);
        // The scroll content stays hidden, with only the progress layout showing, until
        // onPostExecute has filled the views.
        mainScroll.setVisibility(View.GONE);
        rlForYoutube = (RelativeLayout) viewer.findViewById(R.id.relativesYout);
        // Raises the video container above its siblings in the parent's drawing order.
        rlForYoutube.bringToFront();
        // The launching intent must carry extras with "article_url" and "category_url". Both this
        // method and logScreenView read them without a null check.
        extras = getActivity().getIntent().getExtras();

        // Index 0 is the article URL and index 1 the category URL, matching the params read in
        // doInBackground.
        mParams = new String[2];
        mParams[0] = extras.getString("article_url");

        mParams[1] = extras.getString("category_url");
        //allow plugins (flash)
        story.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        //analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        // Needs mFirebaseAnalytics and extras set first, since it reads both.
        logScreenView();
        share = (Button) viewer.findViewById(R.id.menu_item_share);

        //set font size - in case user changed it
        if(TutListActivity.fontSize == 0){
            // Level 0 of TutListActivity.fontSize; each level up moves the WebView text one step
            // larger and adds 5 sp to the title and 2 sp to the subtitle, so level 4 gives 40 sp
            // and 22 sp, and values outside 0 to 4 keep the layout's sizes.
            story.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            if(subTitle.getVisibility() == View.VISIBLE)
                subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }else if(TutListActivity.fontSize == 1) {
            story.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            if(subTitle.getVisibility() == View.VISIBLE)
                subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }else if(TutListActivity.fontSize == 2) {
            story.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            if(subTitle.getVisibility() == View.VISIBLE)
                subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }else if(TutListActivity.fontSize == 3) {
            story.getSettings().setTextSize(WebSettings.TextSize.LARGER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            if(subTitle.getVisibility() == View.VISIBLE)
                subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }else if(TutListActivity.fontSize == 4) {
            story.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            if(subTitle.getVisibility() == View.VISIBLE)
                subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        } //fontSize check

        // The background task reads this field, not its params, as the database key, so it must be
        // set before any task runs.
        article = extras.getString("article_url");
        /** initialize the fragment **/
        mYoutubeFragment = YouTubePlayerSupportFragment.newInstance();
        // The player fragment is placed in rlForYoutube but stays hidden until fillWebView finds an
        // iframe.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // The player is added through getFragmentManager() with rlForYoutube's id as its
        // container; commit is asynchronous, so the player may not be attached yet when this
        // method returns.
        transaction.add(rlForYoutube.getId(), mYoutubeFragment);
        transaction.commit();
        rlForYoutube.setVisibility(View.GONE);
        //end of oncreate
        return viewer;
    }

    @Override
    public void onResume() {

        //setting the url to load async
        super.onResume();
        // mParams is non-null only after onCreateView, so a resume without a new view skips the
        // delayed load and only logs the screen view.
        if (mParams != null) {

            // The 200 ms delay posts the load to the main looper after the resume finishes; the
            // inner null check repeats because a second resume in that window may already have
            // started a task and cleared mParams.
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {


                            if (mParams != null) {
                                // Starts a load only when no task exists or the last one has
                                // finished. Clearing mParams afterwards makes the launch article
                                // load once per view; later articles come through updateUrl.
                                if (getArticleAsyncThis == null || getArticleAsyncThis.getStatus() != AsyncTask.Status.RUNNING && getArticleAsyncThis.getStatus() != AsyncTask.Status.PENDING) {
                                    getArticleAsyncThis = new GetArticleAsync();

                                    getArticleAsyncThis.execute(mParams);
                                    mParams = null;
                                }
                            }

                        }
                    },
                    200);
        }
        // Runs on every resume, so each return to the tab logs another SELECT_CONTENT event with
        // the launch URL.
        logScreenView();

    }

    /**
     * Loads a different article into the existing view; calls made before onCreateView has built
     * the view are ignored.
     */
    public void updateUrl(String url, String categoryUrl) {
        if (viewer != null) {
            if (getArticleAsyncThis != null) {
                // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a slower
                // earlier load cannot overwrite the views with the old article.
                getArticleAsyncThis.cancel(true);
            }
            getArticleAsyncThis = new GetArticleAsync();



            // Same order as mParams: article URL first, category URL second.
            String[] params = {url, categoryUrl};

            link = url;
            story.invalidate();
            // Must be assigned before execute, because doInBackground queries the database with
            // article, not params[0].
            article = url;
            getArticleAsyncThis.execute(params);
        }

    }
    // method to log the article view to firebase analytics and set the current screen
    private void logScreenView() {
        // All three article values come from the launch intent's extras, so after updateUrl the
        // events still name the first article.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, extras.getString("article_url"));
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Article Page");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, extras.getString("article_url"));
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        mFirebaseAnalytics.setCurrentScreen(getActivity(), extras.getString("article_url"), this.getClass().getSimpleName() + "_Tab");
    }

    //get the data(article)from database and send it to fillWebView() method to put it in webview
    class GetArticleAsync extends AsyncTask<String, Void, Void>{

        /**
         * Runs on a worker thread and writes art, catUrl and link straight into the fragment's
         * fields for onPostExecute and the listeners to read.
         */
        @Override
        protected Void doInBackground(String... params) {




            art = CalnotraApplication.getInstance().getDatabaseHandler()
                    .getArticle(article);
            catUrl = params[1];
            link = params[0];

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread once the query finishes; the view is scrolled to the top
            // before being shown so a new article does not open at the previous scroll position.
            llProgress.setVisibility(View.GONE);
            mainScroll.scrollTo(0, 0);
            mainScroll.setVisibility(View.VISIBLE);
            // A null story leaves the WebView showing its earlier content, while the text fields
            // below are still refreshed.
            if(art.getStory() != null) {
                story.clearView();
                fillWebView();
                // After 500 ms, a WebView shorter than 100 px is taken as a failed render and
                // reloaded from HTMLdata through loadWebview; any exception there is only logged.
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                try {
                                    if(story.getHeight()<100){
                                        loadWebview();
                                    }
                                } catch (Exception e) {
                                    Log.d("LOG", e.toString());
                                }
                            }
                        },
                        500);



            }

            title.setArabicText(art.getTitle());

            // A null subtitle hides the view rather than showing empty text.
            if (art.getSubTitle() != null) {
                subTitle.setArabicText(art.getSubTitle());
            } else {
                subTitle.setVisibility(View.GONE);
            }
            author.setArabicText(art.getAuthor());
            // The date row is rebuilt on each load, so earlier entries are removed first.
            date.removeAllViews();
            ArrayList<String> dates = art.getDateArray(getActivity());
            // Fewer than six entries leaves the row empty, since the loop reads indexes 5 down to
            // 0.
            if (dates != null && dates.size() >= 6) {

                ArabicTextView dateTexts[] = new ArabicTextView[7];
                // Entries are added from index 5 down to 0 with a blank spacer before 2 and before
                // 0, so six entries give the order 5, 4, 3, spacer, 2, 1, spacer, 0; dateTexts[6]
                // is reused for each spacer view.
                for(int i = 5;i >= 0;i--){
                    if (i == 0 || i == 2){
                        dateTexts[6] = new ArabicTextView(getActivity());
                        dateTexts[6].setArabicText(" ");
                        if(System.getProperty("os.name").equals("qnx")) dateTexts[6].setPadding(5, 0, 0, 0);
                        dateTexts[6].setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        dateTexts[6].setTextColor(Color.parseColor("#646464"));
                        dateTexts[6].setGravity(Gravity.RIGHT);
                        date.addView(dateTexts[6]);
                    }
                    //an empty time skips the time and the entry after it
                    if (i == 5 && dates.get(i).equals("0:00 ") ){
                        // Together with the loop's own decrement this moves i from 5 to 3, so
                        // entries 5 and 4 both stay out of the row.
                        i--;
                    } else {
                        dateTexts[i] = new ArabicTextView(getActivity());
                        dateTexts[i].setArabicText(dates.get(i));
                        dateTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        dateTexts[i].setTextColor(Color.parseColor("#646464"));
                        dateTexts[i].setGravity(Gravity.RIGHT);
                        date.addView(dateTexts[i]);
                    }
                }


            }



            // With no media list, a single article image becomes a one-item gallery captioned with
            // the article title; with neither, the gallery is hidden. The host activity must be a
            // TutListActivity, since the lists are handed to its setPager.
            if ((art.getMedia() != null && art.getMedia().size() > 0) || art.getImage() != null) {
                if(rlForGallery.getVisibility() == View.GONE)
                    rlForGallery.setVisibility(View.VISIBLE);
                List<String> media, mediaDes;
                if (art.getMedia() != null && art.getMedia().size() > 0) {
                    media = art.getMedia();
                    mediaDes = art.getMediaDescriptions();
                } else {
                    media = new ArrayList<String>();
                    media.add(art.getImage());
                    mediaDes = new ArrayList<String>();
                    mediaDes.add(art.getTitle());
                }

                ((TutListActivity)getActivity()).setPager(media, mediaDes);
            } else rlForGallery.setVisibility(View.GONE);
            try {
                llProgress.setVisibility(View.GONE);
            } catch (Exception e) {
                Log.d("LOG", e.toString());
            }
            super.onPostExecute(result);
        }

    }
    //fallback that loads a url in the webview instead of the stored story
    public void fillurlview(){
        HTMLdata = "Error loading article";
        story.getSettings().setJavaScriptEnabled(true);
        art.getUrl();
        story.loadUrl("www.gmail.com");

    }

    /**
     * Needs art loaded and runs on the main thread. It rewrites the story HTML, sets up the
     * player, loads the WebView and then binds the comment, forum and share listeners, which read
     * link when clicked.
     */
    public void fillWebView() {
        HTMLdata = art.getStory();
        String mimeType = "text/html";
        String encoding = "UTF-8";
        story.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);

        story.getSettings().setJavaScriptEnabled(true);

        // required for Video(Youtube) embedding
        story.setWebChromeClient(new WebChromeClient());

        //raise render priority
        story.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_NO_CACHE makes the WebView ignore its cache and load resources from the network.
        story.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        story.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);


        //attach the local stylesheet
        Document doc = Jsoup.parse(HTMLdata);
        doc.head().appendElement("link").attr("rel", "stylesheet").attr("type", "text/css").attr("href", "css/styletab.css");

        //first embedded video goes to the youtube player, the others are replaced by direct links
        int count = doc.getElementsByTag("iframe").size();
        Element iframe;
        // With no iframes the player container is hidden; otherwise only the first iframe feeds
        // the player and any others are turned into links.
        if(count >0) {
            iframe = doc.getElementsByTag("iframe").get(0);
            if(iframe != null) {
                try {
                    String url = iframe.attr("src");
                    // Removed from the document before it is serialized, so the WebView does not
                    // also render the embed.
                    iframe.remove();
                    rlForYoutube.setVisibility(View.VISIBLE);
                    // Trims everything before "embed" so the first '/' is the one after it. For
                    // .../embed/ABCDEFGHIJK?rel=0 this leaves embed/ABCDEFGHIJK?rel=0, and the ID
                    // read between that '/' and '?' is ABCDEFGHIJK.
                    if(url.indexOf("embed")!=-1){
                        url = url.substring(url.indexOf("embed"));
                    }
                    boolean fallback = false;
                    String videoID = url;
                    try {
                        // A URL without '?' makes indexOf return -1 and substring throw, which
                        // triggers the fallback.
                        videoID =  url.substring(url.indexOf('/')+1, url.indexOf('?'));
                    } catch(Exception e){
                        Log.e("ERROR", "WRONG URL FOR YOUTUBE => " + url + " Trying again");
                        fallback = true;
                    }
                    if(fallback) {
                        try {
                            // The fallback takes the 11 characters after the first '/'; if the
                            // string is too short this throws as well, and videoID keeps the
                            // trimmed URL.
                            videoID = url.substring(url.indexOf('/')+1, url.indexOf('/')+12);
                        } catch (Exception e) {
                            Log.e("ERROR", "WRONG URL FOR YOUTUBE => " + url);
                        }
                    }
                    videourl = videoID;
                    // initialize runs on every fillWebView, and onInitializationSuccess cues
                    // videourl, so videourl must be set first.
                    mYoutubeFragment.initialize("youtube", this);
                    // A player kept from an earlier initialization is cued directly, which covers
                    // later articles loaded through updateUrl.
                    if(mYoutubePlayer != null){
                        try{
                            mYoutubePlayer.cueVideo(videourl);
                        }catch(IllegalStateException e){
                            e.printStackTrace();
                        }
                    }

                    // Runs count - 1 times and always takes index 0: the first iframe was already
                    // removed and each pass removes the one it handled, so index 0 is always the
                    // next one left.
                    for (int i = 1; i < count; i++) {
                        iframe = doc.getElementsByTag("iframe").get(0);
                        url = iframe.attr("src");
                        if(url.indexOf("embed")!=-1){
                            url =  url.substring(url.indexOf("embed"));
                        }
                        boolean linkFallback = false;
                        String linkVideoId = url;

                        try {
                            linkVideoId =  url.substring(url.indexOf('/')+1, url.indexOf('?'));
                        } catch(Exception e){
                            linkFallback = true;
                        }
                        if(linkFallback) {
                            try {
                                linkVideoId = url.substring(url.indexOf('/')+1, url.indexOf('/')+12);
                            } catch (Exception e) {}
                        }
                        // Each extra video becomes an anchor to its watch page, placed where the
                        // iframe was, using the same ID extraction and fallback as the first; if
                        // both fail, the trimmed URL goes into the query.
                        iframe.before("<a href=\"http://www.youtube.com/watch?v=" + linkVideoId + "\">اضغط هنا لعرض الفيديو</a>");
                        iframe.remove();
                    }

                }catch(IllegalStateException e){
                    e.printStackTrace();
                }

            }
            else{
                rlForYoutube.setVisibility(View.GONE);
            }
        }else rlForYoutube.setVisibility(View.GONE);



        //remove inline width for text wrapping
        doc.body().getElementsByTag("table").removeAttr("style");
        //resize images to fit screen
        doc.body().getElementsByTag("img").removeAttr("style");
        // Dropping style and align lets tables and images size to the WebView width instead of
        // fixed inline widths.
        doc.body().getElementsByTag("table").removeAttr("align");

        // HTMLdata keeps the processed page for loadWebview's retry.
        HTMLdata = doc.outerHtml();

        //make static copy available through getHTMLData()
        staticHTMLData = doc.outerHtml();

        // The page is loaded from a string, so only this base URL lets the relative stylesheet
        // link reach the app's assets.
        story.loadDataWithBaseURL("file:///android_asset/css", HTMLdata, mimeType, encoding, null);

        //read comment button
        comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens the article's comment anchor in whichever app handles ACTION_VIEW for it,
                // using the link set by the latest load.
                String url = link + "#comments";

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                getActivity().startActivity(i);
            }
        });
        //forum button
        forum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri
                        .parse("http://forum.dailynews.example"));
                getActivity().startActivity(i);
            }
        });

        //scoial share button
        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // gmail
                Resources res = getResources();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT,
                        Html.fromHtml(link));
                intent.putExtra(Intent.EXTRA_SUBJECT,
                        res.getString(R.string.share_email_subject));
                intent.setType("message/rfc822");
                // The chooser is built around the email intent, and the matching apps found below
                // are added as extra initial intents that share only the link text.
                Intent chooser = Intent.createChooser(intent, "Share with");
                // the code for others
                PackageManager pm = getActivity().getPackageManager();
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");

                List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent,
                        0);
                List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
                for (int i = 0; i < resInfo.size(); i++) {
                    // Extract the label, append it, and repackage it in a
                    // LabeledIntent
                    ResolveInfo ri = resInfo.get(i);

                    String packageName = ri.activityInfo.packageName;
                    // Sets the package on the email intent; with several matching packages the
                    // last one is kept.
                    if (packageName.contains("android.email")) {
                        intent.setPackage(packageName);

                    } else if (packageName.contains("twitter")
                            || packageName.contains("facebook")
                            || packageName.contains("mms")
                            || packageName.contains("android.gm")
                            || packageName.contains("whatsapp")
                            || packageName.contains("android.google plus")
                            || packageName.contains("linkedin")) {
                        Intent appIntent = new Intent();
                        appIntent.setComponent(new ComponentName(packageName,
                                ri.activityInfo.name));
                        appIntent.setAction(Intent.ACTION_SEND);
                        appIntent.setType("text/plain");
                        appIntent.putExtra(Intent.EXTRA_TEXT,
                                link);
                        // The package name is given as the source package so the chooser can show
                        // that app's label and icon for the entry.
                        intentList.add(new LabeledIntent(appIntent, packageName, ri
                                .loadLabel(pm), ri.icon));
                    }
                }

                // convert intentList to array

                LabeledIntent[] extraIntents = intentList
                        .toArray(new LabeledIntent[intentList.size()]);

                // extraIntents may be empty, and then the chooser lists only the apps that accept
                // the email intent.
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
                startActivity(chooser);
            }
        });
    }

    /**
     * Reloads the stored HTMLdata for the height retry in onPostExecute; its base resolves the
     * stylesheet to the same asset as fillWebView.
     */
    public void loadWebview(){
        story.loadDataWithBaseURL("file:///android_asset/", HTMLdata, "text/html", "UTF-8", null);
    }
    /**
     * Starts a share through one chosen app: packageChosen is a key matched against the class
     * names of activities that accept a plain-text ACTION_SEND, and a styled toast is shown when
     * nothing matched.
     */
    public void Share(String packageChosen, String text, View v) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        List<ResolveInfo> resolved = v.getContext().getPackageManager().queryIntentActivities(shareIntent, 0);
        boolean found1 = false;
        boolean foundTwitter = false;
        boolean foundfacebook = false;
        boolean foundgooglePlus = false;
        int size = resolved.size();
        // For most keys, the first activity whose class name contains the key gets an explicit
        // component and is started, and then the loop stops; some keys prefix the text with the
        // article title, so art must be loaded.
        for (ResolveInfo app : resolved) {
            if(packageChosen.equals("facebook") && app.activityInfo.name.contains(packageChosen)){
                foundfacebook = true;
                ComponentName com=new ComponentName(app.activityInfo.applicationInfo.packageName,app.activityInfo.name);
                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.setComponent(com);
                v.getContext().startActivity(shareIntent);
                break;
            }
            // For this key the inner scan matches only when the inner entry is the current app
            // itself, and the explicit intent uses ACTION_VIEW with a fixed package name; continue
            // skips the other key checks.
            if(packageChosen.equals("twitter")){
                for (int i = 0; i < size; i++) {
                    String name = resolved.get(i).activityInfo.name;
                    if(name.contains(packageChosen) && name.equals(app.activityInfo.name)) {
                        foundTwitter = true;


                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setClassName("com.twitter.android", name);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT,  art.getTitle()+"\n "+ text);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        startActivity(intent);
                        break;
                    }
                }
                continue;
            }
            if(packageChosen.equals("linkedin") && app.activityInfo.name.contains(packageChosen)){
                found1 = true;
                shareIntent.putExtra(Intent.EXTRA_TEXT,  art.getTitle()+"\n "+ text);
                ComponentName com=new ComponentName(app.activityInfo.applicationInfo.packageName,app.activityInfo.name);
                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.setComponent(com);
                v.getContext().startActivity(shareIntent);
                break;
            }
            if(packageChosen.equals("whatsapp") && app.activityInfo.name.contains(packageChosen)){
                found1 = true;
                shareIntent.putExtra(Intent.EXTRA_TEXT,  art.getTitle()+"\n "+ text + "\n \n -----\n Shared via DN app\n https://www.dailynews.example/mobile-app\n -----");
                ComponentName com=new ComponentName(app.activityInfo.applicationInfo.packageName,app.activityInfo.name);
                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.setComponent(com);
                v.getContext().startActivity(shareIntent);
                break;
            }
            // This key does not check the app's name: the first resolved entry starts the share
            // with a fixed package set.
            if(packageChosen.equals("googleplus")){
                foundgooglePlus = true;
                shareIntent.putExtra(Intent.EXTRA_TEXT,  art.getTitle()+"\n "+ text);
                shareIntent.setPackage("com.google.android.apps.plus");
                v.getContext().startActivity(shareIntent);
                break;
            }
        }
        // An empty resolved list starts nothing and leaves every flag false, so the toast for the
        // chosen key is shown.
        ArabicTextView arabictxt = new ArabicTextView(getActivity());
        arabictxt.setGravity(Gravity.RIGHT);
        arabictxt.setBackgroundColor(Color.parseColor("#555555"));
        arabictxt.setTextColor(Color.parseColor("#dddddd"));
        arabictxt.setPadding(20, 10, 20, 10);
        arabictxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
        if (packageChosen.equals("facebook") && !foundfacebook) {
            arabictxt.setArabicText(getActivity().getResources().getString(R.string.facebook));
            Toast toast = new Toast(getActivity());
            toast.setView(arabictxt);
            toast.show();
        }
        if (packageChosen.equals("twitter") && !foundTwitter) {
            arabictxt.setArabicText(getActivity().getResources().getString(R.string.twitter));
            Toast toast = new Toast(getActivity());
            toast.setView(arabictxt);
            toast.show();
        }
        if (packageChosen.equals("linkedin") && !found1) {
            arabictxt.setArabicText(getActivity().getResources().getString(R.string.linked));
            Toast toast = new Toast(getActivity());
            toast.setView(arabictxt);
            toast.show();
        }
        if (packageChosen.equals("whatsapp") && !found1) {
            arabictxt.setArabicText(getActivity().getResources().getString(R.string.whatsapp));
            Toast toast = new Toast(getActivity());
            toast.setView(arabictxt);
            toast.show();
        }
        if (packageChosen.equals("googleplus") && !foundgooglePlus) {
            arabictxt.setArabicText(getActivity().getResources().getString(R.string.googleplus));
            Toast toast = new Toast(getActivity());
            toast.setView(arabictxt);
            toast.show();
        }
    }

    /** youtube event listeners **/
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        // Shows the player library's own error dialog with request code 1; any exception while
        // showing it is only logged.
        try {
            youTubeInitializationResult.getErrorDialog(getActivity(), 1, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
            }).show();
        } catch (Exception e) {
            Log.e("LOG", e.toString());
        }

    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // The video is cued only on a fresh player; a restored player
        // keeps its previous state.
        mYoutubePlayer = player;
        // cueVideo can throw IllegalStateException, which is only printed.
        if (!wasRestored) {
            try{
                mYoutubePlayer.cueVideo(videourl);
            }catch (IllegalStateException ie){
                ie.printStackTrace();
            }


        }
        // The listener below turns any switch to full screen into a hand-off to the standalone
        // player.
        mYoutubePlayer
                .setFullscreenControlFlags(8);
        mYoutubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
            @Override
            public void onFullscreen(boolean isFullscreen) {
                if (isFullscreen) {
                    // Passes the current position and playing state so the standalone player
                    // continues from the same point, and the embedded player is then taken back
                    // out of full screen.
                    Intent intent = YouTubeStandalonePlayer.createVideoIntent(
                            getActivity(),
                            "youtube",
                            videourl,
                            mYoutubePlayer.getCurrentTimeMillis(),
                            mYoutubePlayer.isPlaying(), false);
                    startActivity(intent);
                    mYoutubePlayer.setFullscreen(false);
                }

            }
        });
    }

    /**
     * Returns the last processed HTML from any instance, or an empty string before any story has
     * been loaded.
     */
    public static String getHTMLData() {
        return staticHTMLData;
    }

}//end of class
