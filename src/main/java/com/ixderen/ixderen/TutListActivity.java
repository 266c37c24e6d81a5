/*
 * Runs a category screen: it titles the header from the launching intent, loads the category list
 * into a side menu, and opens the menu with the menu button. A vertical seek bar picks one of five
 * text sizes. The static fontSize is shared by the seek bar's change listener and its touch
 * listener. The change listener only records the step, while the touch listener applies it to the
 * story WebView, title and subtitle when the finger lifts. It then saves the step and reloads the
 * story HTML after a 500 ms debounce. When online, it compares the installed version with the one
 * scraped from the store page and may show a blocking update dialog. setPager drives a gallery
 * pager with one dot per page.
 */
package com.ixderen.ixderen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calnotra.adapter.CategoryAdapter;
import com.calnotra.fragment.GalleryPagerFragment;
import com.calnotra.fragment.TutListFragment;
import com.calnotra.fragment.TutViewerFragment;
import com.calnotra.interfaces.ImageFetcherHolder;
import com.calnotra.parser.data.DCategory;
import com.calnotra.parser.data.DCategoryList;
import com.calnotra.utils.ImageFetcher;
import com.calnotra.utils.Preferences;
import com.calnotra.view.ArabicTextView;
import com.calnotra.view.MenuArabicTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.jsoup.Jsoup;

/**
 * Serves as the tutorial-selection callback for TutListFragment and hands fragments the single
 * preview ImageFetcher through ImageFetcherHolder.
 */
public class TutListActivity extends FragmentActivity implements TutListFragment.OnTutSelectedListener, ImageFetcherHolder {

    WebView story;
    TextView title;

    private RelativeLayout cat, home;
    ArabicTextView subTitle;
    Button menu;
    Button back;
    private ListView mCatListView;
    private ImageFetcher mImageFetcher;
    /**
     * Text-size step from 0 (smallest) to 4 (largest). It is loaded from Preferences in onCreate
     * and changed live by the seek bar, but written back only when the finger lifts off the bar.
     */
    public static int fontSize = 0;
    /**
     * Screen width in pixels, captured in onCreate and used by setSizeOfPager to size the gallery.
     */
    public static int width;
    private ToggleButton notificationsSwitch;
    private Preferences mPrefs;
    private View forCloseMenu;
    /**
     * True while the side category menu is open. It holds whatever MenuCategory.ShowCat last
     * returned, and it decides whether Back closes the menu or finishes the screen.
     */
    private boolean showCat;
    /**
     * mSizeHandler and mSizeRunnable debounce the story reload after a size change. Each release
     * cancels the pending run before posting a new one.
     */
    private Handler mSizeHandler;
    private Runnable mSizeRunnable;
    private RelativeLayout rlHeader;
    private Button inbox_selector;

    @Override
    public ImageFetcher getImageFetcher(Type type, boolean create) {
        return mImageFetcher;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView, so the fetcher already exists when the layout is inflated.
        mImageFetcher = Type.PREVIEWS.getImageFetcher(this);

        Preferences pref = new Preferences(this);
        fontSize = pref.getFontSize();
        width = getResources().getDisplayMetrics().widthPixels;
        setContentView(R.layout.tutlist_fragment);

        mSizeHandler = new Handler();

        // Reloads the story with HTML from TutViewerFragment.getHTMLData, using the asset folder
        // as base URL so relative references resolve to bundled assets. It relies on story having
        // been looked up, which the touch listener does before posting this runnable.
        mSizeRunnable = new Runnable() {

            @Override
            public void run() {

                story.loadDataWithBaseURL("file:///android_asset/", TutViewerFragment.getHTMLData(), "text/html", "UTF-8",
                        null);
            }
        };

        // The launching intent must carry extras with category_title and category_url. The title
        // is used at once, and the URL is used later when GetCategories runs.
        final Bundle extras = getIntent().getExtras();
        MenuArabicTextView titleHeader = (MenuArabicTextView) findViewById(R.id.titleHeader);
        MenuArabicTextView titleHeaderDva = (MenuArabicTextView) findViewById(R.id.titleHeaderDva);
        titleHeader.setArabicText(extras.getString("category_title"));
        titleHeaderDva.setArabicText(extras.getString("category_title"));


        // Init header buttons
        Button refresh = (Button) findViewById(R.id.buttonHeaderRefresh);
        refresh.setVisibility(View.INVISIBLE);
        Button happiness = (Button) findViewById(R.id.happyMeter);
        happiness.setVisibility(View.INVISIBLE);

        back = (Button) findViewById(R.id.buttonHeaderBack);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();

            }
        });

        ImageView mCalnotraTelYoum = (ImageView) findViewById(R.id.homeButton);
        mCalnotraTelYoum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Home returns RESULT_OK, while the back button finishes without setting a result,
                // so the caller can tell the two exits apart.
                setResult(RESULT_OK);
                finish();
            }
        });

        // The store-page version check only runs when the application reports a connection.
        if (CalnotraApplication.getInstance().isOnline()) {
            forceUpdate();
        }

        menu = (Button) findViewById(R.id.buttonHeader);

        cat = (RelativeLayout) findViewById(R.id.relativeCategory);
        home = (RelativeLayout) findViewById(R.id.relativeHome);

        rlHeader = (RelativeLayout) findViewById(R.id.rlHeader);

        inbox_selector = (Button) findViewById(R.id.inbox);
        inbox_selector.setVisibility(View.INVISIBLE);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showCat();

            }
        });

        final RelativeLayout relVer = (RelativeLayout) findViewById(R.id.relSeek);
        forCloseMenu = findViewById(R.id.viewForClick);

        // One full-screen tap catcher serves two overlays. If the size panel is showing, a tap
        // hides the panel and the catcher. Otherwise it toggles the category menu.
        forCloseMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!relVer.isShown()) {
                    showCat();
                } else {

                    relVer.setVisibility(View.INVISIBLE);
                    forCloseMenu.setClickable(false);
                    forCloseMenu.setVisibility(View.GONE);
                }

            }
        });
        forCloseMenu.setClickable(false);


        Button changeButton = (Button) findViewById(R.id.buttonHeaderChange);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) relVer.getLayoutParams();


        Bitmap bmpChangeSize = BitmapFactory.decodeResource(getResources(), R.drawable.changesize);
        int changeSizeWidth = bmpChangeSize.getWidth();

        Bitmap backBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back);
        int backWidth = backBitmap.getWidth();

        // The size panel is sized from the bitmap widths. A 100 px changesize image gives 100 -
        // 100/2.21 = 54.75, stored as 54. An 80 px back image gives a left margin of 80 * 0.892 =
        // 71.36, truncated to 71. At density 2 the top margin is -(int)(24.5) = -24 px, which
        // pulls the panel up into the header.
        double panelWidth = changeSizeWidth - changeSizeWidth / 2.21;
        lp.width = (int) panelWidth;
        double leftMargin = backWidth - 0.108 * backWidth;

        final float scale = getResources().getDisplayMetrics().density;
        int pixels = (int) (12 * scale + 0.5f);
        lp.setMargins((int) leftMargin, -pixels, 0, 0);
        relVer.setLayoutParams(lp);
        // Raises the panel and its button above sibling views so they are drawn over the content.
        relVer.bringToFront();
        changeButton.bringToFront();

        final VerticalSeekBar ver = (VerticalSeekBar) findViewById(R.id.SeekBar01);


        ver.bringToFront();
        // Max 4 gives five steps, matching the five backgrounds. Steps 0–3 use seekbar0–seekbar3,
        // and step 4 uses seekbarwhiteback.
        ver.setMax(4);
        if (fontSize == 0) {
            ver.setBackgroundResource(R.drawable.seekbar0);
        } else if (fontSize == 1) {
            ver.setBackgroundResource(R.drawable.seekbar1);
        } else if (fontSize == 2) {
            ver.setBackgroundResource(R.drawable.seekbar2);
        } else if (fontSize == 3) {
            ver.setBackgroundResource(R.drawable.seekbar3);
        } else if (fontSize == 4) {
            ver.setBackgroundResource(R.drawable.seekbarwhiteback);
        }
        ver.setProgress(fontSize);


        // Converts dp to pixels with rounding. At density 3, 15 dp gives 45 px and 3 dp gives 9
        // px.
        final int paddingLfRh = (int) (15 * scale + 0.5);
        final int paddingTop = (int) (3 * scale + 0.5);

        ver.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only the right padding is checked. If it differs from the expected value, all
                // four sides are reset before the background is swapped.
                if (ver.getPaddingRight() != paddingLfRh) {
                    Log.d("LOG", "padding");
                    ver.setPadding(paddingLfRh, paddingTop, paddingLfRh, 0);
                }
                if (progress == 0) {
                    ver.setBackgroundResource(R.drawable.seekbar0);
                } else if (progress == 1) {
                    ver.setBackgroundResource(R.drawable.seekbar1);
                } else if (progress == 2) {
                    ver.setBackgroundResource(R.drawable.seekbar2);
                } else if (progress == 3) {
                    ver.setBackgroundResource(R.drawable.seekbar3);
                } else if (progress == 4) {
                    ver.setBackgroundResource(R.drawable.seekbarwhiteback);
                }
                // Only records the step. Nothing is resized or saved until the ACTION_UP branch of
                // the touch listener runs.
                fontSize = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        ver.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Sizes are applied on release. Step 0 maps to SMALLEST/20 sp/14 sp, 1 to
                // SMALLER/25/16, 2 to NORMAL/30/18, 3 to LARGER/35/20 and 4 to LARGEST/40/22. The
                // title grows 5 sp per step.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // story is looked up once and kept, while title and subTitle are looked up
                    // again on every release.
                    if (story == null) {
                        story = (WebView) findViewById(R.id.tvStory);
                    }

                    title = (TextView) findViewById(R.id.tvTitle);
                    subTitle = (ArabicTextView) findViewById(R.id.tvSubTitle);

                    if (fontSize == 0) {
                        story.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        // A hidden subtitle keeps its old size.
                        if (subTitle.getVisibility() == View.VISIBLE) {
                            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        }

                    } else if (fontSize == 1) {
                        story.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                        if (subTitle.getVisibility() == View.VISIBLE) {
                            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        }

                    } else if (fontSize == 2) {
                        story.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                        if (subTitle.getVisibility() == View.VISIBLE) {
                            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        }
                    } else if (fontSize == 3) {
                        story.getSettings().setTextSize(WebSettings.TextSize.LARGER);
                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
                        if (subTitle.getVisibility() == View.VISIBLE) {
                            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        }
                    } else if (fontSize == 4) {
                        story.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
                        if (subTitle.getVisibility() == View.VISIBLE) {
                            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                        }
                    }
                    // Saves the step so the next onCreate starts the seek bar and text at it.
                    pref.setFontSize(fontSize);

                    // Removing the pending reload before posting means two releases within 500 ms
                    // cause one reload, with the later size.
                    if (mSizeHandler != null) {
                        mSizeHandler.removeCallbacks(mSizeRunnable);
                    }

                    mSizeHandler.postDelayed(mSizeRunnable, 500);

                }
                // Returning false lets the seek bar handle the same event, so the thumb still
                // moves.
                return false;
            }
        });


        // Toggles the size panel together with the tap catcher, so a tap anywhere else closes the
        // panel.
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!relVer.isShown()) {
                    relVer.setVisibility(View.VISIBLE);
                    forCloseMenu.setClickable(true);
                    forCloseMenu.setVisibility(View.VISIBLE);
                } else {
                    relVer.setVisibility(View.INVISIBLE);
                    forCloseMenu.setClickable(false);
                    forCloseMenu.setVisibility(View.GONE);
                }
            }
        });

        mCatListView = (ListView) findViewById(R.id.catList);
        mPrefs = new Preferences(TutListActivity.this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer is inflated without a parent and added as the category list's footer. It
        // carries links to the about, contact and privacy screens and the version line.
        View footerView = inflater.inflate(R.layout.footer, null, false);

        TextView info = (TextView) footerView.findViewById(R.id.txt_info);

        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent aboutIntent = new Intent(TutListActivity.this, AboutPage.class);
                startActivity(aboutIntent);
            }
        });
        ArabicTextView contactInfo = (ArabicTextView) footerView.findViewById(R.id.contact_info);

        contactInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent contactIntent = new Intent(TutListActivity.this, ContactPage.class);
                startActivity(contactIntent);
            }
        });
        TextView privacyInfo = (TextView) footerView.findViewById(R.id.privacy_info);
        privacyInfo.setText(getString(R.string.privacy_info));
        privacyInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(TutListActivity.this, PrivacyPolicyActivity.class);
                startActivity(mIntent);
            }
        });
        TextView versionInfo = (TextView) footerView.findViewById(R.id.version_info);

        versionInfo.setText(getString(R.string.version_info));
        // If the package lookup fails, the version line keeps the plain label set just above.
        try {
            PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            PackageManager packageManager = getApplicationContext().getPackageManager();
            String versionName = pInfo.versionName;
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss.SSS");
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(pInfo.lastUpdateTime);
            versionInfo.setText(getString(R.string.version_info) + " " + versionName + " ,5 يوليو 2024");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (notificationsSwitch != null) {
            notificationsSwitch.setVisibility(View.INVISIBLE);
        }

        mCatListView.addFooterView(footerView);
        RelativeLayout complainBtn = (RelativeLayout) findViewById(R.id.feedback);
        complainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("EAY", "complainBtn Clicked");
                Intent myIntent = new Intent(TutListActivity.this, ComplainActivity.class);
                startActivity(myIntent);

            }
        });
        // The category menu is a fixed fraction of the display width, for example 1080 / 4.5 = 240
        // px.
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) cat.getLayoutParams();

        linearParams.width = (int) (getWindowManager().getDefaultDisplay().getWidth() / 4.5);

        cat.setLayoutParams(linearParams);

        showCat = false;


        // Category loading starts 500 ms after onCreate, and the URL is read from the extras
        // captured above.
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                new GetCategories(extras.getString("category_url")).execute();

            }
        }, 500);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (notificationsSwitch != null) {
            // Copies the stored notification setting onto the toggle on every start.
            if (mPrefs.getNotificationsStatus()) {
                notificationsSwitch.setChecked(true);
            } else {
                notificationsSwitch.setChecked(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open menu first and only finishes the screen when the menu is already
        // closed.
        if (showCat) {

            showCat();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the installed versionName and hands it to ForceUpdateAsync, which does the comparison
     * after loading the store page.
     */
    public void forceUpdate() {
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        String currentVersion = packageInfo.versionName;
        new ForceUpdateAsync(currentVersion, this).execute();
    }

    /**
     * Scrapes the latest version in the background and compares it with the installed one on the
     * UI thread. The result string is unused, and onPostExecute reads the latestVersion field
     * instead.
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

                // Fetches the store page for this package with a 30 s timeout and takes the own
                // text of the eighth element matching the selector. Any exception, including too
                // few matches, returns whatever latestVersion holds, which is null on the first
                // failure.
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
        protected void onPostExecute(String s) {

            try {

                // Nothing is shown when no version was scraped. Versions with different part
                // counts are skipped, so current 1.4 against 1.4.1 shows no dialog.
                if (latestVersion != null && !latestVersion.isEmpty()) {

                    String[] curArr = currentVersion.split("\\.");
                    String[] newArr = latestVersion.split("\\.");
                    if (!(curArr.length == newArr.length)) {
                        return;
                    }

                    // Compares part by part; the first differing part decides, so current 1.5.0
                    // against 1.4.9 shows no dialog.
                    for (int i = 0; i < curArr.length; i++) {

                        // A part that is not an integer, such as "1b", throws
                        // NumberFormatException. It is caught and logged below, so no dialog
                        // appears.
                        if (Integer.parseInt(curArr[i]) < Integer.parseInt(newArr[i])) {

                            showForceUpdateDialog();
                            break;
                        }
                        if (Integer.parseInt(curArr[i]) > Integer.parseInt(newArr[i])) break;
                    }
                }
            } catch (NumberFormatException e) {
                Log.e("NumberForException*****", e.getMessage());
            }

            super.onPostExecute(s);
        }


        public void showForceUpdateDialog() {
            // A screen the user has left has no window to show the dialog on.
            if (isFinishing()) return;

            // The dialog is themed with AppTheme on the context passed into the task.
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme));

            builder.setTitle(context.getString(R.string.youAreNotUpdatedTitle));
            builder.setMessage(context.getString(R.string.youAreNotUpdatedMessage));

            builder.setCancelable(false);

            builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                    dialog.cancel();
                }
            });

            builder.show();
        }
    }

    /**
     * MenuCategory gets the current state and returns the new one. When the menu is open, the tap
     * catcher is active, the back button is disabled, and a header tap closes the menu. Closing
     * undoes all three.
     */
    public void showCat() {

        showCat = new MenuCategory(this, home, cat, showCat, menu, rlHeader).ShowCat();
        if (showCat) {
            forCloseMenu.setClickable(true);
            forCloseMenu.setVisibility(View.VISIBLE);
            back.setClickable(false);
            rlHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

    /**
     * The category list comes from the DCategoryList singleton. lCatUrl is not used for loading
     * and is only passed on to the adapter.
     */
    private class GetCategories extends AsyncTask<Void, Void, List<DCategory>> {
        private final String lCatUrl;

        public GetCategories(String catUrl) {
            this.lCatUrl = catUrl;
        }

        @Override
        protected void onPostExecute(List<DCategory> result) {
            super.onPostExecute(result);

            // Runs on the UI thread, so setting the adapter here is allowed.
            mCatListView.setAdapter(new CategoryAdapter(TutListActivity.this, result, lCatUrl, false));
        }

        @Override
        protected List<DCategory> doInBackground(Void... params) {
            return DCategoryList.getInstance().getCategoryList();
        }
    }

    @Override
    public void onTutSelected(String url, String title) {

        TutViewerFragment viewer = (TutViewerFragment) getSupportFragmentManager().findFragmentById(R.id.tutview_fragment);

        if (viewer != null && viewer.isInLayout()) {
            // Call a method in the viewer to change the URL
            viewer.updateUrl(url, title);
        } else {
            // No viewer pane in this layout: open the viewer activity instead

            Intent i = new Intent(getApplicationContext(), TutViewerActivity.class);
            // Only the URL goes into the intent, as its data; the title is not passed on.
            i.setData(Uri.parse(url));
            startActivity(i);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Asks the runtime for a garbage collection, then passes the pause on to Type with this
        // activity.
        System.gc();
        Type.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Type.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Type.onDestroy(this);
    }

    private ViewPager mPager;
    private GalleryPagerAdapter mAdapter;

    private List<String> galleryMediaURLs;
    private List<String> galleryMediaDescriptions;

    private ImageView[] imageArrayForGallery;

    /**
     * Builds one GalleryPagerFragment per URL from the activity's current lists. Because
     * getItemPosition returns POSITION_NONE, notifyDataSetChanged recreates every page instead of
     * keeping old ones.
     */
    private class GalleryPagerAdapter extends FragmentStatePagerAdapter {

        public GalleryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object fragment) {

            super.destroyItem(container, position, fragment);
        }

        @Override
        public Fragment getItem(int position) {
            if (galleryMediaURLs != null) {
                return GalleryPagerFragment.create(position, galleryMediaURLs, galleryMediaDescriptions);
            } else {
                return null;
            }
        }

        @Override
        public int getCount() {
            // Before setPager supplies a list, the count falls back to 5.
            if (galleryMediaURLs != null) {
                return galleryMediaURLs.size();
            } else {
                return 5;
            }
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }


    /**
     * The first call creates the adapter and pager and sizes the pager. Later calls store the new
     * lists and notify the adapter. The dots are rebuilt on every call, and the pager jumps to the
     * last item, matching the dot marked active in setDotsForGallery.
     */
    public void setPager(List<String> galleryMediaURLs, List<String> galleryMediaDescriptions) {

        this.galleryMediaURLs = galleryMediaURLs;
        this.galleryMediaDescriptions = galleryMediaDescriptions;

        if (mAdapter == null) {
            mAdapter = new GalleryPagerAdapter(getSupportFragmentManager());
        } else {
            mAdapter.notifyDataSetChanged();
        }
        if (mPager == null) {

            mPager = (ViewPager) findViewById(R.id.pagerGallery);
            mPager.setAdapter(mAdapter);

            setSizeOfPager();
        }
        setDotsChange();

        mPager.setCurrentItem(this.galleryMediaURLs.size() - 1);

    }

    private void setSizeOfPager() {

        // The page box is width/1.53 by width/2.448. A 1080 px screen gives 705 × 441 px. The -135
        // px page margin makes neighbouring pages overlap the current one.
        mPager.setLayoutParams(new RelativeLayout.LayoutParams((int) (width / 1.53), (int) (width / 2.4480000000000004)));
        mPager.setPageMargin(-135);

    }

    private void setDotsForGallery(LinearLayout dotsLayout) {

        // Makes one dot per URL, each with the inactive background. The active state is an image
        // drawn on top of that background.
        imageArrayForGallery = new ImageView[galleryMediaURLs.size()];

        for (int i = 0; i < galleryMediaURLs.size(); i++) {

            imageArrayForGallery[i] = new ImageView(this);

            imageArrayForGallery[i].setBackgroundResource(R.drawable.gallery_dot_unactive);
            dotsLayout.addView(imageArrayForGallery[i]);

        }

        setActiveDots(galleryMediaURLs.size() - 1, galleryMediaURLs.size());
    }

    private void setActiveDots(int position, int size) {

        for (int i = 0; i < size; i++) {
            if (i == position) {
                imageArrayForGallery[i].setImageResource(R.drawable.gallery_dot_active);
            } else {
                // Resource 0 clears the image, leaving only the inactive background.
                imageArrayForGallery[i].setImageResource(0);
            }
        }
    }

    /**
     * Clears the old dots before rebuilding so counts do not pile up across setPager calls.
     * setOnPageChangeListener replaces the previous listener rather than adding another.
     */
    private void setDotsChange() {

        LinearLayout dotsLayout = (LinearLayout) findViewById(R.id.linearLayoutForDots);
        dotsLayout.removeAllViews();
        setDotsForGallery(dotsLayout);

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                setActiveDots(position, galleryMediaURLs.size());

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

}
