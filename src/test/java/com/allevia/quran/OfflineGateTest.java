/*
 * Robolectric tests for the startup gate that checks the expansion file before opening the table,
 * and for the Help screen that finds, verifies, plays and deletes that file. setUp gives the app
 * an OBB directory, deletes any fixture file and removes the active network. removeObb also runs
 * after each test, so a file written by ObbFixture never reaches the next test. Tests drive
 * activities and the downloader service through shadows and advance the main looper by hand with
 * idle and waitFor, so timed steps such as the splash delay happen only when a test moves the
 * looper clock.
 */
package com.allevia.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.allevia.hossary.R;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;
import com.solravia.data.google.DownloadActivity;
import com.solravia.data.google.ExpansionDownloaderService;
import com.solravia.data.google.ObbFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.RandomAccessFile;
import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The expansion-file gate, the refused downloader, and Help. */
@RunWith(RobolectricTestRunner.class)
public class OfflineGateTest {
    /**
     * Application shared by every test in the class, taken from Robolectric in setUp.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric has no OBB dir until an external storage dir is there; that dir outlives a
        // test, so no expansion file is left from an earlier one.
        if (app.getObbDir() == null) {
            ShadowEnvironment.addExternalDir("sd");
        }
        // Runs the same delete as the @After step, so each test starts with no fixture file even
        // if the storage already held one.
        removeObb();
        // Offline: no splash image is fetched.
        shadowOf((ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @After
    public void removeObb() {
        // File.delete returns false instead of throwing when nothing is there, so this is harmless
        // after a test that created no file.
        new File(app.getObbDir(), ObbFixture.NAME).delete();
    }

    /**
     * Runs main-looper tasks due within ms of simulated time; posted delays such as the splash
     * only fire when this moves the clock.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Polls up to 600 times, sleeping 50 ms of real time and idling 10 ms of looper time each
     * round, giving a background thread about 30 seconds; the final assert fails the test if the
     * condition never holds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(10);
        }
        assertTrue(done.getAsBoolean());
    }

    // No expansion file. The cache is cleared, the downloader service is started and the
    // client connected; the licence-server stand-in refuses (state 15), the status offers the store.
    @Test
    public void missingFileAsksTheDownloaderWhichRefusesTheLicence() throws Exception {
        File cached = new File(app.getCacheDir(), "old.tmp");
        assertTrue(cached.createNewFile());
        // The service is created first and its binder registered for ExpansionDownloaderService,
        // so the activity's bind connects to this instance.
        ServiceController<ExpansionDownloaderService> service = Robolectric.buildService(ExpansionDownloaderService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ExpansionDownloaderService.class), service.get().onBind(null));

        // setup runs create, start and resume; with no file present the activity clears the cache,
        // shows progress and status text, and starts the downloader.
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        assertFalse(cached.exists());
        assertEquals(View.VISIBLE, activity.mPB.getVisibility());
        assertEquals(View.VISIBLE, activity.mStatusText.getVisibility());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ExpansionDownloaderService.class.getName(), started.getComponent().getClassName());
        assertNotNull(started.getParcelableExtra(DownloaderService.PENDING_INTENT_EXTRA));

        // 100 ms of looper time lets the service's refusal reach the activity's client before the
        // state and text are checked.
        idle(100);
        assertEquals(15, activity.mState);
        assertEquals(app.getString(R.string.install_from_market), activity.mStatusText.getText().toString());
        assertTrue(activity.toRestart);

        // The foreground notification, built with NotificationCompat's public setters.
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        // The ongoing flag is tested as a bit, since other flags may also be set on the
        // notification.
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("service", n.category);
        assertEquals(app.getString(R.string.state_downloading), n.extras.getString(Notification.EXTRA_TITLE));

        // checkActivities is off by default, so the shadow records the market intent even though
        // nothing resolves it.
        activity.mStatusText.performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.allevia.hossary", market.getDataString());

        // Without a store app the same page opens over http.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.allevia.hossary"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registering a browser for the http intent and turning on checkActivities makes
        // unresolved intents fail to start, so the market intent fails as it would with no store
        // app and the click falls back to the http page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(app).checkActivities(true);
        activity.mStatusText.performClick();
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    // The file is there with its exact size: after the splash delay the table opens.
    // One byte short, the file counts as missing.
    @Test
    public void exactSizeFileOpensTheTableAfterTheSplash() throws Exception {
        // ObbFixture.create writes the file at its exact expected size.
        File obb = ObbFixture.create(app);
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // With the file present the gate starts no downloader.
        assertNull(shadowOf(app).getNextStartedService());
        // 500 ms opens nothing, while 1100 ms in all does, so the splash delay falls between those
        // two times.
        idle(500);
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle(600);
        assertEquals(Activity_offline.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Truncating to SIZE - 1 keeps the file present but one byte short.
        try (RandomAccessFile raf = new RandomAccessFile(obb, "rw")) {
            raf.setLength(ObbFixture.SIZE - 1);
        }
        // A fresh binder is registered because the second activity, seeing the short file, starts
        // and binds the downloader again.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ExpansionDownloaderService.class),
                Robolectric.buildService(ExpansionDownloaderService.class).create().get().onBind(null));
        DownloadActivity second = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        assertNotNull(shadowOf(app).getNextStartedService());
        // 1100 ms is the time that opened the table above, so nothing started here shows the short
        // file is not accepted.
        idle(1100);
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    // "check sound files" tells found / not found, then verifies every entry's CRC32.
    @Test
    public void helpChecksAndVerifiesTheSoundFiles() throws Exception {
        // No fixture exists yet, so the first click reports the sound files as not found.
        Help help = Robolectric.buildActivity(Help.class).setup().get();
        help.check_sound_files.performClick();
        assertEquals(app.getString(R.string.sound_files_Not_found), help.check_apk_file.getText().toString());
        assertEquals(View.VISIBLE, help.check_apk_file.getVisibility());

        File obb = ObbFixture.create(app);
        help.check_sound_files.performClick();
        assertEquals(app.getString(R.string.sound_files_found), help.check_apk_file.getText().toString());
        // Verification finishes off the main thread, so waitFor polls until the test button
        // appears.
        waitFor(() -> help.test_sound_files_btn.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.sound_files_ok), help.validate_apk_file.getText().toString());

        // One changed byte in 050.mp3: same size, wrong CRC.
        try (RandomAccessFile raf = new RandomAccessFile(obb, "rw")) {
            // offsetOf(50) is where the data of entry 050.mp3 starts; one overwritten byte leaves
            // the length unchanged, so only the CRC check can catch it.
            raf.seek(ObbFixture.offsetOf(50));
            raf.write('X');
        }
        help.check_sound_files.performClick();
        // A failed check shows the download button and hides the test button.
        waitFor(() -> help.download_sound_files_btn.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.text_validation_failed), help.validate_apk_file.getText().toString());
        assertEquals(View.GONE, help.test_sound_files_btn.getVisibility());
    }

    // "test sound files" plays 001.mp3 out of the expansion file, a second tap stops it.
    @Test
    public void helpPlaysAndStopsTheFirstTrack() throws Exception {
        ObbFixture.create(app);
        // Media info is registered before Help is built, because ShadowMediaPlayer cannot prepare
        // a data source it has no info for.
        ObbFixture.registerMedia(60000);
        Help help = Robolectric.buildActivity(Help.class).setup().get();
        help.test_sound_files_btn.performClick();
        assertEquals(app.getString(R.string.sound_is_being_tested), help.test_sound_files_btn.getText().toString());
        // Idling lets the player finish preparing and start.
        idle(100);
        assertTrue(help.isPlaying());
        assertEquals(ObbFixture.source(1), shadowOf(help.mediaPlayer).getDataSource());

        help.test_sound_files_btn.performClick();
        assertFalse(help.isPlaying());
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(help.mediaPlayer).getState());
        assertEquals(app.getString(R.string.sound_test_stopped), help.test_sound_files_btn.getText().toString());
    }

    // "download sound files" deletes the file and restarts the app (a new task for the
    // launcher, then the process exits); the welcome link opens WelcomeActivity.
    @Test
    public void helpDeletesTheFileAndRestartsAndLinksToWelcome() throws Exception {
        File obb = ObbFixture.create(app);
        Help help = Robolectric.buildActivity(Help.class).setup().get();
        // Allows every permission check except exit, turning System.exit into a SecurityException
        // so the test JVM survives the restart step.
        SecurityManager noExit = new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        };
        // The finally block removes the manager again, so no later test runs under it.
        System.setSecurityManager(noExit);
        boolean exited = false;
        try {
            help.download_sound_files_btn.performClick();
        } catch (SecurityException e) {
            exited = true;
        } finally {
            System.setSecurityManager(null);
        }
        // exited shows System.exit was reached; the deletion and the restart intent are checked
        // after it.
        assertTrue(exited);
        assertFalse(obb.exists());
        Intent restart = shadowOf(help).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // The welcome link starts WelcomeActivity and finishes Help.
        help.welcomeTV.performClick();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        assertTrue(help.isFinishing());
    }
}
