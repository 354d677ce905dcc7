/*
 * Application subclass that runs app-wide setup and fetches a remote settings list. At startup it
 * installs MultiDex, refreshes the security provider, and starts Firebase Crashlytics and the ads
 * SDK. Only when a network is reported, it downloads a text file with one setting per line on
 * JsonTask and saves the recognised entries into the default SharedPreferences through the save
 * methods. The static activityVisible flag is set by activities in their onResume and onPause, and
 * namesList keeps the fields of the last parsed line.
 */
package com.allevia.quran;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.multidex.MultiDex;

import com.allevia.quran.util.AdsHelper;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import okhttp3.Call;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;

public class App extends Application {
    /**
     * Assigned only in onCreate when a network is present, just before the download starts; the
     * save methods rely on it and silently do nothing if it is null.
     */
    public SharedPreferences sharedPreferences;
    public static boolean activityVisible = false;
    public static String[] namesList;


    /**
     * Below API 22 the builder gets a TLS 1.2 socket factory wrapped in Tls12SocketFactory and
     * connection specs tried in order: modern TLS limited to 1.2, compatible TLS, then cleartext.
     * Any failure is swallowed and the builder is returned as it stands; on newer devices it is
     * returned untouched.
     */
    public static OkHttpClient.Builder enableTls12OnPreLollipop(OkHttpClient.Builder client) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                SSLContext sc = SSLContext.getInstance("TLSv1.2");
                sc.init(null, null, null);
                client.sslSocketFactory(new Tls12SocketFactory(sc.getSocketFactory()));
                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2).build();
                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(cs);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);
                client.connectionSpecs(specs);
            } catch (Exception exc) {
            }
        }
        return client;
    }

    /**
     * Returns true as soon as the system reports an active network entry; a null manager or any
     * other exception yields false.
     */
    public static boolean isConnected(Context mContext) {

        boolean result = false;

        try {

            ConnectivityManager cm = (ConnectivityManager)
                    mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm.getActiveNetworkInfo() != null) {
                result = true;
            }
        } catch (Exception e) {

            result = false;
        }

        return result;
    }

    @Override
    public void attachBaseContext(Context base) {
        // MultiDex.install runs right after the base context is attached so classes in secondary
        // dex files can be loaded before onCreate.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }


    /**
     * Builds a fresh client on each call. It follows redirects, including across http and https,
     * retries on connection failure, keeps no response cache, and uses 5 second connect, write and
     * read timeouts plus the pre-Lollipop TLS setup.
     */
    public final OkHttpClient getNewHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.followRedirects(true);
        builder.followSslRedirects(true);
        builder.retryOnConnectionFailure(true);
        builder.cache(null);
        builder.connectTimeout(5, TimeUnit.SECONDS);
        builder.writeTimeout(5, TimeUnit.SECONDS);
        builder.readTimeout(5, TimeUnit.SECONDS);
        enableTls12OnPreLollipop(builder);
        return builder.build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Update the security provider through Google Play services
            ProviderInstaller.installIfNeeded(getApplicationContext());
            // The TLS 1.2 context and engine are created and then discarded; each checked failure
            // in this block is only printed and startup continues.
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();

        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();

        } catch (NoSuchAlgorithmException e) {

            e.printStackTrace();
        } catch (KeyManagementException e) {

            e.printStackTrace();
        }

        //init the firebase
        FirebaseApp.initializeApp(getApplicationContext());
        // Crash collection is switched on and stored reports from earlier runs are sent now.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        FirebaseCrashlytics.getInstance().sendUnsentReports();


        try {
            AdsHelper.initialize(this, initializationStatus -> {
            });
            // Volume 0.0 mutes ad audio app-wide; any exception from the ads SDK is ignored.
            AdsHelper.setAppVolume(0.0f);
        } catch (Exception exception) {
        }
        try {
            // Without a network no download happens and previously saved settings stay as they
            // are.
            if (isConnected(this)) {
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                read_variables();

            }
        } catch (Exception e) {

        }


    }

    public final void read_variables() {
        // The request URL is whatever AdsHelper.coco returns for this literal; JsonTask runs the
        // fetch off the main thread.
        new JsonTask().execute(AdsHelper.coco("http://qurananowo.aHR0cHM6Ly9hZmdDgtqlhaWVsLmdpdGh1Yi5pby9xdXJhbi50eHQ=Dqquf.com:9704"));
    }

    public class JsonTask extends AsyncTask<String, String, ArrayList<String>> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public ArrayList<String> doInBackground(String... params) {


            // This local shadows the static App.namesList; it stays null unless the whole body is
            // read, so any failure makes the task return null.
            ArrayList<String> namesList = null;
            BufferedReader reader = null;
            try {
                ArrayList<String> lines = new ArrayList<String>();

                OkHttpClient client = getNewHttpClient();

                Request.Builder builder = new Request.Builder();
                builder.url(new URL(params[0]));
                Request request = builder.build();

                Call call = client.newCall(request);
                // execute blocks this background thread until the response arrives or a timeout
                // fails the call.
                Response response = call.execute();
                InputStream input = response.body().source().inputStream();

                reader = new BufferedReader(new InputStreamReader(input));
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    // Add the VALUES to the array list
                    lines.add(line);
                }
                namesList = lines;
            } catch (MalformedURLException exception) {
            } catch (IOException exception) {
            } catch (Exception exception) {
            } finally {
                // The reader is closed in every case, which also closes the response stream it
                // wraps.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException exception) {
                        exception.printStackTrace();
                    }
                }
            }
            return namesList;
        }

        @Override
        public void onPostExecute(final ArrayList<String> result) {
            super.onPostExecute(result);

            try {
                // A null result throws here and is absorbed by the outer catch, so nothing is
                // saved.
                if (result.size() > 0) {
                    for (String line : result) {
                        // This writes the static App.namesList, so after the loop it holds the
                        // fields of the last line only.
                        App.namesList = line.split(",");

                        // The first field, stripped of a byte-order mark and spaces, selects the
                        // setting; a non-numeric key throws to the outer catch and stops
                        // processing of all remaining lines.
                        int case_tester = Integer.parseInt(namesList[0].replace("\uFEFF", "").trim());

                        // Lines map as key,value: "2,5" saves splash_timer 5 and "5,true" saves
                        // user_banner_ad true. Only the second field is used, so "3,Hello, world"
                        // stores the message "Hello"; unknown keys are skipped.
                        switch (case_tester) {
                            case 0:
                                try {
                                    // Boolean.valueOf gives true only for "true" in any letter
                                    // case, so " true" with a leading space saves false.
                                    Boolean use_splash_congrat = Boolean.valueOf(namesList[1]);
                                    save_congrat_show_mode(use_splash_congrat);
                                } catch (Exception e) {
                                }
                                break;
                            case 1:
                                try {
                                    String congrat_splash_url = namesList[1];
                                    save_congrat_splash_url(congrat_splash_url);
                                } catch (Exception e) {
                                }
                                break;
                            case 2:
                                try {
                                    Integer splash_timer = Integer.parseInt(namesList[1].replace("\uFEFF", "").trim());
                                    save_splash_timer(splash_timer);
                                } catch (Exception e) {
                                }
                                break;
                            case 3:
                                try {
                                    String msg = namesList[1];
                                    congrat_message(msg);
                                } catch (Exception e) {
                                }
                                break;
                            case 4:
                                try {
                                    Integer ads_timer_value = Integer.parseInt(namesList[1].replace("\uFEFF", "").trim());
                                    ads_timer(ads_timer_value);
                                } catch (Exception e) {
                                }
                                break;
                            case 5:
                                try {
                                    Boolean ads_visible_value = Boolean.valueOf(namesList[1]);
                                    ads_visible(ads_visible_value);
                                } catch (Exception e) {
                                }
                                break;

                        }
                    }
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Each save method commits synchronously on the UI thread, where onPostExecute runs, and
     * swallows any error, including a null sharedPreferences.
     */
    void save_congrat_show_mode(Boolean value) {
        try {
            SharedPreferences.Editor ed = sharedPreferences.edit();
            ed.putBoolean("use_splash_congrat", value);
            ed.commit();
        } catch (Exception e) {
        }
    }

    void save_congrat_splash_url(String theText) {
        try {
            SharedPreferences.Editor ed = sharedPreferences.edit();
            ed.putString("splash_congrat_url", theText);
            ed.commit();
        } catch (Exception e) {
        }

    }

    void save_splash_timer(int value) {
        try {
            SharedPreferences.Editor ed = sharedPreferences.edit();
            ed.putInt("splash_timer", value);
            ed.commit();
        } catch (Exception e) {
        }


    }

    void congrat_message(String theText) {
        try {
            SharedPreferences.Editor ed = sharedPreferences.edit();
            ed.putString("congrat_message", theText);
            ed.commit();
        } catch (Exception e) {
        }

    }

    void ads_timer(int value) {
        try {
            SharedPreferences.Editor ed = sharedPreferences.edit();
            ed.putInt("ads_timer", value);
            ed.commit();
        } catch (Exception e) {
        }

    }

    void ads_visible(boolean value) {
        try {
            SharedPreferences.Editor ed = sharedPreferences.edit();
            // The setting is stored under "user_banner_ad", the key readers of it must use.
            ed.putBoolean("user_banner_ad", value);
            ed.commit();
        } catch (Exception e) {
        }

    }


}
