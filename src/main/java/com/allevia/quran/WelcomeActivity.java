/*
 * Shows the welcome slides in a ViewPager. The inner adapter inflates each slide's layout when the
 * pager asks for a page and removes it when the page is dropped. The Skip and Next listeners live
 * in other classes and reach launchHomeScreen. That method stores the first-launch flag through
 * the shared editor, opens MainActivity and finishes this screen.
 */
package com.allevia.quran;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.allevia.hossary.R;

/**
 * First-launch welcome slides. Skip, or Next on the last slide, records that the welcome was
 * seen (IsFirstTimeLaunch=false) and opens the home screen.
 */
public class WelcomeActivity extends AppCompatActivity {

    public ViewPager viewPager;
    public int[] layouts;
    public ExtraPreferenceManager prefManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager = new ExtraPreferenceManager(this);
        setContentView(R.layout.activity_welcome);

        viewPager = findViewById(R.id.view_pager);
        // This array fixes both the slide order and the page count returned by getCount.
        layouts = new int[]{R.layout.welcome_slide1, R.layout.welcome_slide2, R.layout.welcome_slide3};
        viewPager.setAdapter(new WelcomePagerAdapter());

        Button btnSkip = findViewById(R.id.btn_skip);
        Button btnNext = findViewById(R.id.btn_next);
        btnSkip.setOnClickListener(new WelcomeActivityLaunchHomeClickListener(this));
        btnNext.setOnClickListener(new WelcomeActivityNextClickListener(this));
    }

    public void launchHomeScreen() {
        prefManager.editor.putBoolean("IsFirstTimeLaunch", false);
        // commit() writes synchronously, so the flag is on disk before the home screen starts.
        prefManager.editor.commit();
        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
        // Finishing removes the welcome screen from the back stack, so Back from the home screen
        // does not return to it.
        finish();
    }

    public class WelcomePagerAdapter extends PagerAdapter {

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated without attaching, then added by hand, since PagerAdapter expects
            // instantiateItem to add the view itself; the returned view is the key that
            // isViewFromObject compares.
            View view = LayoutInflater.from(WelcomeActivity.this).inflate(layouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes exactly the page view the pager dropped, the same object returned by
            // instantiateItem.
            container.removeView((View) object);
        }
    }
}
