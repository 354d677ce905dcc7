/*
 * Shows a splash screen that sends a first launch to WelcomeActivity and otherwise opens
 * MainActivity after a delay. onCreate reads the "IsFirstTimeLaunch" flag through
 * ExtraPreferenceManager, then reads the optional image settings from the default shared
 * preferences. When the image is enabled and App.isConnected reports a connection, ImageLoadTask
 * loads the stored URL into the image view, and the stored timer replaces the default wait. A
 * background thread then sleeps in 100 ms steps until SPLASH_DURATION is reached, starts
 * MainActivity and finishes. onDestroy cancels the image task if one was created.
 */
package com.allevia.quran;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.allevia.hossary.R;

public class SplashActivity extends AppCompatActivity {

    public ImageLoadTask Imgtask;
    public TextView help_version_title;
    public ExtraPreferenceManager prefManager;
    public SharedPreferences sharedPreferences;
    public String splash_congrat_url = "";
    public boolean use_splash_congrat = false;

    public int SPLASH_DURATION = 1000;
    public int new_SPLASH_DURATION = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // The orientation request sits in its own try block so that any exception it throws
            // cannot stop onCreate. On API 26 the orientation is left unspecified, and on every
            // other version it is locked to portrait.
            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O)  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            else       setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception ignore) {
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        prefManager = new ExtraPreferenceManager(this);
        // A missing key counts as a first launch, because the default is true. That path finishes
        // without starting the timer thread, so MainActivity is never opened from here.
        if (prefManager.pref.getBoolean("IsFirstTimeLaunch", true)) {
            startActivity(new Intent(SplashActivity.this, WelcomeActivity.class));
            finish();
        } else {

            // A launcher intent that arrives while this activity is not the root of its task means
            // the app is already running underneath. Finishing at once leaves that stack in place
            // instead of stacking a second splash and a second MainActivity on it.
            if (!isTaskRoot()) {
                if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && getIntent().getAction() != null &&
                        getIntent().getAction().equals(Intent.ACTION_MAIN)) {
                    finish();
                    return;
                }
            }

            // The defaults are: image enabled, empty URL, 1000 ms. An exception here, such as a
            // stored value of another type, leaves whatever fields were not yet assigned at their
            // initial values.
            try {
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this);
                use_splash_congrat = sharedPreferences.getBoolean("use_splash_congrat", true);
                splash_congrat_url = sharedPreferences.getString("splash_congrat_url", "");
                new_SPLASH_DURATION = sharedPreferences.getInt("splash_timer", 1000);
            } catch (Exception ignore) {
            }

            ImageView v = findViewById(R.id.image_v);
            // The stored timer only takes effect when the image is actually requested. With the
            // image turned off, or with no connection, the wait stays at 1000 ms.
            if (use_splash_congrat)
                if (App.isConnected(SplashActivity.this)) {
                    Imgtask = new ImageLoadTask(splash_congrat_url, v);
                    SPLASH_DURATION = new_SPLASH_DURATION;
                    Imgtask.execute();
                }
            try {
                help_version_title = findViewById(R.id.help_version_title);
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                String versionName = pInfo.versionName;
                help_version_title.setText(" V" + versionName);
            } catch (Exception ignore) {
            }
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        // The counter rounds the wait up to the next 100 ms. For example, a
                        // duration of 1050 gives 11 sleeps, about 1100 ms. A duration of 0 or less
                        // gives no sleep at all.
                        int counter = 0;
                        while (counter < SPLASH_DURATION) {
                            sleep(100);
                            counter += 100;
                        }
                    } catch (InterruptedException e) {
                    } finally {
                        // In finally, so MainActivity still opens and the splash still finishes if
                        // the thread is interrupted early; MainActivity does not open once the user
                        // has left the splash.
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        if (!isFinishing()) startActivity(intent);
                        SplashActivity.this.finish();
                    }
                }
            };
            thread.start();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Imgtask stays null when no image was requested. The catch covers that case as well
            // as a failing cancel.
            Imgtask.cancel(true);
        } catch (Exception ignore) {
        }
        super.onDestroy();
        Runtime.getRuntime().gc();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
