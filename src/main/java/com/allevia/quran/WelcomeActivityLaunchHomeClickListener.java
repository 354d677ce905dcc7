/*
 * On click, calls WelcomeActivity.launchHomeScreen, leaving the onboarding pages immediately no
 * matter which page is showing.
 */
package com.allevia.quran;

import android.view.View;

public final class WelcomeActivityLaunchHomeClickListener implements View.OnClickListener {

    public final WelcomeActivity welcomeActivity;

    public WelcomeActivityLaunchHomeClickListener(WelcomeActivity welcomeActivity) {
        this.welcomeActivity = welcomeActivity;
    }

    @Override
    public void onClick(View v) {
        welcomeActivity.launchHomeScreen();
    }
}
