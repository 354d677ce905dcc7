package com.solravia.data.google;

import android.widget.SeekBar;

//사용자가 seek바를 움직이면 위치이동명령을
//servicce에 보낸다.
public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final PlayerActivity activity;

    public SeekBarListener(final PlayerActivity activity) {
        this.activity = activity;
    }


    // media player progress
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // true, if the change was initiated by the user;
        // false, if the change was initiated by a setProgress()
        if (!fromUser) {
            return;
        }
        activity.Send_action_to_service(4, progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
