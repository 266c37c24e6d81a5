/*
 * Binds one stored article to views handed in by the caller and wires the controls around it. A
 * constructor stores the views, takes an image fetcher from the context when the context
 * implements ImageFetcherHolder, and calls setView. setView looks the article up through the
 * application's database handler and fills the title, subtitle, author, date row and image. It
 * then loads the story into the WebView through fillurlview or fillWebView, and both set HTMLdata,
 * the shared state that the seek bar's touch handler, the list scroll listener and loadWebview
 * reload from. Font size flows from the seek bar's progress into the static
 * ArticleActivity.fontSize, which the touch handler reads when the finger lifts.
 */
package com.calnotra.parser.gets;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.calnotra.interfaces.ImageFetcherHolder;
import com.calnotra.parser.data.DArticle;
import com.calnotra.utils.ImageFetcher;
import com.calnotra.utils.Preferences;
import com.calnotra.utils.Utils;
import com.calnotra.view.ArabicTextView;
import com.calnotra.view.RecyclingImageView;
import com.ixderen.ixderen.ArticleActivity;
import com.ixderen.ixderen.CalnotraApplication;
import com.ixderen.ixderen.R;
import com.ixderen.ixderen.VerticalSeekBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class GetDArticle {
    private Context mContext;
    /**
     * Article loaded in setView and read again by the click handlers, the share texts and every
     * reload of the WebView.
     */
    private DArticle art;
    /**
     * Category feed URL of the article, compared in setView to pick the image path.
     */
    String catUrl;
    private ArabicTextView title;
    private ArabicTextView subTitle;
    private ArabicTextView author;
    private WebView view;
    private LinearLayout date;
    private RecyclingImageView image;
    private ImageFetcher mImageFetcher;
    private int width;
    private VerticalSeekBar ver;
    ArabicTextView comment;
    ArabicTextView forum;
    LinearLayout progress;
    /**
     * Root view searched for R.id.tvStory each time the seek bar is released, replacing the view
     * field with the WebView found there.
     */
    View mTop;
    /**
     * Gets a scroll listener only when the story HTML contains an iframe (see fillWebView).
     */
    ListView listView;
    // share buttons
    private Button face,twitter,whatsapp,linkedin,googlePlus;
    private Button face1,twitter1,whatsapp1,linkedin1,googlePlus1;
    /**
     * link holds the article URL that the share, comment and forum handlers use; article is the
     * key passed to the database lookup.
     */
    private String link,article;

    /**
     * Stores every view and button, including the article key, then binds them at once through
     * setView.
     */
    public GetDArticle(Context mContext,ArabicTextView title,LinearLayout date,WebView story,RecyclingImageView image,ArabicTextView author,ArabicTextView subTitle,int width,VerticalSeekBar ver,Button face,Button twitter,
                       Button linkedin,Button googlePlus,Button whatsapp,Button face1,Button twitter1,Button linkedin1,Button googlePlus1,Button whatsapp1,ListView listView,ArabicTextView comment,View top,ArabicTextView forum,LinearLayout progress,String article) {
        this.title=title;
        this.date=date;
        this.subTitle=subTitle;
        this.author=author;
        view=story;
        this.image=image;
        this.width = width;
        this.ver=ver;
        this.face=face;
        this.twitter=twitter;
        this.whatsapp=whatsapp;
        this.linkedin=linkedin;
        this.googlePlus=googlePlus;
        this.face1=face1;
        this.twitter1=twitter1;
        this.whatsapp1=whatsapp1;
        this.linkedin1=linkedin1;
        this.googlePlus1=googlePlus1;

        this.mContext = mContext;
        this.listView=listView;
        this.comment=comment;
       this.mTop=top;
        this.forum=forum;
        this.progress=progress;
        this.article=article;
        // get imageFetcher from mContext if it implements interface
        if (mContext instanceof ImageFetcherHolder)
            mImageFetcher = ((ImageFetcherHolder) mContext).getImageFetcher(ImageFetcherHolder.Type.PREVIEWS, false);
        // Must stay last: setView uses every field assigned above, and mImageFetcher stays null
        // when the context does not implement ImageFetcherHolder, in which case no image is ever
        // loaded.
        setView();
    }
    /**
     * Same binding as the constructor above, but it takes no article key and no progress view.
     */
    public GetDArticle(Context mContext,ArabicTextView title,LinearLayout date,WebView story,RecyclingImageView image,ArabicTextView author,ArabicTextView subTitle,int width,VerticalSeekBar ver,Button face,Button twitter,
                   Button linkedin,Button googlePlus,Button whatsapp,Button face1,Button twitter1,Button linkedin1,Button googlePlus1,Button whatsapp1,ListView listView,ArabicTextView comment,View top,ArabicTextView forum) {
    this.title=title;
    this.date=date;
    this.subTitle=subTitle;
    this.author=author;
    view=story;
    this.image=image;
    this.width = width;
    this.ver=ver;
    this.face=face;
    this.twitter=twitter;
    this.whatsapp=whatsapp;
    this.linkedin=linkedin;
    this.googlePlus=googlePlus;
    this.face1=face1;
    this.twitter1=twitter1;
    this.whatsapp1=whatsapp1;
    this.linkedin1=linkedin1;
    this.googlePlus1=googlePlus1;

    this.mContext = mContext;
    this.listView=listView;
    this.comment=comment;
    this.mTop=top;
    this.forum=forum;
    // get imageFetcher from mContext if it implements interface
    if (mContext instanceof ImageFetcherHolder)
        mImageFetcher = ((ImageFetcherHolder) mContext).getImageFetcher(ImageFetcherHolder.Type.PREVIEWS, false);
    setView();
}

    /**
     * Keeps only the context and the image fetcher and does not call setView, so no views are
     * bound and art stays unset.
     */
    public GetDArticle(Context mContext) {
        this.mContext = mContext;
        if (mContext instanceof ImageFetcherHolder)
            mImageFetcher = ((ImageFetcherHolder) mContext).getImageFetcher(ImageFetcherHolder.Type.PREVIEWS, false);
    }
    /**
     * Fills every view from the article and installs all listeners, so it runs once per bound
     * article. Order matters: the story load sets HTMLdata before the seek bar handler can reload
     * from it, and link is assigned before any share or comment click can read it.
     */
    @SuppressWarnings("deprecation")
	public void setView() {
        art =CalnotraApplication.getInstance().getDatabaseHandler().getArticle(article);
         catUrl=art.getCategoryUrl();


        // With no story, neither loader runs and HTMLdata stays null, so later reloads fall back
        // to the article URL.
        if (art.getStory()!=null) {
            // Articles from the live feed are loaded from their web URL; all others render the
            // stored story HTML. Either call sets HTMLdata, which the font-size handler reloads
            // later (null for a live article, whose URL is loaded again).
            if(art.getCategoryUrl().toString().equals("https://media.news.example/scribble/live.rss")){
                fillurlview();
            }
            else {
                fillWebView();
            }
        }
        title.setText(art.getTitle());
        if (art.getSubTitle() != null) {
            subTitle.setText(art.getSubTitle());
        }
        else {
            subTitle.setVisibility(View.GONE);
        }
        author.setText(art.getAuthor());
        // A null or empty date leaves the date row empty.
        if (!(art.getDate()==null)&&!art.getDate().equals("")){
            Date d = null;
            // The pattern "EEE, dd MMM yyyy HH:mm:ss" always formats to exactly 25 characters
            // ("Tue, 05 Mar" is 11, plus " yyyy " and "HH:mm:ss"), so this cut drops any trailing
            // zone offset. A stored date of 25 characters or fewer is parsed as it is.
            String da=art.getDate().length() > 25 ? art.getDate().substring(0, 25) : art.getDate();		
            // Locale.ENGLISH lets English day and month names parse whatever the device language
            // is.
            SimpleDateFormat parser = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH);

            try {
                // On a parse failure d stays null and nothing is added to the date row.
                d= parser.parse(da);
            }catch(ParseException ex){
                ex.printStackTrace();
            }
            if(d!=null){
                // Index map: 0 label, 1 day of month, 2 month name, 3 year, 4 separator, 5 time.
                List<String> s= new ArrayList<String>();
                s.add("التاريخ");
                s.add(" "+d.getDate());
                // Date.getMonth is zero-based, so January passes 0.
                s.add(Utils.getArabicMonthForDate(d.getMonth(),mContext)+" ");
                // Date.getYear counts from 1900, so a stored 2019 comes back as 119 and is shown
                // as "119+1900", that is 2019.
                s.add(d.getYear()+1900+" ");
                s.add("| ");


                // Hours and minutes under 10 get a leading zero, so 9:05 becomes "09:05 ".
                int hour=d.getHours();
                String h;
                if(hour<10)
                    h="0"+hour;
                else
                    h=""+hour;
                int min=d.getMinutes();
                String m;
                if(min<10)
                    m="0"+min;
                else
                    m=""+min;

                s.add(h+":"+m+" ");
                // Slots 0 to 5 mirror the list; slot 6 holds the extra spacer.
                ArabicTextView tvs[]= new ArabicTextView[7];

                // Views are added from index 5 down to 0, so the row's children run time,
                // separator, year, month, day, spacer, label.
                for (int i = 5; i >= 0; i--) {

                    // The spacer is added inside the last pass, just before the label, so it sits
                    // between the day and the label.
                    if(i==0)
                    {
                        tvs[6]=new ArabicTextView(mContext);
                        tvs[6].setText(" ");
                        tvs[6].setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        tvs[6].setTextColor(Color.parseColor("#646464"));
                        tvs[6].setGravity(Gravity.RIGHT);

                        date.addView(tvs[6]);

                    }



                    // skip the time together with the separator before it
                    if(i==5&&s.get(i).equals("0:00 "))
                        i--;
                    else {
                        tvs[i] = new ArabicTextView(mContext);
                        tvs[i].setText(s.get(i));
                        tvs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        tvs[i].setTextColor(Color.parseColor("#646464"));
                        tvs[i].setGravity(Gravity.RIGHT);

                        date.addView(tvs[i]);
                    }
                }

            }
        }

        /**************** set the image to article******************/
        image.setBackgroundDrawable(null);
        // Clears any previous drawable so a failed or skipped load leaves no stale picture.
        image.setImageDrawable(null);


        if (!(art.getImage() == null) && !art.getImage().equals("")) {
            String imageUrl = art.getImage();
            // Wide screens ask for the larger rendition; with width 720, "x_rectangular_320.jpg"
            // becomes "x_rectangular_640.jpg", while width 480 keeps the 320 one.
            if (width > 500) {
                imageUrl = imageUrl.replace("rectangular_320", "rectangular_640");
            }
            // Opinion images are loaded from the URL cut before "_gen", or from the whole URL when
            // it has none. The 640 swap is not applied on this path.
            if(catUrl.equals("http://media.news.example/rss/mobile/opinion.rss")){
                int gen=art.getImage().indexOf("_gen");
                String opinionImageUrl=gen != -1 ? art.getImage().substring(0, gen) : art.getImage();
                if (mImageFetcher !=null) {

                    mImageFetcher.loadImage(opinionImageUrl, image);

                }
            }
            else{

                if (mImageFetcher!=null) {

                    mImageFetcher.loadImage(imageUrl, image);

                }
        }




        } else {

            // No image URL hides the view entirely instead of leaving an empty gap.
            image.setVisibility(View.GONE);
        }
        // let the user share the news through social media
        link=art.getUrl();


            // Each platform has two buttons, face with face1 and so on; both of a pair call Share
            // with the same arguments.
            face.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Share("facebook", link, v);

                }
            });

            twitter.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Share("twitter", link, v);
                }
            });

            googlePlus.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Share("googleplus", link, v);

                }
            });

            linkedin.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Share("linkedin", link, v);

                }
            });
            whatsapp.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Share("whatsapp", link, v);

                }
            });
            face1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Share("facebook", link, v);

                }
            });

            twitter1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Share("twitter", link, v);


                }
            });

            googlePlus1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Share("googleplus", link, v);

                }
            });

            linkedin1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Share("linkedin", link, v);

                }
            });
            whatsapp1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Share("whatsapp", link, v);

                }
            });
        /**************** Comment section ******************/

        comment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Appending "#comments" opens the article page at its comments anchor in whatever
                // app handles ACTION_VIEW.
                String s = link+"#comments";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(s));
                mContext.startActivity(i);

            }
        });

        /**************** Forum  ******************/

        forum.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(Intent.ACTION_VIEW);
                // The forum button ignores the article and always opens the same fixed address.
                i.setData(Uri.parse("http://forum.news.example"));
                mContext.startActivity(i);

            }
        });
        /**************** Controler seekbar ******************/

        final Preferences pref = new Preferences(mContext);
        // The touch listener applies the font size only on ACTION_UP, reading the value that
        // onProgressChanged stored during the drag.
        ver.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the seek bar handle the touch itself, so dragging still
                // moves the thumb.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    return false;
                else if (event.getAction() == MotionEvent.ACTION_UP) {

                    // The WebView is hidden while it reloads and shown again by the delayed
                    // runnable below.
                    view =((WebView) mTop.findViewById(R.id.tvStory))	;
                    view.setVisibility(View.GONE);
                    // Each level sets WebView text, title and visible subtitle sizes together: 0
                    // gives SMALLEST, 17 sp and 14 sp, up to 4 with LARGEST, 30 sp and 22 sp. Any
                    // other value changes nothing but is still saved.
                    if (ArticleActivity.fontSize == 0) {
                        view.getSettings().setTextSize(	TextSize.SMALLEST);
                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        if (subTitle.getVisibility() == View.VISIBLE)
                            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    } else if (ArticleActivity.fontSize == 1) {
                        view.getSettings().setTextSize(TextSize.SMALLER);
                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        if (subTitle.getVisibility() == View.VISIBLE)
                            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    } else if (ArticleActivity.fontSize == 2) {
                        view.getSettings().setTextSize(TextSize.NORMAL);
                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                        if (subTitle.getVisibility() == View.VISIBLE)
                            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    } else if (ArticleActivity.fontSize == 3) {
                        view.getSettings().setTextSize(TextSize.LARGER);
                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                        if (subTitle.getVisibility() == View.VISIBLE)
                            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    } else if (ArticleActivity.fontSize == 4) {
                        view.getSettings().setTextSize(TextSize.LARGEST);
                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
                        if (subTitle.getVisibility() == View.VISIBLE)
                            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    }
                    // Stores the level so it can be read back through Preferences.
                    pref.setFontSize(ArticleActivity.fontSize);
                    // A blank page with the stylesheet is loaded first. After 300 ms the real
                    // content is loaded so the new text size applies. A live article (HTMLdata
                    // null, see fillurlview) loads its URL again.
                    view.loadDataWithBaseURL("file:///android_asset/","<html><head><link rel=\"stylesheet\" href=\"css/style.css\" type=\"text/css\"/></head><body></body></html>",  "text/html",  "UTF-8", null);
                    // The Handler is created on the thread delivering touch events, so the delayed
                    // reload runs on that same thread.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (HTMLdata == null) {
                                view.loadUrl(art.getUrl());
                            } else {
                                view.loadDataWithBaseURL("file:///android_asset/", HTMLdata,
                                        "text/html", "UTF-8", null);
                            }
                            view.setVisibility(View.VISIBLE);

                        }
                    }, 300);

                    ((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                }
                // Always false, including on ACTION_UP, so the seek bar still gets the release.
                return false;
            }
        });
        // Pixel paddings are derived from dp through the screen density.
        @SuppressWarnings("deprecation")
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        // Rounded to whole pixels: at density 2.0, 15 * 2 + 0.5 = 30.5 gives 30 px, and topDown
        // gives 3 * 2 + 0.5 = 6.5, so 6 px.
        @SuppressWarnings("deprecation")
        int leftRight = (int) (15 * metrics.density + 0.5);
        int topDown = (int) (3 * metrics.density + 0.5);

        // Progress changes only restyle the bar and record the level; the page is redrawn by the
        // touch listener on release.
        ver.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @SuppressWarnings("deprecation")
            @Override
            public void onProgressChanged(SeekBar seekBar, int pro, boolean fromUser) {
                // Padding is reset to the dp values whenever the right padding differs from
                // leftRight, with no bottom padding.
                if (ver.getPaddingRight() != leftRight)
                    ver.setPadding(leftRight, topDown, leftRight, 0);
                // Each progress level 0 to 4 has its own background drawable; other values keep
                // the current one.
                if (pro == 0)
                    ver.setBackgroundResource(R.drawable.seekbar0);
                else if (pro == 1)
                    ver.setBackgroundResource(R.drawable.seekbar1);
                else if (pro == 2)
                    ver.setBackgroundResource(R.drawable.seekbar2);
                else if (pro == 3)
                    ver.setBackgroundResource(R.drawable.seekbar3);
                else if (pro == 4)
                    ver.setBackgroundResource(R.drawable.seekbarwhiteback);
                // Written for every progress value, including any outside 0 to 4.
                ArticleActivity.fontSize = pro;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });

        ((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


    }
    /**
     * Page HTML for reloads. null means load art.getUrl() again; otherwise it is the cleaned story
     * set by fillWebView.
     */
    private String HTMLdata;
    /**
     * Used for the live feed: the story HTML is ignored and the page is fetched from the article
     * URL with JavaScript on.
     */
    public void fillurlview(){

        // No stored HTML: null tells the reloads to load the article's URL again.
        HTMLdata=null;
        view.getSettings().setJavaScriptEnabled(true);

        view.loadUrl(art.getUrl());

    }
    /**
     * Cleans the stored story with Jsoup, keeps the result in HTMLdata and loads it with the asset
     * folder as base URL.
     */
    public void fillWebView() {

        // Holds the raw story only until the cleaned document replaces it below.
        HTMLdata = art.getStory();
        view.getSettings().setPluginState(PluginState.ON_DEMAND);

        // Set after ON_DEMAND, so ON is the state that stays in force.
        view.getSettings().setPluginState(PluginState.ON);
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setRenderPriority(RenderPriority.HIGH);
        view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        view.setWebChromeClient(new WebChromeClient());
        view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        Document doc = Jsoup.parse(HTMLdata);
        doc.head().appendElement("link").attr("rel", "stylesheet")
                .attr("type", "text/css")
                .attr("href", "css/style.css");
        // The iframe check runs before the removal below; once they are removed, no later step can
        // see them.
        Element source = doc.getElementsByTag("iframe").first();
        if (source != null) {
            // Every scroll state change of the list reloads HTMLdata into the WebView, which by
            // then holds the document without iframes.
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {

             @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The qualified name is needed because the listener's view parameter hides the
                // WebView field.
                GetDArticle.this.view.loadDataWithBaseURL("file:///android_asset/", HTMLdata,
                        "text/html", "UTF-8", null);

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
               GetDArticle.this.view.getSettings().getPluginState().equals(PluginState.ON_DEMAND);

            }
            });

        }
        // Inline style and align are stripped so tables and images take their layout from the
        // stylesheet.
        doc.body().getElementsByTag("table").removeAttr("style");
        doc.body().getElementsByTag("img").removeAttr("style");
        doc.body().getElementsByTag("table").removeAttr("align");
        // Removes every iframe in the document, head included.
        doc.getElementsByTag("iframe").remove();
        // Stored after cleaning, so every later reload shows the same cleaned page with the
        // stylesheet link.
        HTMLdata = doc.outerHtml();
        // The base URL makes relative links and the stylesheet resolve against the app's assets;
        // the null history URL keeps no prior entry.
        view.loadDataWithBaseURL("file:///android_asset/", HTMLdata, "text/html", "UTF-8", null);

    }
    /**
     * Same choice as the delayed reload: the article URL when HTMLdata is null, otherwise the
     * cleaned HTML; before setView runs, or with no story, it falls back to the URL.
     */
    public void loadWebview(){
        if (HTMLdata == null) {
            view.loadUrl(art.getUrl());
        } else {
            view.loadDataWithBaseURL("file:///android_asset/", HTMLdata,
                    "text/html", "UTF-8", null);
        }
    }
    /**
     * Sends link to the app matching platformName: "facebook", "twitter", "linkedin", "whatsapp" or
     * "googleplus". Any other value does nothing. If no match is found, a toast built from the
     * platform's string resource is shown.
     */
    public void Share(String platformName, String link, View v) {

        // The plain-text ACTION_SEND intent serves both for finding share targets and as the
        // intent launched for most platforms.
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");

        share.putExtra(android.content.Intent.EXTRA_TEXT, link);
        boolean foundFacebook;
        boolean foundTwitter;
        boolean foundLinkedin;
        boolean foundWhatsapp;
        boolean foundGooglePlus;
        foundFacebook = foundTwitter = foundLinkedin=foundWhatsapp = foundGooglePlus = false;
        // Lists every activity that accepts a plain-text share; an empty list skips the loop and
        // leads straight to the toast.
        PackageManager pm = v.getContext().getPackageManager();
        List<ResolveInfo> activityList = pm.queryIntentActivities(share, 0);
        int s = activityList.size();


        // Scanning stops at the first match for Facebook, LinkedIn, WhatsApp and Google+.
        for (ResolveInfo app : activityList) {

            // The first activity whose class name contains "facebook" gets an explicit component
            // and is started in a new task with only the link as text.
            if (platformName.equals("facebook") && app.activityInfo.name.contains(platformName)) {
                foundFacebook = true;
                ActivityInfo activity = app.activityInfo;
                ComponentName name = new ComponentName(
                        activity.applicationInfo.packageName, activity.name);
                share.addCategory(Intent.CATEGORY_LAUNCHER);
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                share.setComponent(name);
                v.getContext()
                        .startActivity(share);
                break;
            } else if (platformName.equals("twitter")) {
                for (int i = 0; i < s; i++) {
                    String activityName = activityList.get(i).activityInfo.name;
                    if (activityName.contains(platformName)&& activityList.get(i).activityInfo.name.equals(app.activityInfo.name)) {
                        Intent twitter = new Intent(Intent.ACTION_VIEW);
                        twitter.setClassName("com.twitter.android",
                                activityList.get(i).activityInfo.name);
                        twitter.setType("text/plain");
                        twitter.putExtra(Intent.EXTRA_TEXT,art.getTitle()+"\n "+link);
                        twitter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        v.getContext().startActivity(twitter);
                        foundTwitter = true;
                        break;
                    }
                }
            } else if (platformName.equals("linkedin") && app.activityInfo.name.contains(platformName)) {
                share.putExtra(Intent.EXTRA_TEXT,art.getTitle()+"\n "+link);
                foundLinkedin=true;
                ActivityInfo activity = app.activityInfo;
                ComponentName name = new ComponentName(
                        activity.applicationInfo.packageName, activity.name);
                share.addCategory(Intent.CATEGORY_LAUNCHER);
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                share.setComponent(name);
                v.getContext()
                        .startActivity(share);
                break;
            } else if (platformName.equals("whatsapp") && app.activityInfo.name.contains(platformName)) {
                share.putExtra(Intent.EXTRA_TEXT, art.getTitle()+"\n "+link+
                        "\n \n -----\n Shared via Daily News app\n http://www.news.example/apps\n -----");
                foundWhatsapp=true;
                ActivityInfo activity=app.activityInfo;
                ComponentName name= new ComponentName(activity.applicationInfo.packageName,activity.name);
                share.addCategory(Intent.CATEGORY_LAUNCHER);
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                share.setComponent(name);
                v.getContext().startActivity(share);
                break;
            }
            else if (platformName.equals("googleplus")) {
                share.putExtra(Intent.EXTRA_TEXT,art.getTitle()+"\n "+link);
                share.setPackage("com.google.android.apps.plus");
                v.getContext().startActivity(share);
                foundGooglePlus = true;
                break;
            }
        }

        // One styled view serves all checks below; only the check for the requested platform can
        // match, so at most one toast shows.
        ArabicTextView t = new ArabicTextView(mContext);
        t.setGravity(Gravity.RIGHT);
        t.setBackgroundColor(Color.parseColor("#555555"));
        t.setTextColor(Color.parseColor("#dddddd"));
        t.setPadding(20, 10, 20, 10);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        // Each platform shows its own string resource when no app was launched for it; an unknown
        // platformName shows nothing.
        if (platformName.equals("facebook") && foundFacebook == false) {
            t.setText(mContext.getResources().getString(R.string.facebook));

            Toast toast = new Toast(mContext);

            toast.setView(t);

            toast.show();
        }
        if (platformName.equals("twitter") && foundTwitter == false) {
            t.setText(mContext.getResources().getString(R.string.twitter));
            Toast toast = new Toast(mContext);

            toast.setView(t);

            toast.show();
        }
        if (platformName.equals("linkedin") && foundLinkedin == false) {
            t.setText(mContext.getResources().getString(R.string.linked));
            Toast toast = new Toast(mContext);

            toast.setView(t);

            toast.show();
        }
        if (platformName.equals("whatsapp") && foundWhatsapp == false) {
            t.setText(mContext.getResources().getString(R.string.whatsapp));
            Toast toast = new Toast(mContext);

            toast.setView(t);

            toast.show();
        }
        if (platformName.equals("googleplus") && foundGooglePlus == false) {
            t.setText(mContext.getResources().getString(R.string.googleplus));
            Toast toast = new Toast(mContext);

            toast.setView(t);

            toast.show();
        }
    }
}
