/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a local notification that opens
 * NotificationActivity with the title, message and image URL. onMessageReceived first checks the
 * receive_notification preference and loads a scaled launcher icon once per service instance. It
 * then takes one of two paths: a data payload, which may download a picture and adds Delete and
 * Share buttons only when no picture loaded, or, when the data map is empty, the notification
 * payload. Both paths give the notification and its tap intent a random id and send their buttons
 * as broadcasts to NotificationReceiver. Messages flagged as hadith are also saved to preferences,
 * and a new token subscribes the install to a topic named after the package.
 */
package com.allevia.quran;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.allevia.hossary.R;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Held in fields, so they keep the last message's values; each path assigns them again before
     * it uses them.
     */
    public String title, message, img_url;
    public Bitmap mNotificationIcon;
    public boolean message_data = false;
    public Context context;
    /**
     * Starts as green; when a data message has a missing or unparsable ButtonColor, the colour
     * from the last successful parse on this instance is kept.
     */
    public int ButtonColor = Color.GREEN;
    /**
     * Set at the start of each onMessageReceived; saveString depends on it.
     */
    public SharedPreferences preferences;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // The preference defaults to true, so notifications show until it is turned off; when it
        // is off nothing below runs, not even the hadith save.
        if (!preferences.getBoolean("receive_notification", true)) {
            return;
        }

        context = getApplicationContext();

        if (mNotificationIcon == null) {
            try {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                // Each side is cut to a third, e.g. 192x192 becomes 64x64, and the result is kept
                // in the field so later messages skip the decode; any failure, including
                // OutOfMemoryError, leaves it null and no large icon is set.
                mNotificationIcon = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 3, bitmap.getHeight() / 3, true);
            } catch (Exception | OutOfMemoryError e) {
            }
        }

        message_data = false;
        if (remoteMessage.getData().size() > 0) {

            // Marks that the data branch ran, which suppresses the notification-payload branch
            // below for this message only; it is cleared as each message arrives.
            message_data = true;

            // A missing key gives null for that value.
            title = remoteMessage.getData().get("title");
            message = remoteMessage.getData().get("message");
            img_url = remoteMessage.getData().get("img_url");

            try {
                // Color.parseColor accepts forms such as "#RRGGBB"; a null or malformed value
                // throws and is ignored.
                ButtonColor = Color.parseColor(remoteMessage.getData().get("ButtonColor"));
            } catch (Exception ignored) {}

            Bitmap bitmap = null;

                try {
                    // The download runs on the thread that calls onMessageReceived and can block
                    // it for up to 75 seconds each to connect and to read; a failed download or
                    // undecodable data leaves bitmap null, which switches to the text style and
                    // adds the buttons.
                    if (img_url != null) {
                        URL url = new URL(img_url);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setConnectTimeout(75000);
                        connection.setReadTimeout(75000);
                        connection.setDoInput(true);
                        connection.connect();
                        InputStream input = connection.getInputStream();
                        bitmap = BitmapFactory.decodeStream(input);
                        input.close();
                        connection.disconnect();
                    }

                } catch (IOException e) {
                }

                // Any exception while building or posting is swallowed, so a bad payload produces
                // no notification and no error.
                try {
                    // generate random int as the id so notifications among other notifications don't replace each other
                    int strID = new Random().nextInt(60000);

                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
                    Intent intent = new Intent(context, NotificationActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("title", title);
                    bundle.putString("message", message);
                    bundle.putString("img_url", img_url);

                    intent.putExtras(bundle);
                    // NEW_TASK is needed because the intent starts from outside an activity;
                    // CLEAR_TOP with SINGLE_TOP reuses a NotificationActivity already on top
                    // instead of stacking a copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // The notification's id is the request code, so each notification keeps its own
                    // pending intent and extras; FLAG_ONE_SHOT lets it fire once.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, strID, intent, PendingIntent.FLAG_ONE_SHOT |  PendingIntent.FLAG_IMMUTABLE);
                    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    // The builder only names "admin_channel"; on API 26 and later the channel
                    // itself is created just before notify.
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "admin_channel")
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(title)
                            .setColor(ButtonColor)
                            .setTicker(context.getString(R.string.app_name))
                            .setContentText(message)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);

                    // With a picture, the expanded view shows it with the message as summary;
                    // without one, the full message is shown as big text under the app name.
                    if (bitmap != null) {
                        notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                            .bigPicture(bitmap)
                            .setSummaryText(message));
                    }else{
                        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message)
                            .setSummaryText(context.getString(R.string.app_name)));
                    }

                    if (mNotificationIcon != null) {
                        notificationBuilder.setLargeIcon(mNotificationIcon);
                    }

                    // Delete and Share buttons are added only when no picture was loaded.
                    if (bitmap == null) {

                        // The request code is the uptime in milliseconds cast to int; both
                        // broadcasts carry strID, the same id later passed to notify.
                        PendingIntent ShareIntent = PendingIntent.getBroadcast
                                (context, (int) SystemClock.uptimeMillis(),
                                        new Intent()
                                                .setAction("SHARE")
                                                .putExtra("message", message)
                                                .putExtra("title", title)
                                                .putExtra("notificationId", strID)
                                                .setClass(context, NotificationReceiver.class)
                                        , PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


                        // This intent differs from the share one by its action, so the two stay
                        // separate pending intents even if both get the same uptime request code.
                        PendingIntent DeleteIntent = PendingIntent.getBroadcast(context, (int) SystemClock.uptimeMillis(),
                                new Intent().setAction("DELETE")
                                        .putExtra("notificationId", strID)
                                        .setClass(context, NotificationReceiver.class),
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


                            NotificationCompat.Action deleteItem = new NotificationCompat.Action.Builder(
                                0,
                                getString(R.string.delete),
                                DeleteIntent
                        ).setAllowGeneratedReplies(true)
                                .build();

                        notificationBuilder.addAction(deleteItem);

                        notificationBuilder.addAction(0, getString(R.string.share_notification), ShareIntent);
                    }

                    // From API 26 a notification only shows on an existing channel; creating a
                    // channel whose id already exists keeps the user's settings for it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel notificationChannel = new NotificationChannel("admin_channel", "Quran", NotificationManager.IMPORTANCE_DEFAULT);
                        notificationManager.createNotificationChannel(notificationChannel);
                    }

                    notificationManager.notify(strID, notificationBuilder.build());

                } catch (Exception ignored) {
                }

            // Checked after posting; only the exact string "true" saves the message and title,
            // replacing any hadith saved earlier.
            String hadith_data = remoteMessage.getData().get("hadith");

            if(hadith_data != null && hadith_data.equals("true")){
                saveString("saved_hadith_message", message);
                saveString("saved_hadith_title", title);
            }
        }

        // Runs only when the data map was empty, so a message carrying both payloads uses the data
        // path alone.
        if (!message_data) {
            if (remoteMessage.getNotification() != null) {

                try {
                    // getTitle() and getBody() return null when the payload lacks them.
                    title = remoteMessage.getNotification().getTitle();
                    message = remoteMessage.getNotification().getBody();

                    String hadith = remoteMessage.getData().get("hadith");
                    if(hadith != null && hadith.equals("true")){
                        saveString("saved_hadith_message", message);
                        saveString("saved_hadith_title", title);
                    }

                    // Same random id scheme as the data path, used for both the notify call and
                    // the tap intent's request code.
                    int strID1 = new Random().nextInt(60000);

                    Intent intent = new Intent(context, NotificationActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("title", title);
                    bundle.putString("message", message);

                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    PendingIntent pendingIntent1 = PendingIntent.getActivity(context, strID1, intent, PendingIntent.FLAG_ONE_SHOT |  PendingIntent.FLAG_IMMUTABLE);


                    NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
                    bigStyle.setBigContentTitle(title);
                    bigStyle.bigText(message);
                    bigStyle.setSummaryText(context.getString(R.string.app_name));

                    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    // Unlike the data path, this path never loads a picture and always adds both
                    // buttons, Share first and then Delete.
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "admin_channel")
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setTicker(context.getString(R.string.app_name))
                            .setContentTitle(title)
                            .setColor(ButtonColor)
                            .setContentText(message)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent1)
                            .setStyle(bigStyle);

                    if (mNotificationIcon != null) {
                        notificationBuilder.setLargeIcon(mNotificationIcon);
                    }

                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                    PendingIntent ShareIntent = PendingIntent.getBroadcast
                            (context, (int) SystemClock.uptimeMillis(),
                                    new Intent()
                                            .setAction("SHARE")
                                            .putExtra("message", message)
                                            .putExtra("title", title)
                                            .putExtra("notificationId", strID1)
                                            .setClass(context, NotificationReceiver.class)
                                    , PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


                    PendingIntent DeleteIntent = PendingIntent.getBroadcast(context, (int) SystemClock.uptimeMillis(),
                            new Intent().setAction("DELETE")
                                    .putExtra("notificationId", strID1)
                                    .setClass(context, NotificationReceiver.class),
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


                    NotificationCompat.Action shareItem = new NotificationCompat.Action.Builder(
                            0,
                            getString(R.string.share_notification),
                            ShareIntent
                    ).setAllowGeneratedReplies(true)
                            .build();

                    notificationBuilder.addAction(shareItem);
                    notificationBuilder.addAction(0, getString(R.string.delete), DeleteIntent);


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel notificationChannel = new NotificationChannel("admin_channel", "Quran", NotificationManager.IMPORTANCE_DEFAULT);
                        notificationManager.createNotificationChannel(notificationChannel);
                    }

                    notificationManager.notify(strID1, notificationBuilder.build());
                }catch (Exception ignored){}
            }
        }
    }

    /**
     * commit() writes synchronously on the calling thread; preferences must already have been set
     * by onMessageReceived, or this throws NullPointerException.
     */
    public void saveString(String key, String text) {
        preferences.edit().putString(key, text).commit();
    }

    @Override
    public void onNewToken(String s) {
        // Every install subscribes to a topic named after the package, so a message sent to that
        // topic reaches all of them; the token itself is not stored.
        String topic = getApplicationContext().getPackageName();
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }
}
