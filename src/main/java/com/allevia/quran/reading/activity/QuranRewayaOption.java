/*
 * Lets the user choose one of five page styles, each shown as a titled image card in a swipeable
 * pager with a row of dots marking the current card. onCreate builds the titles, the adapter and
 * the dots, then opens the pager on the card that matches the saved PREF_PAGE_THEME. The next
 * button cycles through the cards. The select button stores the current card as a 1-based theme
 * number, opens QuranActivity and closes this screen.
 */
package com.allevia.quran.reading.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.allevia.hossary.R;
import com.allevia.quran.util.Tools;

public class QuranRewayaOption extends AppCompatActivity {

    public ViewPager viewPager;
    public MyViewPagerAdapter myViewPagerAdapter;
    public Button btnNext, selected;

    /**
     * Filled in onCreate from string resources. The order must match about_images_array, since the
     * adapter indexes both by page position.
     */
    public String[] about_title_array;
    /**
     * One image per card. getCount uses the title array's length while instantiateItem indexes
     * this array, so both arrays must stay the same size.
     */
    public final int[] about_images_array = {
            R.drawable.img_wizard_1,
            R.drawable.img_wizard_2,
            R.drawable.img_wizard_3,
            R.drawable.img_wizard_4,
            R.drawable.img_wizard_5,
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quran_rewayah);

        viewPager = findViewById(R.id.view_pager);
        btnNext = findViewById(R.id.btn_next);
        selected = findViewById(R.id.selected);

        about_title_array = new String[]{
                getString(R.string.madina_green),
                getString(R.string.madina_brown),
                getString(R.string.madina_black),
                getString(R.string.warch),
                getString(R.string.qaloon),
        };

        // adding bottom dots
        bottomProgressDots(0);

        // PREF_PAGE_THEME values 1..5 map to page indexes 0..4
        myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
        // Redraws the dots each time a new page is selected.
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        viewPager.setClipToPadding(false);
        viewPager.setPadding(0, 0, 0, 0);
        viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.viewpager_margin_overlap));

        // A limit of 4 keeps every other card alive around any current card, so none of the five
        // cards is rebuilt while swiping.
        viewPager.setOffscreenPageLimit(4);
        int themePref = Tools.getPageThemePref(QuranRewayaOption.this);

        // Stored themes are 1-based and pages are 0-based. A saved 3 opens page 2, and 0 or any
        // negative value falls back to page 0.
        int index = (themePref > 0) ? themePref - 1 : 0;
        viewPager.setCurrentItem(index);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wraps around. On the last card (index 4) the next index is 5, which fails the
                // check and returns to card 0. The 5 is the fixed card count.
                int current = viewPager.getCurrentItem() + 1;
                if (current < 5) {
                    // move to next screen
                    viewPager.setCurrentItem(current);
                } else {
                    viewPager.setCurrentItem(0);
                }
            }
        });
        selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the 1-based theme number, so card 0 is stored as 1. finish() keeps this
                // picker off the back stack once QuranActivity starts.
                int current = viewPager.getCurrentItem() + 1;
                Tools.getEditor(QuranRewayaOption.this).putInt("com.allevia.quran.PREF_PAGE_THEME", current).apply();
                Intent quranActivity = new Intent(QuranRewayaOption.this, QuranActivity.class);
                startActivity(quranActivity);
                finish();
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.black));
        }
        // From Marshmallow on, this requests the light status bar style, which draws dark status
        // bar icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View content = findViewById(android.R.id.content);
            content.setSystemUiVisibility(content.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(final int index) {
            bottomProgressDots(index);
        }

        @Override
        public void onPageScrolled(int index, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };


    /**
     * Rebuilds all five dots on each call. Each dot is a 15x15-pixel circle with 10-pixel margins
     * tinted grey, and then the one at current_index is re-tinted green. current_index must be
     * 0..4, or the array access throws.
     */
    public final void bottomProgressDots(int current_index) {
        LinearLayout dotsLayout = findViewById(R.id.layoutDots);
        ImageView[] dots = new ImageView[5];
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(15, 15));
            params.setMargins(10, 10, 10, 10);
            dots[i].setLayoutParams(params);
            dots[i].setImageResource(R.drawable.shape_circle);
            dots[i].setColorFilter(getResources().getColor(R.color.grey_20), PorterDuff.Mode.SRC_IN);
            dotsLayout.addView(dots[i]);
        }
        dots[current_index].setImageResource(R.drawable.shape_circle);
        dots[current_index].setColorFilter(getResources().getColor(R.color.light_green_600), PorterDuff.Mode.SRC_IN);
    }


    /**
     * Builds each card view on demand and uses the view itself as the page key. isViewFromObject
     * checks that key by identity, and destroyItem removes the view from the container.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        public LayoutInflater layoutInflater;
        public MyViewPagerAdapter() {

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflated with attachToRoot false, so the view is added to the container explicitly
            // just below.
            View view = layoutInflater.inflate(R.layout.item_card_wizard, container, false);
            ((TextView) view.findViewById(R.id.title)).setText(about_title_array[position]);

            ImageView imageView = view.findViewById(R.id.image);
            imageView.setImageResource(about_images_array[position]);

            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return about_title_array.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }
}
