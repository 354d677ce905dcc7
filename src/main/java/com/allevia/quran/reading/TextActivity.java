/*
 * Shows a passed-in text in a bundled font and lets the reader change its size and colors, and
 * share it. onCreate reads the title and the text from the launching intent. It then applies the
 * saved text size, text color and background color from shared preferences. The color buttons
 * start a picker for a result, and onActivityResult saves the returned color string and applies it
 * at once. The zoom buttons go through setTextSize, which also saves the new size.
 */
package com.allevia.quran.reading;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.allevia.hossary.R;
import com.allevia.quran.util.Tools;

public class TextActivity extends AppCompatActivity {

    public TextView tvText;
    public View background;

    public String stringExtra;

    /**
     * Request code 100 sets the text color and 101 sets the background. Other codes and non-OK
     * results are ignored. The "color" extra must be a string that Color.parseColor accepts.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                String colorString = data.getExtras().getString("color");
                Tools.getEditor(this).putString("com.allevia.quran.PREF_TEXT_COLOR", colorString).apply();
                tvText.setTextColor(Color.parseColor(colorString));
            } else if (requestCode == 101) {
                String colorString = data.getExtras().getString("color");
                Tools.getEditor(this).putString("com.allevia.quran.PREF_BACK_COLOR", colorString).apply();
                background.setBackgroundColor(Color.parseColor(colorString));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        String title = getIntent().getStringExtra(Intent.EXTRA_TITLE);
        Tools.setupToolbar(this, title);

        tvText = findViewById(R.id.tv_text);
        background = findViewById(R.id.background);
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/akhbar_mt_bold.ttf");
        tvText.setTypeface(face);


        stringExtra = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        tvText.setText(stringExtra);
        // With nothing saved, the text is 18 sp, black (#000000) on white (#ffffff).
        int intText = PreferenceManager.getDefaultSharedPreferences(this).getInt("com.allevia.quran.PREF_TEXT_SIZE", 18);
        tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, intText);

        String colorString = PreferenceManager.getDefaultSharedPreferences(this).getString("com.allevia.quran.PREF_TEXT_COLOR", "#000000");
        tvText.setTextColor(Color.parseColor(colorString));
        String color_bg = PreferenceManager.getDefaultSharedPreferences(this).getString("com.allevia.quran.PREF_BACK_COLOR", "#ffffff");
        background.setBackgroundColor(Color.parseColor(color_bg));
        // Shares the text received in EXTRA_TEXT as plain text through the system chooser, which
        // is given no title.
        findViewById(R.id.share).setOnClickListener(v -> {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, stringExtra);
            startActivity(Intent.createChooser(shareIntent, null));
        });
        // the picked color comes back through onActivityResult (request codes 100 / 101)
        findViewById(R.id.text_color).setOnClickListener(v ->
                Tools.runIntent(Intent.ACTION_PICK, null, this, SelectColorActivity.class, 100));
        findViewById(R.id.bg_color).setOnClickListener(v ->
                Tools.runIntent(Intent.ACTION_PICK, null, this, SelectColorActivity.class, 101));
        findViewById(R.id.zoom_in).setOnClickListener(v -> setTextSize(true));
        findViewById(R.id.zoom_out).setOnClickListener(v -> setTextSize(false));
    }


    /**
     * Steps the saved size by 2 sp, clamped to 10..50, then saves and applies it. For example, 49
     * zoomed in gives min(51, 50) = 50, 11 zoomed out gives max(9, 10) = 10, and the default 18
     * zoomed in once gives 20.
     */
    public final void setTextSize(boolean zoom) {
        int textSize = PreferenceManager.getDefaultSharedPreferences(this).getInt("com.allevia.quran.PREF_TEXT_SIZE", 18);
        textSize = zoom ? Math.min(textSize + 2, 50) : Math.max(textSize - 2, 10);
        Tools.getEditor(this).putInt("com.allevia.quran.PREF_TEXT_SIZE", textSize).apply();
        tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }
}
