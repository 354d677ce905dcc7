package com.allevia.quran.lestining;

import android.content.Intent;
import android.view.View;

import com.allevia.hossary.R;

// The cover image sends the app to the background, playback going on (twin of
// PlayerBackgroundClickListener).
public final class HomeButtonClickListener implements View.OnClickListener {
    public final b_q_online activity;

    public HomeButtonClickListener(b_q_online activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showAToast(activity.getString(R.string.background));
        // MAIN with CATEGORY_HOME opens the launcher. The player is not finished, so playback
        // continues.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
