// Stand-in for Google Play's APK expansion downloader library (DownloaderServiceMarshaller): the
// client's proxy that sends IDownloaderService calls to the download service as messages.
package com.google.android.vending.expansion.downloader;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class DownloaderServiceMarshaller {
    public static final int CLIENT_UPDATED = 1;
    public static final int STATUS_REQUESTED = 2;
    public static final int CONTINUE_REQUESTED = 3;
    public static final String CLIENT_MESSENGER = "clientMessenger";

    public static class Proxy implements IDownloaderService {
        private final Messenger mMsg;

        public Proxy(Messenger msg) {
            mMsg = msg;
        }

        private void send(int method, Bundle params) {
            Message m = Message.obtain(null, method);
            m.setData(params);
            try {
                mMsg.send(m);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void requestContinueDownload() {
            send(CONTINUE_REQUESTED, new Bundle());
        }

        /** The refused service downloads nothing, over any network: the flags are not sent. */
        @Override
        public void setDownloadFlags(int flags) {
        }

        @Override
        public void requestDownloadStatus() {
            send(STATUS_REQUESTED, new Bundle());
        }

        @Override
        public void onClientUpdated(Messenger clientMessenger) {
            Bundle params = new Bundle();
            params.putParcelable(CLIENT_MESSENGER, clientMessenger);
            send(CLIENT_UPDATED, params);
        }
    }
}
