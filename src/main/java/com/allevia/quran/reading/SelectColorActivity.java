/*
 * Builds one full-width colour swatch for each entry of the select_colors array inside color_list.
 * Tapping a swatch finishes the activity with RESULT_OK and that swatch's colour.
 */
package com.allevia.quran.reading;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.allevia.hossary.R;

/**
 * Lets the user pick one colour; returns it as extra "color" in the form #RRGGBB.
 */
public class SelectColorActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_color);
        LinearLayout colorList = findViewById(R.id.color_list);
        // This is 48 dp in pixels, the swatch height; an eighth of it (6 dp) becomes the gap below
        // each swatch.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        TypedArray colors = getResources().obtainTypedArray(R.array.select_colors);
        for (int i = 0; i < colors.length(); i++) {
            final int color = colors.getColor(i, 0);
            View swatch = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            params.setMargins(0, 0, 0, height / 8);
            swatch.setLayoutParams(params);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(v -> {
                Intent data = new Intent();
                // Masking drops the alpha byte so the extra is always six hex digits. For example,
                // 0xFF1E88E5 becomes "#1E88E5".
                data.putExtra("color", String.format("#%06X", 0xFFFFFF & color));
                setResult(RESULT_OK, data);
                finish();
            });
            colorList.addView(swatch);
        }
        // It is recycled only after the loop because every getColor call reads from it; each
        // listener keeps its own int copy of the colour.
        colors.recycle();
    }
}
