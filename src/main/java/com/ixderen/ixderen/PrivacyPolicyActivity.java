/*
 * Shows the privacy policy, an HTML file bundled with the app, in a WebView under a header bar
 * where only the back button stays usable. onCreate fixes the orientation by device class and sets
 * the header title. It wires the footer links (about page, email chooser, complaint screen, this
 * same page) and writes the app version into the footer, then loads the policy. The showCat flag
 * is shared by onBackPressed, the overlay and header click handlers and showCat, so that back
 * closes an open category menu before it closes the page. ForceUpdateAsync, started through
 * forceUpdate, compares the installed version with one read from the store page and shows an
 * update dialog when the installed one is older.
 */
package com.ixderen.ixderen;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;

import com.calnotra.gets.GetArticles;
import com.calnotra.parser.data.DCategory;
import com.calnotra.parser.data.DCategoryList;
import com.calnotra.utils.Preferences;
import com.calnotra.view.ArabicTextView;
import com.calnotra.view.MenuArabicTextView;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.jsoup.Jsoup;

public class PrivacyPolicyActivity extends FragmentActivity {



    private WebView webView;
    private SharedPreferences prefs = null;

    private DeviceInformation device;
    ListView categoryListView;
    List<DCategory> listOfCategories;
    ListView listView;

    View click;
    RelativeLayout rlHeader;


    private Handler handler = new Handler();
    boolean showCat = false;

    private Button menu;

    private RelativeLayout home;
    private RelativeLayout cat;

    private Preferences mPrefs;
    GetArticles getArt;

    Bundle extras;

    private SharedPreferences.Editor editor;


    private ToggleButton notificationsSwitch;
boolean tablet;
    private Button expo;
    private Button share;
    private Button back;
    private Button change;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);




        // Tablets are held in landscape, and the second call replaces the first so the sensor may
        // still flip between the two landscape directions. Phones are locked to portrait.
        if (new DeviceInformation(this).isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        extras = this.getIntent().getExtras();
        device = new DeviceInformation(this);
         tablet=device.isTablet();


        setContentView(R.layout.prayer_time);
        Button mainButton = (Button) findViewById(R.id.buttonHeader);
        final Button changeButton = (Button) findViewById(R.id.buttonHeaderChange);
        Button inboxButton = (Button) findViewById(R.id.inbox);
        // Header buttons that have no job on this page are removed from the layout with GONE.
        changeButton.setVisibility(View.GONE);
        inboxButton.setVisibility(View.GONE);
        mainButton.setVisibility(View.GONE);
        Button refresh = (Button) findViewById(R.id.buttonHeaderRefresh);
        refresh.setVisibility(View.GONE);


        click = findViewById(R.id.viewForClick);


        webView = (WebView) findViewById(R.id.webView);

        Button happyButton=(Button) findViewById(R.id.happyMeter);
        // INVISIBLE rather than GONE keeps the button's space in the header layout.
        happyButton.setVisibility(View.INVISIBLE);

        Resources res=getResources();
        MenuArabicTextView tx=(MenuArabicTextView) findViewById(R.id.titleHeader);
        tx.setArabicText(res.getString(R.string.privacy));

        // Both header title views get the same privacy string.
        MenuArabicTextView txDva=(MenuArabicTextView) findViewById(R.id.titleHeaderDva);
        txDva.setArabicText(res.getString(R.string.privacy));

        back = (Button) findViewById(R.id.buttonHeaderBack);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                finish();

            }
        });



        boolean b = CalnotraApplication.getInstance().isOnline();
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The footer is inflated with no parent, so the listeners below are attached to views of
        // this separate tree.
        View view = inflater.inflate(R.layout.footer, null, false);

        TextView textInfo = (TextView) view.findViewById(R.id.txt_info);
        textInfo.setText(getString(R.string.new_info));
        textInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent aboutIntent=new Intent(PrivacyPolicyActivity.this,AboutPage.class);
                startActivity(aboutIntent);
            }
        });

        TextView text = (TextView) view.findViewById(R.id.contact_info);
        text.setText(getString(R.string.contact_info));
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = "contact@newsroom.example";
                String subject = "اتصل بنا";
                // ACTION_SENDTO with a mailto URI limits the handlers to email apps, and the
                // subject travels as an extra.
                Intent mintent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto",email, null));


                mintent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);

                // When no app can take the chooser intent, the ActivityNotFoundException is caught
                // and a toast is shown instead of the page crashing.
                try {
                    startActivity(Intent.createChooser(mintent, "Send mail"));
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(PrivacyPolicyActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Unlike the other links, the feedback row is looked up in the activity layout, not in the
        // inflated footer.
        RelativeLayout feedbackLay=(RelativeLayout)findViewById(R.id.feedback);
        feedbackLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("EAY", "complainBtn Clicked");
                Intent intent = new Intent(PrivacyPolicyActivity.this, ComplainActivity.class);
                startActivity(intent);

            }
        });
        TextView privacyInfo = (TextView) view.findViewById(R.id.privacy_info);
        privacyInfo.setText(getString(R.string.privacy_info));
        privacyInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Starts a new instance of this same activity on top of the current one.
                Intent intent = new Intent(PrivacyPolicyActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });

        TextView textVersion = (TextView) view.findViewById(R.id.version_info);
        textVersion.setText(getString(R.string.version_info));

        try {
            // Reads this package's own version name. On NameNotFoundException the catch runs and
            // the footer keeps the plain label set just above.
            PackageInfo info = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            getApplicationContext().getPackageManager();
            String apkVersion = info.versionName;
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss.SSS");
            Calendar calendar=Calendar.getInstance();
            calendar.setTimeInMillis(info.lastUpdateTime);


            String lastUpdate = " ,5 يوليو 2024";
            // The footer reads as the label, a space, the version name and the fixed suffix; with
            // version name 2.1 that gives label + " 2.1" + suffix.
            textVersion.setText(getString(R.string.version_info) + " " + apkVersion + lastUpdate);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        rlHeader = (RelativeLayout) findViewById(R.id.rlHeader);

         // A tap on the overlay toggles the category menu, then disables the overlay and clears
         // its background to fully transparent.
         click.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showCat();
                click.setClickable(false);

                click.setBackgroundColor(Color.parseColor("#00000000"));
            }
        });

             // The overlay starts with clicks disabled.
             click.setClickable(false);
        LinearLayout scroll =  (LinearLayout)findViewById(R.id.aboutScroll);
        LinearLayout ll = new LinearLayout(this);
        ll.setGravity(Gravity.RIGHT);
        ArabicTextView nss = new ArabicTextView(this);
        nss.setGravity(Gravity.RIGHT);
        nss.setBackgroundColor(Color.parseColor("#555555"));

        nss.setTextColor(Color.parseColor("#dddddd"));

        nss.setPadding(20, 100, 20, 10);

        nss.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);

        // The policy is loaded last, after the header and footer handlers are in place.
        loadPrivacyPolicy();
    }





    /**
     * Back closes an open category menu first; with the menu closed it finishes, like the other
     * info pages, and the previous screen shows again.
     */
    @Override
    public void onBackPressed() {
        if (showCat)
            showCat();
        else {
            this.finish();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * MenuCategory.ShowCat returns the new open state, which is stored in showCat. When the menu
     * is open, the back and change buttons are disabled and a tap on the header closes the menu.
     * When it is closed, the header is made non-clickable again (setOnClickListener had made it
     * clickable) and the two buttons are enabled.
     */
    public void showCat() {
        showCat = new MenuCategory(PrivacyPolicyActivity.this, home, cat, showCat,menu).ShowCat();
        if (showCat) {


            back.setClickable(false);
            change.setClickable(false);

            rlHeader.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showCat();
                    click.setClickable(false);
                    click.setBackgroundColor(Color.parseColor("#00000000"));
                }
            });

        } else {
            rlHeader.setClickable(false);
            back.setClickable(true);
            change.setClickable(true);

        }
    }




    private void loadPrivacyPolicy() {
        Log.d("prayerTime Fm", "ok");

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/privacy-policy.html");
    }


    /**
     * Fetches the category list off the main thread into listOfCategories. onPostExecute then runs
     * on the main thread and looks up the progress and footer ad views.
     */
    class GetCategoryAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground( Void... params) {
            listOfCategories = DCategoryList.getInstance().getCategoryList();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            LinearLayout progress = (LinearLayout) findViewById(R.id.progresLayout);
            AdManagerAdView foot = (AdManagerAdView) findViewById(R.id.adv_footer_sec);


        }

    }


    /**
     * Holds the installed version and the context that the dialog and the store intent use. The
     * result of doInBackground also lands in the latestVersion field, which onPostExecute reads.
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
                // Loads the store page for this package and takes the own text of the eighth
                // element (index 7) matching the selector as the latest version. Any exception,
                // including a missing element, returns latestVersion while it is still null, so no
                // dialog follows.
                latestVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=it")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select(".hAyfc .htlgb").get(7)
                        .ownText();

                return latestVersion;
            } catch (Exception e) {
                return latestVersion;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Versions are split on dots. Only when they have the same number of parts are
                // they compared part by part as integers.
                if (latestVersion != null && !latestVersion.isEmpty()) {
                    String[] cv = currentVersion.split("\\.");
                    String[] lv = latestVersion.split("\\.");
                    if (cv.length != lv.length) return;
                    // The first differing part decides, so 3.0 vs 2.5 shows no dialog.
                    for (int i = 0; i < cv.length; i++) {
                        // For example, 1.2.3 against 1.3.0: the first parts are equal, then 2 < 3
                        // shows the dialog. A part that is not a number throws
                        // NumberFormatException, which is logged, and no dialog is shown.
                        if (Integer.parseInt(cv[i]) < Integer.parseInt(lv[i])) {
                            showForceUpdateDialog();
                            break;
                        }
                        if (Integer.parseInt(cv[i]) > Integer.parseInt(lv[i])) break;
                    }
                }
            } catch (NumberFormatException e) {
                Log.e("NumberForException*****", e.getMessage());
            }
            super.onPostExecute(result);
        }

        public void showForceUpdateDialog() {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme));

            alertDialogBuilder.setTitle(context.getString(R.string.youAreNotUpdatedTitle));
            alertDialogBuilder.setMessage(context.getString(R.string.youAreNotUpdatedMessage));
            alertDialogBuilder.setCancelable(false);

            alertDialogBuilder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                    dialog.cancel();
                }
            });

            alertDialogBuilder.show();
        }
    }
    /**
     * Reads the installed version name and starts the check. AsyncTask.execute has to be called on
     * the main thread.
     */
    public void forceUpdate() {
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String currentVersion = packageInfo.versionName;
        new ForceUpdateAsync(currentVersion, this).execute();
    }


}
