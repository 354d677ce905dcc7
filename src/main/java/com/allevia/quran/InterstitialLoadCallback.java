/*
 * Runs the interstitial ad cycle for MainActivity. A successful load stores the ad in
 * activity.mInterstial and shows the show_ads button. When a shown ad is closed, a fresh load
 * starts one second later. A failed load clears the stored ad and retries after five seconds while
 * the activity's shared failure counter stays positive. Each reload creates a new callback of this
 * class, so the cycle keeps going without outside calls.
 */
package com.allevia.quran;

import android.os.Handler;
import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    final MainActivity activity;
    public InterstitialLoadCallback(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        this.activity.mInterstial = interstitialAd;
        this.activity.show_ads.setVisibility(View.VISIBLE);
        this.activity.mInterstial.setFullScreenContentCallback(new FullScreenContentCallback(){
            @Override
            public void onAdDismissedFullScreenContent() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.show_ads.setVisibility(View.GONE);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        InterstitialAd.load(activity,activity.interstitialads1, adRequest, new InterstitialLoadCallback(activity));
                    }
                },1000);
            }
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
            }
            @Override
            public void onAdShowedFullScreenContent() {
                // The reference is cleared as soon as the ad is on screen, so ShowAdsRunnable
                // cannot show the same ad twice and starts a new load instead.
                activity.mInterstial = null;
            }
        });
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        this.activity.mInterstial = null;
        // The counter is lowered before the check. Starting from 4, failures one to three each
        // schedule a retry, and the fourth failure stops the retries.
        this.activity.interstitial_failed_counter--;
        if (this.activity.interstitial_failed_counter > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.show_ads.setVisibility(View.GONE);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    InterstitialAd.load(activity,activity.interstitialads1, adRequest, new InterstitialLoadCallback(activity));
                }
            }, 5000);

        }
    }
}
