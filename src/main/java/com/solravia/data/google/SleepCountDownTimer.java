/*
 * Sleep timer that ignores ticks and, when the time is up, closes the player just like the back
 * key does: stop-self to the service, result 1, backpressed set, then finish.
 */
package com.solravia.data.google;

import android.content.Intent;
import android.os.CountDownTimer;

public class SleepCountDownTimer extends CountDownTimer {

    public final SleepTimeSetListener listener;

    public SleepCountDownTimer(final SleepTimeSetListener listener, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    @Override

    public void onTick(long l) {

    }

    @Override
    public void onFinish() {
        final PlayerActivity activity = listener.activity;
        activity.Send_action_to_service(7, 0);
        activity.setResult(1, new Intent());
        activity.backpressed = true;
        activity.finish();
    }

}
