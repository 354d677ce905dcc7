/*
 * Plays a playlist built by SongsManager through one MediaPlayer, and mirrors its state into a
 * MediaSessionCompat, an ongoing media-style notification and local broadcasts to an activity.
 * Control arrives through onStartCommand actions (sent by the notification's PendingIntents or by
 * callers), media-button events on the session, audio-focus changes and the becoming-noisy
 * receiver. All of these lead into playMedia, resumeMedia, pauseMedia, _stopMedia and the skip
 * methods. initMediaPlayer creates or resets the player and skipTo prepares the track at
 * currentSongIndex asynchronously, so sound starts only when onPrepared calls playMedia. While
 * playing, a Handler runnable posts the position to the activity once a second until
 * remove_handler clears it.
 */
package com.allevia.quran.lestining;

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
import android.view.KeyEvent;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media.session.MediaButtonReceiver;

import com.allevia.hossary.R;
import com.allevia.quran.App;
import com.allevia.quran.SongsManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This Service handles a lot of functionalities:
 *  - Managed mediaplayer
 *  - Handles AudioFocus
 *  - Handles and shows relevant Notification
 *  - Handles MediaSession events
 *  - communicates with local registered broadcasts
 *  - Seeks mediaplayer for specific time and area
 */
public class c_q_online extends Service implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnBufferingUpdateListener, AudioManager.OnAudioFocusChangeListener {

	/*
	 * Media Player and MediaSession
	 */
	public MediaPlayer mediaPlayer;
	/**
	 * Created once in onCreate; setState and updateMetaData write to it, and both notification
	 * styles take its session token, so they depend on onCreate having run.
	 */
	public MediaSessionCompat mediaSession;

	/*
	 * notifications
	 */
	private static final int NOTIFICATION_ID = -908767821;
	/**
	 * Built lazily on the first PLAY_NEW_MEDIA command; until then updateNotification changes only
	 * the title and posts nothing.
	 */
	public NotificationCompat.Builder notificationBuilder;
	/**
	 * Built lazily by the first pauseNotification; it posts under the same NOTIFICATION_ID as the
	 * playing builder, so the two replace each other in place.
	 */
	public NotificationCompat.Builder pausedNotificationBuilder;
	public NotificationManager notificationManager;
	/*
	 * Duration and current position
	 */
	public int mediaDuration;
	/**
	 * Both this and mediaDuration hold whole seconds, the player's milliseconds divided by 1000
	 * (125400 ms becomes 125), while resumePosition holds milliseconds.
	 */
	public int mCurrentPosition;
	/*
	 * where in stream when pause
	 */
	public int resumePosition;

	/**
	 * Created on demand by playMedia or resumeMedia and set back to null by remove_handler; its
	 * runnable reschedules itself every 1000 ms until removed.
	 */
	public Handler handler;
	/*
	 * audiofocus manager
	 */
	public AudioManager audioManager;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
	 * service.
	 */
	public BroadcastReceiver noisyAudioStreamReceiver;

	/**
	 * LocalBinder declares no members, so a bound client gets only this handle, and onBind returns
	 * the same instance to every client.
	 */
	public final IBinder iBinder = new LocalBinder();

	/*
	 * initialized others
	 */
	public int currentSongIndex = 0;
	/**
	 * Each map is read for its "songPath" and "songTitle" keys, addressed by currentSongIndex.
	 */
	public ArrayList<HashMap<String, String>> songsList = new ArrayList<>();
	public String notification_title;
	public SongsManager songManager;
	public Bitmap mNotificationIcon;

	/*
	 * shared variables
	 */
	public SharedPreferences preferences;

	/**
	 * Filled from the PLAY_NEW_MEDIA extras and passed again by skipTo when it has to rebuild an
	 * empty playlist.
	 */
	public String RecitesServer;
	public String Suralist = "";
	public String SDPath = "";
	/**
	 * Ensures startForeground runs only once per service instance; later PLAY_NEW_MEDIA commands
	 * skip notification setup.
	 */
	public boolean isSetupAsForeground = false;
	/**
	 * When true, onCompletion reloads the same index; set from preferences in onCreate and from
	 * ACTION_UPDATE_REPEAT.
	 */
	public boolean repeat = false;
	/**
	 * Guards the one-time session and notification-channel setup in onCreate.
	 */
	public boolean mediasession_initiated = false;
	/**
	 * When repeat is off, a true value makes onCompletion call skipToNext, which moves to the next
	 * index in order.
	 */
	public boolean Shuffle = true;
	/**
	 * Lets skipToNext and skipToPrevious wrap around at the ends of the list instead of doing
	 * nothing there.
	 */
	public boolean loop = false;
	public String Web_link;

	/*
	 * state variables
	 */
	public boolean should_continue_playing = true;

	@Override
	public IBinder onBind(Intent intent) {
		return iBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Any failure to decode or scale the launcher icon, OutOfMemoryError included, leaves it
		// null, and the notifications are then posted without a large icon.
		if (mNotificationIcon == null) {
			try {
				Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
				mNotificationIcon = Bitmap.createScaledBitmap(icon, icon.getWidth(), icon.getHeight(), true);
			} catch (Exception | OutOfMemoryError ignored) {
			}
		}

		// Pause when audio output becomes noisy (e.g. headphones unplugged)

		IntentFilter noisyIntentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		noisyAudioStreamReceiver = new NoisyAudioStreamReceiver();
		registerReceiver(noisyAudioStreamReceiver, noisyIntentFilter);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Read once per service instance; later changes to these preference keys are not picked up
		// until the service is created again.
		Shuffle = preferences.getBoolean("Shuffle", true);
		repeat = preferences.getBoolean("repeat", false);
		loop = preferences.getBoolean("loop", false);

		notificationManager = (NotificationManager) getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);

		if (!mediasession_initiated) {
			mediasession_initiated = true;
			ComponentName mediaButtonReceiver = new ComponentName(this, MediaButtonReceiver.class);
			// Media-button intents go to the MediaButtonReceiver component, which forwards them
			// into this session.
			mediaSession = new MediaSessionCompat(getApplicationContext(), "QuranMediaSession", mediaButtonReceiver, null);
			mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS | MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS);
			// Controllers see a paused session at position 0 offering only play/pause until
			// setState first replaces this state.
			PlaybackStateCompat mPlaybackState = new PlaybackStateCompat.Builder()
					.setState(PlaybackStateCompat.STATE_PAUSED, 0, 0, SystemClock.elapsedRealtime())
					.setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE)
					.build();
			mediaSession.setPlaybackState(mPlaybackState);
			mediaSession.setActive(true);

			mediaSession.setCallback(new MediaSessionCompat.Callback() {
				@Override
				public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
					if (Intent.ACTION_MEDIA_BUTTON.equals(mediaButtonEvent.getAction())) {
						KeyEvent event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
						if (event == null) {
							return super.onMediaButtonEvent(mediaButtonEvent);
						}
						int keycode = event.getKeyCode();
						int action = event.getAction();
						// Acting only on the first ACTION_DOWN keeps a held key, or its key-up,
						// from toggling playback more than once.
						if (event.getRepeatCount() == 0 && action == KeyEvent.ACTION_DOWN) {
							switch (keycode) {
								case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
									// With no player yet, the key falls to the default session
									// handling.
									if (mediaPlayer == null) return super.onMediaButtonEvent(mediaButtonEvent);
									if (isPlaying()) {
										playbackAction(1);
										pauseMedia();
										updateMetaData();
									} else {
										playbackAction(0);
										playMedia();
									}
									break;
								case KeyEvent.KEYCODE_MEDIA_PLAY:
									resumeMedia();
									break;
								case KeyEvent.KEYCODE_MEDIA_PAUSE:
									pauseMedia();
									break;
								// key direction is mapped to the opposite list direction
								case KeyEvent.KEYCODE_MEDIA_NEXT:
									skipToPrevious();
									break;
								case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
									skipToNext();
									break;
							}
						}
					}
					// The default handling still runs after a key has been handled here, and its
					// result is returned.
					return super.onMediaButtonEvent(mediaButtonEvent);
				}

			}, null);
			// Create a new Notification Channel for Oreo
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				CharSequence name = getString(R.string.app_name);
				String CHANNEL_ID = "com.allevia.quran";
				// The channel id must match the "com.allevia.quran" id that both notification
				// builders use, or their notifications have no channel on Oreo and later.
				NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
				if (notificationManager.getNotificationChannel(name.toString()) == null) {
					notificationManager.createNotificationChannel(mChannel);
				}
			}
		}
	}

	public class LocalBinder extends Binder {
	}

	/**
	 * Service lifecycle method
	 *
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A start with no intent stops the service unless the player is currently playing.
		if (intent == null) {
			if (!isPlaying()) {
				stopSelf();
			}
		} else if (intent.getAction() != null) {

			String action = intent.getAction();

			// Actions are compared ignoring case, so a mixed-case action string still matches.
			if (action.equalsIgnoreCase("PLAY_NEW_MEDIA")) {

				RecitesServer = intent.getStringExtra("RecitesServer");
				Suralist = intent.getStringExtra("Suralist");
				SDPath = intent.getStringExtra("SDPath");
				Web_link = intent.getStringExtra("Web_link");
				songManager = new SongsManager();
				// The start index comes from "RecitesAYA" (default 0); an index outside the list
				// makes the get below throw before any playback setup.
				songsList = songManager.getPlayList(this, RecitesServer, Suralist, SDPath, Web_link);
				currentSongIndex = intent.getIntExtra("RecitesAYA", 0);
				notification_title = songsList.get(currentSongIndex).get("songTitle");

				/*
				 * promote the service to the foreground once
				 */
                if (!isSetupAsForeground) {
                    // playbackAction uses the action number as the request code, so these
                    // PendingIntents stay distinct rather than overwriting each other.
                    PendingIntent pause = playbackAction(1);
                    PendingIntent previous = playbackAction(3);
                    PendingIntent skip = playbackAction(2);
                    PendingIntent stop = playbackAction(4);

                    Intent notificationIntent = new Intent(getApplicationContext(), b_q_online.class);
                    // Both tapping and dismissing the notification open b_q_online.
                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    if (notificationBuilder == null) {
                        // The builder is created once and reused; later code only swaps its
                        // content text.
                        notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "com.allevia.quran");
                        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                                //make the notification stick on screen
                                .setOngoing(true)
                                .setContentTitle(getString(R.string.app_name))
                                .setContentIntent(pendingIntent)
                                .setDeleteIntent(pendingIntent)
                                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                                .addAction(R.drawable.ic_skip_previous_black_18dp, "", previous) // #0
                                .addAction(R.drawable.ic_pause_black_18dp, "", pause)  // #1
                                .addAction(R.drawable.ic_skip_next_black_18dp, "", skip)  // #2
                                .addAction(R.drawable.ic_stop_black_18dp, "", stop);  // #3
                        // hide the timestamp
                        notificationBuilder.setShowWhen(false);
                        // hide time from notification
                        notificationBuilder.setWhen(0);
                        // media style with compact actions
                        androidx.media.app.NotificationCompat.MediaStyle style = new androidx.media.app.NotificationCompat.MediaStyle()
                                .setShowActionsInCompactView(0, 1, 2)
                                .setMediaSession(mediaSession.getSessionToken());
                        // The compact view shows actions 0, 1 and 2 (previous, pause, next),
                        // leaving stop for the expanded view.
                        notificationBuilder.setStyle(style);
                    }
                    if (mNotificationIcon != null) {
                        notificationBuilder.setLargeIcon(mNotificationIcon);
                    }
                    notificationBuilder.setTicker(getString(R.string.app_name));
                    notificationBuilder.setContentText(notification_title);

                    // The service runs in the foreground from the first PLAY_NEW_MEDIA on;
                    // stopForeground is called only in onDestroy.
                    startForeground(NOTIFICATION_ID, notificationBuilder.build());
                    isSetupAsForeground = true;
                }

                // Request audio focus
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // Later focus changes arrive in onAudioFocusChange, which pauses or resumes the
                // player.
                audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                // Loads the requested track from its start, as a skip does, even when a player
                // already exists.
                _stopMedia();
                initMediaPlayer();
            } else if (action.equalsIgnoreCase("com.allevia.quran.ACTION_PLAY")) {
                // The notification's play action comes here and resumes from resumePosition rather
                // than restarting the track.
                resumeMedia();
            } else if (action.equalsIgnoreCase("com.allevia.quran.ACTION_PAUSE")) {
                pauseMedia();
            } else if (action.equalsIgnoreCase("com.allevia.quran.ACTION_NEXT")) {
                skipToNext();
            } else if (action.equalsIgnoreCase("com.allevia.quran.ACTION_PREVIOUS")) {
                skipToPrevious();
            } else if (action.equalsIgnoreCase("com.allevia.quran.ACTION_PLAY_PAUSE")) {
                // START_NOT_STICKY, so the system does not recreate the service after it is
                // killed. Returning it early ignores commands that arrive before any player
                // exists.
                if (mediaPlayer == null) return START_NOT_STICKY;
                if (isPlaying()) {
                    playbackAction(1);
                    pauseMedia();
                } else {
                    playbackAction(0);
                    playMedia();
                }
            } else if (action.equalsIgnoreCase("com.allevia.quran.ACTION_UPDATE_REPEAT")) {
                // The new value is kept only in memory; preferences are not written here.
                repeat = intent.getBooleanExtra("repeat", false);
            } else if (action.equalsIgnoreCase("com.allevia.quran.ACTION_SEEK")) {
                int seekPosition = intent.getIntExtra("seekPosition", mCurrentPosition);
                if (mediaPlayer == null) return START_NOT_STICKY;
                // Storing the target in resumePosition lets resumeMedia seek there when playback
                // is paused; while playing, the seek is applied at once.
                resumePosition = seekPosition;
                if (isPlaying()) {
                    mediaPlayer.seekTo(resumePosition);
                } else {
                    resumeMedia();
                }
            } else if (action.equalsIgnoreCase("com.allevia.quran.ACTION_STATUS_UPDATE")) {
                // A status request with no player yet gets no reply broadcast.
                if (mediaPlayer == null) {
					return START_NOT_STICKY;
                }
                // Code 1 also carries duration and position, so a paused player reports where it
                // stopped.
                if (!isPlaying()) {
                    sendMessageToActivity(1);
                } else {
                    sendMessageToActivity(0);
                }
                updateMetaData();
            } else if (action.equalsIgnoreCase("com.allevia.quran.ACTION_STOP")) {
                // This only tells the activity with code 8; the player and service are left
                // running here.
                sendMessageToActivity(8);
            } else if (action.equalsIgnoreCase("com.allevia.quran.ACTION_STOP_SELF")) {
                // onDestroy then releases the player, the session and the notification.
                stopSelf();
            } else {
                // Any other action is handed to MediaButtonReceiver.handleIntent, which passes
                // media-button intents to the session callback above.
                MediaButtonReceiver.handleIntent(mediaSession, intent);
            }
        }
    return START_NOT_STICKY;
    }

	/**
	 * AudioFocus
	 */
	@Override
	public void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN:
				// resume playback
				if (mediaPlayer == null) initMediaPlayer();
				else {
					// If we were playing when we lost focus, we need to resume playing.
					if (!isCallActive(this) && !isPlaying()) {
						// pauseMedia, _stopMedia and onCompletion clear this flag, so focus coming
						// back does not undo a user pause; focus loss pauses the player directly
						// and leaves it set, so playback resumes.
						if (should_continue_playing) {
							// should resume playing
							resumeMedia();
						}
					}
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				if (isPlaying()) {
					// Saving the position in milliseconds lets resumeMedia continue from the same
					// spot after focus returns.
					resumePosition = mediaPlayer.getCurrentPosition();
					mediaPlayer.pause();
				}
				break;
		}
	}


	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		// Reached after prepareAsync in skipTo finishes, which is the only point where a freshly
		// loaded track starts.
		playMedia();
	}

	@Override
	public void onSeekComplete(MediaPlayer mediaPlayer) {
		//Invoked indicating the completion of a seek operation.
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		//Invoked when playback of a media source has completed.
		if (mediaPlayer != null) {
			// Clearing resumePosition makes the next start of this track begin at its start.
			resumePosition = 0;
			if (isPlaying()) {
				mediaPlayer.seekTo(0);
				mediaPlayer.stop();
			} else mCurrentPosition = 0;

			sendMessageToActivity(3);
			remove_handler();
			should_continue_playing = false;
			pauseNotification();
			setState(PlaybackStateCompat.STATE_PAUSED);
		}

		// With repeat the same index is loaded again; otherwise a true Shuffle advances, and with
		// neither the player stays paused at the end.
		if (repeat) {
			initMediaPlayer();
		} else if (Shuffle) {
			skipToNext();
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
		//Invoked to communicate some info.
		return false;
	}

	/**
	 * Returning false tells MediaPlayer the error was not handled, so it then calls onCompletion,
	 * which may reload or advance the track.
	 */
	@Override
	public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
		//Invoked when there has been an error during an asynchronous operation.
		return false;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
	}

	/**
	 * Media Player
	 */

	public final void initMediaPlayer() {
		// The player is created once and kept; the partial wake lock keeps the CPU running while
		// it plays with the screen off.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnSeekCompleteListener(this);
		} else {
			try {
				// reset returns an existing player to the idle state so a new data source can be
				// set; exceptions from it are ignored.
				mediaPlayer.reset();
			} catch (Exception ignored) {
			}
		}
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// Load and prepare the track at the current index
		skipTo(currentSongIndex);
	}

	/**
	 * play media
	 *
	 */
	public final void playMedia() {
		// Sending music current position to the activity.
		if (handler == null) handler = new Handler();
		// Each second, while the activity is visible and the player is playing, this sends code 2
		// with the position; it reschedules itself in every case until remove_handler runs.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (mediaPlayer != null) {
					if (App.activityVisible) {
						if (isPlaying()) {
							mCurrentPosition = mediaPlayer.getCurrentPosition() / 1000;
							sendMessageToActivity(2);
						}
					}
				}
				handler.postDelayed(this, 1000);
			}
		});
		// Without a player this only starts loading; playback then begins through onPrepared
		// calling this method again.
		if (mediaPlayer == null) {
			initMediaPlayer();
		} else if (!isCallActive(this) && !isPlaying()) {
			mediaPlayer.start();
			mediaDuration = mediaPlayer.getDuration() / 1000;
			should_continue_playing = true;

			// resumePosition is in milliseconds, so the duration is scaled back up: with a 125 s
			// track, 30000 is seeked to, while 125000 or more is skipped and the track plays from
			// its current position.
			if (resumePosition < mediaDuration * 1000) {
				mediaPlayer.seekTo(resumePosition);
			}

			if (App.activityVisible) sendMessageToActivity(0);

			setState(PlaybackStateCompat.STATE_PLAYING);
			updateNotification();
			updateMetaData();
		} else {
			// Code 7 is sent when a call is active or the player is already playing, so nothing
			// was started.
			sendMessageToActivity(7);
		}

	}

	/**
	 * Resume playback from resumePosition and update the Notification
	 */
	public final void resumeMedia() {
		if (mediaPlayer == null) {
			initMediaPlayer();
		} else if (!isCallActive(this) && !isPlaying()) {
			// Unlike playMedia, the seek here is not bounded by the duration, and the volume is
			// set back to full.
			mediaPlayer.start();
			mediaPlayer.seekTo(resumePosition);
			mediaPlayer.setVolume(1.0f, 1.0f);
			should_continue_playing = true;
			updateNotification();

			// Sending music current position to the activity.
			if (App.activityVisible) sendMessageToActivity(0);
			// The same once-a-second position ticker as in playMedia, started only when playback
			// really resumed.
			if (handler == null) handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (mediaPlayer != null) {
						if (App.activityVisible) {
							if (isPlaying()) {
								mCurrentPosition = mediaPlayer.getCurrentPosition() / 1000;
								sendMessageToActivity(2);
							}
						}
					}
					handler.postDelayed(this, 1000);
				}
			});
			setState(PlaybackStateCompat.STATE_PLAYING);
		}
	}

	/**
	 * update Playing Notification to PAUSED
	 */
	public final void pauseNotification() {
		Context appContext = getApplicationContext();

		PendingIntent play = playbackAction(0);
		Intent notificationIntent = new Intent(getApplicationContext(), b_q_online.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// Built once; its compact view shows action 0 (play) and action 1 (stop).
		if (pausedNotificationBuilder == null) {
			pausedNotificationBuilder = new NotificationCompat.Builder(appContext, "com.allevia.quran");
			pausedNotificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
					.setPriority(NotificationCompat.PRIORITY_DEFAULT)
					// make the notification stick on screen
					.setOngoing(true)
					.setContentTitle(getString(R.string.app_name))
					.setContentIntent(pendingIntent)
					.setDeleteIntent(pendingIntent)
					.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
					.addAction(android.R.drawable.ic_media_play, "", play)  //#0
					.addAction(R.drawable.ic_stop_black_18dp, "", playbackAction(4))  //#1
					// hide time from notification
					.setShowWhen(false)
					.setWhen(0);

			androidx.media.app.NotificationCompat.MediaStyle style = new androidx.media.app.NotificationCompat.MediaStyle()
					.setShowActionsInCompactView(0, 1)
					.setMediaSession(mediaSession.getSessionToken());
			pausedNotificationBuilder.setStyle(style);
		}

		if (mNotificationIcon != null) {
			pausedNotificationBuilder.setLargeIcon(mNotificationIcon);
		}

		pausedNotificationBuilder.setContentText(notification_title);

		// Posting under NOTIFICATION_ID replaces the playing notification in place instead of
		// adding a second one.
		notificationManager.notify(NOTIFICATION_ID, pausedNotificationBuilder.build());
	}

	/**
	 * Maps 0 play, 1 pause, 2 next, 3 previous and 4 stop to service actions; any other number
	 * gives an intent without an action, which onStartCommand ignores.
	 */
	public final PendingIntent playbackAction(int actionNumber) {
		Intent playbackAction = new Intent(this, c_q_online.class);
		switch (actionNumber) {
			case 0:
				// Play
				playbackAction.setAction("com.allevia.quran.ACTION_PLAY");
				break;
			case 1:
				// Pause
				playbackAction.setAction("com.allevia.quran.ACTION_PAUSE");
				break;
			case 2:
				// Next track
				playbackAction.setAction("com.allevia.quran.ACTION_NEXT");
				break;
			case 3:
				// Previous track
				playbackAction.setAction("com.allevia.quran.ACTION_PREVIOUS");
				break;
			case 4:
				// Stop
				playbackAction.setAction("com.allevia.quran.ACTION_STOP");
				break;
			default:
				break;
		}
		return PendingIntent.getService(this, actionNumber, playbackAction, PendingIntent.FLAG_IMMUTABLE);
	}

	public final void pauseMedia() {
		// Only a playing player is paused, so a repeated pause changes no state and sends no
		// broadcast.
		if (isPlaying()) {
			resumePosition = mediaPlayer.getCurrentPosition();
			should_continue_playing = false;
			mediaPlayer.pause();
			if (App.activityVisible) sendMessageToActivity(1);
			pauseNotification();
			remove_handler();
			setState(PlaybackStateCompat.STATE_PAUSED);
		}
	}

	/**
	 * Stops playback and resets the resume position
	 */
	public final void _stopMedia() {
		// Besides rewinding a playing player, this always sends code 3, clears resumePosition and
		// stops the position ticker.
		if (mediaPlayer == null) return;
		if (isPlaying()) {
			// rewind to the start
			mediaPlayer.seekTo(0);
			mediaPlayer.stop();
		}
		sendMessageToActivity(3);
		resumePosition = 0;
		remove_handler();
		should_continue_playing = false;
	}

	/**
	 * The position is reported only while playing and is 0 otherwise; the speed is always 1.
	 */
	public final void setState(int state) {
		long currentPos = 0;
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				currentPos = mediaPlayer.getCurrentPosition();
			}
		}
		PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
				.setState(state, currentPos, 1)
				.setActions(
						PlaybackStateCompat.ACTION_STOP |
								PlaybackStateCompat.ACTION_PAUSE |
								PlaybackStateCompat.ACTION_PLAY |
								PlaybackStateCompat.ACTION_REWIND |
								PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
								PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
								PlaybackStateCompat.ACTION_FAST_FORWARD);
		mediaSession.setPlaybackState(stateBuilder.build());
	}

	public final boolean isPlaying() {
		try {
			// An exception from the player, such as IllegalStateException in an invalid state,
			// counts as not playing.
			return mediaPlayer != null && mediaPlayer.isPlaying();
		} catch (Exception ignored) {
		}
		return false;
	}

	public final void remove_handler(){
		if (handler != null) {
			// Passing null removes every pending runnable; dropping the handler makes the next
			// play create a new one.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	@Override
	public void onDestroy() {
		//Release mediaPlayer incase not.
		if (mediaPlayer != null) {
			// The player is stopped if playing and then released; releasing it makes isPlaying
			// safe to call afterwards only because the field is cleared too.
			if (isPlaying()) mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			remove_handler();
		}
		//clear an Ongoing Notification
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(NOTIFICATION_ID);
		stopForeground(true);
		if (audioManager != null) {
			try {
				audioManager.abandonAudioFocus(this);
			} catch (Exception ignored) {
			}
		}

		//unregister BecomingNoisyReceiver
		unregisterReceiver(noisyAudioStreamReceiver);
		// Removes all callbacks and messages that have not been executed yet.
		remove_handler();
		// The session is released last because the steps above can still update its state.
		mediaSession.release();

		super.onDestroy();
		// This only requests a collection; the runtime may ignore it.
		Runtime.getRuntime().gc();
	}

	/*
	 * send back (to activity) data
	 */
	public final void sendMessageToActivity(int SERVICE_TYPE) {
		// Every broadcast carries its code and the current title; code 0 adds playing=true, code 1
		// adds playing=false with duration and position, code 2 adds duration and position, and
		// other codes add nothing else.
		Intent intent = new Intent("from_service_to_activity");
		// Sending current song position to activity
		intent.putExtra("service_type", SERVICE_TYPE);
		intent.putExtra("songTitle", notification_title);
		if (SERVICE_TYPE == 0) intent.putExtra("playing", true);
		else if (SERVICE_TYPE == 1) {
			try {
				// If the player is null or in a bad state, the exception is swallowed and the last
				// stored position is sent.
				mCurrentPosition = mediaPlayer.getCurrentPosition()/1000;
			} catch (Exception ignored) {}
			intent.putExtra("playing", false);
			intent.putExtra("mediaDuration", mediaDuration);
			intent.putExtra("mediaPosition", mCurrentPosition);
		}
		else if (SERVICE_TYPE == 2) {
			intent.putExtra("mediaDuration", mediaDuration);
			intent.putExtra("mediaPosition", mCurrentPosition);
		}
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * An IndexOutOfBoundsException is not among the caught exceptions and propagates to the
	 * caller; after a caught one the player is left unprepared, onPrepared never fires and nothing
	 * plays.
	 */
	private void skipTo(int index) {
		try {
			currentSongIndex = index;
			mediaPlayer.reset();
			// An empty playlist is rebuilt from the fields stored by PLAY_NEW_MEDIA before the
			// index is used.
			if (songsList == null || songsList.size() == 0) {
				songManager = new SongsManager();
				songsList = songManager.getPlayList(this, RecitesServer, Suralist, SDPath, Web_link);
			}
			mediaPlayer.setDataSource(songsList.get(index).get("songPath"));
			// prepareAsync returns at once; onPrepared later calls playMedia to start playback.
			mediaPlayer.prepareAsync();
			notification_title = songsList.get(currentSongIndex).get("songTitle");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void skipToPrevious(){
		// At index 0 with loop set it wraps to the last track: with 5 tracks, index 0 becomes 4;
		// without loop nothing happens.
		if (currentSongIndex > 0) {
			_stopMedia();
			currentSongIndex--;
			initMediaPlayer();
		} else if(loop){
			currentSongIndex = songsList.size() - 1;
			initMediaPlayer();
		}
	}

	public final void skipToNext(){
		// With 5 tracks, index 3 becomes 4; at index 4 it wraps to 0 only when loop is set, and
		// otherwise nothing happens.
		if (currentSongIndex < songsList.size() - 1) {
			currentSongIndex++;
			_stopMedia();
			initMediaPlayer();
		} else if(loop){
			_stopMedia();
			currentSongIndex = 0;
			initMediaPlayer();
		}
	}

	public final boolean isCallActive(Context context) {
		AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Only MODE_IN_CALL counts as a call; other audio modes let playback start.
		return manager.getMode() == AudioManager.MODE_IN_CALL;
	}

	public final void updateMetaData() {
		MediaMetadataCompat.Builder metaData = new MediaMetadataCompat.Builder();
		// The session shows the app name as title and the track title as artist; the duration in
		// milliseconds is added only while playing.
		metaData.putString(MediaMetadataCompat.METADATA_KEY_TITLE, getString(R.string.app_name));
		metaData.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, notification_title);
		metaData.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, "");
		if (isPlaying()) {
			metaData.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, mediaPlayer.getDuration());
		}
		mediaSession.setMetadata(metaData.build());
	}

	public final void updateNotification(){
		// The title is refreshed from the playlist even when no builder exists yet, so later
		// broadcasts carry the current track.
		notification_title = songsList.get(currentSongIndex).get("songTitle");
		if(notificationBuilder != null){
			notificationBuilder.setContentText(notification_title);
			notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
		}

	}

	public class NoisyAudioStreamReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Pausing first means the code 4 broadcast reaches the activity after the player has
			// already stopped.
			if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
				// pause audio on ACTION_AUDIO_BECOMING_NOISY
				pauseMedia();
				// let the activity know the output became noisy
				sendMessageToActivity(4);
			}
		}
	}
}
