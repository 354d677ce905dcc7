/*
 * Configures a DownloaderService subclass with its alarm receiver class name, salt and public key,
 * and keeps the service in the foreground while it lives. onCreate posts a foreground notification
 * under a fixed id. On Android O and later it first creates a low-importance channel for an
 * ongoing notification; below O it uses an empty Notification. onDestroy cancels that same id,
 * leaves the foreground state and then requests a garbage collection.
 */
package com.solravia.data.google;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.allevia.hossary.R;
import com.allevia.quran.SampleAlarmReceiver;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class ExpansionDownloaderService extends DownloaderService {
    // Placeholder salt; set the app's own 20 random bytes
    public static final byte[] SALT = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    @Override
    public String getAlarmReceiverClassName() {
        return SampleAlarmReceiver.class.getName();
    }

    @Override
    public byte[] getSALT() {
        return SALT;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from API 26 (O), so older devices skip channel creation
        // and take the plain path further down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String string = getString(R.string.app_name);
            // This channel id must match the one given to the builder below, or the notification
            // is posted to a channel that was never created.
            NotificationChannel notificationChannel = new NotificationChannel("com.allevia.quran", string, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.allevia.quran");
            // Ongoing, so the user can't swipe the notification away while the download runs.
            builder.setOngoing(true);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentTitle(getString(R.string.state_downloading));
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
            // onDestroy cancels this same id, so changing it in only one place would leave the
            // notification behind.
            startForeground(-908767821, builder.build());
            // The early return stops the pre-O call below from running startForeground a second
            // time.
            return;
        }
        // Below O the service enters the foreground with an empty Notification that needs no
        // channel.
        startForeground(-908767821, new Notification());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from cancelling or leaving the foreground is swallowed, so teardown still
        // reaches the gc request.
        try {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(-908767821);
            // Passing true also removes the notification tied to the foreground state.
            stopForeground(true);
        } catch (Exception e) {
        }
        // This only requests a garbage collection; the runtime may ignore it.
        Runtime.getRuntime().gc();
    }

    @Override
    public String getPublicKey() {
        return "YOUR_LICENSE_PUBLIC_KEY";
    }
}
