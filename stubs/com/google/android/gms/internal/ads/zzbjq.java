// Stand-in for Google Mobile Ads (play-services-ads) internals, only the members util/AdsHelper
// calls: plain, no real ads.
// The settings manager: initialisation completes on the main thread and calls back the queued
// listeners.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.dynamic.ObjectWrapper;

import java.util.ArrayList;

public class zzbjq {
    private static zzbjq instance;

    public final ArrayList<OnInitializationCompleteListener> zzb = new ArrayList<>();
    public final Object zzc = new Object();
    public Remote zzd;
    public boolean zze;
    public boolean zzf;
    public final Object zzh = new Object();
    public InitializationStatus zzi;

    public static synchronized zzbjq zzf() {
        if (instance == null) {
            instance = new zzbjq();
        }
        return instance;
    }

    public InitializationStatus zze() {
        return zzi;
    }

    public String zzg() {
        return "";
    }

    public void zzv(Context context) {
        if (zzd == null) {
            zzd = new Remote();
        }
    }

    /** The service side of the settings: initialising answers the registered listener. */
    public static class Remote {
        private zzbjp listener;

        public void zzp(float volume) throws RemoteException {
        }

        public void zzr(zzbjp listener) throws RemoteException {
            this.listener = listener;
        }

        public void zzn(zzbxe adapterCreator) throws RemoteException {
        }

        public void zzj() throws RemoteException {
            if (listener != null) {
                zzcis.zza.post(listener::zzb);
            }
        }

        public void zzk(String appId, ObjectWrapper<?> wrapper) throws RemoteException {
        }
    }
}
