// Stand-in for Google Play's APK expansion downloader library (impl.DownloaderService): the
// download service. Before any download it asks Google Play's licensing server which files the
// app may fetch; that server is not here, so its stand-in below always refuses, and every client
// that connects is told STATE_FAILED_UNLICENSED. No key is made or checked; nothing passes.
package com.google.android.vending.expansion.downloader.impl;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

public abstract class DownloaderService extends Service {
    public static final String PENDING_INTENT_EXTRA = "pendingIntent";

    private int mState = IDownloaderClient.STATE_IDLE;
    private Messenger mClientMessenger;

    private final Messenger mServiceMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DownloaderServiceMarshaller.CLIENT_UPDATED:
                    mClientMessenger = msg.getData().getParcelable(DownloaderServiceMarshaller.CLIENT_MESSENGER);
                    notifyClient();
                    break;
                case DownloaderServiceMarshaller.STATUS_REQUESTED:
                case DownloaderServiceMarshaller.CONTINUE_REQUESTED:
                    // Nothing can continue without a licence: the client hears the state again.
                    notifyClient();
                    break;
                default:
                    break;
            }
        }
    });

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    /**
     * No licence has been granted on this device, so the list of files to fetch is unknown and a
     * licence check is always required: the service is started to make it.
     */
    public static void startDownloadServiceIfRequired(Context context, PendingIntent pendingIntent,
            Class<?> serviceClass) throws NameNotFoundException {
        // This form returns nothing here, unlike the library's, which returns whether a download
        // or licence check is needed.
        Intent fileIntent = new Intent(context, serviceClass);
        fileIntent.putExtra(PENDING_INTENT_EXTRA, pendingIntent);
        context.startService(fileIntent);
    }

    /** The alarm receiver's form: the pending intent comes in the alarm's intent. */
    public static void startDownloadServiceIfRequired(Context context, Intent intent,
            Class<?> serviceClass) throws NameNotFoundException {
        PendingIntent pendingIntent = intent.getParcelableExtra(PENDING_INTENT_EXTRA);
        startDownloadServiceIfRequired(context, pendingIntent, serviceClass);
    }

    /** Licence-server stand-in: Google Play's licensing service is not here; it always refuses. */
    private int checkLicense() {
        return IDownloaderClient.STATE_FAILED_UNLICENSED;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mState = checkLicense();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        notifyClient();
        // Refused: there is nothing to download.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mServiceMessenger.getBinder();
    }

    private void notifyClient() {
        if (mClientMessenger == null) {
            return;
        }
        Message m = Message.obtain(null, DownloaderClientMarshaller.STATE_CHANGED);
        Bundle data = new Bundle();
        data.putInt(DownloaderClientMarshaller.STATE, mState);
        m.setData(data);
        try {
            mClientMessenger.send(m);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
