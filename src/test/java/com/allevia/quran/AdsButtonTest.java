/*
 * Robolectric tests of the main activity's interstitial flow, driven by advancing the main
 * looper's clock in milliseconds. They follow the show_ads button and mInterstial across a load, a
 * show and the reload that follows. They also cover the 5-second retry after a failed load,
 * limited by interstitial_failed_counter. A third test checks that AdsHelper.initialize still
 * calls its listener when called again after setup.
 */
package com.allevia.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.allevia.quran.util.AdsHelper;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdsButtonTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idle(long millis) {
        // Advances the clock by millis and runs every task that falls due, so delayed posts fire
        // in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // The show_ads button appears once the interstitial has loaded; pressing it shows the ad,
    // which is then loaded again and the button comes back.
    @Test
    public void showAdsButtonShowsTheLoadedInterstitial() {
        // A short idle lets the load started during setup complete.
        idle(10);
        assertEquals(View.VISIBLE, activity.show_ads.getVisibility());
        InterstitialAd first = activity.mInterstial;
        assertNotNull(first);

        activity.show_ads.performClick();
        idle(200);
        assertEquals(View.GONE, activity.show_ads.getVisibility());
        assertNull(activity.mInterstial);

        idle(1000);
        assertEquals(View.VISIBLE, activity.show_ads.getVisibility());
        assertNotNull(activity.mInterstial);
        // A different object shows that the ad was loaded again, not kept.
        assertNotSame(first, activity.mInterstial);
    }

    // A failed load retries after 5 s while interstitial_failed_counter stays above 0 after the
    // decrement; then it stops.
    @Test
    public void failedLoadRetriesAsCounted() {
        idle(10);
        activity.show_ads.setVisibility(View.GONE);
        // Calls the failure callback directly; the counter reads 3 after it, so a retry is
        // expected.
        new InterstitialLoadCallback(activity).onAdFailedToLoad(new LoadAdError(3, "No fill"));
        assertNull(activity.mInterstial);
        assertEquals(3, activity.interstitial_failed_counter);
        // 4.9 s is just before the 5 s retry, and the next 0.2 s crosses it.
        idle(4900);
        assertNull(activity.mInterstial);
        idle(200);
        assertNotNull(activity.mInterstial);
        assertEquals(View.VISIBLE, activity.show_ads.getVisibility());

        // With 1, the decrement leaves 0, so even after 6 s no ad is loaded and the button stays
        // hidden.
        activity.interstitial_failed_counter = 1;
        activity.show_ads.setVisibility(View.GONE);
        new InterstitialLoadCallback(activity).onAdFailedToLoad(new LoadAdError(3, "No fill"));
        idle(6000);
        assertNull(activity.mInterstial);
        assertEquals(View.GONE, activity.show_ads.getVisibility());
    }

    // Once the SDK has finished initialising, a later initialize still calls its listener back.
    @Test
    public void initializeAfterCompletionCallsTheListener() {
        idle(10);
        boolean[] called = {false};
        AdsHelper.initialize(activity, status -> called[0] = true);
        idle(10);
        assertTrue(called[0]);
    }
}
