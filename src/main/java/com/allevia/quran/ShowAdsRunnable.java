/*
 * Runs after a tap on the ad button. It hides the button, then shows the stored interstitial; if
 * none is loaded, it starts a new load whose callback shows the button again on success.
 */
package com.allevia.quran;

import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class ShowAdsRunnable implements Runnable {
    final MainActivity activity;
    public ShowAdsRunnable(final MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        this.activity.show_ads.setVisibility(View.GONE);

        if (activity.mInterstial != null)

            activity.mInterstial.show(activity);
        else {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(activity,activity.interstitialads1, adRequest, new InterstitialLoadCallback(activity));
        }
    }
}
