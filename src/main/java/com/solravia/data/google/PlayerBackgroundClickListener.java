package com.solravia.data.google;

import android.content.Intent;
import android.view.View;

import com.allevia.hossary.R;

public final class PlayerBackgroundClickListener implements View.OnClickListener {
    public final PlayerActivity activity;

    public PlayerBackgroundClickListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.showAToast(activity.getString(R.string.background));
        // Send the app to the background by opening the home screen
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // A new task, so the home screen opens in its own task rather than on top of this
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
