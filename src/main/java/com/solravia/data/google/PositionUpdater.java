/*
 * Self-reposting task on the service's handler that stores the playing position in whole seconds
 * once a second, and broadcasts a type-2 update while the player plays and the activity is
 * visible.
 */
package com.solravia.data.google;

import com.allevia.quran.App;

public class PositionUpdater implements Runnable {
    private final QuranAudioService service;

    PositionUpdater(QuranAudioService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.mediaPlayer != null && App.activityVisible) {
            if (service.isPlaying()) {
                service.mCurrentPosition = (service.mediaPlayer.getCurrentPosition()) / 1000;
                service.sendMessageToActivity(2);
            }
        }
        // Reposts itself every second whatever the player state. The loop ends only when
        // remove_handler clears the handler's queue.
        service.handler.postDelayed(this, 1000);
    }
}
