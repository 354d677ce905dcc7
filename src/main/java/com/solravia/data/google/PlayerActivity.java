/*
 * Runs the player screen for the QuranAudioService playback service. It starts or binds the
 * service and turns button, seek bar and sleep-timer events into service intents through
 * Send_action_to_service. It redraws the controls from the local broadcasts that mMessageReceiver
 * gets on "from_service_to_activity". The listener and timer classes read and write its public
 * fields, such as current_file, serviceBound, backpressed, show_volume and the two timers.
 * serviceBound survives a configuration change through the saved state and the retained
 * non-configuration object, so onCreate then only rebinds. A volume bar maps touch positions to
 * the music stream volume, and when Do Not Disturb access is missing the settings screen opens and
 * onActivityResult retries the action.
 */
package com.solravia.data.google;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.allevia.hossary.R;
import com.allevia.quran.App;
import com.allevia.quran.ClassAds;
import com.allevia.quran.util.StorageUtil;

import java.util.Formatter;
import java.util.Locale;

import me.drakeet.support.toast.ToastCompat;

public class PlayerActivity extends AppCompatActivity {
    // volume
    public static AudioManager audioManager;
    /**
     * Created in onCreate and set to null in onDestroy; onPause and onResume call it without a
     * null check, so it must exist between those two points.
     */
    public ClassAds classAds;
    /**
     * Set true by SleepTimeSetListener when a sleep time is chosen and back to false by
     * SleepCancelListener.
     */
    public Boolean sleepTimerSet = false;
    /**
     * Latest touch on the volume bar, stored by VolumeTouchListener; change_vlume reads its x
     * coordinate, so it must be set before that call.
     */
    public MotionEvent volumeTouchEvent;
    public String titlev;
    public TextView txt_timer;
    public ImageView img_timer;
    public LinearLayout layout_timer;
    public TextView txtCurrentTime;
    public TextView ld;
    public TextView txtEndTime;
    public SeekBar seekPlayerProgress;
    public ImageView btnplay;
    public ImageView aw;
    public ImageView btnnext;
    public ImageView btnstop;
    public ImageView btnrpeat;
    public StorageUtil storage;
    /**
     * Index of the file shown and played; initTitle resets it to 1 when it falls outside 1..115,
     * and broadcasts from the service overwrite it.
     */
    public int current_file;
    public TextView title;
    /**
     * newGroupID and SelectedItem come from the launching intent and are only forwarded to the
     * service whenever it is started with PLAY_NEW_MEDIA.
     */
    public int newGroupID;
    public String SelectedItem;
    public SharedPreferences sharedPreferences;
    public ImageView btnprev;
    /**
     * True until the first onResume, which then attaches the volume touch listener and shows the
     * repeat state; later resumes reload native ads instead.
     */
    public boolean first_time_to_load_ad = true;
    /**
     * The first onResume sends no status request; every later one does.
     */
    public boolean first_resume = true;
    /**
     * Loaded from the "repeat" preference in onCreate; action 2 sends its value to the service and
     * change_repeat_button_picture draws it.
     */
    public boolean repeat = false;
    /**
     * Set just before finish() when the player is closed (back key, stop-self broadcast or sleep
     * timer); only then does onDestroy also clear listeners, views and the "STREAM1" preferences.
     */
    public boolean backpressed = false;
    /**
     * Governs Send_action_to_service: while false, a requested command is replaced by a fresh
     * PLAY_NEW_MEDIA start of the service.
     */
    public boolean serviceBound = false;
    // volume
    public ImageView btnspeaker;
    public LinearLayout volumeLayout;
    public LinearLayout volumeButton;
    public LinearLayout speaker_layout;
    /**
     * While true the speaker button uses the green icon; VolumeHideTimer resets it to false.
     */
    public boolean show_volume = false;
    public ImageView speaker;
    /**
     * Holds the VolumeHideTimer that hides the speaker layout; sleepDownTimer holds the
     * SleepCountDownTimer that closes the player.
     */
    public CountDownTimer countDownTimer;
    public CountDownTimer sleepDownTimer;
    /**
     * Only tracks the binding state: the IBinder is not kept, and commands reach the service as
     * startService intents.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }

    };

    /**
     * The int extra "service_type" picks the branch; a missing type counts as 0, and missing
     * duration or position extras count as 0 too.
     */
    public final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            final int service_type = intent.getIntExtra("service_type", 0);
            // "currentFile" falls back to the current value when absent, so a broadcast without it
            // keeps the shown title.
            current_file = intent.getIntExtra("currentFile", current_file);
            if (service_type == 0) {
                setPlayingState(true);
                initTitle();
            } else if (service_type == 1) {
                int mediaDuration = intent.getIntExtra("mediaDuration", 0);
                int mediaPosition = intent.getIntExtra("mediaPosition", 0);
                // Durations and positions are scaled by 1000 so the bar and formatTime work in
                // milliseconds: mediaDuration 245 gives a max of 245000 and an end time of
                // "04:05". User seeks send the bar's progress back in this same scale.
                seekPlayerProgress.setMax(mediaDuration * 1000);
                seekPlayerProgress.setProgress(mediaPosition * 1000);
                txtCurrentTime.setText(formatTime(mediaPosition * 1000));
                txtEndTime.setText(formatTime(mediaDuration * 1000));
                // Type 1 carries position and duration like type 2, but it marks the player paused
                // and also refreshes the title.
                setPlayingState(false);
                initTitle();
            } // update mediaplayer
            else if (service_type == 2) {
                int mediaDuration = intent.getIntExtra("mediaDuration", 0);
                int mediaPosition = intent.getIntExtra("mediaPosition", 0);
                seekPlayerProgress.setMax(mediaDuration * 1000);
                seekPlayerProgress.setProgress(mediaPosition * 1000);
                txtCurrentTime.setText(formatTime(mediaPosition * 1000));
                txtEndTime.setText(formatTime(mediaDuration * 1000));
                setPlayingState(true);
            } // stopped
            else if (service_type == 3) {
                // Stopped: the bar and the current time go back to zero while the end time is
                // kept.
                setPlayingState(false);
                seekPlayerProgress.setProgress(0);
                txtCurrentTime.setText("00:00");
            } // headset unplugged
            else if (service_type == 4) {
                showAToast(getString(R.string.headsetUnPlugged));
            } // reading failed
            else if (service_type == 5) {
                title.setText(getString(R.string.text_reading_failed));
            } // restart the app
            else if (service_type == 6) {

                // Restart: relaunches the package's launch activity as a fresh task and then ends
                // the whole process with exit code 0.
                PackageManager packageManager = context.getPackageManager();
                Intent launchIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
                ComponentName componentName = launchIntent.getComponent();
                Intent mainIntent = Intent.makeRestartActivityTask(componentName);
                context.startActivity(mainIntent);
                Runtime.getRuntime().exit(0);

            } //phone call
            else if (service_type == 7) {
                showAToast(getString(R.string.active_call));
                setPlayingState(false);

            } //STOP SELF
            else if (service_type == 8) {
                // Stop: asks the service to stop itself, returns result 1, and sets backpressed so
                // that onDestroy fully releases the screen.
                Send_action_to_service(7, 0);
                PlayerActivity.this.setResult(1, new Intent());
                backpressed = true;
                finish();

            } else if (service_type == 9) {
                // Types 9 to 12 only report the outcome of next or previous with a toast; each
                // re-enables both navigation buttons.
                showAToast(getString(R.string.next));
                btnnext.setEnabled(true);
                btnprev.setEnabled(true);

            } else if (service_type == 10) {
                showAToast(getString(R.string.last_file));
                btnnext.setEnabled(true);
                btnprev.setEnabled(true);

            } else if (service_type == 11) {
                showAToast(getString(R.string.prev));
                btnnext.setEnabled(true);
                btnprev.setEnabled(true);
            } else if (service_type == 12) {
                showAToast(getString(R.string.first_file));
                btnnext.setEnabled(true);
                btnprev.setEnabled(true);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Back from the settings screen: without Do Not Disturb access granted nothing is done, so
        // a refusal does not open the settings again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !((NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE)).isNotificationPolicyAccessGranted()) {
            return;
        }
        // Code 2 came from the mute toggle and code 3 from a volume drag; with access now granted,
        // the same request method runs the action directly.
        if (requestCode == 2 /*SOUND_ON_OFF*/) {
            requestDoNotDisturbPermission_sound_on_off();
        } else
            //Check for VOLUME
            if (requestCode == 3) {

                // Handle result
                requestDoNotDisturbPermission_Volume();
            }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // API 26 alone gets an unspecified orientation; every other level is locked to
            // portrait, and any exception from the request is ignored.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception ignored) {
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playerdialog);
        classAds = new ClassAds();
        classAds.mobileAds(this);
        Intent intent = getIntent();
        // "STREAM1" defaults to 1 and is stored through StorageUtil before the service is started
        // or bound.
        current_file = intent.getIntExtra("STREAM1", 1);
        newGroupID = intent.getIntExtra("newGroupID", 0);
        SelectedItem = intent.getStringExtra("SelectedItem");
        // Start position for the first playback; it is passed only when the service is started
        // here.
        final int position = intent.getIntExtra("saved_media_position", 0);
        storage = new StorageUtil(getApplicationContext());
        storage.storeAudioIndex(current_file);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        boolean checked_repeat = sharedPreferences.getBoolean("loop", false);
        repeat = sharedPreferences.getBoolean("repeat", false);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("from_service_to_activity"));

        speaker = findViewById(R.id.vol_speaker);
        seekPlayerProgress = findViewById(R.id.seekBar);
        btnplay = findViewById(R.id.btnplay);
        btnnext = findViewById(R.id.btnprev);
        btnprev = findViewById(R.id.btnnext);
        btnstop = findViewById(R.id.btnstop);
        btnrpeat = findViewById(R.id.btnrpeat);
        btnspeaker = findViewById(R.id.btspeaker);

        txtCurrentTime = findViewById(R.id.currentTime);
        txtEndTime = findViewById(R.id.duration);
        title = findViewById(R.id.title);
        aw = findViewById(R.id.img_songs);
        ld = findViewById(R.id.ld);
        aw.setBackgroundResource(R.drawable.home);
        speaker_layout = findViewById(R.id.speaker_layout);
        volumeLayout = findViewById(R.id.linearLayout_t);
        volumeLayout.setVisibility(View.VISIBLE);
        volumeButton = findViewById(R.id.button_t);
        txt_timer = findViewById(R.id.txt_timer);
        layout_timer = findViewById(R.id.layout_timer);
        img_timer = findViewById(R.id.img_timer);
        img_timer.setBackgroundResource(R.drawable.ic_baseline_timer_off_24);

        // serviceBound comes back from the saved state when the activity is recreated for a
        // configuration change, e.g. a rotation: the running service is then only bound again, not
        // sent a new play request. After the process was killed, the service is started anew.
        if (savedInstanceState != null && getLastCustomNonConfigurationInstance() != null) {
            serviceBound = savedInstanceState.getBoolean("serviceStatus");
        }
        // New start: the service gets PLAY_NEW_MEDIA with the launch extras, as a foreground
        // service from API 26, and is then bound with BIND_AUTO_CREATE. serviceBound becomes true
        // only in onServiceConnected.
        if (!serviceBound) {

            Intent serviceIntent = new Intent(this, QuranAudioService.class);
            serviceIntent.putExtra("saved_media_position", position);
            serviceIntent.putExtra("STREAM1", current_file);
            serviceIntent.putExtra("newGroupID", newGroupID);
            serviceIntent.putExtra("SelectedItem", SelectedItem);
            //Start to Play New File Action
            serviceIntent.setAction("PLAY_NEW_MEDIA");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }
            bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);

        } else {
            // Rebind only; action 6 maps to no service action, so the service receives a start
            // intent that has no action.
            bindService(new Intent(this, QuranAudioService.class), serviceConnection, BIND_AUTO_CREATE);
            Send_action_to_service(6, 0);
        }

        btnnext.setEnabled(true);
        btnprev.setEnabled(true);

        initTitle();

        btnplay.setOnClickListener(new PlayerPlayPauseClickListener(this));
        btnnext.setOnClickListener(new PlayerNextClickListener(this));
        aw.setOnClickListener(new PlayerBackgroundClickListener(this));

        btnspeaker.setOnClickListener(new PlayerVolumeClickListener(this));
        btnprev.setOnClickListener(new PlayerPreviousClickListener(this));
        btnstop.setOnClickListener(new PlayerCloseClickListener(this));
        btnrpeat.setOnClickListener(new PlayerRepeatClickListener(this));
        layout_timer.setOnClickListener(new PlayerSleepTimerClickListener(this));

        initTitle();

        seekPlayerProgress.requestFocus();
        seekPlayerProgress.setOnSeekBarChangeListener(new SeekBarListener(this));

        speaker.setOnTouchListener(new SpeakerTouchListener(this));
        // volume manager
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        //hide after 3 sec
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The 3 s total equals the tick interval, and VolumeHideTimer does its work in onFinish:
        // it hides the speaker layout and snaps the bar to the current volume.
        countDownTimer = new VolumeHideTimer(this, 3 * 1000, 3 * 1000).start();

    }

    @Override
    public void onDestroy() {
        try {
            // Ad release failures are ignored; activityVisible goes false here just as in onPause
            // and onStop.
            classAds.release_ads();
            classAds = null;
        } catch (Exception ignored) {
        }
        App.activityVisible = false;

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (sleepDownTimer != null) {
            sleepDownTimer.cancel();
        }
        // The receiver and the binding are released on every destroy.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        // unbindService runs only while bound; serviceBound is then reset, so a later
        // Send_action_to_service would start the service afresh.
        if (serviceBound) {
            unbindService(serviceConnection);
        }
        serviceBound = false;

        //unregister listeners and release views only when closing
        if (backpressed) {
            seekPlayerProgress.clearFocus();
            seekPlayerProgress.setOnSeekBarChangeListener(null);
            seekPlayerProgress = null;
            btnplay.setOnClickListener(null);
            btnnext.setOnClickListener(null);
            btnprev.setOnClickListener(null);
            aw.setOnClickListener(null);
            btnrpeat.setOnClickListener(null);
            btnplay = null;
            btnnext = null;
            btnprev = null;
            btnrpeat = null;
            aw = null;
            txtCurrentTime = null;
            ld = null;
            title = null;
            txtEndTime = null;
            titlev = null;
            // The "STREAM1" preference file is cleared only when the player is closed, not on a
            // configuration change.
            SharedPreferences.Editor editor = this.getApplicationContext().getSharedPreferences("STREAM1", Context.MODE_PRIVATE).edit();
            editor.clear();
            editor.commit();

            //volume
            speaker = null;
            // audioManager is static, so this affects every instance; on_off_sound, change_vlume
            // and defaultVolumeBarPosition fetch it again when null.
            audioManager = null;
            volumeLayout = null;
            volumeButton = null;
            speaker_layout = null;
            volumeTouchEvent = null;
            btnspeaker = null;
            sharedPreferences = null;
        }
        super.onDestroy();

        Runtime.getRuntime().gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys only move the bar knob to the current level; returning super's result
        // leaves the volume change itself to the platform, and onKeyUp repeats the repositioning.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            defaultVolumeBarPosition(audioManager, volumeLayout, volumeButton);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            defaultVolumeBarPosition(audioManager, volumeLayout, volumeButton);

        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back runs the same close sequence as the stop-self broadcast and consumes the key.
            Send_action_to_service(7, 0);
            setResult(1, new Intent());
            backpressed = true;
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            defaultVolumeBarPosition(audioManager, volumeLayout, volumeButton);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            defaultVolumeBarPosition(audioManager, volumeLayout, volumeButton);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPause() {
        classAds.release_MOPUB_COUNTER();
        super.onPause();
        App.activityVisible = false;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
        // Restore state members from saved instance
        serviceBound = savedInstanceState.getBoolean("serviceStatus");

    }

    @Override
    public void onResume() {
        App.activityVisible = true;
        super.onResume();
        if (first_time_to_load_ad) {
            first_time_to_load_ad = false;
            // The volume touch listener is attached once, on the first resume, along with a repeat
            // on/off toast.
            volumeLayout.setOnTouchListener(new VolumeTouchListener(this));
            change_repeat_button_picture();
        } else {
            classAds.initAdmobNativeAds1();
        }
        if (first_resume) {
            first_resume = false;
        } else {
            // Action 5 asks the service for a status update on every resume after the first.
            Send_action_to_service(5, 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save UI state changes to the savedInstanceState.
        outState.putBoolean("serviceStatus", serviceBound);

    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Returning serviceBound makes getLastCustomNonConfigurationInstance non-null after a
        // configuration change, which onCreate requires before it trusts the saved
        // "serviceStatus".
        return serviceBound;
    }

    @Override
    public void onStop() {
        App.activityVisible = false;
        super.onStop();
    }

    //volume
    //sound ON/OFF
    public final void on_off_sound() {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        // Toggles between mute and maximum volume.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            // At volume 0 it jumps to the stream maximum, and at any other level, even 1, it drops
            // to 0; flag 0 asks for no system volume UI.
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
            defaultVolumeBarPosition(audioManager, volumeLayout, volumeButton);
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

            defaultVolumeBarPosition(audioManager, volumeLayout, volumeButton);
        }
    }

    /**
     * Below API 23 it returns without acting. With access it toggles at once; otherwise it opens
     * the settings with request code 2, which onActivityResult routes back here.
     */
    public final void requestDoNotDisturbPermission_sound_on_off() {
        // Do Not Interrupt permission is required for API 23+
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        NotificationManager notificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager.isNotificationPolicyAccessGranted()) {
            on_off_sound();
        } else {
            // Open Settings screen to ask for permission
            Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            startActivityForResult(intent, 2);
        }
    }

    /**
     * Like the mute request, but it uses code 3 and, once access is granted, applies the last
     * volume-bar touch through change_vlume.
     */
    public final void requestDoNotDisturbPermission_Volume() {
        // Do Not Interrupt permission is required for API 23+
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        NotificationManager notificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager.isNotificationPolicyAccessGranted()) {

            change_vlume();

        } else {
            // Open Settings screen to ask for permission
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            startActivityForResult(intent, 3);
        }
    }

    @SuppressLint("DefaultLocale")
    private String formatTime(int millis) {
        final long HOUR = 3_600_000;
        final long MINUTE = 60_000;
        final long SECOND = 1000;
        StringBuilder builder = new StringBuilder();
        Formatter formatter = new Formatter(builder, Locale.getDefault());

        long hours = millis / HOUR;
        long minutes = (millis / MINUTE) % 60;
        long seconds = (millis / SECOND) % 60;

        builder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    private void setPlayingState(boolean state) {
        if (!state) {

            btnplay.setImageResource(R.drawable.ic_play_arrow_black_18dp);
            ld.setText(getString(R.string.paused));
        } else {
            btnplay.setImageResource(R.drawable.ic_pause_black_18dp);
            ld.setText(getString(R.string.playing));
        }

    }

    //btnclose,btnprev,btnplay,btnnext
    public final void Send_action_to_service(final int action, int seek_progress) {
        // Maps the action code to an intent: 0 next, 1 previous, 2 repeat with the current flag, 3
        // play/pause, 4 seek to seek_progress, 5 status update, 7 stop self. Code 6 and unknown
        // codes leave the action unset.
        Intent intent1 = new Intent(this, QuranAudioService.class);

        switch (action) {
            case 0:
                intent1.setAction("com.allevia.quran.ACTION_NEXT");
                break;
            case 1:
                intent1.setAction("com.allevia.quran.ACTION_PREVIOUS");
                break;
            case 2:
                intent1.setAction("com.allevia.quran.ACTION_UPDATE_REPEAT");
                intent1.putExtra("repeat", repeat);
                break;
            case 3:
                intent1.setAction("com.allevia.quran.ACTION_PLAY_PAUSE");
                break;
            case 4:
                intent1.setAction("com.allevia.quran.ACTION_SEEK");
                intent1.putExtra("seekPosition", seek_progress);
                break;
            case 5:
                intent1.setAction("com.allevia.quran.ACTION_STATUS_UPDATE");
                break;
            case 6:
                break;
            case 7:
                intent1.setAction("com.allevia.quran.ACTION_STOP_SELF");
                break;

            default:
                break;
        }

        // When unbound, the requested command is not sent; the service is started anew with
        // PLAY_NEW_MEDIA at position 0 for current_file and then bound.
        if (!serviceBound) {
            Intent intent2 = new Intent(this, QuranAudioService.class);
            intent2.putExtra("saved_media_position", 0);
            intent2.putExtra("STREAM1", current_file);
            intent2.putExtra("newGroupID", newGroupID);
            intent2.putExtra("SelectedItem", SelectedItem);
            //Start to Play New File Action
            intent2.setAction("PLAY_NEW_MEDIA");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent2);
            } else {
                startService(intent2);
            }
            bindService(intent2, serviceConnection, BIND_AUTO_CREATE);

        } else {
            //started and binded
            try {
                // If startService throws, the same intent is retried with startForegroundService
                // from API 26; below that the retry is another startService, whose exception is
                // not caught.
                startService(intent1);
            } catch (Exception ignored) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent1);
                } else {
                    startService(intent1);
                }
            }
        }
        // After every command, both navigation buttons are re-enabled and the title is redrawn.
        btnnext.setEnabled(true);
        btnprev.setEnabled(true);
        initTitle();
    }

    public final void change_repeat_button_picture() {

        // A toast is shown on every call, so the first onResume also announces the repeat state.
        if (repeat) {
            btnrpeat.setImageResource(R.drawable.ic_repeat_on);
            showAToast(getString(R.string.repeat_on));
        } else {
            showAToast(getString(R.string.repeat_off));
            btnrpeat.setImageResource(R.drawable.ic_repeat_off);
        }
    }

    // volme methods:
    public final void change_vlume() {
        // Maps the touch x to a volume. With a bar width of 500, a knob width of 50 and 15 steps,
        // volumeBarMaxX is 450; a touch at x 205 puts the knob at 180 (half the knob width is
        // subtracted), giving 180 / (450 / 15) = 6. Any exception, such as from a null
        // volumeTouchEvent, ends the method silently.
        try {
            if (audioManager == null) {
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            }
            float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float volumeBarMaxX = volumeLayout.getWidth() - volumeButton.getWidth();
            float posX = volumeTouchEvent.getX() - volumeButton.getWidth() / 2;
            volumeButton.setX(posX);
            float newVolume, newPositionX;
            // The volume is set before the knob is clamped; the int cast truncates, so a knob at
            // 455 gives 15.17 and stays at step 15.
            if (volumeButton.getX() >= 0) {
                newVolume = volumeButton.getX() / (volumeBarMaxX / maxVolume);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) newVolume, 0);
            }
            if (volumeButton.getX() >= volumeBarMaxX) {
                newPositionX = volumeBarMaxX;
                volumeButton.setX(newPositionX);
            }
            // At or left of zero the knob is pinned to 0 and the stream is muted; negative
            // positions skip the first branch, so this is where they get volume 0.
            if (volumeButton.getX() <= 0) {
                newPositionX = 0;
                volumeButton.setX(newPositionX);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                speaker.setImageResource(R.drawable.volume_muted);
                btnspeaker.setImageResource(R.drawable.volume_muted);
            } else {
                speaker.setImageResource(R.drawable.volume_on);

                if (!show_volume) {
                    btnspeaker.setImageResource(R.drawable.volume_on);
                } else {
                    btnspeaker.setImageResource(R.drawable.volume_on_green);
                }
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Inverse of change_vlume: the knob x is (layout width − knob width) / max × level, e.g. 450 /
     * 15 × 6 = 180. The parameters shadow the fields, so a null audioManager is fetched only for
     * this call, and before layout both widths are 0, which puts the knob at 0.
     */
    public final void defaultVolumeBarPosition(AudioManager audioManager, LinearLayout volumeLayout, LinearLayout volumeButton) {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        float volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        //after layout update
        volumeButton.setX((volumeLayout.getWidth() - volumeButton.getWidth()) / maxVolume * volumeLevel);
        if (speaker == null) {
            speaker = findViewById(R.id.vol_speaker);
        }
        if (volumeButton.getX() == 0) {
            speaker.setImageResource(R.drawable.volume_muted);
            btnspeaker.setImageResource(R.drawable.volume_muted);
        } else {
            speaker.setImageResource(R.drawable.volume_on);
            if (!show_volume) {
                btnspeaker.setImageResource(R.drawable.volume_on);
            } else {
                btnspeaker.setImageResource(R.drawable.volume_on_green);
            }
        }
    }

    public final void showAToast(String st) {
        // The toast goes through ToastCompat, and any exception while showing it is ignored.
        try {
            ToastCompat.makeText(this, st, Toast.LENGTH_SHORT).show();
        } catch (Exception ignored) {
        }
    }

    public final void initTitle() {
        // Out-of-range indexes fall back to 1 so that the resource lookup below uses a name in
        // that range.
        if (current_file > 115 || current_file < 1) {
            current_file = 1;
        }
        // Titles are looked up by resource name, so index 7 reads string/Sur7 and string/SurAr7.
        // The title is the Sur text before its first "(", two spaces, then the SurAr text; a Sur
        // string without "(" makes substring throw.
        String STITLE = getString(this.getResources().getIdentifier("string/Sur" + current_file, null, this.getPackageName()));
        String STITLEAR = getString(this.getResources().getIdentifier("string/SurAr" + current_file, null, this.getPackageName()));
        titlev = STITLE.substring(0, STITLE.indexOf("(")) + "  " + STITLEAR;
        title.setText(titlev);
    }

}
