/*
 * Moves the welcome pager forward one page, or leaves onboarding from the last page.
 */
package com.allevia.quran;

import android.view.View;

public final class WelcomeActivityNextClickListener implements View.OnClickListener {

    public final WelcomeActivity welcomeActivity;

    public WelcomeActivityNextClickListener(WelcomeActivity welcomeActivity) {
        this.welcomeActivity = welcomeActivity;
    }

    @Override
    public void onClick(View v) {
        // For example, with 3 layouts on page index 2, current is 3. That is not less than 3, so
        // the home screen launches instead of moving the pager.
        int current = welcomeActivity.viewPager.getCurrentItem() + 1;
        if (current < welcomeActivity.layouts.length) {
            welcomeActivity.viewPager.setCurrentItem(current);
        } else {
            welcomeActivity.launchHomeScreen();
        }
    }
}
