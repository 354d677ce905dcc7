// Stand-in for Google Mobile Ads (play-services-ads) internals, only the members util/AdsHelper
// calls: plain, no real ads.
// Called when initialisation is done: marks it complete and calls back every queued listener.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;

public class zzbjp {
    private final zzbjq manager;

    public zzbjp(zzbjq manager) {
        this.manager = manager;
    }

    public void zzb() {
        ArrayList<OnInitializationCompleteListener> listeners;
        synchronized (manager.zzc) {
            manager.zze = false;
            manager.zzf = true;
            manager.zzi = new zzbjj(manager);
            listeners = new ArrayList<>(manager.zzb);
            manager.zzb.clear();
        }
        for (OnInitializationCompleteListener listener : listeners) {
            listener.onInitializationComplete(manager.zzi);
        }
    }
}
