/*
 * Shows a pushed message on a full screen: the title and text come from the launching intent's
 * extras, and an optional image URL is downloaded off the main thread to fill a header sized to
 * the picture. Six language buttons and a share button get click listeners built with this
 * activity, and JsonTask_translate fetches a URL and shows the "result" field of its JSON reply in
 * place of the message. When this activity is alone in its task, back and the back button lead to
 * MainActivity, and a launch without extras leads to SplashActivity. Ads start in onCreate, reload
 * in onResume and are released in onPause and onDestroy.
 */
package com.allevia.quran;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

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

@SuppressWarnings("ALL")
public class NotificationActivity extends Activity {
    public TextView hadith_title, hadith_message;
    /**
     * img_url starts empty but is replaced from the extras, where it is null when the intent has
     * no img_url extra.
     */
    public String title, message, img_url = "";
    public ImageView hadith_image;
    public ClassAds classAds;
    public LottieAnimationView hadith_googl_translate;

    @Override
    public void onBackPressed() {
        // When opened straight from a notification this activity is the root of its task, so
        // MainActivity is started first and back does not leave the app.
        if (isTaskRoot()) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.hadith);

                classAds = new ClassAds();
                // Ads are set up before the extras check, so the redirect path below sets them up
                // too and onDestroy still releases them.
                classAds.mobileAds(this);

                Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("title");
            message = bundle.getString("message");
            img_url = bundle.getString("img_url");

            hadith_title = findViewById(R.id.hadith_title);
            hadith_message = findViewById(R.id.hadith_message);
            Button hadith_back = findViewById(R.id.hadith_back);
            hadith_image = findViewById(R.id.hadith_image);
            Button hadith_share = findViewById(R.id.hadith_share);
            Button hadith_translate_en = findViewById(R.id.hadith_translate_en);
            Button hadith_translate_fr = findViewById(R.id.hadith_translate_fr);
            Button hadith_translate_sp = findViewById(R.id.hadith_translate_es);
            Button hadith_translate_ru = findViewById(R.id.hadith_translate_ru);
            Button hadith_translate_ur = findViewById(R.id.hadith_translate_ur);
            Button hadith_translate_ind = findViewById(R.id.hadith_translate_ind);
            hadith_googl_translate = findViewById(R.id.hadith_googl_translate);

            hadith_back.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View v, final MotionEvent event) {
                    if (event.getAction() != MotionEvent.ACTION_UP) return false;
                    if (isTaskRoot()) {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    finish();
                    // Acts once per touch, when the finger is lifted; returning false lets the
                    // button handle the touch as usual.
                    return false;
                }
            });

            hadith_share.setOnClickListener(new NotificationActivityShareClickListener(this));

            hadith_translate_en.setOnClickListener(new NotificationActivityTranslateEnClickListener(this));
            hadith_translate_fr.setOnClickListener(new NotificationActivityTranslateFrClickListener(this));
            hadith_translate_sp.setOnClickListener(new NotificationActivityTranslateEsClickListener(this));
            hadith_translate_ru.setOnClickListener(new NotificationActivityTranslateRuClickListener(this));
            hadith_translate_ur.setOnClickListener(new NotificationActivityTranslateUrClickListener(this));
            hadith_translate_ind.setOnClickListener(new NotificationActivityTranslateIdClickListener(this));

            hadith_title.setText(title);
            hadith_message.setText(message);

            // The picture is fetched only for a non-empty URL; load_picture ignores the Context it
            // is given.
            if (img_url != null && !img_url.isEmpty()) new load_picture(getApplicationContext()).execute();

        }else{
            // Without extras there is nothing to show; the splash screen is started only when no
            // other activity of the task lies beneath this one.
            if (isTaskRoot()) {
                Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            finish();
        }
    }

    /**
     * NEW_TASK on both intents lets any Context, not only an activity, start the chooser; the
     * subject carries the title and the body carries the message.
     */
    public final void onshare_message_only(@NonNull Context context, String message, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        Intent chooserIntent = Intent.createChooser(intent, context.getString(R.string.app_name));
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooserIntent);
    }

    /**
     * An inner class, so it reads img_url, hadith_image and findViewById from the enclosing
     * activity.
     */
    public class load_picture extends AsyncTask<String, String, Bitmap> {

        public load_picture(Context context){

        }

        @Override
        public Bitmap doInBackground(String... strings) {
            Bitmap bitmap = null;
            try {
                // Runs on a background thread, and the 75-second connect and read timeouts bound
                // how long it can wait; a failed request or undecodable data returns null and
                // leaves the header unchanged.
                if (img_url != null) {
                    URL url = new URL(img_url);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(75000);
                    connection.setReadTimeout(75000);
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    bitmap = BitmapFactory.decodeStream(input);
                    input.close();
                    connection.disconnect();
                }
            } catch (IOException e) {}
            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap drawable) {
            super.onPostExecute(drawable);
            if (drawable != null) {
                try {
                    RelativeLayout layout = findViewById(R.id.header_layout);

                    // Posting queues the sizing behind any pending layout pass, so the width read
                    // below comes from a measured layout.
                    layout.post(new Runnable() {
                        @Override
                        public void run() {
                            // scale the header height to the picture's aspect ratio
                            ViewGroup.LayoutParams params = layout.getLayoutParams();
                            // An 800x400 picture in a layout 1080 wide gives 400 * 1080 / 800 =
                            // 540, which keeps the picture's 2:1 shape.
                            params.height = (int) (drawable.getHeight() * layout.getWidth() / (double) drawable.getWidth());
                            layout.setLayoutParams(params);


                            try {
                                Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fading_effect_anim);
                                hadith_image.startAnimation(anim);
                            } catch (Exception e) {}

                            // The picture becomes the header's background, so it is stretched to
                            // the size just set.
                            layout.setBackground(new BitmapDrawable(getResources(), drawable)); //For backgrounds
                        }
                    });
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Also an inner class; it reads hadith_googl_translate and hadith_message from the activity
     * and takes the request URL as its first parameter.
     */
    public class JsonTask_translate extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // A loading animation takes the message's place while the request runs; onPostExecute
            // swaps them back whatever the result.
            hadith_googl_translate.setVisibility(View.VISIBLE);
            hadith_message.setVisibility(View.GONE);

        }

        public String doInBackground(String... params) {
            HttpURLConnection connection = null;
            BufferedReader reader = null;

            try {
                // Each line read is followed by "\n", so the returned text ends with a newline.
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setUseCaches(false);
                InputStream stream = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(stream));
                StringBuffer buffer = new StringBuffer();

                String line = "";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line+"\n");
                }
                reader.close();
                connection.disconnect();

                return buffer.toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A bad URL or an I/O error returns null.
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            hadith_googl_translate.setVisibility(View.GONE);
            hadith_message.setVisibility(View.VISIBLE);

            try {
                // The reply must be a JSON object with a string "result"; a null or malformed
                // reply throws here, and the catch leaves the earlier text visible.
                String text = new JSONObject(result).getString("result");

                // A result under 10 characters, for example one of 6 characters, counts as a
                // failed translation and is replaced by the translation_problem string.
                if(text.length() < 10){
                    text = getString(R.string.translation_problem);
                }

                hadith_message.setText(text);
            } catch (Exception e) {}
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (classAds != null) {
                classAds.release_ads();
            }

            classAds = null;
        } catch (Exception ignored) {
        }
        super.onDestroy();
        // gc() only asks the runtime to collect, after super.onDestroy() has run.
        Runtime.getRuntime().gc();
    }

    @Override
    public void onPause() {
        if (classAds != null) {
            classAds.release_MOPUB_COUNTER();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Sets the shared App.activityVisible flag before the ads reload; nothing in this class
        // clears it.
        App.activityVisible = true;
        super.onResume();

        if (classAds != null) {
            classAds.initAdmobNativeAds1();
        }
    }
}
