/*
 * Counts down from the moment a sleep time is set until that time arrives. Its ticks do nothing,
 * and only the finish acts, closing the player through the activity reached via the set listener.
 */
package com.allevia.quran.lestining;

import android.content.Intent;
import android.os.CountDownTimer;

// Stops the service and closes the player when the sleep timer ends.
public class SleepCountdownTimer extends CountDownTimer {
    private final SleepTimerSetListener timeSetListener;

    public SleepCountdownTimer(SleepTimerSetListener value, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        timeSetListener = value;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // Action 7 asks the service to stop itself, the same steps the back key takes in the
        // activity.
        timeSetListener.activity.Send_action_to_service(7, 0);
        timeSetListener.activity.setResult(1, new Intent());
        timeSetListener.activity.backpressed = true;
        timeSetListener.activity.finish();
    }
}
