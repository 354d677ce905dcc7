/*
 * Handles a notification action broadcast. It always cancels the notification whose id is in the
 * "notificationId" extra, defaulting to 0. Only for the SHARE action it also opens a share chooser
 * with the "title" and "message" extras as subject and text.
 */
package com.allevia.quran;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.allevia.hossary.R;

/**
 * The Share and Delete actions of a push notification; both remove the notification.
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(intent.getIntExtra("notificationId", 0));

        if ("SHARE".equals(intent.getAction())) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, intent.getStringExtra("title"));
            share.putExtra(Intent.EXTRA_TEXT, intent.getStringExtra("message"));
            Intent chooserIntent = Intent.createChooser(share, context.getString(R.string.app_name));
            // The receiver's context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooserIntent);
        }
    }
}
