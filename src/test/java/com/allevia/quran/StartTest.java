/*
 * Robolectric tests that drive the app's launch path and follow whichever screen SplashActivity
 * starts into a real activity. A fresh install goes to the welcome slides and then home, and a
 * later launch goes home after the splash delay. waitFor polls a condition while draining the main
 * looper, so posted delays and background results can land. nextScreen and open build on waitFor
 * to find and launch the started screen. Preferences persist inside a test, so steps must run in
 * order: the first launch writes IsFirstTimeLaunch before the later launch reads it. The congrat
 * test counts hits on a local HTTP server to show the image is fetched online but not offline.
 */
package com.allevia.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevia.hossary.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Base64 text that the local server decodes and returns as the body of /eid.png; the test only
     * checks that the splash ends up holding a BitmapDrawable.
     */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

    /**
     * Polls s until it yields something that is neither null nor Boolean.FALSE, sleeping 20 ms
     * between tries. On timeout or interrupt it returns the last value instead of throwing, so
     * callers assert on a null or false result. For example, a flag that turns true after 300 ms
     * is returned after roughly 15 polls.
     */
    static <T> T waitFor(Supplier<T> s, long millis) {
        // The deadline is in nanoTime units: 5000 ms becomes 5,000,000,000 ns added to the current
        // time.
        long end = System.nanoTime() + millis * 1_000_000L;
        T v;
        while ((v = s.get()) == null || Boolean.FALSE.equals(v)) {
            // Runs due main-thread tasks, such as the splash's posted delay, so the next call of s
            // can see their effect.
            shadowOf(Looper.getMainLooper()).idle();
            if (System.nanoTime() > end) return v;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Interruption ends the wait early with whatever was last read.
                return v;
            }
        }
        return v;
    }

    /**
     * The intent a home-screen launcher sends, MAIN plus LAUNCHER, addressed explicitly to
     * SplashActivity so Robolectric can build it.
     */
    static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
    }

    /** Waits for the next screen the activity starts, without taking it off the list. */
    static Intent nextScreen(Activity a, long millis) {
        // Returns null if nothing starts within millis, which callers turn into an assertion
        // failure.
        return waitFor(() -> shadowOf(a).peekNextStartedActivity(), millis);
    }

    @SuppressWarnings("unchecked")
    static <A extends Activity> A open(Intent started) throws Exception {
        // The class named in the intent is loaded by reflection and cast unchecked, so the
        // caller's variable type fixes A and a mismatch fails there. setup() runs create, start
        // and resume, then the looper is drained so startup work has run before views are read.
        Class<A> c = (Class<A>) Class.forName(started.getComponent().getClassName());
        A a = Robolectric.buildActivity(c, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Collects, depth first in child order, the non-empty text of every shown TextView under v. A
     * hidden view returns at once, so its whole subtree is skipped. Buttons are collected too,
     * because they extend TextView.
     */
    static void texts(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * "Start the app" (README): launches SplashActivity as the launcher does, runs the splash
     * delay, and prints which screen opened and the texts on it.
     */
    @Test
    public void startTheApp() throws Exception {
        // setup() runs the splash lifecycle; the next screen may only start after the splash
        // delay, hence the 5000 ms wait.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        Intent next = nextScreen(splash, 5000);
        assertNotNull("the splash opened no screen", next);
        Activity screen = open(next);
        List<String> shown = new ArrayList<>();
        texts(screen.getWindow().getDecorView(), shown);
        System.out.println("Screen opened: " + screen.getClass().getSimpleName());
        // Newlines become " | " so each text prints on one line.
        for (String t : shown) System.out.println("  text: " + t.replace("\n", " | "));
        // A fresh install starts with the welcome slides.
        assertEquals(WelcomeActivity.class, screen.getClass());
        assertTrue(shown.contains(screen.getString(R.string.home_skip)));
        assertTrue(shown.contains(screen.getString(R.string.home_welcome_slide1)));
    }

    // First launch -> welcome (Next through the slides, or Skip) -> home,
    // recording IsFirstTimeLaunch=false; a later launch goes to the home screen after the delay.
    @Test
    public void firstLaunchWelcomesThenLaterLaunchGoesHome() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        // On a fresh install the welcome screen is started at once, so a plain get without waiting
        // finds it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        WelcomeActivity welcome = open(next);
        View btnNext = welcome.findViewById(R.id.btn_next);
        // Each Next advances one slide; on the last slide (index 2) the third click leaves for
        // MainActivity instead.
        btnNext.performClick();
        assertEquals(1, welcome.viewPager.getCurrentItem());
        btnNext.performClick();
        assertEquals(2, welcome.viewPager.getCurrentItem());
        assertNull(shadowOf(welcome).getNextStartedActivity());
        btnNext.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // The default true means a false result proves the key was written.
        assertFalse(new ExtraPreferenceManager(welcome).pref.getBoolean("IsFirstTimeLaunch", true));

        // Skip from the first slide goes home too.
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // A new WelcomeActivity built with no intent; Skip on slide 0 goes straight home.
        again.findViewById(R.id.btn_skip).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // Later launch: nothing at once, the home screen after the 1000 ms splash.
        long t0 = System.nanoTime();
        splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        // With IsFirstTimeLaunch now false, the splash starts nothing immediately and waits.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        next = nextScreen(splash, 5000);
        // Elapsed time since just before this splash was built, in ms, must reach the 1000 ms
        // delay.
        assertTrue((System.nanoTime() - t0) / 1_000_000L >= 1000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The home screen opens: date line, welcome snackbar, buttons.
        MainActivity main = open(next);
        // The date line spans two lines.
        assertTrue(((TextView) main.findViewById(R.id.main_date)).getText().toString().contains("\n"));
        assertEquals(main.getString(R.string.WelcomeMsg),
                ((TextView) main.findViewById(R.id.snackbar_text)).getText().toString());
        for (int id : new int[]{R.id.lireQuran, R.id.werd, R.id.hadit_today, R.id.hisn, R.id.quan}) {
            assertTrue(main.findViewById(id).isShown());
        }
    }

    // Online with use_splash_congrat on, the image at splash_congrat_url is loaded
    // and the stored splash_timer applies; offline nothing is fetched and the wait stays 1000 ms.
    @Test
    public void splashLoadsCongratImageWhenOnline() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Marks the first launch as done, so the splash takes the timed path to MainActivity
        // rather than the welcome slides.
        new ExtraPreferenceManager(ctx).editor.putBoolean("IsFirstTimeLaunch", false).commit();
        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system pick a free port; the URL below reads it back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/eid.png", ex -> {
            hits.incrementAndGet();
            byte[] b = Base64.decode(PNG, Base64.DEFAULT);
            // The exact byte count is sent as the content length before the body; close ends the
            // exchange.
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        try {
            // commit writes synchronously, so the values are stored before the splash reads them
            // in setup.
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("use_splash_congrat", true)
                    .putString("splash_congrat_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/eid.png")
                    .putInt("splash_timer", 300).commit();
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
            // Online, the stored splash_timer of 300 replaces the default 1000.
            assertEquals(300, splash.SPLASH_DURATION);
            ImageView v = splash.findViewById(R.id.image_v);
            // The image arrives off the main thread, so the test polls until the ImageView holds a
            // bitmap.
            assertTrue(waitFor(() -> v.getDrawable() instanceof BitmapDrawable, 5000));
            assertEquals(1, hits.get());
            assertEquals(MainActivity.class.getName(), nextScreen(splash, 3000).getComponent().getClassName());

            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null active network makes the device look offline.
            shadowOf(cm).setActiveNetworkInfo(null);
            splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
            // Offline, no image task is created and the duration stays 1000 despite splash_timer
            // being 300.
            assertNull(splash.Imgtask);
            assertEquals(1000, splash.SPLASH_DURATION);
            assertNotNull(nextScreen(splash, 5000));
            // Still one hit: nothing was fetched offline.
            assertEquals(1, hits.get());
        } finally {
            // stop(0) frees the port without waiting for open exchanges.
            server.stop(0);
        }
    }
}
