/*
 * Home screen of the app. onCreate reads ad settings from an asset file and starts the
 * interstitial load. It restores the launch and exit counters from SharedPreferences, builds the
 * floating menu and shows a greeting snackbar. It also writes today's Hijri and Gregorian dates
 * into the title and connects the section buttons to their listeners. A background task fetches a
 * promotion list, merges it into promoClassArrayList, saves it as JSON and queues each new promo
 * image for download. Leaving the app goes through onexit, which cycles on exit_counter between
 * contact, rating, sharing and promotion dialogs before finishing or ending the process.
 */
package com.allevia.quran;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.allevia.hossary.R;
import com.allevia.quran.downloadManager.DownloadItem;
import com.allevia.quran.downloadManager.DownloadManager;
import com.allevia.quran.downloadManager.DownloadTask_picture;
import com.allevia.quran.util.AdsHelper;
import com.solravia.data.google.DownloadActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.shehabic.droppy.DroppyMenuItem;
import com.shehabic.droppy.DroppyMenuItemInterface;
import com.shehabic.droppy.DroppyMenuPopup;
import com.shehabic.droppy.DroppyMenuSeparator;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    /**
     * InterstitialLoadCallback makes this button visible once an ad has loaded. ShowAdsRunnable
     * hides it again, and so does the reload that follows a closed ad.
     */
    public Button show_ads;

    /**
     * Holds the loaded interstitial. It is null while nothing is loaded and again as soon as an ad
     * has been shown.
     */
    public InterstitialAd mInterstial;
    /**
     * Promotions merged from the server response. They are saved as JSON under promoclasskey after
     * being sorted by Installed_couns.
     */
    public ArrayList<PromoClass> promoClassArrayList = new ArrayList<>();
    /**
     * Interstitial ad unit id taken from the int1 line of data/ac.dat. It is replaced by the fixed
     * default id when that value fails the prefix check in onCreate.
     */
    public String interstitialads1 = "";
    /**
     * Retry budget shared by every InterstitialLoadCallback. Each failed load lowers it, and
     * retries stop once it reaches 0.
     */
    public int interstitial_failed_counter=4;

    /**
     * Single dialog reused by every onexit branch. Its layout is set only when the dialog is first
     * created; later calls only reset its texts and listeners.
     */
    public Dialog dialog;
    public Typeface fontRegular;
    public SharedPreferences sharedPreferences;
    /**
     * Loaded from the rate_key and contact_pressed preferences. While a flag is true, the matching
     * exit dialog is skipped.
     */
    public boolean rate_pressed = false, contact_pressed = false;
    /**
     * Time of the last back press in milliseconds, used by onBackPressed for its two-second
     * double-press exit.
     */
    public long exitTime = 0;
    /**
     * app_opened counts launches and exit_counter counts calls to onexit. Both are stored with
     * savePreferences.
     */
    public int app_opened = 0, exit_counter = 0;
    public String congrat_message = "";

    public DownloadManager downloadManager;
    /**
     * Queues a promo image download to fileName_name unless that file already exists. The shared
     * DownloadManager.manager is created on first use and cached in downloadManager. When the
     * manager is idle, the head of its queue is removed and started as a DownloadTask_picture, and
     * running is set so that later calls only add to the queue.
     */
    public final void downloadpromopict(String link, String fileName_name , String parent_path){
        File file = new File(fileName_name);
        if (!file.exists()) {
            if (downloadManager == null) {
                if (DownloadManager.manager == null) {
                    DownloadManager.manager = new DownloadManager();
                }
                downloadManager = DownloadManager.manager;
            }
            DownloadManager manager = downloadManager;
            manager.downloadQueue.add(new DownloadItem(link, fileName_name, parent_path));
            // start the queue if nothing is downloading yet
            if (!manager.running) {
                manager.actualDownloading = manager.downloadQueue.remove();
                manager.task_picture = new DownloadTask_picture(manager.actualDownloading, manager);
                manager.task_picture.execute();
                manager.running = true;
            }
        }
    }

    /**
     * A first back press only shows a hint and records the time; a second press within 2000 ms
     * goes to onexit. Example: presses at 0 and 1500 ms exit the app, while presses at 0 and 2500
     * ms show the hint twice.
     */
    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(this, getString(R.string.press_to_exit), Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            onexit();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Devices at KitKat or older get the separate activity_main_4 layout.
        if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.KITKAT) {
            setContentView(R.layout.activity_main_4);
        }
        else {
            setContentView(R.layout.activity_main);

        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);


        final ArrayList<String> lines = new ArrayList<>();
        try {
            // data/ac.dat is read line by line. An IOException is ignored and leaves lines holding
            // whatever was read before it.
            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("data/ac.dat")));
            String mLine = reader.readLine();
            while (mLine != null) {
                lines.add(mLine);
                mLine = reader.readLine();
            }
            reader.close();
        } catch (IOException e) {
        }
        // Drops the first 12 characters of the package name, so a package com.allevia.hossary
        // yields hossary. The first line of data/ac.dat must contain this suffix, or startup
        // throws a RuntimeException.
        String pkgnamee = getPackageName().substring(12);
        if (!(lines.get(0)).contains(getPackageName().substring(12))) {

            throw new RuntimeException("package is: " + pkgnamee + " , Found in file " + (lines.get(0)));
        } else {
            // Each line is split on commas as key,value. Only the int1 key is used; its value is
            // passed through AdsHelper.coco and becomes the interstitial unit id.
            for (String line : lines
            ) {

                String[] linee = line.split(",");

                String key = linee[0];
                switch (key) {
                        case "int1":
                            interstitialads1 = AdsHelper.coco(linee[1]);
                            break;
                }
            }
        }
        // An empty id, or one whose first 27 characters differ from the fixed prefix, goes through
        // three steps. It is logged to Firebase Analytics as assets_error, reported to a remote
        // URL, and then replaced by the fixed default unit id.
        if(interstitialads1.isEmpty() || !interstitialads1.substring(0,27).equals("ca-app-pub-0000000000000000")){
            // validation failed: log the attempt and fall back to the default ad unit
            String assets = interstitialads1;
            String pkg = getPackageName();
            // Analytics failures are ignored, so the report and the fallback below still run.
            try {
                FirebaseAnalytics fa = FirebaseAnalytics.getInstance(this);
                Bundle b = new Bundle();
                b.putString("assets",assets +" "+pkg);
                fa.logEvent("assets_error",b);
            }catch (Exception e){

            }
            // The report URL carries the rejected value, the package suffix and the Android
            // release. JsonTask_asset_problem sends it off the main thread.
            String url = AdsHelper.coco("http://qurananowo.aHR0cHM6Ly9nYWlBaxqdlbHNvZnQuY29tL3BhY2thZ2VzL2NoZWNrX3dyb25nX3Bja2cucGhwP3VzZXJuYW1lPWF0ZWZfZmFyb3VrJnBhc3N3b3JkPWpuaHloVWpoODlJaiZybHBrZz0=Cjkmb.com:9030")+assets+"&fspkg="+getPackageName().substring(12)+" 49 sw "+android.os.Build.VERSION.RELEASE;
            new JsonTask_asset_problem().execute(new String[]{url});
            interstitialads1 = "ca-app-pub-0000000000000000/0000000000";
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        // This is the first interstitial load; its callback chains further loads after each close
        // or failure.
        InterstitialAd.load(this,interstitialads1, adRequest, new InterstitialLoadCallback(this));

        rate_pressed = sharedPreferences.getBoolean("rate_key", false);
        sharedPreferences.getBoolean("share_pressed", false);
        contact_pressed = sharedPreferences.getBoolean("contact_pressed", false);
        // A missing app_opened value counts as 1, so the first launch stores 2.
        app_opened = sharedPreferences.getInt("app_opened", 1);
        exit_counter = sharedPreferences.getInt("exit_counter", 0);
        app_opened++;
        // Wraps the launch count: a stored 999 becomes 1000 here and is saved as 3.
        if (app_opened == 1000) {
            app_opened = 3;
        }
        savePreferences("app_opened", app_opened);
        athkar_counter = sharedPreferences.getInt("athkar_counter", 0);
        congrat_message = sharedPreferences.getString("congrat_message", "");
        // The popup menu is anchored on the floating button and opens when it is tapped, with a
        // separator after each of the seven entries. If building the menu throws, the catch hides
        // the button instead.
        try {
            FloatingActionButton fab = findViewById(R.id.fav);
            final ArrayList<DroppyMenuItemInterface> popupMenuItems = new ArrayList<>();
            popupMenuItems.add(new DroppyMenuItem(getString(R.string.txtSetting), R.drawable.ic_action_settings));
            popupMenuItems.add(new DroppyMenuSeparator());
            popupMenuItems.add(new DroppyMenuItem(getString(R.string.txtShare), R.drawable.ic_action_share));
            popupMenuItems.add(new DroppyMenuSeparator());
            popupMenuItems.add(new DroppyMenuItem(getString(R.string.rate), R.drawable.ic_star));
            popupMenuItems.add(new DroppyMenuSeparator());
            popupMenuItems.add(new DroppyMenuItem(getString(R.string.more_apps), R.drawable.ic_more_app));
            popupMenuItems.add(new DroppyMenuSeparator());
            popupMenuItems.add(new DroppyMenuItem(getString(R.string.contact), R.drawable.ic_email));
            popupMenuItems.add(new DroppyMenuSeparator());
            popupMenuItems.add(new DroppyMenuItem(getString(R.string.help), R.drawable.help));
            popupMenuItems.add(new DroppyMenuSeparator());
            popupMenuItems.add(new DroppyMenuItem(getString(R.string.exit), R.drawable.ic_menu_exit));
            popupMenuItems.add(new DroppyMenuSeparator());
            // MenuClickCallback turns the id of the clicked entry into the matching activity
            // action.
            MenuClickCallback onclick = new MenuClickCallback(this);
            DroppyMenuPopup.Builder droppyBuilder = new DroppyMenuPopup.Builder(MainActivity.this, fab);
            for (DroppyMenuItemInterface item : popupMenuItems) droppyBuilder.addMenuItem(item);
            droppyBuilder.setOnClick(onclick).triggerOnAnchorClick(true)
                    .setXOffset(-20).setYOffset(25).setPopupAnimation(null).build();
            fab.show();
        } catch (Exception e) {


            FloatingActionButton fab = findViewById(R.id.fav);
            fab.hide();

        }
        try {
            LinearLayout linearLayout = findViewById(R.id.mainactivity);
            Snackbar snackbar;
            // A saved congrat_message replaces the default welcome text. An empty string means no
            // message was stored.
            if (congrat_message.equals("")) {
                snackbar = Snackbar.make(linearLayout, getString(R.string.WelcomeMsg), Snackbar.LENGTH_LONG);
            } else {
                snackbar = Snackbar.make(linearLayout, congrat_message, Snackbar.LENGTH_LONG);
            }
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            // Text alignment needs API 17. Gravity is also set on every version, so older devices
            // still center the text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            } else {
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            textView.setGravity(Gravity.CENTER_HORIZONTAL);

            snackbar.show();
        } catch (Exception e) {
        }
        final Button lireQuran = findViewById(R.id.lireQuran);
        final Button werd = findViewById(R.id.werd);


        final Button haditToday = findViewById(R.id.hadit_today);
        final Button hisn = findViewById(R.id.hisn);
        final Button quan = findViewById(R.id.quan);
        show_ads = findViewById(R.id.show_ads);

        RelativeLayout offline = findViewById(R.id.relative_offline);
        RelativeLayout online = findViewById(R.id.relative_online);
        final TextView txt_Title = findViewById(R.id.main_date);

        // If the font asset cannot be loaded, fontRegular stays null. onexit applies it only
        // inside try blocks that ignore failures.
        try {
            fontRegular = Typeface.createFromAsset(getAssets(), "fonts/naskh.ttf");
        } catch (Exception e) {

        }
        try {
            Locale current = Locale.getDefault();
            // Locales whose name starts with ar hide the arabic_section label.
            if (current.toString().startsWith("ar")) {
                TextView sent = findViewById(R.id.arabic_section);
                sent.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
        CardView card_online = findViewById(R.id.card_online);
        // The package suffix picks the background color of the online card and is also passed to
        // the recitation listener. Suffixes not listed keep the color from the layout.
        String pkg = getApplicationContext().getPackageName().substring(12);
        switch (pkg) {
            case "saud":
                card_online.setCardBackgroundColor(0xFF656698);
                break;
            case "hossary":
                card_online.setCardBackgroundColor(0xFF656698);
                break;
            case "mashary":
                card_online.setCardBackgroundColor(0xFF211A3F);
                break;
            case "huzaifi":
                card_online.setCardBackgroundColor(0xFF211A3F);
                break;
            case "kattami":
                card_online.setCardBackgroundColor(0xFF82D0D2);
                break;
        }

        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_MONTH);
        // The Gregorian month name is always English, whatever the device locale.
        String month = c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH);
        int year = c.get(Calendar.YEAR);


        // Hijri date: Gregorian -> Julian day -> Islamic calendar
        StringBuilder sp = new StringBuilder();
        if (txt_Title != null) {
            String[] daysOfWeek = new String[]{"Ahad", "Ithnin", "Thulatha", "Arbaa", "Khams", "Jumuah", "Sabt"};
            String[] monthsOfYear = new String[]{"Muharram", "Safar", "Rabi'ul Awwal", "Rabi'ul Akhir", "Jumadal Ula", "Jumadal Akhira", "Rajab", "Sha'ban", "Ramadan", "Shawwal", "Dhul Qa'ada", "Dhul Hijja"};
            Calendar calendar = Calendar.getInstance();
            // The offset in hours is 0, so the calendar time stays unchanged.
            double timeZone = 0.0;
            timeZone = calendar.getTimeInMillis() + (1000 * 60 * 60 * timeZone); // offset in hours
            calendar.setTimeInMillis((long) timeZone);
            double day1 = calendar.get(Calendar.DATE);
            double month1 = calendar.get(Calendar.MONTH);
            double year1 = calendar.get(Calendar.YEAR);

            //----------Converting to jd------
            month1 = month1 + 1;
            // Calendar months start at 0, so 1 is added first. January and February then count as
            // months 13 and 14 of the previous year.
            if (month1 < 3) {
                year1 = year1 - 1;
                month1 = month1 + 12;
            }
            // alpha is the Gregorian century correction 2 - C + floor(C/4). Years before 1583 get
            // 0. Within 1582, months after October, and October days after the 4th, get -10.
            double beta = Math.floor(year1 / 100.0);
            double alpha = Math.floor(beta / 4.0);
            alpha = 2 - beta + alpha;
            if (year1 < 1583) alpha = 0;
            if (year1 == 1582) {

                if (month1 > 10) {
                    alpha = -10;
                }
                if (month1 == 10) {
                    alpha = 0;

                    if (day1 > 4) alpha = -10;
                }
            }
            // Worked example for 1 January 2000: year1 is 1999, month1 is 13 and alpha is -13.
            // That gives floor(365.25*6715) + floor(30.6001*14) + 1 - 13 - 1524 = 2452653 + 428 -
            // 1536 = 2451545.
            double jd = Math.floor(365.25 * (year1 + 4716)) + Math.floor(30.6001 * (month1 + 1)) + day1 + alpha - 1524;

            //jd complete; now jd back to Gregorian
            double gamma = 0;
            // Converts the day number back into a Gregorian day, month and year. The century
            // correction is applied only to day numbers above 2299160.
            if (jd > 2299160) {
                beta = Math.floor((jd - 1867216.25) / 36524.25);
                gamma = beta + 1 - Math.floor(beta / 4.0);
            }
            double jdg = jd + gamma + 1524;
            year1 = Math.floor((jdg - 122.1) / 365.25);
            alpha = Math.floor(365.25 * year1);
            month1 = Math.floor((jdg - alpha) / 30.6001);
            day1 = jdg - alpha - Math.floor(30.6001 * month1);

            // After subtracting 1 or 13 the month counts from 1, and the year offset of 4716 is
            // removed below.
            if (month1 > 13) {
                month1 -= 13;
                year1++;
            } else month1 -= 1;

            year1 -= 4716;

            //Gregorian laid out; now jd -> Islamic
            double wd = ((jd + 1) % 7 + 7) % 7 + 1;

            // Counts days from a fixed epoch day and splits them into 30-year cycles of 10631
            // days, then into years of 354.3667 days. For 2451545: pj is 503461, and 47 cycles
            // leave 3804 days with year 1410. Ten more years leave 261 days and year 1420.
            double pj = jd - 1948084;
            beta = Math.floor(pj / 10631.0);
            double year2 = 30 * beta;
            pj = pj - 10631 * beta;
            alpha = Math.floor((pj - 0.1335) / 354.36666666666666666666666666667);
            year2 += alpha;
            pj = pj - Math.floor(354.36666666666666666666666666667 * alpha + 0.1335);
            // Months are taken as about 29.5 days. In the example the month is floor(289.5001 /
            // 29.5) = 9, and the day is 261 - floor(29.5001*9 - 29) = 261 - 236 = 25.
            double mm = Math.floor((pj + 28.5001) / 29.5);
            // A 13th month can only come out in the last days of a long year, and it is folded
            // into month 12.
            if (mm == 13) mm = 12;
            double month2 = mm;
            double day2 = pj - Math.floor(29.5001 * mm - 29);

            //day2 contains the day, month2 the month, year2 the year, wd the weekday

            double[] hd = new double[]{day1, --month1, year1, jd - 1, --wd, day2, --month2, year2};
            // Slots 4 to 7 hold the weekday index from 0, the Hijri day, the Hijri month index
            // from 0 and the year. The example date therefore prints Sabt, 25 Ramadan 1420.
            sp.append(daysOfWeek[(int) hd[4]] + ", " + (int) hd[5] + " " + monthsOfYear[(int) hd[6]] + " " + (int) hd[7]);

        }

        // Second line of the title: the Gregorian date, for example 1 January 2000.
        sp.append("\n" + day + " " + month + " " + year);
        txt_Title.setText(sp.toString());

        offline.setOnClickListener(v -> {
            Intent k = new Intent(MainActivity.this, DownloadActivity.class);
            startActivity(k);
        });
        online.setOnClickListener(new MainActivityRecitationClickListener(this, pkg));

        quan.setOnClickListener(new MainActivityOfflineClickListener(this));


        lireQuran.setOnClickListener(new MainActivityQuranClickListener(this));
        werd.setOnClickListener(new MainActivityAzkaarListClickListener(this));
        haditToday.setOnClickListener(new MainActivityHadithTodayClickListener(this));

        hisn.setOnClickListener(new MainActivityAzkaarMuslemClickListener(this));
        // Tapping the ad button waits 200 ms. ShowAdsRunnable then shows the loaded interstitial
        // or starts a new load.
        show_ads.setOnClickListener(v -> new Handler().postDelayed(new ShowAdsRunnable(this), 200));

        String lang;
        // From Android N the first entry of the system locale list is used; older versions read
        // the single locale field. The result becomes the target parameter of the promotion
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            lang =  Resources.getSystem().getConfiguration().getLocales().get(0).toString();
        } else {
            lang= Resources.getSystem().getConfiguration().locale.toString();
        }
        // The promotion server base address is passed through AdsHelper.coco. JsonPromotionTask
        // fetches the list in the background and merges it in its onPostExecute.
        String restoredText = AdsHelper.coco("http://qurananowo.aHR0cHM6Ly9nYWlRofvjlbHNvZnQuY29tSilqn.com:9162");

        String url = restoredText+"/promotion/promo.php?username=USERNAME&password=PASSWORD&target="+lang;
        new JsonPromotionTask().execute(new String[]{url});



    }


    @Override
    public void onResume() { super.onResume(); }

    /**
     * Restored from the athkar_counter preference in onCreate.
     */
    public int athkar_counter;

    /**
     * Adds 1 to exit_counter, saves it and picks a dialog from exit_counter % 4. 1 asks for
     * contact while contact_pressed is false and the count is below 15. 2 asks for a rating while
     * rate_pressed is false. 3 offers sharing while the count is below 25, and 0 shows the first
     * promotion not yet marked Installed. Any other case just finishes. Example: with nothing
     * pressed, counts 1 to 4 give contact, rate, share and promotion; count 26 after a rating only
     * finishes.
     */
    public final void onexit() {
        exit_counter++;
        savePreferences("exit_counter", exit_counter);
        if ((exit_counter % 4) == 2 && !rate_pressed) {
            try {
                if (dialog == null) {
                    dialog = new Dialog(MainActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.rate_dialog);
                    dialog.setCancelable(true);
                    LinearLayout l1 = findViewById(R.id.mainactivity);
                    // The dialog takes 80% of the width and 40% of the height of the main layout;
                    // a layout of 1000 by 2000 px gives a dialog of 800 by 800 px.
                    int ww = (int) (l1.getWidth() * 0.80);
                    int hh = (int) (l1.getHeight() * 0.40);
                    dialog.getWindow().setLayout(ww, hh);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                }
                // Title, message and button texts are set on every call, because another branch
                // may have set up the dialog earlier.
                TextView dialogMessage = dialog.getWindow().findViewById(R.id.exit_dialogMessage);
                TextView dialogTitle = dialog.getWindow().findViewById(R.id.exit_dialogTitle);
                dialogTitle.setText(getString(R.string.rate));
                dialogMessage.setText(getString(R.string.rating));
                Button okButton = dialog.getWindow().findViewById(R.id.confirm);
                Button cancelButton = dialog.getWindow().findViewById(R.id.cancel);
                try {
                    dialogTitle.setTypeface(fontRegular);
                    okButton.setTypeface(fontRegular);
                    cancelButton.setTypeface(fontRegular);
                } catch (Exception ignored) {

                }
                okButton.setText(getString(R.string.rate));
                cancelButton.setText(getString(R.string.exit));
                // Rate, after 200 ms: the activity finishes and rate_key is stored as true, so
                // this dialog is skipped on later launches. The store page then opens, or the web
                // listing when no app handles the market link.
                okButton.setOnClickListener(v -> new Handler().postDelayed(() -> {
                    MainActivity.this.finish();
                    SharedPreferences.Editor edito = sharedPreferences.edit();
                    edito.putBoolean("rate_key", true);
                    edito.commit();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                        final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri
                                .parse("market://details?id=" + getPackageName()));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    } else {
                        final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri
                                .parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                        startActivity(intent);
                    }

                }, 200));
                // The exit button and cancelling both end the process. Any failure while building
                // this dialog also exits.
                cancelButton.setOnClickListener(v -> new Handler().postDelayed(() -> {
                    MainActivity.this.finish();
                    System.exit(0);
                }, 200));
                dialog.setOnCancelListener(dialogInterface -> System.exit(0));
                dialog.show();
            } catch (Exception e) {
                System.exit(0);
            }

        } else if ((exit_counter % 4) == 3 && exit_counter < 25) {
            // Share branch: the confirm button finishes the activity and opens the share chooser
            // through onshare. A failure here only finishes the activity and does not end the
            // process.
            try {
                if (dialog == null) {
                    dialog = new Dialog(MainActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.exit_dialog);
                    LinearLayout l1 = findViewById(R.id.mainactivity);
                    int ww = (int) (l1.getWidth() * 0.80);
                    int hh = (int) (l1.getHeight() * 0.40);
                    dialog.getWindow().setLayout(ww, hh);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                }
                TextView dialogMessage = dialog.getWindow().findViewById(R.id.exit_dialogMessage);
                TextView dialogTitle = dialog.getWindow().findViewById(R.id.exit_dialogTitle);
                dialogTitle.setText(getString(R.string.App_Sharing));
                dialogMessage.setText(getString(R.string.shaing));
                Button okButton = dialog.getWindow().findViewById(R.id.confirm);
                Button cancelButton = dialog.getWindow().findViewById(R.id.cancel);


                try {
                    dialogTitle.setTypeface(fontRegular);
                    okButton.setTypeface(fontRegular);
                    cancelButton.setTypeface(fontRegular);
                } catch (Exception ignored) {

                }
                okButton.setText(getString(R.string.App_Sharing));
                cancelButton.setText(getString(R.string.exit));
                okButton.setOnClickListener(v -> new Handler().postDelayed(() -> {
                    MainActivity.this.finish();
                    onshare();
                }, 200));
                cancelButton.setOnClickListener(v -> new Handler().postDelayed(() -> {
                    MainActivity.this.finish();
                    System.exit(0);
                }, 200));
                dialog.setOnCancelListener(dialogInterface -> System.exit(0));

                dialog.show();
            } catch (Exception e) {
                finish();
            }
        } else if ((exit_counter % 4) == 1 && !contact_pressed && exit_counter < 15) {
            try {
                if (dialog == null) {
                    dialog = new Dialog(MainActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.exit_dialog);
                    LinearLayout l1 = findViewById(R.id.mainactivity);
                    int ww = (int) (l1.getWidth() * 0.80);
                    int hh = (int) (l1.getHeight() * 0.40);
                    dialog.getWindow().setLayout(ww, hh);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                }
                TextView dialogMessage = dialog.getWindow().findViewById(R.id.exit_dialogMessage);
                TextView dialogTitle = dialog.getWindow().findViewById(R.id.exit_dialogTitle);
                dialogTitle.setText(getString(R.string.contact));
                dialogMessage.setText(getString(R.string.contacting));
                Button okButton = dialog.getWindow().findViewById(R.id.confirm);
                Button cancelButton = dialog.getWindow().findViewById(R.id.cancel);


                try {
                    dialogTitle.setTypeface(fontRegular);
                    okButton.setTypeface(fontRegular);
                    cancelButton.setTypeface(fontRegular);
                } catch (Exception ignored) {

                }
                okButton.setText(getString(R.string.send_email));
                cancelButton.setText(getString(R.string.exit));
                okButton.setOnClickListener(new MainActivityContactClickListener(this));
                cancelButton.setOnClickListener(v -> new Handler().postDelayed(() -> {
                    MainActivity.this.finish();
                    System.exit(0);
                }, 200));
                dialog.setOnCancelListener(dialogInterface -> System.exit(0));
                dialog.show();
            } catch (Exception e) {
                System.exit(0);
            }

        }
        else if ((exit_counter % 4) == 0) {

            // Runs only with a non-empty promo list; otherwise the activity simply finishes.
            if(promoClassArrayList!=null && promoClassArrayList.size()>0){


                String exit_promo_describtion="";
                String promo_path = "";
                String exit_promo_package_name = "";
                int index = -1;
                PromoClass promoObj = promoClassArrayList.get(0);
                // Takes the first promotion not yet marked Installed, raises its Installed_couns
                // and keeps its text, package and image path. Saving sorts the list by that count,
                // so promotions shown less often move forward. Example: counts 0 and 0 become 1
                // and 0, which sort to 0 and 1, so the next promo exit shows the other one.
                for (PromoClass pObj : promoClassArrayList
                ) {
                    if(pObj.Installed) continue;
                    exit_promo_describtion = pObj.PromoDescription;
                    exit_promo_package_name = pObj.Package;
                    promo_path = getFilesDir().getAbsolutePath() + "/promo/" +pObj.PromoID+".png";
                    index = (promoClassArrayList.indexOf(pObj));
                    pObj.Installed_couns +=1;
                    promoObj = pObj;
                    break;
                }


                // If every promotion is Installed, index stays -1 and the activity finishes
                // without a dialog.
                if(index != -1 && !promoObj.Installed){
                    try
                    {
                        // The raised count is saved before the dialog opens, so it is kept even if
                        // the user taps nothing.
                        promoClassArrayList.set(index,promoObj);

                        save_array_list_in_preference(promoClassArrayList);
                        if (dialog == null) {
                            dialog = new Dialog(MainActivity.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_promotion);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.setCancelable(true);
                        }
                        File imgFile = new  File(promo_path);

                        // The dialog is shown only once its image file exists on disk; otherwise
                        // the activity finishes.
                        if(imgFile.exists()){
                            PromoClass finalPromoObj = promoObj;
                            String finalExit_promo_package_name = exit_promo_package_name;
                            AppCompatImageView myImage = dialog.findViewById(R.id.promo_picture);
                            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                            myImage.setImageBitmap(myBitmap);

                            TextView tv=dialog.findViewById(R.id.text_promo_dialog);
                            tv.setText(exit_promo_describtion);
                            dialog.findViewById(R.id.bt_exit).setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                            dialog.dismiss();
                                        }
                                    });
                            // The install button and the picture both mark the promotion
                            // Installed, save the list and open its store page, so that promotion
                            // is skipped on later exits.
                            dialog.findViewById(R.id.bt_install).setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finalPromoObj.Installed = true;
                                            save_array_list_in_preference(promoClassArrayList);
                                            Intent i = new Intent(Intent.ACTION_VIEW);
                                            i.setData(Uri.parse("market://details?id=" + finalExit_promo_package_name));
                                            startActivity(i);
                                            finish();
                                            dialog.dismiss();
                                        }
                                    });
                            AppCompatImageView imageView = dialog.findViewById(R.id.promo_picture);
                            imageView.setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            finalPromoObj.Installed = true;
                                            save_array_list_in_preference(promoClassArrayList);
                                            Intent i = new Intent(Intent.ACTION_VIEW);
                                            i.setData(Uri.parse("market://details?id=" + finalExit_promo_package_name));
                                            startActivity(i);
                                            finish();
                                            dialog.dismiss();
                                        }
                                    });
                            // Cancelling clears the dialog field, so the next onexit builds a new
                            // dialog.
                            dialog.setOnCancelListener(dialogInterface -> {
                                dialog = null;
                            });
                            dialog.show();

                        }else{
                            dialog.dismiss();
                            finish();
                        }




                    }catch (Exception e){
                        System.exit(0);
                    }
                }
                else{
                    finish();
                }

            }
            else{
                finish();
            }

        }else
            MainActivity.this.finish();

    }

    /**
     * Opens this app's store listing as a separate document with no history. It falls back to the
     * web listing when no app handles the market link.
     */
    public final void rate() {
        final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + getPackageName()));

        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        }
        try {
            startActivity(intent);

        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Resolves both paths to canonical form and accepts the target only if it lies strictly below
     * the folder. Example: folder /x/promo/ and id ../a give /x/a.png, which is rejected. An
     * IOException while resolving also rejects the path.
     */
    private static boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Writes one int with commit, which is synchronous, so the value is stored before the caller
     * continues.
     */
    public final void savePreferences(String key, Integer value) {
        SharedPreferences.Editor edito = sharedPreferences.edit();
        edito.putInt(key, value);
        edito.commit();
    }

    /**
     * Shares, through a chooser, a text built from the welcome message, the share text, the qary
     * string, the app name and this app's store link.
     */
    public final void onshare() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));

        i.putExtra(Intent.EXTRA_TEXT, getString(R.string.WelcomeMsg) +
                "\n" + getString(R.string.ShareMsg1) + " " + getString(R.string.qary)
                + "\n" + getString(R.string.app_name) + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(i, getResources().getString(R.string.app_name) +
                "\n" + getResources().getString(R.string.txtShare)));

    }

    /**
     * Sorts the given list in place by ascending Installed_couns, then stores it as Gson JSON
     * under promoclasskey with apply, which writes in the background. Collections.sort is stable,
     * so entries with equal counts keep their order.
     */
    public final void save_array_list_in_preference(ArrayList<PromoClass> obj){

        Collections.sort(obj, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                PromoClass lhsp = (PromoClass) lhs;
                PromoClass rhsp = (PromoClass) rhs;
                int lhsi = lhsp.Installed_couns;
                int rhsi = rhsp.Installed_couns;
                if(lhsi < rhsi){
                    return -1;
                } else if (lhsi == rhsi) {
                    return 0;
                }
                else return 1;

            }
        });

        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        Gson g = new Gson();
        String json = g.toJson(obj);
        prefsEditor.putString("promoclasskey", json);
        prefsEditor.apply();
    }
    /**
     * Sends a one-way report when the ad id check fails; all errors are ignored.
     */
    public class JsonTask_asset_problem extends AsyncTask {

        // sends a GET request to the given URL; the response is not read
        @Override
        public Object doInBackground(Object[] strings) {
            String urlString = ((String []) strings)[0];
            try {
                URL url = new URL(urlString);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.setUseCaches(false);
                httpURLConnection.getInputStream().close();
                httpURLConnection.disconnect();
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        public void onPostExecute(Object aVoid) {
            super.onPostExecute(aVoid);

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }
    }
    /**
     * Downloads the promotion list from the given URL and passes the body, decoded as UTF-8, to
     * onPostExecute. The result is null when the URL is malformed or the connection or read fails.
     */
    public class JsonPromotionTask extends AsyncTask {

        @Override
        public Object doInBackground(Object[] args) {


            String urlString = ((String[]) args)[0];
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                // A read that waits longer than 30 seconds fails with an IOException, which ends
                // in a null result.
                urlConnection.setReadTimeout(30 * 1000);
                urlConnection.connect();

                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                byte[] buf = new byte[1024];
                int n = 0;
                while ((n = in.read(buf)) != -1) {
                    baos.write(buf, 0, n);
                }

                // The whole body is buffered in memory before it is decoded.
                return baos.toString("UTF-8");

            } catch ( MalformedURLException e) {
            } catch (IOException e) {
            } catch (RuntimeException e) {
            } finally {
                // The connection is disconnected on every path, including after a successful
                // return.
                try {
                    if (urlConnection != null)
                        urlConnection.disconnect();
                } catch (Exception e) {
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object args) {
            super.onPostExecute(args);
            // Each line is split on commas. Field 0 is the promo id and names the image file, and
            // field 2 is the image download link. Fields 1 and 3 go to the PromoClass constructor.
            String outputstr=(String)args;
            try {
                if (outputstr != null && !outputstr.isEmpty()) {
                    Date currentTime = Calendar.getInstance().getTime();
                    System.out.println("Current time => " + currentTime);

                   String promo_path= getFilesDir().getAbsolutePath()+"/promo/";
                   // Lines are split with the system line separator.
                   String[] lines = outputstr.split(System.getProperty("line.separator"));

                    if(promoClassArrayList==null){
                        promoClassArrayList=new ArrayList<>();
                    }

                    for (String line:lines
                         ) {

                        ArrayList<String> words = new ArrayList<>(Arrays.asList(line.split(",")));
                        // Ids that would place the image outside the promo folder are skipped.
                        if (!isInsideFolder(promo_path, promo_path + words.get(0) + ".png")) {
                            continue;
                        }
                        // A new id becomes a PromoClass with a count of 0, and its image is queued
                        // for download. An empty list takes this branch, which acts the same as
                        // the not-found case below. A new line with fewer than four fields throws,
                        // and the catch then ends the loop without saving.
                        if(promoClassArrayList.size()==0) {
                            PromoClass promoClass = new PromoClass(words.get(0), words.get(1), words.get(2), 0, words.get(3));
                            promoClassArrayList.add(promoClass);
                            downloadpromopict(words.get(2), promo_path + words.get(0) + ".png", promo_path);
                        }else {

                            boolean isRecExistInSavedPreference=false;
                            for (PromoClass pClassObj: promoClassArrayList
                                 ) {
                                // Only the id is compared, so a known promotion keeps its stored
                                // fields and count.
                                if(words.get(0).equals(pClassObj.PromoID)){
                                    isRecExistInSavedPreference=true;
                                }

                            }

                            if(!isRecExistInSavedPreference){
                                PromoClass promoClass = new PromoClass(words.get(0), words.get(1), words.get(2), 0, words.get(3));
                                promoClassArrayList.add(promoClass);
                                downloadpromopict(words.get(2), promo_path + words.get(0) + ".png", promo_path);
                            }



                        }

                    }

                    // The merged list is sorted and saved even when no line was added.
                    save_array_list_in_preference(promoClassArrayList);

                }
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }
    }

}
