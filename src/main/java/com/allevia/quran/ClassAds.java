package com.allevia.quran;

import android.app.Activity;

import com.allevia.quran.util.AdsHelper;

/**
 * The screens' ad helper: starts the Mobile Ads SDK for the screen; no ad is held to release.
 */
public class ClassAds {
    // Initialises the SDK once per process; later screens only reach the completed state.
    public void mobileAds(Activity activity) {
        // Any error is swallowed, so a screen still opens when the SDK fails to start.
        try {
            AdsHelper.initialize(activity.getApplicationContext(), AppInitializationCompleteListener.INSTANCE);
        } catch (Exception ignored) {
        }
    }

    // The screens carry no native ad unit (ac.dat names none), so there is nothing to load.
    public void initAdmobNativeAds1() {
    }

    /**
     * Empty, like release_ads, because no ad object is ever held.
     */
    public void release_MOPUB_COUNTER() {
    }

    public void release_ads() {
    }
}
