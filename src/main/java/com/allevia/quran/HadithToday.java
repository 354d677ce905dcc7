/*
 * Activity that shows the hadith title and text saved in the default SharedPreferences, falling
 * back to built-in Arabic text. Back, share and six translation buttons get listeners from
 * separate classes that receive this activity. JsonTask_translate fetches a translation, showing a
 * Lottie animation in place of the hadith text while loading, and puts the "result" field of the
 * returned JSON into the translation view. The activity also drives a ClassAds instance through
 * its lifecycle and keeps App.activityVisible in step with onResume and onPause.
 */
package com.allevia.quran;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.allevia.hossary.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class HadithToday extends Activity {
    public TextView hadith_message;
    public TextView hadith_translated_message;
    public LottieAnimationView hadith_googl_translate;

    public SharedPreferences sharedPreferences;
    public String saved_hadith_title;
    public String saved_hadith_message = "";
    public TextView hadith_title;
    public ClassAds classAds;

    /**
     * Expects the full request URL as its first parameter and returns the raw response text.
     */
    public class JsonTask_translate extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before the download, swapping the hadith text for the loading
            // animation.
            hadith_googl_translate.setVisibility(View.VISIBLE);
            hadith_message.setVisibility(View.GONE);

        }

        /**
         * A plain GET with caches off; each line is appended with a trailing newline, and a
         * malformed URL or I/O error gives null. Other runtime exceptions are not caught here.
         */
        @Override
        public String doInBackground(final String... params) {

            String passResult = "";

            try {
                String api = params[0];

                URL url = new URL(api);

                // read from the URL
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.setUseCaches(false);

                InputStream in = con.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuffer sb = new StringBuffer();
                String line;

                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                reader.close();
                con.disconnect();

                passResult = sb.toString();

            } catch (MalformedURLException e) {
                e.printStackTrace();
                passResult = null;
            } catch (IOException ce) {
                ce.printStackTrace();
                passResult = null;
            }


            if (passResult != null) {

                return passResult;
            } else {
                return null;
            }
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // Visibility is restored first, so the animation stops even when the response cannot
            // be used.
            hadith_googl_translate.setVisibility(View.GONE);
            hadith_message.setVisibility(View.VISIBLE);

            try {
                // A null or non-JSON body or a missing "result" key throws inside the try and
                // leaves the translation view as it was.
                JSONObject jObj = new JSONObject(result);
                String value = jObj.getString("result");


                // Values under 10 characters count as failed: "Hi" shows the translation_problem
                // string instead.
                if (value.length() < 10) {
                    hadith_translated_message.setText(getString(R.string.translation_problem));
                } else {
                    hadith_translated_message.setText(value);
                }


            } catch (Exception ex) {

            }

        }


    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hadith_today);
        // Fullscreen is requested right after the layout is set, hiding the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        classAds = new ClassAds();
        // classAds is set here and cleared only in onDestroy; onPause and onResume skip it when
        // null.
        classAds.mobileAds(HadithToday.this);


        hadith_title = findViewById(R.id.hadith_title);
        hadith_message = findViewById(R.id.hadith_message);
        hadith_translated_message = findViewById(R.id.hadith_translated_message);
        Button hadith_back = findViewById(R.id.hadith_back);
        Button hadith_share = findViewById(R.id.hadith_share);
        Button hadith_translate_en = findViewById(R.id.hadith_translate_en);
        Button hadith_translate_fr = findViewById(R.id.hadith_translate_fr);
        Button hadith_translate_es = findViewById(R.id.hadith_translate_es);
        Button hadith_translate_ru = findViewById(R.id.hadith_translate_ru);
        Button hadith_translate_ur = findViewById(R.id.hadith_translate_ur);
        Button hadith_translate_ind = findViewById(R.id.hadith_translate_ind);

        hadith_googl_translate = findViewById(R.id.hadith_googl_translate);

        hadith_back.setOnClickListener(new HadithTodayCloseClickListener(this));

        hadith_share.setOnClickListener(new HadithTodayShareClickListener(this));
        hadith_translate_en.setOnClickListener(new HadithTodayTranslateEnClickListener(this));
        hadith_translate_fr.setOnClickListener(new HadithTodayTranslateFrClickListener(this));
        hadith_translate_es.setOnClickListener(new HadithTodayTranslateEsClickListener(this));
        hadith_translate_ru.setOnClickListener(new HadithTodayTranslateRuClickListener(this));
        hadith_translate_ur.setOnClickListener(new HadithTodayTranslateUrClickListener(this));
        hadith_translate_ind.setOnClickListener(new HadithTodayTranslateIdClickListener(this));

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Both values fall back to built-in Arabic text when nothing has been saved under these
        // keys.
        saved_hadith_message = sharedPreferences.getString("saved_hadith_message", "عن أبي أمامة رضي الله عنه قال: سمعت رسول الله صلى الله عليه وسلم يقول :  اقرؤوا القرآن؛ فإنه يأتي يوم القيامة شفيعا لأصحابه.");
        saved_hadith_title = sharedPreferences.getString("saved_hadith_title", "اقرؤوا القرآن");
        hadith_title.setText(saved_hadith_title);
        hadith_message.setText(saved_hadith_message);

    }


    /**
     * The shared text is the message, a blank line, the sharedBy string and a Play Store link for
     * this package. It is sent as plain text with the title as subject through a chooser titled
     * with app_name. NEW_TASK is set on both intents so the given context need not be an activity.
     */
    public final void onshare_message_only(Context context, String theMessage, String title) {

        final String appPackageName = getPackageName(); // package name of the app


        String sAux = theMessage + "\n\n" + getString(R.string.sharedBy) + "\n";
        sAux = sAux + "https://play.google.com/store/apps/details?id=" + appPackageName;

        Intent i = new Intent(Intent.ACTION_SEND);

        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        i.setType("text/plain");

        i.putExtra(Intent.EXTRA_SUBJECT, title);

        i.putExtra(Intent.EXTRA_TEXT, sAux);

        Intent shareIntent = Intent.createChooser(i, context.getString(R.string.app_name));

        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(shareIntent);


    }

    @Override
    public void onBackPressed() {
        // Back closes this screen directly.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Ads are released and the reference cleared so later lifecycle calls see null; errors
        // during release are ignored, then a garbage collection is requested.
        try {
            if (classAds != null) {
                classAds.release_ads();
            }
            classAds = null;
        } catch (Exception ignored) {
        }

        Runtime.getRuntime().gc();
    }

    @Override
    public void onPause() {

        // The ad counter is released before super.onPause, and the visibility flag is cleared
        // after it.
        if (classAds != null) {
            classAds.release_MOPUB_COUNTER();
        }


        super.onPause();
        App.activityVisible = false;
    }

    @Override
    public void onResume() {
        // The flag is set before super.onResume, and native ads reload only while classAds has not
        // been cleared.
        App.activityVisible = true;
        super.onResume();
        if (classAds != null) {
            classAds.initAdmobNativeAds1();
        }
    }


}
