/*
 * Turns hardware media-button key events that reach the media session into play, pause, skip and
 * play/pause calls on the shared QuranAudioService. Every path, including intents without a key
 * event, ends by handing the intent on to the default MediaSessionCompat handling.
 */
package com.solravia.data.google;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

class MediaButtonCallback extends MediaSessionCompat.Callback {
    /**
     * Owning service whose public player state and control methods the switch below calls
     * directly.
     */
    private final QuranAudioService service;

    MediaButtonCallback(QuranAudioService service) {
        this.service = service;
    }

    @Override
    public boolean onMediaButtonEvent(final Intent mediaButtonEvent) {
        if (Intent.ACTION_MEDIA_BUTTON.equals(mediaButtonEvent.getAction())) {
            final KeyEvent event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

            if (event == null) {
                return super.onMediaButtonEvent(mediaButtonEvent);
            }

            final int keycode = event.getKeyCode();
            final int action = event.getAction();
            // Acts only on the first ACTION_DOWN of a press, so key repeats while a button is held
            // and the matching ACTION_UP cause no second command.
            if (event.getRepeatCount() == 0 && action == KeyEvent.ACTION_DOWN) {
                switch (keycode) {
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        service.initMediaPlayer();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        service.pauseMedia();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        service.skipToPrevious();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        service.skipToNext();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        // Play/pause is ignored until initMediaPlayer has created a player. After
                        // that it toggles on the player's live state.
                        if (service.mediaPlayer != null) {
                            if (service.isPlaying()) {
                                service.playbackAction(1);
                                service.pauseMedia();
                                service.updateMetaData();
                            } else {
                                service.playbackAction(0);
                                service.playMedia();
                            }
                        }
                        break;
                }
            }
        }
        return super.onMediaButtonEvent(mediaButtonEvent);
    }
}
