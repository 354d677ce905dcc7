/*
 * Robolectric tests for the reciter's sura list in QuranSuraActivity, its single and bulk
 * downloads, the storage permission prompts, and the online player b_q_online with its service
 * c_q_online. setUp starts a JDK HttpServer on a free loopback port with two contexts: /husr/
 * answers any path with 3000 zero bytes, and /stall/ sends 1 KB, then waits on the stall latch
 * before trickling the rest. openList points the static QuranSuraActivity.Web_link at base plus a
 * context, so downloads land under sd from that server. Background work is watched with await,
 * which alternates real sleeps with main-looper idling.
 */
package com.allevia.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.allevia.hossary.R;
import com.allevia.quran.downloadManager.DownloadManager;
import com.allevia.quran.lestining.SleepTimerSetListener;
import com.allevia.quran.lestining.b_q_online;
import com.allevia.quran.lestining.c_q_online;
import com.sun.net.httpserver.HttpServer;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

// The reciter's sura list, its downloads and the online player, against a local server.
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
    /**
     * Started fresh in each setUp and stopped in tearDown.
     */
    private HttpServer server;
    /**
     * Holds /stall/ handlers after their first kilobyte; counted down mid-test to let a transfer
     * go on, and in tearDown so no handler waits out its full timeout.
     */
    private final CountDownLatch stall = new CountDownLatch(1);
    private String base;
    /**
     * The quran_online folder under the app's external files dir, ending in a slash; the player
     * receives the same value as its SDPath extra.
     */
    private String sd;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The DownloadManager instance is static, so it is cleared before each test to keep a
        // manager from an earlier test out of the bulk-download checks.
        DownloadManager.manager = null;
        // Port 0 asks the system for a free port and backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool keeps a stalled /stall/ handler from blocking other requests on the same
        // server.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/husr/", ex -> {
            // 3000 bytes is the length the tests expect for every downloaded sura.
            byte[] body = new byte[3000];
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        // Sends the first 1 KB of 1000, waits, then sends the rest slowly (30 s).
        server.createContext("/stall/", ex -> {
            // Declares 1024 * 1000 = 1,024,000 bytes, so the client sees a long download that is
            // only 1 KB in when the handler blocks.
            ex.sendResponseHeaders(200, 1024 * 1000);
            ex.getResponseBody().write(new byte[1024]);
            ex.getResponseBody().flush();
            try {
                // await returns after 30 seconds even if nobody counts down; the loop then sends
                // 999 more kilobytes at 30 ms each, about 30 seconds.
                stall.await(30, TimeUnit.SECONDS);
                for (int i = 1; i < 1000; i++) {
                    Thread.sleep(30);
                    ex.getResponseBody().write(new byte[1024]);
                    ex.getResponseBody().flush();
                }
            } catch (InterruptedException ignored) {
            }
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        app = RuntimeEnvironment.getApplication();
        sd = app.getExternalFilesDir(null) + "/quran_online/";
        new File(sd + "husr").mkdirs();
    }

    @After
    public void tearDown() {
        // Stopping first, then releasing the latch, lets any handler still waiting carry on and
        // end instead of sitting for its timeout.
        server.stop(0);
        stall.countDown();
    }

    /**
     * Runs every task already due on the main looper without moving the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Up to 500 rounds of 20 ms real sleep plus an idle, about 10 seconds, before the final assert
     * fails.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * %03d pads the number, so sura 2 maps to sd/husr/002.mp3.
     */
    private File sura(int n) {
        return new File(sd + "husr/" + String.format("%03d", n) + ".mp3");
    }

    /** The online card's intent (as MainActivity gives it) opens the list; its links go to webDir. */
    private QuranSuraActivity openList(String webDir) {
        // MainActivity is only built, not set up; the listener needs it just to start the list
        // activity.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).get();
        new MainActivityRecitationClickListener(home, "hossary").onClick(null);
        QuranSuraActivity a = Robolectric.buildActivity(QuranSuraActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Web_link is static and set after the activity is built, so LoadAya reloads the rows with
        // links to the local server.
        QuranSuraActivity.Web_link = base + webDir;
        a.LoadAya();
        return a;
    }

    private static void clickIcon(QuranSuraActivity a, int row, int id) {
        // A null convertView makes getView inflate a fresh row, so the click reaches the listener
        // bound for that row.
        a.adapter.getView(row, null, a.listView).findViewById(id).performClick();
    }

    private String text(int id) {
        return app.getString(id);
    }

    // Home's online card (its key is the package's last part) opens the reciter's list from qlist/slist.txt and marks the
    // suras on storage; "download all" shows while one is missing.
    @Test
    public void onlineCardOpensTheRecitersSuraList() throws Exception {
        sura(2).createNewFile();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).get();
        // substring(12) drops the 12 characters of com.allevia., so com.allevia.hossary gives the
        // key hossary.
        new MainActivityRecitationClickListener(home, app.getPackageName().substring(12)).onClick(null);
        Intent in = shadowOf(home).getNextStartedActivity();
        assertEquals(QuranSuraActivity.class.getName(), in.getComponent().getClassName());
        QuranSuraActivity a = Robolectric.buildActivity(QuranSuraActivity.class, in).setup().get();

        assertEquals("husr", QuranSuraActivity.RecitesServer);
        assertEquals(in.getStringExtra("RecitesName"), a.Qaryname.getText().toString());
        assertTrue(a.Suralist.startsWith("1,2,3,"));
        // One row for each of the 114 suras.
        assertEquals(114, a.listView.getAdapter().getCount());
        assertEquals("1. Al-Fatihah (The Opening)", a.list.get(0).get("First"));
        assertEquals("false", a.list.get(0).get("isDownloaded"));
        assertEquals("true", a.list.get(1).get("isDownloaded"));
        View row = a.adapter.getView(1, null, a.listView);
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_songs_online_delete).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.img_songs_online_download).getVisibility());
        assertEquals(View.VISIBLE, a.btn_download_all.getVisibility());

        // After every sura file exists, LoadAya recomputes the rows and no sura is missing.
        for (int i = 1; i <= 114; i++) sura(i).createNewFile();
        a.LoadAya();
        assertEquals(View.GONE, a.btn_download_all.getVisibility());
    }

    // Offline, the list warns, a row tap asks for a connection (OK closes it) and plays
    // nothing, the download icon toasts.
    @Test
    public void offlineListWarnsAndRowsAskForAConnection() {
        // A null active network makes the device count as offline.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        QuranSuraActivity a = openList("/husr");
        android.app.AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.should_connect_to_internet), shadowOf(first).getMessage().toString());
        first.dismiss();

        // Taps row 0 with no view, which is enough to run the item click listener.
        a.listView.performItemClick(null, 0, 0);
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, d);
        assertEquals(text(R.string.should_connect_to_internet), shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(d.isShowing());
        // The OK button only closes the dialog; no player activity is started.
        assertNull(shadowOf(a).getNextStartedActivity());

        clickIcon(a, 0, R.id.img_songs_online_download);
        assertEquals(text(R.string.check_internet_connection), ShadowToast.getTextOfLatestToast());
        assertFalse(a.ISDonwloading);
    }

    // One sura downloads through temp.mp3 to husr/001.mp3; a failure toasts; cancel stops
    // and removes SDPath/temp.mp3.
    @Test
    public void downloadOneSuraFailAndCancel() throws Exception {
        QuranSuraActivity a = openList("/husr");
        clickIcon(a, 0, R.id.img_songs_online_download);
        assertEquals(View.VISIBLE, a.Layoutdownload.getVisibility());
        // ISDonwloading clears when the task ends, whether it succeeded or failed.
        await(() -> !a.ISDonwloading);
        assertEquals(3000, sura(1).length());
        assertFalse(new File(sd + "temp.mp3").exists());
        assertEquals(100, a.progressBar_download.getProgress());
        assertEquals(View.GONE, a.Layoutdownload.getVisibility());
        assertEquals(text(R.string.download_succeed), ShadowToast.getTextOfLatestToast());
        assertEquals("true", a.list.get(0).get("isDownloaded"));

        // Binding and then closing a socket yields a local port with nothing listening, so the
        // next download's connection is refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        QuranSuraActivity.Web_link = "http://127.0.0.1:" + closed.getLocalPort() + "/husr";
        a.LoadAya();
        clickIcon(a, 1, R.id.img_songs_online_download);
        await(() -> !a.ISDonwloading);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(text(R.string.download_failed)));
        assertFalse(sura(2).exists());

        // /stall/ keeps the third row's download open after its first kilobyte.
        QuranSuraActivity.Web_link = base + "/stall";
        a.LoadAya();
        clickIcon(a, 2, R.id.img_songs_online_download);
        File temp = new File(sd + "temp.mp3");
        // The first kilobyte lands in temp.mp3 before the server holds, so cancel runs
        // mid-download.
        await(() -> temp.length() > 0);
        // The task is kept before cancel because cancel sets downloadTask to null, as asserted
        // below.
        AsyncTask<?, ?, ?> task = a.downloadTask;
        a.btn_cancel_download.performClick();
        assertFalse(temp.exists());
        assertFalse(a.ISDonwloading);
        assertEquals(View.GONE, a.Layoutdownload.getVisibility());
        assertNull(a.downloadTask);
        // Releasing the latch lets the server send again, so a read blocked inside the task
        // returns and the task can finish.
        stall.countDown();
        await(() -> task.getStatus() == AsyncTask.Status.FINISHED); // stops reading
    }

    // Deleting removes the row's NNN.mp3 (after its ServerName); a missing file toasts
    // delete_failed.
    @Test
    public void deleteDownloadedSura() throws Exception {
        sura(1).createNewFile();
        QuranSuraActivity a = openList("/husr");
        View row = a.adapter.getView(0, null, a.listView);
        row.findViewById(R.id.img_songs_online_delete).performClick();
        assertFalse(sura(1).exists());
        assertEquals(text(R.string.deleted), ShadowToast.getTextOfLatestToast());
        assertEquals("false", a.list.get(0).get("isDownloaded"));
        // the refreshed list rebinds the same row view as not downloaded
        a.adapter.getView(0, row, a.listView);
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_songs_online_download).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.img_songs_online_delete).getVisibility());
        assertEquals(View.VISIBLE, a.btn_download_all.getVisibility());

        clickIcon(a, 0, R.id.img_songs_online_delete);
        assertEquals(text(R.string.delete_failed), ShadowToast.getTextOfLatestToast());
    }

    // "download all" queues every missing sura on the DownloadManager, reports progress
    // and each file, and hides the panel at the end; cancel all stops the queue.
    @Test
    public void downloadAllAndCancelAll() throws Exception {
        // Suras 4 to 114 exist, so only suras 1 to 3 are fetched.
        for (int i = 4; i <= 114; i++) sura(i).createNewFile();
        QuranSuraActivity a = openList("/husr");
        a.btn_download_all.performClick();
        assertEquals(View.VISIBLE, a.Layoutdownload_all.getVisibility());
        assertTrue(DownloadManager.manager.listeners.contains(a));
        await(() -> !a.ISDonwloading);
        for (int i = 1; i <= 3; i++) assertEquals(3000, sura(i).length());
        assertFalse(DownloadManager.manager.running);
        assertEquals(View.GONE, a.Layoutdownload_all.getVisibility());
        assertEquals(View.GONE, a.btn_download_all.getVisibility());
        assertEquals(100, a.progressBar_download_all.getProgress());
        assertTrue(a.download_all_current_surat.getText().toString().contains("100 %"));
        // The last toast names sura 3, index 2 of listrecitesAya, the last one fetched.
        assertEquals(text(R.string.download_succeed) + " " + QuranSuraActivity.listrecitesAya.get(2).RealName,
                ShadowToast.getTextOfLatestToast());

        // With suras 1 and 2 missing, the /stall/ server holds the first transfer open so cancel
        // can be tested mid-queue.
        sura(1).delete();
        sura(2).delete();
        QuranSuraActivity.Web_link = base + "/stall";
        a.LoadAya();
        a.btn_download_all.performClick();
        File part = new File(sura(1) + ".part");
        await(part::exists);
        // While sura 1's part file exists, the queue holds one entry.
        assertEquals(1, DownloadManager.manager.downloadQueue.size());
        a.btn_cancel_download_all.performClick();
        assertTrue(DownloadManager.manager.downloadQueue.isEmpty());
        assertFalse(DownloadManager.manager.running);
        assertFalse(DownloadManager.manager.listeners.contains(a));
        assertEquals(View.GONE, a.Layoutdownload_all.getVisibility());
        assertFalse(a.ISDonwloading);
        // Stopping the server and releasing the latch ends the stalled transfer; its part file is
        // then removed and no 001.mp3 is left.
        server.stop(0);
        stall.countDown();
        await(() -> !part.exists());
        assertFalse(sura(1).exists());
    }

    // The permission flow (asked on API 23-29): the rationale dialog requests code 124;
    // a grant runs the waiting download, a refusal explains, and a second refusal points to
    // the app settings.
    @Test
    public void storagePermissionFlow() throws Exception {
        QuranSuraActivity a = openList("/husr");
        // downloading_type 0 with argument 2 sets up the waiting download; after the grant below
        // it produces sura(3), that is 003.mp3.
        a.downloading_type = 0;
        a.Permissions_checker(2);
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.Allow_sound_files) + " Write_storage, Read_storage, Vibrate",
                ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(124, shadowOf(a).getLastRequestedPermission().requestCode);
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.VIBRATE};
        // Only the request's length is checked; perms is built for the result callbacks that
        // follow.
        assertEquals(3, shadowOf(a).getLastRequestedPermission().requestedPermissions.length);

        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        a.onRequestPermissionsResult(124, perms, denied);
        androidx.appcompat.app.AlertDialog refused = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.rejected_permissions),
                ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        // The neutral button marks the first request as done and shows the importance snackbar
        // instead of a new dialog.
        refused.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(a.first_time_request_permission);
        // The latest dialog is still the refusal, so no further dialog was opened.
        assertEquals(refused, ShadowDialog.getLatestDialog());
        TextView bar = a.findViewById(R.id.snackbar_text);
        assertEquals(text(R.string.permission_important), bar.getText().toString());

        shadowOf(app).grantPermissions(perms);
        // new int[3] is all zeros, and 0 is PERMISSION_GRANTED, so this reports all three as
        // granted.
        a.onRequestPermissionsResult(124, perms, new int[3]);
        await(() -> !a.ISDonwloading);
        assertEquals(3000, sura(3).length());
    }

    /**
     * Taps the row, checks that the player activity was requested, builds it from that intent and
     * idles so its start-up work runs.
     */
    private b_q_online openPlayer(QuranSuraActivity a, int row) {
        a.listView.performItemClick(null, row, 0);
        Intent p = shadowOf(a).getNextStartedActivity();
        assertEquals(b_q_online.class.getName(), p.getComponent().getClassName());
        b_q_online player = Robolectric.buildActivity(b_q_online.class, p).setup().get();
        idle();
        return player;
    }

    // A row starts the player, which starts c_q_online with the row's extras; the service plays
    // the row's URL and the player shows the title.
    @Test
    public void playRowStartsTheOnlinePlayer() throws Exception {
        QuranSuraActivity a = openList("/husr");
        // Duration 60000 ms and a preparation delay of 0 let ShadowMediaPlayer prepare this URL at
        // once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/husr/001.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        b_q_online player = openPlayer(a, 0);
        Intent s = shadowOf(app).getNextStartedService();
        assertEquals(c_q_online.class.getName(), s.getComponent().getClassName());
        assertEquals("PLAY_NEW_MEDIA", s.getAction());
        // Row 0 is passed to the service as RecitesAYA 0.
        assertEquals(0, s.getIntExtra("RecitesAYA", -1));
        assertEquals("husr", s.getStringExtra("RecitesServer"));
        assertEquals(sd, s.getStringExtra("SDPath"));
        assertEquals(base + "/husr", s.getStringExtra("Web_link"));

        // startCommand(0, 1) delivers the captured intent with flags 0 and start id 1.
        c_q_online service = Robolectric.buildService(c_q_online.class, s).create().startCommand(0, 1).get();
        idle();
        assertTrue(service.isPlaying());
        assertEquals("الفاتحة", player.title.getText().toString());
        assertEquals(text(R.string.playing), player.ld.getText().toString());
    }

    // A new play request while the service plays loads the requested track.
    @Test
    public void newPlayRequestLoadsItsTrack() {
        QuranSuraActivity a = openList("/husr");
        for (int n = 1; n <= 2; n++) {
            // "00" + n gives 001 and 002; the pattern only holds for single-digit n.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/husr/00" + n + ".mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        openPlayer(a, 0);
        Intent s = shadowOf(app).getNextStartedService();
        c_q_online service = Robolectric.buildService(c_q_online.class, s).create().startCommand(0, 1).get();
        idle();
        // putExtra changes s and returns it, so the same intent is redelivered asking for row 1,
        // with start id 2.
        service.onStartCommand(s.putExtra("RecitesAYA", 1), 0, 2);
        idle();
        assertEquals(DataSource.toDataSource(base + "/husr/002.mp3"), shadowOf(service.mediaPlayer).getDataSource());
        assertTrue(service.isPlaying());
    }

    // Recreated (as on a rotation), the player binds again with no new play request and drops its old binding.
    @Test
    public void recreatedPlayerSendsNoNewPlayRequest() {
        QuranSuraActivity a = openList("/husr");
        a.listView.performItemClick(null, 0, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        ActivityController<b_q_online> c = Robolectric.buildActivity(b_q_online.class, open).setup();
        idle();
        ShadowApplication sa = shadowOf(app);
        while (sa.getNextStartedService() != null) ;
        c.recreate();
        idle();
        // A null action means the recreated player only started the service for binding, with no
        // play request.
        assertNull(sa.getNextStartedService().getAction());
        assertTrue(c.get().serviceBound);
        // One recorded connection shows the old binding was dropped.
        assertEquals(1, sa.getBoundServiceConnections().size());
        // restored after its process died, it starts the track on the new service
        Bundle saved = new Bundle();
        // serviceStatus true in the saved state makes a fresh player send PLAY_NEW_MEDIA.
        saved.putBoolean("serviceStatus", true);
        while (sa.getNextStartedService() != null) ;
        Robolectric.buildActivity(b_q_online.class, open).create(saved);
        assertEquals("PLAY_NEW_MEDIA", sa.getNextStartedService().getAction());
    }

    // A second sleep time replaces the first; a time earlier today waits until tomorrow.
    @Test
    public void sleepTimeSetAgainOrEarlierThanNow() {
        b_q_online player = openPlayer(openList("/husr"), 0);
        // m = 2 sets a time two minutes ahead, then m = -2 sets one two minutes back, which waits
        // until tomorrow; after three minutes the player is still open, so the first time was
        // replaced.
        for (int m : new int[]{2, -2}) {
            Calendar t = Calendar.getInstance();
            t.add(Calendar.MINUTE, m);
            new SleepTimerSetListener(player).onTimeSet(null, t.get(Calendar.HOUR_OF_DAY), t.get(Calendar.MINUTE), 0);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertFalse(player.isFinishing());
    }

    // Each control does what its offline twin does on the same view.
    @Test
    public void playerControlsDriveTheService() {
        b_q_online player = openPlayer(openList("/husr"), 0);
        ShadowApplication sa = shadowOf(app);
        assertTrue(player.serviceBound);
        while (sa.getNextStartedService() != null) ;

        player.findViewById(R.id.btnplay).performClick();
        assertEquals("com.allevia.quran.ACTION_PLAY_PAUSE", sa.getNextStartedService().getAction());
        player.findViewById(R.id.btnprev).performClick();
        assertEquals("com.allevia.quran.ACTION_NEXT", sa.getNextStartedService().getAction());
        player.findViewById(R.id.btnnext).performClick();
        assertEquals("com.allevia.quran.ACTION_PREVIOUS", sa.getNextStartedService().getAction());
        assertTrue(player.btnnext.isEnabled() && player.btnprev.isEnabled());

        player.findViewById(R.id.btnrpeat).performClick();
        Intent repeat = sa.getNextStartedService();
        assertEquals("com.allevia.quran.ACTION_UPDATE_REPEAT", repeat.getAction());
        assertTrue(repeat.getBooleanExtra("repeat", false));
        // Repeat is also saved in the default preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("repeat", false));

        SeekBar bar = player.findViewById(R.id.seekBar);
        // fromUser true makes the listener send a seek to 5000.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 5000, true);
        Intent seek = sa.getNextStartedService();
        assertEquals("com.allevia.quran.ACTION_SEEK", seek.getAction());
        assertEquals(5000, seek.getIntExtra("seekPosition", 0));

        player.findViewById(R.id.btspeaker).performClick();
        assertEquals(View.VISIBLE, player.speaker_layout.getVisibility());
        player.findViewById(R.id.btspeaker).performClick();
        assertEquals(View.GONE, player.speaker_layout.getVisibility());

        player.findViewById(R.id.img_songs).performClick();
        // The background control starts the home screen and toasts.
        assertTrue(shadowOf(player).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertEquals(text(R.string.background), ShadowToast.getTextOfLatestToast());

        player.findViewById(R.id.layout_timer).performClick();
        idle();
        assertTrue(player.getSupportFragmentManager().findFragmentByTag("Timepickerdialog") instanceof TimePickerDialog);
        Calendar later = Calendar.getInstance();
        later.add(Calendar.MINUTE, 5);
        // Sets a sleep time five minutes ahead, so sleepTimerSet becomes true without the timer
        // firing.
        new SleepTimerSetListener(player).onTimeSet(null, later.get(Calendar.HOUR_OF_DAY), later.get(Calendar.MINUTE), 0);
        assertTrue(player.sleepTimerSet);
        // A second tap with a timer set shows a dialog; its positive button discards the timer and
        // hides the timer text.
        player.findViewById(R.id.layout_timer).performClick();
        androidx.appcompat.app.AlertDialog discard = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        discard.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(player.sleepTimerSet);
        assertEquals(View.GONE, player.txt_timer.getVisibility());

        player.findViewById(R.id.btnstop).performClick();
        assertEquals("com.allevia.quran.ACTION_STOP_SELF", sa.getNextStartedService().getAction());
        assertTrue(player.isFinishing());
        // The stop control sends STOP_SELF to the service, finishes the player and sets result
        // code 1.
        assertEquals(1, shadowOf(player).getResultCode());
    }
}
