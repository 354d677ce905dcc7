/*
 * Robolectric tests for the home screen MainActivity and its helper screens: the date line, remote
 * config parsing in App.JsonTask, the home buttons, the FAB menu and Settings, the exit flow
 * chosen by exit_counter, the promotion flow and the Email form. The static helpers share the
 * default preferences and advance the paused main looper by virtual time, and the tests write
 * preferences before building the home screen to steer what it shows. The promotion test serves
 * the PNG from StartTest.PNG over loopback and waits with StartTest.waitFor until the downloaded
 * file appears.
 */
package com.allevia.quran;

import static com.allevia.quran.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.allevia.hossary.R;
import com.allevia.quran.azkar_muslem.AzkaarMuslemActivity;
import com.allevia.quran.reading.activity.QuranRewayaOption;
import com.allevia.quran.werd.MyAzkaarListActivity;
import com.solravia.data.google.DownloadActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The default preference store of the Robolectric application, which is the one the activities
     * read.
     */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static void idle(long ms) {
        // idleFor advances the main looper's virtual clock and runs every task that falls due
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * setup() runs create, start and resume; the 10 ms idle lets short delayed work posted during
     * startup run before the caller asserts.
     */
    static MainActivity home() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(10);
        return a;
    }

    static String started(android.app.Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Returns the class name for an explicit intent, the action for an implicit one such as a
        // chooser, and null when nothing was started.
        return i == null ? null : i.getComponent() != null ? i.getComponent().getClassName() : i.getAction();
    }

    static String snackbar(MainActivity a) {
        // snackbar_text is the id of the text view inside a Material Snackbar.
        return ((TextView) a.findViewById(R.id.snackbar_text)).getText().toString();
    }

    // Hijri and Gregorian date line, welcome snackbar, the reciter's card colour.
    @Test
    public void homeShowsDatesWelcomeAndReciterColour() {
        MainActivity a = home();
        // The date view has two lines: the weekday and Hijri date first, the Gregorian date
        // second.
        String[] lines = ((TextView) a.findViewById(R.id.main_date)).getText().toString().split("\n");
        Calendar c = Calendar.getInstance();
        // The second line is the day number, the full English month name and the year, separated
        // by spaces.
        assertEquals(c.get(Calendar.DAY_OF_MONTH) + " " + c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH)
                + " " + c.get(Calendar.YEAR), lines[1]);
        String[] week = {"Ahad", "Ithnin", "Thulatha", "Arbaa", "Khams", "Jumuah", "Sabt"};
        // DAY_OF_WEEK counts from 1 for Sunday, so subtracting 1 maps Sunday to "Ahad".
        assertTrue(lines[0], lines[0].startsWith(week[c.get(Calendar.DAY_OF_WEEK) - 1] + ", "));
        // After ", " come the Hijri day, month and year words; the last word is the year.
        String[] hijri = lines[0].split(", ")[1].split(" ");
        int hijriYear = Integer.parseInt(hijri[hijri.length - 1]);
        int expected = java.time.chrono.HijrahDate.now().get(java.time.temporal.ChronoField.YEAR);
        // Allows one year of difference between the app's Hijri year and the one java.time
        // computes.
        assertTrue(lines[0], Math.abs(hijriYear - expected) <= 1);
        assertEquals(a.getString(R.string.WelcomeMsg), snackbar(a));
        // The package's last part "hossary" picks the reciter's colour.
        assertEquals(0xFF656698, ((CardView) a.findViewById(R.id.card_online)).getCardBackgroundColor().getDefaultColor());
    }

    // The remote config lines land in the preferences the splash and home read;
    // a line with a bad value is skipped and the lines after it still count.
    @Test
    public void remoteConfigLinesLandInPreferences() {
        App app = (App) RuntimeEnvironment.getApplication();
        // JsonTask writes through this field, so pointing it at prefs() makes its results visible
        // to the assertions.
        app.sharedPreferences = prefs();
        app.new JsonTask().onPostExecute(new ArrayList<>(Arrays.asList("\uFEFF0,false",
                "1,http://127.0.0.1/eid.png", "2, 2500", "4,soon", "3,Eid Mubarak", "5,true")));
        SharedPreferences p = prefs();
        assertFalse(p.getBoolean("use_splash_congrat", true));
        assertEquals("http://127.0.0.1/eid.png", p.getString("splash_congrat_url", ""));
        assertEquals(2500, p.getInt("splash_timer", 0));
        assertFalse(p.contains("ads_timer"));
        assertEquals("Eid Mubarak", p.getString("congrat_message", ""));
        assertTrue(p.getBoolean("user_banner_ad", false));
        // A stored congrat_message replaces the welcome text in the home snackbar.
        assertEquals("Eid Mubarak", snackbar(home()));
    }

    // Each home button opens its screen.
    @Test
    public void homeButtonsOpenTheirScreens() {
        MainActivity a = home();
        // Each pair is a home view id and the activity class its click must start.
        Object[][] cases = {
                {R.id.lireQuran, QuranRewayaOption.class}, {R.id.werd, MyAzkaarListActivity.class},
                {R.id.hadit_today, HadithToday.class}, {R.id.hisn, AzkaarMuslemActivity.class},
                {R.id.quan, Activity_offline.class}, {R.id.relative_offline, DownloadActivity.class}};
        for (Object[] c : cases) {
            a.findViewById((Integer) c[0]).performClick();
            // The 300 ms idle lets a start that is posted with a delay happen before the check.
            idle(300);
            assertEquals(((Class<?>) c[1]).getName(), started(a));
        }
        a.findViewById(R.id.relative_online).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(QuranSuraActivity.class.getName(), i.getComponent().getClassName());
        // The online card starts the sura list with "husr" as the reciter server.
        assertEquals("husr", i.getStringExtra("RecitesServer"));
    }

    // The seven FAB menu items (Droppy numbers them 0..6), and the Settings screen.
    @Test
    public void fabMenuItemsDoWhatTheMenuSays() {
        MainActivity a = home();
        View fab = a.findViewById(R.id.fav);
        // Indexed by Droppy item number; null means the item starts nothing. Items 0 and 6 are
        // checked separately below.
        String[] expected = {null, Intent.ACTION_CHOOSER, Intent.ACTION_VIEW, Intent.ACTION_VIEW,
                Intent.ACTION_CHOOSER, Help.class.getName(), null};
        for (int id = 1; id <= 5; id++) {
            fab.performClick();
            idle(100);
            // The Droppy items get ids equal to their positions, so they are found on the decor
            // view by number.
            a.getWindow().getDecorView().findViewById(id).performClick();
            idle(100);
            assertEquals("menu item " + id, expected[id], started(a));
        }
        fab.performClick();
        idle(100);
        a.getWindow().getDecorView().findViewById(6).performClick();
        // Item 6 raises exit_counter from 0 to 1 and shows the exit dialog.
        assertEquals(1, prefs().getInt("exit_counter", 0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        fab.performClick();
        idle(100);
        a.getWindow().getDecorView().findViewById(0).performClick();
        // Item 0 finishes the home screen and opens Settings.
        assertTrue(a.isFinishing());
        Intent s = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.class.getName(), s.getComponent().getClassName());
        Settings settings = Robolectric.buildActivity(Settings.class, s).setup().get();
        ListView list = settings.getListView();
        // Settings lists four rows; clicking row 1 turns the loop preference on.
        assertEquals(4, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(prefs().getBoolean("loop", false));
    }

    /**
     * Writes exit_counter and builds the home screen. After a 3 s idle, the first back shows
     * press_to_exit and leaves the counter unchanged, and the second adds one to it and runs the
     * exit flow. For example, 2 before becomes 3 after.
     */
    static MainActivity backTwice(int counterBefore) {
        prefs().edit().putInt("exit_counter", counterBefore).commit();
        MainActivity a = home();
        idle(3000);
        a.onBackPressed();
        assertEquals(a.getString(R.string.press_to_exit), ShadowToast.getTextOfLatestToast());
        assertEquals(counterBefore, prefs().getInt("exit_counter", -1));
        a.onBackPressed();
        assertEquals(counterBefore + 1, prefs().getInt("exit_counter", -1));
        return a;
    }

    /**
     * Checks that the open dialog shows the expected message, presses confirm and idles 300 ms so
     * any delayed start happens.
     */
    static void confirm(MainActivity a, int message) {
        assertTrue(a.dialog.isShowing());
        assertEquals(a.getString(message), ((TextView) a.dialog.findViewById(R.id.exit_dialogMessage)).getText().toString());
        a.dialog.findViewById(R.id.confirm).performClick();
        idle(300);
    }

    // Back twice runs onexit(); by exit_counter: contact (confirm opens the Email
    // form), rate, share, then (no promotion, contact done) the app just finishes.
    @Test
    public void backTwiceShowsTheExitDialogsByCounter() {
        // Counter 0 leads to the contact dialog; confirming it records contact_pressed and opens
        // the Email form.
        MainActivity a = backTwice(0);
        confirm(a, R.string.contacting);
        assertFalse(a.dialog.isShowing());
        assertTrue(prefs().getBoolean("contact_pressed", false));
        assertEquals(Email.class.getName(), started(a));

        // Counter 1 leads to the rating dialog, whose confirm opens the market page and finishes.
        a = backTwice(1);
        confirm(a, R.string.rating);
        assertTrue(a.isFinishing());
        assertTrue(prefs().getBoolean("rate_key", false));
        assertEquals("market://details?id=com.allevia.hossary", shadowOf(a).getNextStartedActivity().getDataString());

        // Counter 2 leads to the share dialog, whose confirm sends a chooser with the store link
        // and finishes.
        a = backTwice(2);
        confirm(a, R.string.shaing);
        assertTrue(a.isFinishing());
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.allevia.hossary"));

        // Counters 3 and 4, with no promotion loaded and contact_pressed already set above, show
        // no dialog and just finish.
        for (int before : new int[]{3, 4}) {
            a = backTwice(before);
            assertNull(a.dialog);
            assertTrue(a.isFinishing());
        }
    }

    // Promotion lines become PromoClass entries whose images are fetched into
    // files/promo/<id>.png and saved under promoclasskey; exit count 4 shows the promotion and
    // Install marks it installed and opens its store page.
    @Test
    public void promotionIsFetchedSavedAndShownOnExit() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path returns the same PNG; close() ends the exchange after the body is written.
        server.createContext("/", ex -> {
            byte[] b = Base64.decode(StartTest.PNG, Base64.DEFAULT);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        try {
            com.allevia.quran.downloadManager.DownloadManager.manager = null; // no queue left by other tests
            // Starting at 3 means the two back presses below raise the counter to 4, the count
            // that shows the promotion.
            prefs().edit().putInt("exit_counter", 3).commit();
            MainActivity a = home();
            String img = "http://127.0.0.1:" + server.getAddress().getPort() + "/p.png";
            // Three lines of id, text, image URL and package. The repeated id p7 and the id made
            // of path segments are both dropped, leaving one entry.
            a.new JsonPromotionTask().onPostExecute("p7,A tasbeeh counter," + img + ",com.example.tasbeeh\n"
                    + "p7,Again," + img + ",com.example.again\n../../x,Escapes," + img + ",com.example.x");
            assertEquals(1, a.promoClassArrayList.size());
            File png = new File(a.getFilesDir(), "promo/p7.png");
            // Polls for up to 5000 ms until the downloaded image exists under files/promo.
            assertTrue(waitFor(png::exists, 5000));
            // The list is stored as JSON under promoclasskey, so its PromoID field appears in the
            // saved text.
            assertTrue(prefs().getString("promoclasskey", "").contains("\"PromoID\":\"p7\""));

            // Same 3 s idle as backTwice before the two back presses.
            idle(3000);
            a.onBackPressed();
            a.onBackPressed();
            Dialog d = a.dialog;
            assertTrue(d.isShowing());
            assertEquals("A tasbeeh counter", ((TextView) d.findViewById(R.id.text_promo_dialog)).getText().toString());
            // Install marks the entry installed, saves it again, opens the package's market page
            // and finishes.
            d.findViewById(R.id.bt_install).performClick();
            assertTrue(a.promoClassArrayList.get(0).Installed);
            assertTrue(prefs().getString("promoclasskey", "").contains("\"Installed\":true"));
            assertEquals("market://details?id=com.example.tasbeeh", shadowOf(a).getNextStartedActivity().getDataString());
            assertTrue(a.isFinishing());
        } finally {
            // Stopped in finally, so a failed assertion does not leave the port bound.
            server.stop(0);
        }
    }

    // The e-mail form; an empty message only shows email_message.
    @Test
    public void emailFormSendsTheMessage() {
        Email e = Robolectric.buildActivity(Email.class).setup().get();
        View send = e.findViewById(R.id.button);
        // With the message field empty, send only shows the email_message toast; it starts nothing
        // and keeps the form open.
        send.performClick();
        assertEquals(e.getString(R.string.email_message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(e).getNextStartedActivity());
        assertFalse(e.isFinishing());

        ((EditText) e.findViewById(R.id.editText3)).setText("Salam, page 5 is blank");
        send.performClick();
        Intent mail = shadowOf(e).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(e.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The mail body is the typed message, a blank line, then "Version: " and the version text.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Salam, page 5 is blank\n\nVersion: "));
        assertTrue(e.isFinishing());
    }
}
