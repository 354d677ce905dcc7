package com.allevia.quran.lestining;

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
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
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

import java.util.Formatter;
import java.util.Locale;

import me.drakeet.support.toast.ToastCompat;

/**
 * Player screen for online recitations; playback runs in the c_q_online service and this activity
 * only sends it actions and shows the updates it broadcasts back.
 */
public class b_q_online extends AppCompatActivity {

    // Values passed on to the service
    public String RecitesServer = "";
    public String Suralist = "";
    public String SDPath = "";
    public String Web_link = "";
    public int RecitesAYA = 0;

    // Sleep Timer
    public Boolean sleepTimerSet = false;
    public LinearLayout layout_timer;
    public TextView txt_timer;
    public ImageView img_timer;

    public boolean first_time_to_load_ad = true;
    public boolean first_resume = true;
    public boolean show_volume = false;

    // Player views
    public SeekBar seekPlayerProgress;
    public ImageView btnplay;
    public ImageView btnnext;
    public ImageView btnprev;
    public ImageView aw;
    public ImageView btnstop;
    public ImageView btnrpeat;
    public ImageView btnspeaker;
    public TextView txtCurrentTime, txtEndTime;
    public TextView title;
    public TextView ld;
    public String songTitle = "";

    public boolean repeat = false;
    public boolean backpressed = false;

    // Saved in the instance state.
    public boolean serviceBound = false;   // A variable to check if the service is running and linked already or not.

    public static ImageView speaker;
    public LinearLayout speaker_layout, volumeButton, volumeLayout;
    public SharedPreferences sharedPreferences;
    public ClassAds classAds;
    public static AudioManager audioManager = null;
    public CountDownTimer countDownTimer, sleepDownTimer;
    public MotionEvent volumeTouchEvent;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        try {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            else
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception ignored) {
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.playerdialog);

        //initiate the ads
        classAds = new ClassAds();
        classAds.mobileAds(b_q_online.this);

        // Read the passed data
        Intent intent = getIntent();
        String RecitesName = intent.getStringExtra("RecitesName");
        RecitesAYA = intent.getIntExtra("RecitesAYA", 0);
        Suralist = intent.getStringExtra("Suralist");
        RecitesServer = intent.getStringExtra("RecitesServer");
        SDPath = intent.getStringExtra("SDPath");
        Web_link = intent.getStringExtra("Web_link");

        // Inform the user of the need to wait.
        showAToast(getString(R.string.wait_alittle));
        // Read the loop and repeat settings
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(b_q_online.this);
        boolean loop = sharedPreferences.getBoolean("loop", false);
        repeat = sharedPreferences.getBoolean("repeat", false);

        // Receive the updates sent by the service
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("from_service_to_activity"));

        // Referencing UI elements.
        speaker = findViewById(R.id.vol_speaker);
        seekPlayerProgress = findViewById(R.id.seekBar);
        btnplay = findViewById(R.id.btnplay);
        // The ids are crossed on purpose as written: btnnext holds the view R.id.btnprev and
        // btnprev holds R.id.btnnext, and the click listeners below follow the same crossing.
        btnnext = findViewById(R.id.btnprev);
        btnprev = findViewById(R.id.btnnext);
        btnstop = findViewById(R.id.btnstop);
        btnrpeat = findViewById(R.id.btnrpeat);
        btnspeaker = findViewById(R.id.btspeaker);
        txtCurrentTime = findViewById(R.id.currentTime);
        txtEndTime = findViewById(R.id.duration);
        title = findViewById(R.id.title);
        title.setText(getString(R.string.wait_alittle));
        aw = findViewById(R.id.img_songs);
        ld = findViewById(R.id.ld);
        aw.setBackgroundResource(R.drawable.home);

        speaker_layout = findViewById(R.id.speaker_layout);

        volumeLayout = findViewById(R.id.linearLayout_t);
        volumeLayout.setVisibility(LinearLayout.VISIBLE);

        volumeButton = findViewById(R.id.button_t);

        txt_timer = findViewById(R.id.txt_timer);

        layout_timer = findViewById(R.id.layout_timer);
        img_timer = findViewById(R.id.img_timer);
        img_timer.setBackgroundResource(R.drawable.ic_baseline_timer_off_24);

        // serviceBound comes back from the saved state when the activity is recreated for a
        // configuration change, e.g. a rotation: the running service is then only bound again, not
        // sent a new play request. After the process was killed, the service is started anew.
        if (savedInstanceState != null && getLastCustomNonConfigurationInstance() != null)
            serviceBound = savedInstanceState.getBoolean("serviceStatus");
        if (!serviceBound) {// If service is not running
            // Service Intent
            Intent intentService = new Intent(b_q_online.this, c_q_online.class);
            intentService.putExtra("Suralist", Suralist);
            intentService.putExtra("RecitesServer", RecitesServer);
            intentService.putExtra("RecitesAYA", RecitesAYA);
            intentService.putExtra("SDPath", SDPath);
            intentService.putExtra("Web_link", Web_link);

            intentService.setAction("PLAY_NEW_MEDIA");
            // From Android 8 a background-started service must use startForegroundService, and the
            // service then has to call startForeground soon or the system stops it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // start the service as a foreground on Android 8 and above
                startForegroundService(intentService);
            } else {
                startService(intentService);
            }
            // Now link the service
            bindService(intentService, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            bindService(new Intent(b_q_online.this, c_q_online.class), serviceConnection, Context.BIND_AUTO_CREATE);
            Send_action_to_service(6, 0);
        }
        btnnext.setEnabled(true);
        btnprev.setEnabled(true);

        // Click handlers for the player controls
        btnplay.setOnClickListener(new PlayPauseClickListener(b_q_online.this));
        btnnext.setOnClickListener(new NextTrackClickListener(b_q_online.this));
        aw.setOnClickListener(new HomeButtonClickListener(b_q_online.this));
        btnspeaker.setOnClickListener(new VolumeToggleClickListener(b_q_online.this));
        btnprev.setOnClickListener(new PreviousTrackClickListener(b_q_online.this));
        btnstop.setOnClickListener(new ExitClickListener(b_q_online.this));
        btnrpeat.setOnClickListener(new RepeatToggleClickListener(b_q_online.this));
        layout_timer.setOnClickListener(new SleepTimerClickListener(b_q_online.this));

        seekPlayerProgress.requestFocus();
        seekPlayerProgress.setOnSeekBarChangeListener(new ProgressChangeListener(b_q_online.this));
        speaker.setOnTouchListener(new SpeakerTouchListener(b_q_online.this));

        //audio manager
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        if (countDownTimer != null)
            countDownTimer.cancel();
        if (sleepDownTimer != null)
            sleepDownTimer.cancel();

        // After 3000 ms the timer hides the speaker layout and moves the volume bar to the current
        // stream volume.
        countDownTimer = new VolumeHideTimer(b_q_online.this, 3000, 3000).start();

        change_repeat_button_picture();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume comes straight after onCreate, so the touch listener is attached here
        // once and the native ads are reloaded only on later resumes.
        if (first_time_to_load_ad) {//Occurs only the first time
            first_time_to_load_ad = false;
            volumeLayout.setOnTouchListener(new VolumeTouchListener(b_q_online.this));
        } else {
            classAds.initAdmobNativeAds1();
        }
        App.activityVisible = true;

        // The first resume needs no status request because onCreate has just started the service;
        // later resumes ask the service to resend its state so the views catch up.
        if (first_resume) {
            first_resume = false;
        } else {
            Send_action_to_service(5, 0);
        }
    }

    @Override
    public void onPause() {
        classAds.release_MOPUB_COUNTER();
        super.onPause();
        App.activityVisible = false;
    }

    @Override
    public void onStop() {
        classAds.release_MOPUB_COUNTER();
        App.activityVisible = false;
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("serviceStatus", serviceBound);// Saving the service is bound or not
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return serviceBound;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Read the service status
        serviceBound = savedInstanceState.getBoolean("serviceStatus");
    }

    // Events in the service  connected state and or disconnected state
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName serviceName, IBinder service) {
            // Set the bound state to true
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName serviceName) {
            // Set the bound state to false
            serviceBound = false;
        }
    };

    // Updates sent by the service
    public final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Missing extras give type 0, which is handled as playback started.
            int service_type = intent.getIntExtra("service_type", 0);// The type of update sent from the service

            if (service_type == 0) {// Playback started
                updatePlayState(true);
                // Receive the name of the song to display at the top of the screen
                songTitle = intent.getStringExtra("songTitle");
                title.setText(songTitle);
            } else if (service_type == 1) {// Progress update while paused
                // The service sends seconds; the SeekBar works in milliseconds, so 95 s gives a
                // max of 95000 and the seek position sent back is also in milliseconds.
                int mediaDuration = intent.getIntExtra("mediaDuration", 0);//Duration in seconds
                int mediaPosition = intent.getIntExtra("mediaPosition", 0);//Current position in seconds
                // Set the max value in milliseconds.
                seekPlayerProgress.setMax(mediaDuration * 1000);
                // Set the progress value in milliseconds.
                seekPlayerProgress.setProgress(mediaPosition * 1000);
                txtCurrentTime.setText(formatTime(mediaPosition * 1000));
                txtEndTime.setText(formatTime(mediaDuration * 1000));
                updatePlayState(false);

                // Receive the name of the song to display at the top of the screen
                songTitle = intent.getStringExtra("songTitle");
                title.setText(songTitle);
            } else if (service_type == 2) {// Progress update while playing
                int mediaDuration = intent.getIntExtra("mediaDuration", 0);//Duration in seconds
                int mediaPosition = intent.getIntExtra("mediaPosition", 0);//Current position in seconds
                // Set the max value in milliseconds.
                seekPlayerProgress.setMax(mediaDuration * 1000);
                // Set the progress value in milliseconds.
                seekPlayerProgress.setProgress(mediaPosition * 1000);
                txtCurrentTime.setText(formatTime(mediaPosition * 1000));
                txtEndTime.setText(formatTime(mediaDuration * 1000));
                updatePlayState(true);
            } else if (service_type == 3) {// Playback stopped
                updatePlayState(false);
                // set seekbar position to the default
                seekPlayerProgress.setProgress(0);
                txtCurrentTime.setText("00:00");
            } else if (service_type == 4) {
                //Let the user know that the headset is disconnected
                showAToast(getString(R.string.headsetUnPlugged));
            } else if (service_type == 5) {
                //Inform the user that reading failed
                title.setText(getString(R.string.text_reading_failed));
            } else if (service_type == 6) {
                // Restart the app
                Intent intent_mRestart = context.getPackageManager().
                        getLaunchIntentForPackage(context.getPackageName());
                // getLaunchIntentForPackage can return null, which would throw here before the
                // restart.
                ComponentName componentName = intent_mRestart.getComponent();
                Intent mainIntent = Intent.makeRestartActivityTask(componentName);
                context.startActivity(mainIntent);
                // Exits the whole process once the restart task is queued, so nothing after this
                // in the app keeps running.
                Runtime.getRuntime().exit(0);
            } else if (service_type == 7) {// Active call
                showAToast(getString(R.string.active_call));
                updatePlayState(false);
            } else if (service_type == 8) {// Close the player
                Send_action_to_service(7, 0);
                // Result code 1 tells the caller that the player was closed, the same as on back
                // press and when the sleep timer ends.
                b_q_online.this.setResult(1, new Intent());
                // backpressed makes onDestroy also release the views.
                backpressed = true;
                finish();
            }
        }
    };

    private void updatePlayState(boolean play) {
        if (!play) {
            btnplay.setImageResource(R.drawable.ic_play_arrow_black_18dp);
            ld.setText(getString(R.string.paused));
        } else {
            btnplay.setImageResource(R.drawable.ic_pause_black_18dp);
            ld.setText(getString(R.string.playing));
        }
    }

    /**
     * Formats milliseconds as mm:ss, or h:mm:ss from one hour up; 3725000 ms gives "1:02:05", and
     * 65000 ms gives "01:05".
     */
    private String formatTime(int milliSeconds) {
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        // Convert total duration into time
        int seconds = (milliSeconds / 1000) % 60;
        int minutes = ((milliSeconds / 1000) / 60) % 60;
        int hours = (milliSeconds / 1000) / 3600;
        // Reset StringBuilder to zero to reuse
        mFormatBuilder.setLength(0);
        // Return time again by means of formatter.
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() :
                mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    // Sends an action to the service; if the service is not bound yet it is started and bound instead.
    // type_action: 0 next, 1 previous, 2 update repeat, 3 play/pause, 4 seek to actionPosition,
    // 5 status update, 7 stop the service.
    public final void Send_action_to_service(int type_action, int actionPosition) {
        // Codes without a case, such as 6, leave the intent without an action.
        Intent intentService = new Intent(this, c_q_online.class);

        switch (type_action) {
            case 0:
                intentService.setAction("com.allevia.quran.ACTION_NEXT");
                break;
            case 1:
                intentService.setAction("com.allevia.quran.ACTION_PREVIOUS");
                break;
            case 2:
                intentService.setAction("com.allevia.quran.ACTION_UPDATE_REPEAT");
                intentService.putExtra("repeat", repeat);
                break;
            case 3:
                intentService.setAction("com.allevia.quran.ACTION_PLAY_PAUSE");
                break;
            case 4:
                intentService.setAction("com.allevia.quran.ACTION_SEEK");
                intentService.putExtra("seekPosition", actionPosition);
                break;
            case 5:
                intentService.setAction("com.allevia.quran.ACTION_STATUS_UPDATE");
                break;
            case 7:
                intentService.setAction("com.allevia.quran.ACTION_STOP_SELF");
                break;
        }

        // When not bound, the requested action is dropped and the service is started again with
        // the current recitation from position 0.
        if (!serviceBound) {// If service is not running
            // Service Intent
            Intent intentService1 = new Intent(b_q_online.this, c_q_online.class);
            intentService1.putExtra("saved_media_position", 0);
            intentService1.putExtra("Suralist", Suralist);
            intentService1.putExtra("RecitesServer", RecitesServer);
            intentService1.putExtra("RecitesAYA", RecitesAYA);
            intentService1.putExtra("SDPath", SDPath);
            intentService1.putExtra("Web_link", Web_link);
            intentService1.setAction("PLAY_NEW_MEDIA");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // start the service as a foreground on Android 8 and above
                startForegroundService(intentService1);
            } else {
                startService(intentService1);
            }
            // Now link the service
            bindService(intentService1, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            // A plain startService can throw when the app is in the background on Android 8 and
            // above, so it is retried as a foreground start.
            try {
                startService(intentService);
            } catch (Exception ignored) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // start the service as a foreground on Android 8 and above
                    startForegroundService(intentService);
                } else {
                    startService(intentService);
                }
            }
        }
        try {
            btnnext.setEnabled(true);
            btnprev.setEnabled(true);
        } catch (Exception ignored) {
        }
        // Restores the last title from the service, since the wait text may still be showing.
        title.setText(songTitle);
    }

    //change repeat button picture
    public final void change_repeat_button_picture() {
        if (repeat) {
            btnrpeat.setImageResource(R.drawable.ic_repeat_on);
            showAToast(getString(R.string.repeat_on));
        } else {
            showAToast(getString(R.string.repeat_off));
            btnrpeat.setImageResource(R.drawable.ic_repeat_off);
        }
    }

    //change volume
    public final void change_vlume() {
        //define audio manager
        if (audioManager == null)
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        float max_vol_level = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // The button can travel from 0 to maxx pixels, so the knob stays inside the bar.
        float maxx = volumeLayout.getWidth() - volumeButton.getWidth();//Get the maximum possible value x for the button

        float x = volumeTouchEvent.getX();

        x = x - (volumeButton.getWidth()) / 2;//Be in the middle of the volume button and adjust it

        volumeButton.setX(x);//Set the value x to the volume button

        if (volumeButton.getX() >= 0.0) {//If the volume button is in the range
            // Pixels are mapped to volume steps; with maxx 300 and 15 steps, x 100 gives 100 / 20
            // = 5.
            float no_of_vol_level = volumeButton.getX() / (maxx / max_vol_level);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) no_of_vol_level, 0);
        }

        if (volumeButton.getX() >= maxx)//If the button remains out of range
            volumeButton.setX(maxx);

        // At or below the left edge the volume is forced to 0 and both icons show muted.
        if (volumeButton.getX() <= 0.0) {//If the button remains out of range
            volumeButton.setX(0);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            speaker.setImageResource(R.drawable.volume_muted);
            btnspeaker.setImageResource(R.drawable.volume_muted);
        } else {
            speaker.setImageResource(R.drawable.volume_on);
            if (!show_volume)
                btnspeaker.setImageResource(R.drawable.volume_on);
            else
                btnspeaker.setImageResource(R.drawable.volume_on_green);
        }
    }

    /**
     * Places the volume button to match the current music volume, the inverse of change_vlume;
     * volume 5 of 15 on a 300 px track puts it at x 100.
     */
    public final void defaultVolumeBarPosition(AudioManager audioManager, LinearLayout layout, LinearLayout
            linearLayout) {

        if (audioManager == null)
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        float volumelevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxvol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float value = (layout.getWidth() - linearLayout.getWidth()) / maxvol * volumelevel;
        linearLayout.setX(value);
        if (speaker == null)
            speaker = findViewById(R.id.vol_speaker);
        // A button at x 0 means zero volume, so both icons show muted.
        if (linearLayout.getX() == 0) {
            speaker.setImageResource(R.drawable.volume_muted);
            btnspeaker.setImageResource(R.drawable.volume_muted);
        } else {
            speaker.setImageResource(R.drawable.volume_on);
            if (!show_volume)
                btnspeaker.setImageResource(R.drawable.volume_on);
            else
                btnspeaker.setImageResource(R.drawable.volume_on_green);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys change the stream volume directly, so the bar is moved to follow both on key
        // down and key up.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            defaultVolumeBarPosition(audioManager, volumeLayout, volumeButton);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            defaultVolumeBarPosition(audioManager, volumeLayout, volumeButton);
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            //stop the service and close the player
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
    public void onDestroy() {
        try {
            classAds.release_ads();
            classAds = null;
        } catch (Exception ignored) {
        }

        App.activityVisible = false;

        if (countDownTimer != null)
            countDownTimer.cancel();
        if (sleepDownTimer != null)
            sleepDownTimer.cancel();

        // Stop receiving updates and unlink from the service on every destroy
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        // unbindService throws if the connection is not bound, so it is guarded by
        // serviceBound.
        if (serviceBound)
            unbindService(serviceConnection);
        serviceBound = false;

        // Views are released only when the player is closing, not on other destroys.
        if (backpressed) {
            seekPlayerProgress.clearFocus();
            seekPlayerProgress.setOnSeekBarChangeListener(null);
            seekPlayerProgress = null;
            // set listeners to null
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

            speaker = null;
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

    // messages that display quick informative messages on the screen
    public final void showAToast(String st) {
        try {
            @SuppressLint("ShowToast") Toast toast = ToastCompat.makeText(this, st, Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 2 comes back from the sound toggle and 3 from the volume bar; each acts only if
        // the Do Not Disturb access was granted, so a refusal does not open the settings again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !((NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE)).isNotificationPolicyAccessGranted())
            return;
        if (requestCode == 2)
            requestDoNotDisturbPermission_sound_on_off();
        else if (requestCode == 3)
            requestDoNotDisturbPermission_Volume();
    }

    /**
     * Below API 23 the access check does not exist, so nothing happens; otherwise the volume is
     * changed if access is granted, or the settings screen is opened.
     */
    public final void requestDoNotDisturbPermission_Volume() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;
        NotificationManager notificationManager = (NotificationManager)
                this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager.isNotificationPolicyAccessGranted())
            change_vlume();
        else {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            startActivityForResult(intent, 3);
        }
    }

    public final void requestDoNotDisturbPermission_sound_on_off() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;
        NotificationManager notificationManager = (NotificationManager)
                this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager.isNotificationPolicyAccessGranted()) {
            on_off_sound();
        } else {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            startActivityForResult(intent, 2);
        }
    }

    public final void on_off_sound() {
        //define audio manager
        if (audioManager == null)
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Toggles between silence and full volume.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            int no_of_vol_level = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, no_of_vol_level, 0);
            defaultVolumeBarPosition(audioManager, volumeLayout, volumeButton);
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            defaultVolumeBarPosition(audioManager, volumeLayout, volumeButton);
        }
    }
}
