/*
 * Foreground service that plays one numbered track (1 to 115) at a time from an APK expansion zip
 * through one MediaPlayer, and keeps a media session, a notification and saved preferences in step
 * with it. onStartCommand routes intents to the control methods. initMediaPlayer opens a track and
 * prepares it asynchronously, and onPrepared then calls playMedia, which starts playback, seeks to
 * resumePosition and starts the PositionUpdater loop. State reaches the activity as local
 * broadcasts on "from_service_to_activity", where "service_type" tells the kind of event. Track
 * order follows either the full 1 to 115 range or, when newGroupID is non-zero, the SurasArray
 * list loaded from a saved group.
 */
package com.solravia.data.google;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media.session.MediaButtonReceiver;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.allevia.hossary.R;
import com.allevia.quran.App;
import com.allevia.quran.Config;
import com.allevia.quran.XFile;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.gson.Gson;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.zip.CRC32;

public class QuranAudioService extends Service implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener,
        AudioManager.OnAudioFocusChangeListener {

    /**
     * Single player shared with MediaButtonCallback and PositionUpdater. It is null until
     * initMediaPlayer runs and again after onDestroy, so most callers check for null first.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Created lazily by playMedia and resumeMedia, and cleared by remove_handler, which is how the
     * once-a-second PositionUpdater loop is stopped.
     */
    public Handler handler;
    /**
     * Track length in whole seconds (getDuration() / 1000), set each time playMedia starts the
     * player.
     */
    public int mediaDuration;
    /**
     * Playing position in whole seconds, sent to the activity with type-1 and type-2 messages.
     */
    public int mCurrentPosition;
    /**
     * Milliseconds to seek to on the next start or resume. It is seeded from
     * "saved_media_position" in onCreate and reset to 0 when a track stops or completes, or when
     * PLAY_NEW_MEDIA asks for another track than the saved one.
     */
    public int resumePosition;
    /**
     * Descriptor of the current track's entry inside the zip. It is closed right after
     * setDataSource and nulled on teardown.
     */
    public AssetFileDescriptor afd;
    /**
     * Zip reader for the expansion file. initMediaPlayer nulls it again after each attempt, so
     * every track change reopens the archive.
     */
    public ZipResourceFile expansionFile;
    public AudioManager audioManager;
    /**
     * Counts validate_check runs since the last successful setDataSource, which resets it to 0.
     */
    public int sdcardCounter = 0;
    public final IBinder iBinder = new LocalBinder();
    public BroadcastReceiver noisyAudioStreamReceiver;
    /**
     * Makes the playing notification get built and startForeground get called only on the first
     * PLAY_NEW_MEDIA of this service instance.
     */
    public boolean isSetupAsForeground = false;
    /**
     * When set, onCompletion reopens the same track instead of moving on.
     */
    public boolean repeat = false;
    /**
     * When set and repeat is off, onCompletion advances with skipToNext. When both are off,
     * playback stays paused at the end of a track.
     */
    public boolean Shuffle = true;
    public boolean mediasession_initiated = false;
    /**
     * Lets skipToNext and skipToPrevious wrap from the last track to the first and back. Without
     * it they only send a message at either end.
     */
    public boolean loop = false;
    /**
     * Current 1-based track number. initMediaPlayer and updateNotification force anything outside
     * 1 to 115 back to 1.
     */
    public int audioIndex = 1;
    public String notification_title;
    /**
     * Zero means skips step through 1 to 115. A positive value makes them follow the order in
     * SurasArray.
     */
    public int newGroupID;
    public SharedPreferences preferences;
    public Bitmap mNotificationIcon;
    public NotificationManager notificationManager;
    /**
     * Tells an audio-focus gain whether to resume. Pause, stop and completion clear it, and play
     * and resume set it.
     */
    public boolean should_continue_playing = true;
    public MediaSessionCompat mediaSession;
    /**
     * Suffix of the "favoriteGroups" preference key that holds the chosen group's track list.
     */
    public String SelectedItem;
    /**
     * Group track numbers as strings, already raised by one in onStartCommand so they compare
     * directly with audioIndex.
     */
    public String[] SurasArray;
    /**
     * Builder for the playing notification (previous, pause, next, stop). It is posted under the
     * same id as the paused one, so each replaces the other.
     */
    public NotificationCompat.Builder notificationBuilder;
    /**
     * Builder for the paused notification (play, stop), built once and then only given a new text
     * and icon.
     */
    public NotificationCompat.Builder pausedNotificationBuilder;

    /**
     * Service lifecycle methods
     **/

    @Override
    public void onCreate() {
        super.onCreate();
        // Decoding failures, including OutOfMemoryError, are swallowed. The notifications then go
        // without a large icon, since both builders check it for null.
        if (mNotificationIcon == null) {
            try {
                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                if (icon != null) {
                    mNotificationIcon = Bitmap.createScaledBitmap(icon, icon.getWidth(), icon.getHeight(), true);
                }
            } catch (Exception | OutOfMemoryError ignored) {
            }
        }
        // Registered here for the whole service lifetime. onDestroy unregisters it.
        registerBecomingNoisyReceiver();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Restores the playback-mode toggles that completion and skip logic read.
        Shuffle = preferences.getBoolean("Shuffle", true);
        repeat = preferences.getBoolean("repeat", false);
        loop = preferences.getBoolean("loop", false);
        // Only the position is restored here. PLAY_NEW_MEDIA keeps it only for the track saved with
        // it in "saved_audio_index".
        resumePosition = preferences.getInt("saved_media_position", 0);
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The session, its callback and the notification channel must exist before any
        // notification is built, because both builders attach mediaSession's token.
        if (!mediasession_initiated) {
            mediasession_initiated = true;
            //define the media session
            ComponentName mediaButtonReceiver = new ComponentName(QuranAudioService.this, MediaButtonReceiver.class);
            mediaSession = new MediaSessionCompat(getApplicationContext(), "QuranMediaSession", mediaButtonReceiver, null);
            mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            // Initial state is paused with only play/pause allowed, so external controllers show a
            // play button before any track has loaded.
            mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                    .setState(PlaybackStateCompat.STATE_PAUSED, 0, 0)
                    .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE)
                    .build());
            mediaSession.setActive(true);
            // Media-button key events delivered to the session are dispatched through
            // MediaButtonCallback into this service's control methods.
            mediaSession.setCallback(new MediaButtonCallback(this));
            // Notification channels exist only from API 26 onward. Both builders use the
            // "com.allevia.quran" channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //  create notification channel
                CharSequence name = getString(R.string.app_name);
                NotificationChannel mChannel = new NotificationChannel("com.allevia.quran", name, NotificationManager.IMPORTANCE_LOW);
                if (notificationManager.getNotificationChannel(name.toString()) == null) {
                    notificationManager.createNotificationChannel(mChannel);
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Bound clients reach this instance through LocalBinder.getService and call its public
        // methods directly.
        return iBinder;
    }

    @Override
    public void onDestroy() {
        // The position is saved only if audio is still playing. A paused track already saved its
        // position in pauseMedia.
        if (mediaPlayer != null) {
            if (isPlaying()) {
                save_media_position(audioIndex, mediaPlayer.getCurrentPosition());
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            // Stops the PositionUpdater loop, which would otherwise keep reading the released
            // player.
            remove_handler();
        }
        // cancel notifications
        NotificationManager nM = ((NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE));
        // Removes the shared notification id used by both the playing and paused notifications.
        nM.cancel(-908767821);
        stopForeground(true);
        try {
            if (audioManager != null) {
                audioManager.abandonAudioFocus(this);
            }
        } catch (Exception ignored) {
        }
        unregisterReceiver(noisyAudioStreamReceiver);
        remove_handler();
        // Clears the "STREAM1" preferences in which the skip methods record the current
        // audioIndex.
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("STREAM1", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
        afd = null;
        expansionFile = null;
        // Releases the session created in onCreate. The session is not recreated, so this must run
        // last among the session users.
        mediaSession.release();
        super.onDestroy();
        Runtime runtime = Runtime.getRuntime();
        runtime.gc();
    }


    /**
     * Callbacks
     **/

    public void onCompletion(MediaPlayer mp) {
        // When the player is still playing, the live position is saved. Otherwise 0 is saved, so a
        // finished track restarts from the beginning.
        if (mediaPlayer != null) {
            if (isPlaying()) {
                // save end position
                save_media_position(audioIndex, mediaPlayer.getCurrentPosition());
                mediaPlayer.seekTo(0);
                mediaPlayer.stop();
            } else {
                save_media_position(audioIndex, 0);
                mCurrentPosition = 0;
            }
            sendMessageToActivity(3);
            // Zeroed before any reopen below, so a repeated or next track starts at its start.
            resumePosition = 0;
            remove_handler();
            should_continue_playing = false;
            pauseNotification();
            setState(PlaybackStateCompat.STATE_PAUSED);
        }
        // Example: with repeat off, Shuffle on and audioIndex 40, skipToNext opens track 41. With
        // both off, nothing more happens.
        if (repeat) {
            initMediaPlayer();
        } else {
            if (Shuffle) {
                skipToNext();
            }
        }
    }

    /**
     * prepareAsync in initMediaPlayer and validate_check ends here. playMedia then finds a
     * non-null, stopped player and starts it.
     */
    public void onPrepared(MediaPlayer mediaPlayer) {
        playMedia();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false reports the error as unhandled, so MediaPlayer goes on to call
        // onCompletion, and errors take the same repeat and advance path as a finished track.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // A gain without any player opens the current track. With a player, it resumes
                // only outside a call, when not already playing, and when the user had not paused.
                if (mediaPlayer == null) {
                    initMediaPlayer();
                } else if (!isCallActive(this) && !isPlaying() && should_continue_playing) {
                    resumeMedia();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            // Losses pause and keep the position but leave should_continue_playing set, so a later
            // gain resumes. An explicit pauseMedia clears it, so a gain then does nothing.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (isPlaying()) {
                    resumePosition = mediaPlayer.getCurrentPosition();
                    mediaPlayer.pause();
                }
                break;
        }
    }

    /**
     * Misc
     **/

    public final boolean isCallActive(Context context) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Only MODE_IN_CALL counts as a call here. Other audio modes let playback start.
        return manager.getMode() == AudioManager.MODE_IN_CALL;
    }

    public final void initMediaPlayer() {
        afd = null;
        // A new player gets its listeners and a partial wake lock once. A reused one is reset to
        // the idle state, which setDataSource requires.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(QuranAudioService.this);
            mediaPlayer.setOnSeekCompleteListener(QuranAudioService.this);
        } else {
            try {
                mediaPlayer.reset();
            } catch (Exception ignored) {
            }
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Out-of-range numbers fall back to track 1 before a file name is built.
        if (audioIndex > 115 || audioIndex < 1)
            audioIndex = 1;
        try {
            if (expansionFile == null) {
                // Opens the expansion zip for main version 10 and patch version 1 through the
                // expansion support library.
                expansionFile = APKExpansionSupport.getAPKExpansionZipFile(QuranAudioService.this, 10, 1);
            }
            afd = expansionFile.getAssetFileDescriptor(getfileName(audioIndex));
            // A null descriptor means the entry was not found this way. The else branch then opens
            // "main.10.<package>.obb" in the app's OBB directory directly.
            if (afd != null) {
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // MediaPlayer holds its own reference once setDataSource returns, so the
                // descriptor can be closed straight away.
                afd.close();
                sdcardCounter = 0;
                // Preparation finishes asynchronously in onPrepared, which starts playback through
                // playMedia.
                mediaPlayer.prepareAsync();
            } else {
                Context context = QuranAudioService.this.getApplicationContext();
                try {
                    String mPackageName = context.getPackageName();
                    int mVersionCode = 10;
                    String mFileName = "main." + mVersionCode + "." + mPackageName + ".obb";
                    String mFilePath = context.getObbDir().toString();
                    String mainPath = mFilePath + "/" + mFileName;
                    expansionFile = new ZipResourceFile(mainPath);
                    afd = expansionFile.getAssetFileDescriptor(getfileName(audioIndex));
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                    sdcardCounter = 0;
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    // Any failure of the direct OBB path hands over to validate_check, which
                    // checks the expansion file and may retry or shut down.
                    validate_check();
                }
            }
            expansionFile = null;
        } catch (Exception e) {
            validate_check();
        }
    }

    /**
     * Zero-pads to three digits to match the zip entry names: 7 gives "007.mp3", 42 gives
     * "042.mp3" and 115 gives "115.mp3".
     */
    public final String getfileName(int current_file) {
        String f_name;
        if (current_file < 10) {
            f_name = "00" + current_file + ".mp3";
        } else if (current_file >= 10 && current_file < 100) {
            f_name = "0" + current_file + ".mp3";
        } else
            f_name = current_file + ".mp3";
        return f_name;
    }

    public final boolean isPlaying() {
        // Any exception from the player (for example in a state where isPlaying is not allowed) is
        // reported as not playing instead of being thrown.
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.isPlaying();
            }
            return false;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Type 0 carries playing=true, type 1 carries playing=false with duration and position, and
     * type 2 carries duration and position. Every type also carries the current track as
     * "currentFile".
     */
    public final void sendMessageToActivity(int index) {
        Intent intent = new Intent("from_service_to_activity");
        intent.putExtra("service_type", index);
        intent.putExtra("currentFile", audioIndex);
        if (index == 0) {
            intent.putExtra("playing", true);
        } else if (index == 1) {
            try {
                // Refreshes the seconds position before a pause report. If the player is null, the
                // exception is swallowed and the last value is sent.
                mCurrentPosition = (mediaPlayer.getCurrentPosition()) / 1000;
            } catch (Exception ignored) {
            }
            intent.putExtra("playing", false);
            intent.putExtra("mediaDuration", mediaDuration);
            intent.putExtra("mediaPosition", mCurrentPosition);
        } else if (index == 2) {
            intent.putExtra("mediaDuration", mediaDuration);
            intent.putExtra("mediaPosition", mCurrentPosition);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Track and millisecond position are stored together, so onStartCommand can tell whether a
     * saved position belongs to the requested track.
     */
    public final void save_media_position(int current_track, int media_pos) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("saved_audio_index", current_track);
        editor.putInt("saved_media_position", media_pos);
        editor.apply();
    }

    public final void setState(int state) {
        // The position is reported only while playing. A paused or stopped state is published at
        // position 0.
        long currentPosition = 0;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                currentPosition = mediaPlayer.getCurrentPosition();
            }
        }

        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setState(state, currentPosition, 1.0f)
                .setActions(PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_REWIND | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_FAST_FORWARD)
                .build());
    }
    /**
     * Player controls
     **/

    public final void playMedia() {
        // The updater loop is posted before the player checks below, so it also runs while a track
        // is still being prepared.
        if (handler == null)
            handler = new Handler();
        handler.post(new PositionUpdater(this));

        // A missing player makes this call open the track instead. Preparation then calls
        // playMedia again through onPrepared.
        if (mediaPlayer == null) {
            initMediaPlayer();
        } else {
            if (!isCallActive(QuranAudioService.this) && !isPlaying()) {
                mediaPlayer.start();
                // Whole seconds: a track of 183,450 ms gives 183.
                mediaDuration = mediaPlayer.getDuration() / 1000;
                should_continue_playing = true;
                // Compares against the truncated length: with mediaDuration 183, a resume point of
                // 182,900 ms seeks and 190,000 ms is ignored, so play starts at 0.
                if (resumePosition < mediaDuration * 1000)
                    mediaPlayer.seekTo(resumePosition);
                // seekTo is asynchronous, so the position saved here can still be the one from
                // before the seek.
                save_media_position(audioIndex, mediaPlayer.getCurrentPosition());
                if (App.activityVisible) {
                    sendMessageToActivity(0);
                }
                setState(PlaybackStateCompat.STATE_PLAYING);
                updateNotification();
                updateMetaData();
            } else {
                // Reached during a call or when already playing. The activity gets type 7 and
                // nothing starts.
                sendMessageToActivity(7);
            }
        }
    }

    public final void updateNotification() {
        // Also protects the resource-name lookup below from numbers outside 1 to 115.
        if (audioIndex > 115 || audioIndex < 1) {
            audioIndex = 1;
        }
        try {
            // Tracks below 115 get the "sura" prefix before the name string. Track 115 uses its
            // name string alone. A missing "SurAr<n>" resource throws, is swallowed, and the
            // previous title stays.
            if (audioIndex < 115) {
                notification_title = getString(R.string.sura) + " " + getString(getResources().getIdentifier("string/SurAr" + audioIndex, null, getPackageName()));
            } else {
                notification_title = getString(getResources().getIdentifier("string/SurAr" + audioIndex, null, getPackageName()));
            }
        } catch (Exception ignored) {
        }
        // Only posts once onStartCommand has built the playing notification. It reuses the
        // foreground id, so it replaces the paused notification.
        if (notificationBuilder != null) {
            notificationBuilder.setContentText(notification_title);
            notificationManager.notify(-908767821, notificationBuilder.build());
        }
    }

    public final void pauseMedia() {
        // No effect unless audio is playing, so repeated pause requests do not overwrite the saved
        // position.
        if (isPlaying()) {
            save_media_position(audioIndex, mediaPlayer.getCurrentPosition());
            should_continue_playing = false;
            // Kept in milliseconds for resumeMedia and playMedia to seek back to.
            resumePosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
            if (App.activityVisible) {
                sendMessageToActivity(1);
            }
            // Swaps in the play/stop notification and stops the position loop, so no type-2
            // updates follow a pause.
            pauseNotification();
            remove_handler();
            setState(PlaybackStateCompat.STATE_PAUSED);
        }
    }

    public final void pauseNotification() {
        Context context = getApplicationContext();
        try {
            if (audioIndex < 115) {
                notification_title = getString(R.string.sura) + " " + getString(getResources().getIdentifier("string/SurAr" + audioIndex, null, getPackageName()));
            } else {
                notification_title = getString(getResources().getIdentifier("string/SurAr" + audioIndex, null, getPackageName()));
            }
        } catch (Exception ignored) {
        }
        Context ctx = getApplicationContext();
        Intent intent = new Intent(ctx, PlayerActivity.class);
        PendingIntent playerIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // The play button sends ACTION_PLAY, which reopens the track through initMediaPlayer.
        // playMedia then seeks to the stored resumePosition.
        PendingIntent playPauseIntent = playbackAction(0);
        // Built once per service. Later calls only refresh the icon and the content text.
        if (pausedNotificationBuilder == null) {
            pausedNotificationBuilder = new NotificationCompat.Builder(context, "com.allevia.quran");
            pausedNotificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            pausedNotificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            pausedNotificationBuilder.setOngoing(true);
            pausedNotificationBuilder.setContentTitle(getString(R.string.app_name));
            pausedNotificationBuilder.setContentIntent(playerIntent);
            pausedNotificationBuilder.setDeleteIntent(playerIntent);
            pausedNotificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
            pausedNotificationBuilder.addAction(android.R.drawable.ic_media_play, "", playPauseIntent);
            // The stop button sends ACTION_STOP, which onStartCommand answers only with a type-8
            // message to the activity.
            pausedNotificationBuilder.addAction(R.drawable.ic_stop_black_18dp, "", playbackAction(4));
            pausedNotificationBuilder.setShowWhen(false);
            pausedNotificationBuilder.setWhen(0);
            androidx.media.app.NotificationCompat.MediaStyle style = new androidx.media.app.NotificationCompat.MediaStyle();
            // Compact view shows both actions: play at index 0 and stop at index 1.
            style.setShowActionsInCompactView(0, 1);
            style.setMediaSession(mediaSession.getSessionToken());
            pausedNotificationBuilder.setStyle(style);
        }
        if (mNotificationIcon != null) {
            pausedNotificationBuilder.setLargeIcon(mNotificationIcon);
        }
        pausedNotificationBuilder.setContentText(notification_title);
        Notification notification = pausedNotificationBuilder.build();
        // Notify
        notificationManager.notify(-908767821, notification);
    }

    public final void skipToNext() {
        // Zero group id steps through the full 1 to 115 range. Otherwise the order comes from
        // SurasArray.
        if (newGroupID == 0) {
            // At the last track, loop wraps to track 1. Without loop, only type 10 is sent and the
            // current playback is left alone.
            if (audioIndex == 115) {
                if (loop) {
                    _stopMedia();
                    audioIndex = 1;
                    // Records the new track in "STREAM1". release_service and onDestroy clear
                    // these preferences.
                    SharedPreferences.Editor editor = getSharedPreferences("STREAM1", Context.MODE_PRIVATE).edit();
                    editor.putInt("audioIndex", audioIndex);
                    editor.apply();
                    initMediaPlayer();
                    sendMessageToActivity(12);
                } else {
                    sendMessageToActivity(10);
                }
            } else {
                // Stops first so the old track's position is saved and resumePosition is zeroed.
                // The next track therefore opens at 0.
                _stopMedia();
                audioIndex++;
                SharedPreferences.Editor editor = getSharedPreferences("STREAM1", Context.MODE_PRIVATE).edit();
                editor.putInt("audioIndex", audioIndex);
                editor.apply();
                initMediaPlayer();
                sendMessageToActivity(9);
            }
        } else {
            // The group's last list entry plays the role that track 115 plays in the full range.
            if (audioIndex == Integer.parseInt(SurasArray[SurasArray.length - 1])) {
                if (loop) {
                    _stopMedia();
                    audioIndex = Integer.parseInt(SurasArray[0]);
                    SharedPreferences.Editor editor = getSharedPreferences("STREAM1", Context.MODE_PRIVATE).edit();
                    editor.putInt("audioIndex", audioIndex);
                    editor.apply();
                    initMediaPlayer();
                    sendMessageToActivity(12);
                } else {
                    sendMessageToActivity(10);
                }
            } else {
                _stopMedia();
                // Searches against the captured currentSura, so changing audioIndex inside the
                // loop cannot match a later entry. With list {2,5,9} and current 5, the entry at
                // i=1 matches and audioIndex becomes 9. If the current track is not in the list,
                // the same track reopens from 0.
                if (SurasArray.length > 0) {
                    int currentSura = audioIndex;
                    for (int i = 0; i < SurasArray.length; i++) {
                        if (Integer.parseInt(SurasArray[i]) == currentSura) {
                            if (i != SurasArray.length - 1) {
                                audioIndex = Integer.parseInt(SurasArray[i + 1]);
                            }
                        }
                    }
                }
                SharedPreferences.Editor editor = getSharedPreferences("STREAM1", Context.MODE_PRIVATE).edit();
                editor.putInt("audioIndex", audioIndex);
                editor.apply();
                initMediaPlayer();
                sendMessageToActivity(9);
            }
        }
    }

    public final void skipToPrevious() {
        // Mirror of skipToNext. Track 1 wraps to 115 only with loop on. Otherwise type 12 is sent
        // and playback is untouched.
        if (newGroupID == 0) {
            if (audioIndex == 1) {
                if (loop) {
                    _stopMedia();
                    audioIndex = 115;
                    SharedPreferences.Editor editor = getSharedPreferences("STREAM1", Context.MODE_PRIVATE).edit();
                    editor.putInt("audioIndex", audioIndex);
                    editor.apply();
                    initMediaPlayer();
                    sendMessageToActivity(10);
                } else {
                    sendMessageToActivity(12);
                }
            } else {
                _stopMedia();
                audioIndex--;
                SharedPreferences.Editor editor = getSharedPreferences("STREAM1", Context.MODE_PRIVATE).edit();
                editor.putInt("audioIndex", audioIndex);
                editor.apply();
                initMediaPlayer();
                sendMessageToActivity(11);
            }
        } else {
            // The group's first list entry is its start. With loop on, playback wraps to the last
            // entry.
            if (audioIndex == Integer.parseInt(SurasArray[0])) {
                if (loop) {
                    _stopMedia();
                    audioIndex = Integer.parseInt(SurasArray[SurasArray.length - 1]);
                    SharedPreferences.Editor editor = getSharedPreferences("STREAM1", Context.MODE_PRIVATE).edit();
                    editor.putInt("audioIndex", audioIndex);
                    editor.apply();
                    initMediaPlayer();
                    sendMessageToActivity(10);
                } else {
                    sendMessageToActivity(12);
                }
            } else {
                _stopMedia();
                // Moves to the previous list entry: with {2,5,9} and current 9, i=2 matches and
                // audioIndex becomes 5. The loop then compares against 5, so no later entry
                // matches unless the list repeats a number.
                if (SurasArray.length > 0) {
                    for (int i = 0; i < SurasArray.length; i++) {
                        if (Integer.parseInt(SurasArray[i]) == audioIndex) {
                            if (i != 0) {
                                audioIndex = Integer.parseInt(SurasArray[i - 1]);
                            }
                        }
                    }
                }
                SharedPreferences.Editor editor = getSharedPreferences("STREAM1", Context.MODE_PRIVATE).edit();
                editor.putInt("audioIndex", audioIndex);
                editor.apply();
                initMediaPlayer();
                sendMessageToActivity(11);
            }
        }
    }

    public final void _stopMedia() {
        // Without a player there is nothing to stop, and no message is sent.
        if (mediaPlayer == null)
            return;
        // Only a playing track has its position saved and is stopped. A paused one keeps the
        // position saved by pauseMedia.
        if (isPlaying()) {
            save_media_position(audioIndex, mediaPlayer.getCurrentPosition());
            mediaPlayer.seekTo(0);
            mediaPlayer.stop();
        }
        sendMessageToActivity(3);
        // Zeroed so whatever is opened next starts at the beginning.
        resumePosition = 0;
        remove_handler();
        should_continue_playing = false;
    }

    public final void resumeMedia() {
        // Without a player this opens the track instead. onPrepared then plays it from
        // resumePosition through playMedia.
        if (mediaPlayer == null) {
            initMediaPlayer();
        } else {
            if (!isCallActive(QuranAudioService.this) && !isPlaying()) {
                // Unlike playMedia, this seeks to resumePosition without checking it against the
                // track length.
                mediaPlayer.start();
                mediaPlayer.seekTo(resumePosition);
                mediaPlayer.setVolume(1.0f, 1.0f);
                should_continue_playing = true;
                updateNotification();
                if (App.activityVisible) {
                    sendMessageToActivity(0);
                }
                if (handler == null) {
                    handler = new Handler();
                }
                // Restarts the PositionUpdater loop that pauseMedia or _stopMedia removed.
                handler.post(new PositionUpdater(QuranAudioService.this));
                setState(PlaybackStateCompat.STATE_PLAYING);
            }
        }
    }

    /**
     * Drops the notification, foreground state, audio focus, "STREAM1" preferences and position
     * loop, but leaves the player and media session alive.
     */
    public final void release_service() {
        // cancel notifications
        NotificationManager nM = ((NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE));
        nM.cancel(-908767821);
        stopForeground(true);
        try {
            if (audioManager != null) {
                audioManager.abandonAudioFocus(this);
            }
        } catch (Exception ignored) {
        }
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("STREAM1", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
        afd = null;
        remove_handler();
        expansionFile = null;
    }

    public final void remove_handler() {
        if (handler != null) {
            // Removes every pending callback, including the PositionUpdater repost, and nulls the
            // handler so the next play creates a fresh one.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public final void validate_check() {
        // Type 5 tells the activity a track could not be opened from the expansion file.
        sendMessageToActivity(5);
        sdcardCounter++;
        boolean mExpansionNeeded = true;
        // mExpansionNeeded stays true only when the expansion file for version 10 is found with
        // the given length on every pass. One miss sends type 6 through the final else branch.
        for (XFile xf : Config.xAPKS) {
            if (Helpers.doesFileExist(this, Helpers.getExpansionAPKFileName(this, true, 10),
                    154983921L, false)) {
                continue;
            } else {
                mExpansionNeeded = false;
                break;
            }
        }
        if (mExpansionNeeded) {
            //check CRC of files downloaded
            boolean mStatusCheck = true;
            // Labelled so that a CRC mismatch deep in the entry loop can leave the outer loop at
            // once.
            checkFiles:
            for (XFile xf : Config.xAPKS) {
                String fileName = Helpers.getExpansionAPKFileName(
                        this,
                        true,
                        10);
                if (!Helpers.doesFileExist(this, fileName, 154983921L, false)) {
                    mStatusCheck = false;
                    break;
                }
                String fileForNewFile = Helpers.generateSaveFileName(
                        this,
                        fileName);
                byte[] buf = new byte[1024 * 256];
                ZipResourceFile zrf;
                try {
                    zrf = new ZipResourceFile(fileForNewFile);
                    ZipResourceFile.ZipEntryRO[] entries = zrf.getAllEntries();
                    long totalCompressedLength = 0;
                    for (ZipResourceFile.ZipEntryRO entry : entries) {
                        totalCompressedLength += entry.mCompressedLength;
                    }
                    float averageSpeed = 0.0f;
                    for (ZipResourceFile.ZipEntryRO entry : entries) {
                        // Entries whose stored CRC is -1 are skipped. Every other entry is read
                        // completely and checksummed.
                        if (-1 != entry.mCRC32) {
                            long length = entry.mUncompressedLength;
                            CRC32 crc = new CRC32();
                            DataInputStream dis = null;
                            try {
                                dis = new DataInputStream(zrf.getInputStream(entry.mFileName));
                                long startTime = SystemClock.uptimeMillis();
                                while (length > 0) {
                                    // Reads in chunks of at most 262,144 bytes: a 600,000-byte
                                    // entry is read as 262,144, then 262,144, then 75,712.
                                    int seek = (int) (length > buf.length ? buf.length : length);
                                    dis.readFully(buf, 0, seek);
                                    crc.update(buf, 0, seek);
                                    length -= seek;
                                    long currentTime = SystemClock.uptimeMillis();
                                    long timePassed = currentTime - startTime;
                                    if (timePassed > 0) {
                                        float currentSpeedSample = (float) seek / (float) timePassed;
                                        if (0.0f != averageSpeed) {
                                            // Exponential moving average of bytes per millisecond,
                                            // weighting the earlier average by 0.995 and each new
                                            // sample by 0.005.
                                            averageSpeed = 0.995f * averageSpeed + 0.005f * currentSpeedSample;
                                        } else {
                                            averageSpeed = currentSpeedSample;
                                        }
                                    }
                                    startTime = currentTime;
                                }
                                // One mismatching entry fails the whole check, which ends in
                                // release_service and type 7.
                                if (crc.getValue() != entry.mCRC32) {
                                    mStatusCheck = false;
                                    break checkFiles;
                                }
                            } finally {
                                if (dis != null) {
                                    dis.close();
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    mStatusCheck = false;
                    break;
                }
            }

            // After a passing check, the OBB is reopened by path and the current track is loaded
            // into the existing player. Any failure here is swallowed with no message.
            if (mStatusCheck) {
                Context context = QuranAudioService.this.getApplicationContext();
                String mainPath = null;
                try {
                    String mPackageName = context.getPackageName();
                    int mVersionCode = 10;
                    String mFileName = "main." + mVersionCode + "." + mPackageName + ".obb";
                    String mFilePath = context.getObbDir().toString();
                    mainPath = mFilePath + "/" + mFileName;
                } catch (Exception ignored) {
                }
                try {
                    ZipResourceFile mainFile = new ZipResourceFile(mainPath);
                    afd = mainFile.getAssetFileDescriptor(getfileName(audioIndex));
                    if (afd != null) {
                        mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        afd.close();
                        sdcardCounter = 0;
                        // Success goes on through onPrepared and playMedia, like a normal
                        // initMediaPlayer.
                        mediaPlayer.prepareAsync();
                        expansionFile = null;
                    }
                } catch (Exception ignored) {
                }
            } else {
                release_service();
                sendMessageToActivity(7);
            }
        } else {
            release_service();
            sendMessageToActivity(6);
        }
    }

    public final void updateMetaData() {
        MediaMetadataCompat.Builder metaData = new MediaMetadataCompat.Builder();
        // The session shows the app name as title and the track title as artist.
        metaData.putString(MediaMetadataCompat.METADATA_KEY_TITLE, getString(R.string.app_name));
        metaData.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, notification_title);
        metaData.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, "");
        // Duration in milliseconds is published only while playing. A paused session gets metadata
        // without it.
        if (isPlaying()) {
            metaData.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, mediaPlayer.getDuration());
        }
        mediaSession.setMetadata(metaData.build());
    }

    /**
     * 0 to 4 map to play, pause, next, previous and stop actions handled by onStartCommand. Any
     * other number yields an intent without an action, which onStartCommand ignores. The request
     * code is the action number, so each action has its own PendingIntent.
     */
    public final PendingIntent playbackAction(int actionNumber) {
        Intent playbackAction = new Intent(this, QuranAudioService.class);
        switch (actionNumber) {
            case 0:
                // Play
                playbackAction.setAction("com.allevia.quran.ACTION_PLAY");
                return PendingIntent.getService(this, actionNumber, playbackAction, PendingIntent.FLAG_IMMUTABLE);
            case 1:
                // Pause
                playbackAction.setAction("com.allevia.quran.ACTION_PAUSE");
                return PendingIntent.getService(this, actionNumber, playbackAction, PendingIntent.FLAG_IMMUTABLE);
            case 2:
                // Next track
                playbackAction.setAction("com.allevia.quran.ACTION_NEXT");
                return PendingIntent.getService(this, actionNumber, playbackAction, PendingIntent.FLAG_IMMUTABLE);
            case 3:
                // Previous track
                playbackAction.setAction("com.allevia.quran.ACTION_PREVIOUS");
                return PendingIntent.getService(this, actionNumber, playbackAction, PendingIntent.FLAG_IMMUTABLE);
            case 4:
                //STOP
                playbackAction.setAction("com.allevia.quran.ACTION_STOP");
                return PendingIntent.getService(this, actionNumber, playbackAction, PendingIntent.FLAG_IMMUTABLE);
            default:
                break;
        }
        return PendingIntent.getService(this, actionNumber, playbackAction, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Service Binder
     **/

    public class LocalBinder extends Binder {
        /**
         * Returns the running service itself, so a bound client shares its player and fields
         * directly.
         */
        public QuranAudioService getService() {
            return QuranAudioService.this;
        }
    }

    /**
     * Pauses playback when the audio output becomes noisy
     **/

    public class NoisyAudioStreamReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fires for instance when headphones are unplugged. Type 4 is sent even if pauseMedia
            // found nothing playing.
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                pauseMedia();
                sendMessageToActivity(4);
            }
        }
    }

    private void registerBecomingNoisyReceiver() {
        noisyAudioStreamReceiver = new NoisyAudioStreamReceiver();
        // ACTION_AUDIO_BECOMING_NOISY is delivered through a runtime registration like this one.
        registerReceiver(noisyAudioStreamReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no intent, the service stops itself unless audio is playing, and asks not to be
        // recreated.
        if (intent == null) {
            if (!isPlaying())
                stopSelf();
            return START_NOT_STICKY;
        }
        if (intent.getAction() != null) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase("PLAY_NEW_MEDIA")) {
                // The "STREAM1" extra carries the track to play and defaults to 1. "newGroupID"
                // defaults to 0, the full range.
                audioIndex = intent.getIntExtra("STREAM1", 1);
                newGroupID = intent.getIntExtra("newGroupID", 0);
                SelectedItem = intent.getStringExtra("SelectedItem");
                if (newGroupID > 0) {
                    // The group list is stored as a JSON string array under "favoriteGroups" plus
                    // the selected item.
                    String SurasList = preferences.getString("favoriteGroups" + SelectedItem, null);
                    SurasArray = null;
                    Gson gson = new Gson();
                    SurasArray = gson.fromJson(SurasList, String[].class);
                    //Normalize it
                    if (SurasArray != null && SurasArray.length > 0) {
                        for (int surasCount = 0; surasCount < SurasArray.length; surasCount++) {
                            int newIndex = Integer.parseInt(SurasArray[surasCount]);
                            newIndex = newIndex + 1;
                            SurasArray[surasCount] = "" + newIndex;
                        }
                    }
                }
                try {
                    if (audioIndex < 115) {
                        notification_title = getString(R.string.sura) + " " + getString(getResources().getIdentifier("string/SurAr" + audioIndex, null, getPackageName()));
                    } else {
                        notification_title = getString(getResources().getIdentifier("string/SurAr" + audioIndex, null, getPackageName()));
                    }
                } catch (Exception ignored) {
                }
                // The first request also clamps the track, builds the playing notification and
                // enters the foreground. Later requests reuse both.
                if (!isSetupAsForeground) {
                    Context context = getApplicationContext();
                    if (audioIndex > 115 || audioIndex < 1) {
                        audioIndex = 1;
                    }
                    try {
                        if (audioIndex < 115) {
                            notification_title = getString(R.string.sura) + " " + getString(getResources().getIdentifier("string/SurAr" + audioIndex, null, getPackageName()));
                        } else {
                            notification_title = getString(getResources().getIdentifier("string/SurAr" + audioIndex, null, getPackageName()));
                        }
                    } catch (Exception ignored) {
                    }
                    // In the playing notification the middle button sends ACTION_PAUSE.
                    PendingIntent playPauseIntent = playbackAction(1);
                    Context ctx = getApplicationContext();
                    Intent activityIntent = new Intent(ctx, PlayerActivity.class);
                    PendingIntent playerIntent = PendingIntent.getActivity(ctx, 0, activityIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    if (notificationBuilder == null) {
                        notificationBuilder = new NotificationCompat.Builder(context, "com.allevia.quran");
                        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
                        notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                        notificationBuilder.setOngoing(true);
                        notificationBuilder.setContentTitle(getString(R.string.app_name));
                        notificationBuilder.setContentIntent(playerIntent);
                        notificationBuilder.setDeleteIntent(playerIntent);
                        notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
                        notificationBuilder.addAction(R.drawable.ic_skip_previous_black_18dp, "", playbackAction(3));
                        notificationBuilder.addAction(R.drawable.ic_pause_black_18dp, "", playPauseIntent);
                        notificationBuilder.addAction(R.drawable.ic_skip_next_black_18dp, "", playbackAction(2));
                        notificationBuilder.addAction(R.drawable.ic_stop_black_18dp, "", playbackAction(4));
                        notificationBuilder.setShowWhen(false);
                        notificationBuilder.setWhen(0);
                        androidx.media.app.NotificationCompat.MediaStyle style = new androidx.media.app.NotificationCompat.MediaStyle();
                        // Compact view shows previous, pause and next (indices 0 to 2). Stop
                        // appears only in the expanded view.
                        style.setShowActionsInCompactView(0, 1, 2);
                        style.setMediaSession(mediaSession.getSessionToken());
                        notificationBuilder.setStyle(style);
                    }
                    if (mNotificationIcon != null) {
                        notificationBuilder.setLargeIcon(mNotificationIcon);
                    }
                    notificationBuilder.setTicker(getString(R.string.app_name));
                    notificationBuilder.setContentText(notification_title);
                    Notification notification = notificationBuilder.build();
                    // Uses the same id as every later notify call, so updateNotification and
                    // pauseNotification replace this notification.
                    startForeground(-908767821, notification);
                    isSetupAsForeground = true;
                }
                // Request audio focus
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // Requested on every new-track request. Later focus changes arrive in
                // onAudioFocusChange.
                audioManager.requestAudioFocus(QuranAudioService.this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                // A resume position belongs to the track saved with it; another track starts at 0.
                if (audioIndex != preferences.getInt("saved_audio_index", 0))
                    resumePosition = 0;
                initMediaPlayer();
            } else if (action.equalsIgnoreCase("com.allevia.quran.ACTION_PLAY")) {
                // Reopens and re-prepares the current track rather than resuming the paused
                // player. playMedia then seeks to resumePosition.
                initMediaPlayer();
            } else if (action.equalsIgnoreCase("com.allevia.quran.ACTION_PAUSE")) {
                pauseMedia();
            } else if (action.equalsIgnoreCase("com.allevia.quran.ACTION_NEXT")) {
                skipToNext();
            } else if (action.equalsIgnoreCase("com.allevia.quran.ACTION_PREVIOUS")) {
                skipToPrevious();
            } else if (action.equalsIgnoreCase("com.allevia.quran.ACTION_PLAY_PAUSE")) {
                // Does nothing until a player exists. Otherwise it pauses when playing and starts
                // when not.
                if (mediaPlayer != null) {
                    if (isPlaying()) {
                        playbackAction(1);
                        pauseMedia();
                    } else {
                        playbackAction(0);
                        playMedia();
                    }
                }
            } else if (action.equalsIgnoreCase("com.allevia.quran.ACTION_UPDATE_REPEAT")) {
                repeat = intent.getBooleanExtra("repeat", false);
            } else if (action.equalsIgnoreCase("com.allevia.quran.ACTION_SEEK")) {
                // Falls back to the current seconds position when no "seekPosition" extra is
                // given.
                int seekControlPoint = intent.getIntExtra("seekPosition", mCurrentPosition);
                if (mediaPlayer != null) {
                    // While paused, the new point is stored and resumeMedia starts playback from
                    // it. While playing, the player seeks directly.
                    resumePosition = seekControlPoint;
                    if (isPlaying()) {
                        mediaPlayer.seekTo(seekControlPoint);
                    } else {
                        resumeMedia();
                    }
                }
            } else if (action.equalsIgnoreCase("com.allevia.quran.ACTION_STATUS_UPDATE")) {
                // Answers a status request with type 1 when paused or type 0 when playing, and
                // refreshes the session metadata. Without a player nothing is sent.
                if (mediaPlayer != null) {
                    if (!isPlaying()) {
                        sendMessageToActivity(1);
                    } else {
                        sendMessageToActivity(0);
                    }
                    updateMetaData();
                }
            } else if (action.equalsIgnoreCase("com.allevia.quran.ACTION_STOP")) {
                // Only tells the activity (type 8). The player itself is not stopped here.
                sendMessageToActivity(8);
            } else if (action.equalsIgnoreCase("com.allevia.quran.ACTION_STOP_SELF")) {
                stopSelf();
            } else {
                // Remaining intents go to MediaButtonReceiver.handleIntent, which passes
                // media-button key events to the session and so to MediaButtonCallback.
                MediaButtonReceiver.handleIntent(mediaSession, intent);
            }
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // without a new start request.
        return START_NOT_STICKY;
    }
}
