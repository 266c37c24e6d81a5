/*
 * Shows the article list for one category, whose URL and title arrive as intent extras, together
 * with a slide-out category menu, a footer of info links and ad areas. onCreate reads the extras,
 * wires the header and menu buttons, and builds a GetArticles loader: a horizontal strip on
 * tablets, a list on phones. It also sizes the menu panel. onResume then runs that loader once
 * after a short delay. The static temp category fields can be changed from outside this class, and
 * on tablets a resume that finds the URL changed restarts the screen for the new category. When
 * online, a background task reads the store page for a newer version and may show an update dialog
 * that cannot be cancelled.
 */
package com.ixderen.ixderen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import com.calnotra.gets.GetArticles;
import com.calnotra.gets.Keys;
import com.calnotra.interfaces.ImageFetcherHolder;
import com.calnotra.utils.Helper;
import com.calnotra.utils.ImageFetcher;
import com.calnotra.utils.Preferences;
import com.calnotra.view.ArabicTextView;
import com.calnotra.view.MenuArabicTextView;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.parsely.parselyandroid.ParselyTracker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Deprecation warnings are silenced because the class uses AsyncTask, Display.getWidth and
 * FirebaseAnalytics.setCurrentScreen, which are deprecated APIs.
 */
@SuppressWarnings("deprecation")
public class ArticlesActivity extends FragmentActivity implements ImageFetcherHolder {

    /**
     * These are static, so one copy is shared by every instance and can be set from outside.
     * onResume on tablets compares tempUrlCategory with this screen's URL and, when they differ,
     * reopens the screen with these values. Only tempUrlCategory starts as null; the other three
     * start empty.
     */
    public static String tempUrlCategory, tempTitleCategory = "", tempTitleCategoryEn = "", tempCategoryAdUnit = "";
    private RelativeLayout cat, home;
    private String categoryUrl;
    private Button change;
    DeviceInformation deviceInfo;
    /**
     * True while the category menu is open. showCat() replaces it with the state MenuCategory
     * returns, and onBackPressed reads it to close the menu before leaving the screen.
     */
    private boolean showCat;
    private Button happyMeter;

    /**
     * A full-screen overlay that closes the menu when tapped. It is clickable and visible only
     * while the menu is open.
     */
    private View forCloseMenu;

    private Button menu, back;
    private Preferences mPrefs;
    private ToggleButton notificationsSwitch;
    private ListView listView;
    private ListView catListView;
    ArabicTextView te;
    private MenuArabicTextView title, titleShadow;
    private Button inbox_selector;
    private ImageFetcher mImageFetcher;
    private FirebaseAnalytics mFirebaseAnalytics;
    String gettingcategoryurl, gettingcategoryname;
    Bundle extras;

    private RelativeLayout rlHeader;
    HorizontalScrollView hScroll;
    private LinearLayout horsw;
    /**
     * The article loader built in onCreate. onResume executes it once and then sets it to null, so
     * a null value afterwards means loading has already been started.
     */
    GetArticles getArt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One preview fetcher serves the whole screen, and getImageFetcher returns it for every
        // request.
        mImageFetcher = Type.PREVIEWS.getImageFetcher(this);
        deviceInfo = new DeviceInformation(this);


        // The system auto-rotate setting is written only when the app may write system settings.
        if (checkWriteSettingsPermission()) {
            Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        }
        // On tablets the sensor-landscape request replaces the plain landscape one, so the screen
        // can turn between both landscape sides. Phones stay in portrait.
        if (deviceInfo.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.articles);

        rlHeader = findViewById(R.id.rlHeader);
        // The change field is reused: both the change and refresh header buttons are hidden, and
        // the field ends up holding the refresh button.
        change = findViewById(R.id.buttonHeaderChange);
        change.setVisibility(View.INVISIBLE);
        change = findViewById(R.id.buttonHeaderRefresh);
        change.setVisibility(View.INVISIBLE);
        happyMeter = findViewById(R.id.happyMeter);
        happyMeter.setVisibility(View.INVISIBLE);
        back = findViewById(R.id.buttonHeaderBack);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The category URL read here also keys the analytics events and the Parsely pageview
        // below.
        extras = getIntent().getExtras();
        gettingcategoryurl = extras.getString("categoryUrl");
        gettingcategoryname = extras.getString("category_title");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // This is the first of two screen logs at startup, because onResume logs again.
        logScreenView();
        te = new ArabicTextView(this);
        te.setGravity(Gravity.RIGHT);
        te.setBackgroundColor(Color.parseColor("#555555"));
        te.setTextColor(Color.parseColor("#dddddd"));
        te.setPadding(20, 10, 20, 10);
        te.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        menu = findViewById(R.id.buttonHeader);
        menu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showCat();
            }
        });
        // The tracker is set up with the site id first, so that the argument-free sharedInstance()
        // used for this pageview and for the flush in onDestroy has an instance.
        ParselyTracker.sharedInstance("ixderen.com", this);
        ParselyTracker.sharedInstance().trackPageview(gettingcategoryurl, "https://www.ixderen.com", null, null);
        inbox_selector = findViewById(R.id.inbox);
        inbox_selector.setVisibility(View.INVISIBLE);
        Bundle extras = getIntent().getExtras();
        // Without extras, the remaining setup, including the update check, is skipped.
        if (extras == null) {
            return;
        } else {
            if (CalnotraApplication.getInstance().isOnline()) {
                // The update check runs only when the application reports a connection.
                forceUpdate();
            }
        }


        forCloseMenu = findViewById(R.id.viewForClick);
        forCloseMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showCat();
            }
        });

        // The menu starts closed, so the overlay ignores taps until showCat opens it.
        forCloseMenu.setClickable(false);

        ImageView homeBtn = findViewById(R.id.homeButton);
        homeBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        catListView = findViewById(R.id.catList);

        categoryUrl = extras.getString("categoryUrl");
        listView = findViewById(R.id.listView1);
        title = findViewById(R.id.titleHeader);
        title.setArabicText(extras.getString("category_title"));

        titleShadow = findViewById(R.id.titleHeaderDva);
        titleShadow.setArabicText(extras.getString("category_title"));

        horsw = findViewById(R.id.horizontalLinear);
        hScroll = findViewById(R.id.horViewArticles);
        // Tablets get a horizontal strip inside a scroll view; phones get the vertical list and a
        // progress layout. Both loaders receive the same title, URL and footer ad view, and
        // neither runs until onResume.
        if (deviceInfo.isTablet()) {
            AdManagerAdView adv_footer_sec = findViewById(R.id.adv_footer_sec);
            getArt = new GetArticles(this, horsw, extras.getString("category_title"), false, hScroll, adv_footer_sec, extras.getString("categoryUrl"));
        } else {
            // Show normal listView otherwise
            LinearLayout progressLayout = findViewById(R.id.progresLayout);
            AdManagerAdView adv_footer_sec = findViewById(R.id.adv_footer_sec);
            getArt = new GetArticles(this, listView, extras.getString("category_title"), false, progressLayout, adv_footer_sec, extras.getString("categoryUrl"));
        }

        getArt.setCategoryListView(catListView);
        mPrefs = new Preferences(this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer is inflated without a parent and is attached below the category menu list
        // further down.
        View infoView = inflater.inflate(R.layout.footer, null, false);

        infoView.findViewById(R.id.txt_info).setOnClickListener(new OnClickListener() {

                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        Intent infoIntent = new Intent(ArticlesActivity.this, AboutPage.class);
                                                                        startActivity(infoIntent);
                                                                    }
                                                                }
        );
        infoView.findViewById(R.id.contact_info).setOnClickListener(new OnClickListener() {

                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            Intent contactIntent = new Intent(ArticlesActivity.this, ContactPage.class);
                                                                            startActivity(contactIntent);
                                                                        }
                                                                    }
        );
        // Unlike the other links, the feedback button is looked up in the activity layout, not in
        // the footer.
        View complainBtn = findViewById(R.id.feedback);
        complainBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("EAY", "complainBtn Clicked");
                Intent registerComplainIntent = new Intent(ArticlesActivity.this, ComplainActivity.class);
                startActivity(registerComplainIntent);
            }
        });
        TextView tvPrivacyInfo = infoView.findViewById(R.id.privacy_info);
        tvPrivacyInfo.setText(getString(R.string.privacy_info));
        tvPrivacyInfo.setOnClickListener(new OnClickListener() {

                                             @Override
                                             public void onClick(View view) {
                                                 Intent infoIntent = new Intent(ArticlesActivity.this, PrivacyPolicyActivity.class);
                                                 ArticlesActivity.this.startActivity(infoIntent);

                                             }
                                         }
        );
        TextView verTxtView = infoView.findViewById(R.id.version_info);
        verTxtView.setText(getString(R.string.version_info));
        // If reading the package info throws NameNotFoundException, the label keeps the plain
        // version text set just above.
        try {
            PackageInfo pi;
            String versionNumber;
            pi = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            getApplicationContext().getPackageManager();
            versionNumber = pi.versionName;
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss.SSS");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(pi.lastUpdateTime);

            verTxtView.setText(getString(R.string.version_info) + " " + versionNumber + " ,5 يوليو 2024");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        catListView.addFooterView(infoView);
        home = findViewById(R.id.relativeHome);
        cat = findViewById(R.id.relativeCategory);
        RelativeLayout.LayoutParams catParams = (android.widget.RelativeLayout.LayoutParams) cat
                .getLayoutParams();

        // The menu panel width is a share of the display width. On a 1800 px wide tablet, 1800 /
        // 4.5 gives 400 px. On a 1080 px wide phone, 1080 / 1.6161 gives 668 px after truncation
        // to int.
        if (deviceInfo.isTablet()) {
            catParams.width = (int) (getWindowManager().getDefaultDisplay().getWidth() / 4.5);
            if (CalnotraApplication.getInstance().isOnline()) {
                // When online, the ad layout is revealed 2500 ms after setup. When offline, a
                // different container is hidden at once. The phone branch repeats the same logic.
                new Handler().postDelayed(new Runnable() {
                    public void run() { // After 2500 after screen displyed
                        View adLayout = findViewById(R.id.adLayout);
                        if (adLayout != null) {
                            adLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }, 2500);
            } else if (!CalnotraApplication.getInstance().isOnline()) {
                View adLayout = findViewById(R.id.relativnilayout);
                if (adLayout != null) {
                    adLayout.setVisibility(View.GONE);
                }

            }
        } else {
            if (CalnotraApplication.getInstance().isOnline()) {
                new Handler().postDelayed(new Runnable() {
                    public void run() { // After 2500 after screen displyed
                        View adLayout = findViewById(R.id.adLayout);
                        if (adLayout != null) {
                            adLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }, 2500);
            } else if (!CalnotraApplication.getInstance().isOnline()) {
                View adLayout = findViewById(R.id.relativnilayout);
                if (adLayout != null) {
                    adLayout.setVisibility(View.GONE);
                }

            }
            catParams.width = (int) (getWindowManager().getDefaultDisplay().getWidth() / 1.6161);
        }
        cat.setLayoutParams(catParams);


        showCat = false;
        // Setting the shared URL to this screen's URL keeps the tablet check in onResume from
        // restarting the screen on its first resume.
        tempUrlCategory = categoryUrl;
        // Clearing the flag here means that only a later change to it makes the phone branch of
        // onResume close this screen.
        ArticleActivity.fromRelated = false;

        View EPaper = findViewById(R.id.epaper);
        EPaper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The e-paper lookup runs on a new thread, off the UI thread. The browser opens
                // the link that getEpaper_url returns, or the endpoint itself when no link is
                // found.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Uri Epapers = Uri.parse(getEpaper_url(Keys.E_PAPER_URL));
                        Intent intentBrowser = new Intent(android.content.Intent.ACTION_VIEW,
                                Epapers);
                        startActivity(intentBrowser);
                    }
                });
                thread.start();

            }
        });

    }

    /**
     * Reports whether system settings may be written, which is always true below Android M. On M
     * and later, a denial also opens the system screen where the user can grant the right.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean checkSystemWritePermission() {
        boolean retVal = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            retVal = Settings.System.canWrite(this);
            Log.d("TAG", "Can Write Settings: " + retVal);
            if (!retVal) {
                openAndroidPermissionsMenu();
            }
        }
        return retVal;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void openAndroidPermissionsMenu() {
        // The package: data URI points the write-settings screen at this app's own entry.
        Intent i = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        i.setData(Uri.parse("package:" + getPackageName()));
        startActivity(i);
    }

    private boolean checkWriteSettingsPermission() {

        // Writing a system setting needs the write-settings right.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return Settings.System.canWrite(this);
        // Below Android M the right is an ordinary manifest permission, so a plain grant check
        // gives the answer.
        String permission = "android.permission.WRITE_SETTINGS";
        int res = getApplicationContext().checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each time the screen starts, the switch, when one exists, is set to match the stored
        // notification preference.
        if (notificationsSwitch != null) {
            if (mPrefs.getNotificationsStatus()) {
                notificationsSwitch.setChecked(true);

            } else {
                notificationsSwitch.setChecked(false);
            }
        }

    }

    @Override
    public void onBackPressed() {

        // Back first closes an open category menu, and only leaves the screen when the menu is
        // closed.
        if (showCat) {
            showCat();
        } else {
            finish();
        }

    }

    /**
     * Returns the "link" field from the JSON read from the endpoint. When that JSON is null, has
     * no link, or getString throws JSONException, the endpoint URL itself is returned.
     */
    private String getEpaper_url(String endPoint) {
        String epaper_url = endPoint;
        JSONObject epaperJsonObject = Helper.getJSONObjectFromUrl(endPoint);
        if (epaperJsonObject != null) {

            try {
                if (epaperJsonObject.has("link")) {
                    epaper_url = epaperJsonObject.getString("link");

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return epaper_url;

    }

    /**
     * Reads the installed version name and hands it to a background task that compares it with the
     * store version.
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
     * Reads the latest version off the UI thread, then compares it with the installed one back on
     * the UI thread. The dialog appears only when a part of the store version is higher.
     */
    public class ForceUpdateAsync extends AsyncTask<Void, String, String> {
        private String latestVersion;
        private String currentVersion;
        private Context context;

        public ForceUpdateAsync(String currentVersion, Context context) {
            this.currentVersion = currentVersion;
            this.context = context;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // The store page is fetched with a 30 second timeout, a desktop browser user agent
                // and a referrer header.
                Document document = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=it")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();
                // The version is the own text of the eighth element that matches the selector. Any
                // failure, such as fewer matches or a network error, lands in the catch, which
                // returns latestVersion while it is still null.
                latestVersion = document.select(".hAyfc .htlgb").get(7).ownText();
                return latestVersion;
            } catch (Exception e) {

                return latestVersion;
            }
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // A null or empty latest version means the fetch or the parse failed, so nothing
                // is shown.
                if (latestVersion != null && !latestVersion.isEmpty()) {

                    String[] currentVersionCode = currentVersion.split("\\.");
                    String[] newVersionCode = latestVersion.split("\\.");
                    // Versions with different part counts are not compared: "3.15" against
                    // "3.15.1" ends here with no dialog.
                    if (currentVersionCode.length != newVersionCode.length) {
                        return;
                    }
                    // Parts are compared one by one as integers and the first difference decides:
                    // "3.15" against "3.16" opens the dialog because 15 < 16. Any non-numeric part
                    // ends the check through the catch below.
                    for (int i = 0; i < currentVersionCode.length; i++) {

                        if (Integer.parseInt(currentVersionCode[i]) < Integer.parseInt(newVersionCode[i])) {
                            showForceUpdateDialog();
                            break;
                        }
                        // A higher installed part stops the loop, so later parts cannot trigger
                        // the dialog: "4.0" against "3.9" breaks at 4 > 3.
                        if (Integer.parseInt(currentVersionCode[i]) > Integer.parseInt(newVersionCode[i])) break;

                    }
                }
            } catch (NumberFormatException e) {
                Log.e("NumberForException*****", e.getMessage());
            }
            super.onPostExecute(result);
        }

        public void showForceUpdateDialog() {
            // A screen the user has left has no window to show the dialog on.
            if (isFinishing()) return;
            // The dialog uses the app theme around the stored context. It cannot be cancelled and
            // has only an update button, which opens the market page for this package.
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme));

            builder.setTitle(context.getString(R.string.youAreNotUpdatedTitle));
            builder.setMessage(context.getString(R.string.youAreNotUpdatedMessage));
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.update,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + context.getPackageName())));
                            dialog.cancel();
                        }
                    });

            builder.show();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (deviceInfo.isTablet()) {
            // For example, this screen shows URL A, and while it was in the background
            // tempUrlCategory became B. On tablets, resuming finishes this screen and starts a new
            // one for B with the shared title and ad unit.
            if (!categoryUrl.equals(tempUrlCategory)) {
                finish();
                startActivity(new Intent(ArticlesActivity.this, ArticlesActivity.class)
                        .putExtra("categoryUrl", tempUrlCategory)
                        .putExtra("category_title", tempTitleCategory)
                        .putExtra("category_adUnit", tempCategoryAdUnit));
                return;
            }
        } else {
            // On phones, a set fromRelated flag is cleared and then closes this screen, so the
            // flag is acted on only once.
            if (ArticleActivity.fromRelated) {

                ArticleActivity.fromRelated = false;
                finish();
                return;
            }
        }
        if (getArt != null) {
            // Articles load 500 ms after resume, and only once, because the loader reference is
            // cleared after execute; a second resume within the delay finds it cleared.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (getArt != null) {
                        getArt.execute(categoryUrl);
                        getArt = null;
                    }
                }
            }, 500);
        }

        // The fetcher holder's lifecycle helpers are called here, in onPause and in onDestroy.
        Type.onResume(this);
        logScreenView();
    }


    public void showCat() {
        // Each call builds a new MenuCategory with the current open state. The state it returns
        // decides how the overlay, the back button and the header react.
        MenuCategory mCat = new MenuCategory(this, home, cat, showCat, menu);
        showCat = mCat.ShowCat();

        if (showCat) {
            forCloseMenu.setClickable(true);
            forCloseMenu.setVisibility(View.VISIBLE);
            back.setClickable(false);
            // While the menu is open, a tap on the header closes it. On close the header is made
            // non-clickable, but its listener stays set.
            rlHeader.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    showCat();

                }
            });
        } else {
            forCloseMenu.setClickable(false);
            forCloseMenu.setVisibility(View.GONE);
            back.setClickable(true);
            rlHeader.setClickable(false);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Before the loader has run, a progress dialog it is showing is cancelled and dismissed on
        // pause. After the run getArt is null, so this block is skipped.
        if (getArt != null) {
            if (getArt.prog != null) {
                if (getArt.prog.isShowing()) {
                    getArt.prog.cancel();
                    getArt.prog.dismiss();
                }
            }
        }

        System.gc();

        Type.onPause(this);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 99 and RESULT_OK closes this screen as well.
        if (requestCode == 99 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageFetcherHolder.Type.onDestroy(this);
        ParselyTracker.sharedInstance().flushEventQueue();
    }

    /**
     * Logs a select_content event that uses the category URL as both the item id and the content
     * type. It then names the current screen by that URL, with "_Tab" added to the class name on
     * tablets.
     */
    private void logScreenView() {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, gettingcategoryurl);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Category Page");
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, gettingcategoryurl);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        if (!deviceInfo.isTablet()) {
            mFirebaseAnalytics.setCurrentScreen(this, gettingcategoryurl, getClass().getSimpleName());
        } else {
            mFirebaseAnalytics.setCurrentScreen(this, gettingcategoryurl, getClass().getSimpleName() + "_Tab");
        }

    }

    @Override
    public ImageFetcher getImageFetcher(Type type, boolean create) {
        return mImageFetcher;
    }
}
