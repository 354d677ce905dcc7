/*
 * Robolectric tests of the sura player: each test opens the player screen, the sura table or the
 * Help screen and checks through shadows what the audio service plays, shows and posts. setUp
 * clears the shared LocalBroadcastManager, writes the expansion file, registers every track's
 * media and builds a bound service, in that order. Robolectric only records started services, so
 * deliver feeds each recorded intent to onStartCommand and runs the main looper; open, click and
 * idle all call it after acting. Tests that change preferences commit them and then build a new
 * service, so that the new prefs are the ones it reads.
 */
package com.solravia.data.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media.session.MediaButtonReceiver;

import org.robolectric.RuntimeEnvironment;

import com.allevia.hossary.R;
import com.allevia.quran.Activity_offline;
import com.allevia.quran.Help;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private Application app;
    /**
     * The one service instance for the test; assertions read its mediaPlayer, audioIndex and
     * repeat fields directly, and newService replaces it.
     */
    private QuranAudioService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // LocalBroadcastManager is a static singleton: drop the one (and the players) of earlier tests.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // Rewrites the SIZE-byte file in the OBB dir before every test, so a test that truncates
        // or deletes it leaves nothing behind for the next.
        ObbFixture.create(app);
        // 600_000 ms gives each track ten minutes, which is why the duration view is expected to
        // read "10:00".
        ObbFixture.registerMedia(600_000);
        // Runs last, so the service is created only after the file exists and the media is
        // registered.
        newService();
    }

    /** A fresh service (it reads its prefs when created), bound as the system would bind it. */
    private void newService() {
        // create() runs only onCreate; no intent reaches onStartCommand until deliver hands one
        // over.
        service = Robolectric.buildService(QuranAudioService.class).create().get();
        // Registering this binder makes the activity's bindService connect to this same instance
        // rather than to a service Robolectric would build on its own.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, QuranAudioService.class), service.onBind(null));
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Hands the service what the app started (as the system would), then runs the main looper. */
    private void deliver() {
        // Idling first runs tasks the activity has posted, which may themselves start the service,
        // before the queue of started intents is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent i;
        // Loops until the queue is empty, idling after each intent so the service's posted work
        // and its broadcasts to the activity settle before the next one.
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            service.onStartCommand(i, 0, 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private PlayerActivity open(int track) {
        // STREAM1 carries the 1-based track number, the same number as in the fixture's
        // 001.mp3..115.mp3 names.
        return open(new Intent(app, PlayerActivity.class).putExtra("STREAM1", track));
    }

    private PlayerActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume, so the play request is
        // already queued when deliver runs.
        PlayerActivity a = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        deliver();
        return a;
    }

    private void click(PlayerActivity a, int id) {
        // performClick runs the listener synchronously; deliver then forwards any service start
        // the listener made.
        a.findViewById(id).performClick();
        deliver();
    }

    private void idle(long seconds) {
        // Moves the main looper clock forward so delayed runnables such as progress updates and
        // timers fire.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        deliver();
    }

    private Notification notification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when nothing has been posted under this id, as the missing-file test
        // expects.
        return shadowOf(nm).getNotification(-908767821);
    }

    private void assertTrack(int track) {
        // Checks both the shadow's data source, the fixture's "obb@offset" key, and the service's
        // own index, so the two can't drift apart unnoticed.
        assertEquals(ObbFixture.source(track), shadowOf(service.mediaPlayer).getDataSource());
        assertEquals(track, service.audioIndex);
    }

    private String text(PlayerActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private int image(PlayerActivity a, int id) {
        // Compares the resource id the drawable was loaded from, not its pixels.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String title(int track) {
        // Takes the "Sur" string up to its first "(" and appends two spaces and the "SurAr"
        // string; a "Sur" string with no "(" makes indexOf return -1 and substring throw.
        String sur = app.getString(app.getResources().getIdentifier("Sur" + track, "string", app.getPackageName()));
        return sur.substring(0, sur.indexOf("(")) + "  "
                + app.getString(app.getResources().getIdentifier("SurAr" + track, "string", app.getPackageName()));
    }

    // A row of the sura table opens the player, which starts and binds the service; the
    // service plays NNN.mp3 from the OBB zip.
    @Test
    public void openingPlaysTheTrackFromTheExpansionFile() {
        Activity_offline table = Robolectric.buildActivity(Activity_offline.class).setup().get();
        // List position 6 is the seventh row, so the intent is expected to carry STREAM1 7:
        // positions are 0-based, tracks 1-based.
        table.listView.performItemClick(null, 6, 6);
        Intent intent = shadowOf(table).getNextStartedActivity();
        PlayerActivity a = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        // peek, not get, leaves the intent queued for deliver below.
        Intent started = shadowOf(app).peekNextStartedService();
        assertEquals("PLAY_NEW_MEDIA", started.getAction());
        assertEquals(7, started.getIntExtra("STREAM1", 0));
        deliver();
        assertTrue(a.serviceBound);
        assertEquals(ObbFixture.source(7), shadowOf(service.mediaPlayer).getDataSource());
        assertTrue(service.isPlaying());
        assertEquals(title(7), text(a, R.id.title));
        assertEquals(app.getString(R.string.playing), text(a, R.id.ld));
        assertEquals(R.drawable.ic_pause_black_18dp, image(a, R.id.btnplay));
        // Five seconds of looper time, with no deliver, is expected to show "00:05" against the
        // ten-minute "10:00".
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("00:05", text(a, R.id.currentTime));
        assertEquals("10:00", text(a, R.id.duration));

        Notification n = notification();
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(app.getString(R.string.sura) + " " + app.getString(R.string.SurAr7),
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        String[] actions = {"ACTION_PREVIOUS", "ACTION_PAUSE", "ACTION_NEXT", "ACTION_STOP"};
        // Expected order of the actions is previous, pause, next, stop, each action name prefixed
        // with "com.allevia.quran.".
        for (int k = 0; k < 4; k++) {
            assertEquals("com.allevia.quran." + actions[k],
                    shadowOf(n.actions[k].actionIntent).getSavedIntent().getAction());
        }

        a.findViewById(R.id.img_songs).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertEquals(app.getString(R.string.background), ShadowToast.getTextOfLatestToast());
    }

    // Play/pause, the two skip buttons (crossed between field and view id), repeat, seek bar.
    @Test
    public void controlsDriveTheService() {
        PlayerActivity a = open(7);
        click(a, R.id.btnplay);
        assertFalse(service.isPlaying());
        assertEquals(app.getString(R.string.paused), text(a, R.id.ld));
        assertEquals(R.drawable.ic_play_arrow_black_18dp, image(a, R.id.btnplay));
        click(a, R.id.btnplay);
        assertTrue(service.isPlaying());
        assertEquals(app.getString(R.string.playing), text(a, R.id.ld));

        // Clicking btnprev is expected to move forward from 7 to 8 and toast "next"; btnnext then
        // goes back to 7 and toasts "prev".
        click(a, R.id.btnprev);
        assertTrack(8);
        assertTrue(service.isPlaying());
        assertEquals(title(8), text(a, R.id.title));
        assertEquals(app.getString(R.string.next), ShadowToast.getTextOfLatestToast());
        click(a, R.id.btnnext);
        assertTrack(7);
        assertEquals(app.getString(R.string.prev), ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(R.id.btnnext).isEnabled() && a.findViewById(R.id.btnprev).isEnabled());

        click(a, R.id.btnrpeat);
        assertEquals(R.drawable.ic_repeat_on, image(a, R.id.btnrpeat));
        assertEquals(app.getString(R.string.repeat_on), ShadowToast.getTextOfLatestToast());
        // The repeat state is expected both in the "repeat" preference and on the service.
        assertTrue(prefs().getBoolean("repeat", false));
        assertTrue(service.repeat);

        SeekBar bar = a.findViewById(R.id.seekBar);
        // Calls the listener directly with fromUser true; 30_000 ms lies well inside the 600_000
        // ms track, so the position is expected to land exactly there.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 30_000, true);
        deliver();
        assertEquals(30_000, service.mediaPlayer.getCurrentPosition());
    }

    // The speaker button shows the volume panel; the bar and the speaker icon set the volume.
    @Test
    public void speakerAndVolumeBarSetTheVolume() {
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Starting at half volume lets the later touches prove both directions, up to max and down
        // to zero.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0);
        PlayerActivity a = open(7);
        assertEquals(View.VISIBLE, a.findViewById(R.id.speaker_layout).getVisibility());
        // The panel is expected to show on opening and hide by itself within three seconds.
        idle(3);
        assertEquals(View.GONE, a.findViewById(R.id.speaker_layout).getVisibility());
        click(a, R.id.btspeaker);
        assertEquals(View.VISIBLE, a.findViewById(R.id.speaker_layout).getVisibility());
        assertEquals(R.drawable.volume_on_green, image(a, R.id.btspeaker));

        View bar = a.findViewById(R.id.linearLayout_t);
        View knob = a.findViewById(R.id.button_t);
        assertTrue(bar.getWidth() > knob.getWidth());
        // x = bar width minus half the knob width is the knob's centre at the right end, expected
        // to give full volume; the move to x 0 then gives zero.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() - knob.getWidth() / 2f, 1, 0));
        assertEquals(max, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 1, 0));
        assertEquals(0, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.volume_muted, image(a, R.id.vol_speaker));
        // Touching the speaker icon while muted is expected to restore the maximum volume.
        a.findViewById(R.id.vol_speaker).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(max, am.getStreamVolume(AudioManager.STREAM_MUSIC));

        click(a, R.id.btspeaker);
        assertEquals(View.GONE, a.findViewById(R.id.speaker_layout).getVisibility());
    }

    // Stop and back stop the service and close the screen.
    @Test
    public void stopAndBackCloseThePlayer() {
        PlayerActivity a = open(7);
        a.findViewById(R.id.btnstop).performClick();
        // The action is checked with peek before deliver hands the intent to the service.
        assertEquals("com.allevia.quran.ACTION_STOP_SELF", shadowOf(app).peekNextStartedService().getAction());
        deliver();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(a.isFinishing());
        assertEquals(1, shadowOf(a).getResultCode());

        // The previous service stopped itself, so a new one is built and bound for the second
        // half.
        newService();
        PlayerActivity b = open(9);
        b.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        deliver();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(b.isFinishing());
    }

    // At 115 and 1 the toasts last_file/first_file, unless pref loop wraps around.
    @Test
    public void endsOfTheListStopUnlessLoopWraps() {
        // At 115 the forward button (btnprev) stays put with last_file; at 1 the backward button
        // (btnnext) stays put with first_file.
        PlayerActivity a = open(115);
        click(a, R.id.btnprev);
        assertTrack(115);
        assertEquals(app.getString(R.string.last_file), ShadowToast.getTextOfLatestToast());
        a = open(1);
        click(a, R.id.btnnext);
        assertTrack(1);
        assertEquals(app.getString(R.string.first_file), ShadowToast.getTextOfLatestToast());

        // commit() writes synchronously, so the new service below reads loop = true; with it,
        // forward from 115 wraps to 1 and backward from 1 wraps to 115.
        prefs().edit().putBoolean("loop", true).commit();
        newService();
        a = open(115);
        click(a, R.id.btnprev);
        assertTrack(1);
        assertTrue(service.isPlaying());
        click(a, R.id.btnnext);
        assertTrack(115);
    }

    // From the sura table, in a favourites group, next and previous follow the group's list.
    @Test
    public void groupNavigationFollowsTheGroup() {
        // Groups are JSON arrays of strings; the test expects each stored entry n to open track n
        // + 1, so "Mine" holds tracks 2, 5 and 10, and row 1 ("4") opens track 5.
        prefs().edit().putString("favoriteGroups", "[\"All\",\"Mine\"]")
                .putString("favoriteGroupsMine", "[\"1\",\"4\",\"9\"]").commit();
        Activity_offline table = Robolectric.buildActivity(Activity_offline.class,
                new Intent(app, Activity_offline.class).putExtra("newGroupID", 1)).setup().get();
        table.listView.performItemClick(null, 1, 1);
        Intent player = shadowOf(table).getNextStartedActivity();
        // Checks that the row starts the player before the intent is opened.
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        PlayerActivity a = open(player);
        assertTrack(5);
        click(a, R.id.btnprev);
        assertTrack(10);
        click(a, R.id.btnprev);
        assertTrack(10);
        assertEquals(app.getString(R.string.last_file), ShadowToast.getTextOfLatestToast());
        click(a, R.id.btnnext);
        assertTrack(5);
        click(a, R.id.btnnext);
        assertTrack(2);
        click(a, R.id.btnnext);
        assertTrack(2);
        assertEquals(app.getString(R.string.first_file), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the picker from the timer layout, calls its listener with a time minutesAhead from now
     * and zero seconds, then dismisses it.
     */
    private TimePickerDialog pickSleepTime(PlayerActivity a, int minutesAhead) {
        click(a, R.id.layout_timer);
        TimePickerDialog d = (TimePickerDialog) a.getSupportFragmentManager().findFragmentByTag("Timepickerdialog");
        assertFalse(d.isThemeDark());
        Calendar t = Calendar.getInstance();
        t.add(Calendar.MINUTE, minutesAhead);
        d.getOnTimeSetListener().onTimeSet(d, t.get(Calendar.HOUR_OF_DAY), t.get(Calendar.MINUTE), 0);
        d.dismiss();
        deliver();
        // Hour and minute are joined as plain ints, so a time of 9:05 is expected to read "9 : 5".
        assertEquals(t.get(Calendar.HOUR_OF_DAY) + " : " + t.get(Calendar.MINUTE), text(a, R.id.txt_timer));
        return d;
    }

    // The sleep timer picks a time, shows it, can be discarded, and closes the player when it ends.
    @Test
    public void sleepTimerClosesThePlayerOrIsDiscarded() {
        TimeZone zone = TimeZone.getDefault();
        // Local noon, so that "two minutes later" is still today.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Worked case: at 20:xx UTC the zone becomes "GMT-08:00" and local time 12:xx; at 00:xx
        // UTC it becomes "GMT+12:00". Offsets run from +12 to -11.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
        try {
            PlayerActivity a = open(7);
            pickSleepTime(a, 2);
            assertEquals(View.VISIBLE, a.findViewById(R.id.txt_timer).getVisibility());
            assertEquals(R.drawable.ic_baseline_timer_24,
                    shadowOf(a.findViewById(R.id.img_timer).getBackground()).getCreatedFromResId());

            // Tapping the timer while a time is set is expected to show a dialog whose positive
            // button discards it and hides the label.
            click(a, R.id.layout_timer);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            deliver();
            assertEquals(View.GONE, a.findViewById(R.id.txt_timer).getVisibility());
            // 180 s passes the discarded two-minute time; the player must still be open.
            idle(180);
            assertFalse(a.isFinishing());

            pickSleepTime(a, 2);
            // The picked minute drops its seconds, so the timer fires at most 120 s ahead; 150 s
            // leaves margin.
            idle(150);
            assertTrue(a.isFinishing());
            assertTrue(shadowOf(service).isStoppedBySelf());
        } finally {
            // TimeZone.setDefault is JVM-wide, so the old zone is restored even when an assertion
            // fails.
            TimeZone.setDefault(zone);
        }
    }

    // A second sleep time replaces the first; a time earlier today waits until tomorrow.
    @Test
    public void sleepTimeSetAgainOrEarlierThanNow() {
        PlayerActivity a = open(7);
        TimePickerDialog d = pickSleepTime(a, 2);
        Calendar t = Calendar.getInstance();
        t.add(Calendar.MINUTE, -2);
        // Setting a time two minutes ago replaces the pending two-minute timer; 180 s later
        // neither may have closed the player.
        d.getOnTimeSetListener().onTimeSet(d, t.get(Calendar.HOUR_OF_DAY), t.get(Calendar.MINUTE), 0);
        idle(180);
        assertFalse(a.isFinishing());
    }

    // A paused position is not carried over to another track.
    @Test
    public void anotherTrackStartsAtItsBeginning() {
        PlayerActivity a = open(7);
        idle(5);
        click(a, R.id.btnplay);
        // The new track is requested straight through onStartCommand while the player is paused at
        // five seconds.
        service.onStartCommand(new Intent(app, QuranAudioService.class).setAction("PLAY_NEW_MEDIA").putExtra("STREAM1", 9), 0, 1);
        deliver();
        assertTrack(9);
        // Under one second means the five-second paused position was not applied to track 9.
        assertTrue(service.mediaPlayer.getCurrentPosition() < 1000);
    }

    // Recreated (as on a rotation), the player binds again with no new play request and drops its old receiver.
    @Test
    public void recreatedPlayerKeepsThePlayback() {
        ActivityController<PlayerActivity> c = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(app, PlayerActivity.class).putExtra("STREAM1", 7)).setup();
        deliver();
        idle(5);
        // recreate() destroys the activity and builds a new one from the same intent and saved
        // state.
        c.recreate();
        deliver();
        // At least 5000 ms shows playback went on and was not restarted.
        assertTrue(service.mediaPlayer.getCurrentPosition() >= 5000);
        assertTrue(c.get().serviceBound);
        // Exactly one receiver is left registered with LocalBroadcastManager, so the old
        // activity's receiver is gone.
        assertEquals(1, ((Map<?, ?>) ReflectionHelpers.getField(LocalBroadcastManager.getInstance(app), "mReceivers")).size());
    }

    // Back from the policy settings, only granted access goes on; a refusal opens nothing again.
    @Test
    public void refusedPolicyAccessDoesNotReopenTheSettings() {
        PlayerActivity a = open(7);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationPolicyAccessGranted(false);
        // Results for request codes 2 and 3 with access denied are expected to start no activity.
        a.onActivityResult(2, 0, null);
        a.onActivityResult(3, 0, null);
        assertNull(shadowOf(a).getNextStartedActivity());
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        shadowOf(nm).setNotificationPolicyAccessGranted(true);
        // With access granted, result code 2 is expected to raise music volume from 0 to its
        // maximum.
        a.onActivityResult(2, 0, null);
        assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), am.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    // Help's test tap releases the player of an earlier tap (here still preparing), and closing releases the last.
    @Test
    public void helpReleasesItsTestPlayers() {
        ActivityController<Help> c = Robolectric.buildActivity(Help.class).setup();
        c.get().test_sound_files_btn.performClick();
        MediaPlayer first = c.get().mediaPlayer;
        c.get().test_sound_files_btn.performClick();
        // END is the shadow state of a player that was released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        c.destroy();
        // c.get() still returns the destroyed activity, whose last player must be released too.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(c.get().mediaPlayer).getState());
    }

    // The notification's actions and media-button intents drive the service.
    @Test
    public void notificationActionsAndMediaButtons() throws Exception {
        PlayerActivity a = open(7);
        // Each step fetches the current notification again and fires one of its actions.
        notification().actions[1].actionIntent.send();
        deliver();
        assertFalse(service.isPlaying());
        assertEquals(app.getString(R.string.paused), text(a, R.id.ld));
        notification().actions[0].actionIntent.send();
        deliver();
        assertTrue(service.isPlaying());
        notification().actions[2].actionIntent.send();
        deliver();
        assertTrack(8);
        notification().actions[0].actionIntent.send();
        deliver();
        assertTrack(7);

        // Media keys are expected to mirror the screen: pause stops, play/pause resumes and
        // previous moves forward from 7 to 8.
        mediaButton(KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertFalse(service.isPlaying());
        mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(service.isPlaying());
        mediaButton(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertTrack(8);

        notification().actions[3].actionIntent.send();
        deliver();
        assertTrue(a.isFinishing());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    private void mediaButton(int keyCode) {
        // A key-down media-button intent, as the system would deliver it to the receiver.
        Intent i = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        new MediaButtonReceiver().onReceive(app, i);
        Intent routed = shadowOf(app).getNextStartedService();
        // MediaButtonReceiver is expected to forward the intent to QuranAudioService as a started
        // service.
        assertEquals(QuranAudioService.class.getName(), routed.getComponent().getClassName());
        service.onStartCommand(routed, 0, 1);
        // Robolectric has no media-session dispatcher: hand the key to the session's callback as it would.
        new MediaButtonCallback(service).onMediaButtonEvent(routed);
        deliver();
    }

    // Noisy output pauses and tells the player; completion repeats or moves on.
    @Test
    public void noisyOutputAndCompletion() {
        // 10_000 ms tracks end within the 11-second idles below.
        ObbFixture.registerMedia(10_000);
        PlayerActivity a = open(7);
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        deliver();
        assertFalse(service.isPlaying());
        assertEquals(app.getString(R.string.headsetUnPlugged), ShadowToast.getTextOfLatestToast());
        click(a, R.id.btnplay);
        assertTrue(service.isPlaying());
        // Completion with repeat off is expected to move to 8 and keep playing; with repeat on,
        // track 8 plays again.
        idle(11);
        assertTrack(8);
        assertTrue(service.isPlaying());
        click(a, R.id.btnrpeat);
        idle(11);
        assertTrack(8);
        assertTrue(service.isPlaying());

        // With repeat and Shuffle off and a fresh service, completion of track 20 is expected to
        // stop on 20.
        prefs().edit().putBoolean("repeat", false).putBoolean("Shuffle", false).commit();
        newService();
        open(20);
        idle(11);
        assertTrack(20);
        assertFalse(service.isPlaying());
    }

    // A missing or truncated expansion file sends the player code 6 (restart the app).
    @Test
    public void missingOrTruncatedFileAsksForARestart() throws Exception {
        List<Integer> codes = new ArrayList<>();
        // Records, in order, the service_type extra of every broadcast the service sends to the
        // activity.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                codes.add(intent.getIntExtra("service_type", -1));
            }
        }, new IntentFilter("from_service_to_activity"));
        File obb = new File(app.getObbDir(), ObbFixture.NAME);
        try (RandomAccessFile raf = new RandomAccessFile(obb, "rw")) {
            // Cutting 1000 bytes removes the 22-byte end record the fixture writes last, plus the
            // tail of the central directory before it.
            raf.setLength(ObbFixture.SIZE - 1000);
        }
        Intent play = new Intent(app, QuranAudioService.class).setAction("PLAY_NEW_MEDIA").putExtra("STREAM1", 3);
        service.onStartCommand(play, 0, 1);
        deliver();
        // Codes 5 then 6 are expected, in that order, for the truncated file and again for a
        // deleted one.
        assertEquals(Arrays.asList(5, 6), codes);
        codes.clear();
        assertTrue(obb.delete());
        service.onStartCommand(play, 0, 1);
        deliver();
        assertEquals(Arrays.asList(5, 6), codes);
        // No notification may be posted when the file can't be read.
        assertNull(notification());
    }

    // Toasts go through ToastCompat's show(); opening shows the saved repeat state.
    @Test
    public void openingToastsTheSavedRepeatState() {
        // Committed before newService so the new service reads repeat = true and the player shows
        // it on opening.
        prefs().edit().putBoolean("repeat", true).commit();
        newService();
        PlayerActivity a = open(7);
        assertEquals(app.getString(R.string.repeat_on), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_repeat_on, image(a, R.id.btnrpeat));
        assertTrue(service.repeat);
    }
}
