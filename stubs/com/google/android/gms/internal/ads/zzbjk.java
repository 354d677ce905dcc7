// Stand-in for Google Mobile Ads (play-services-ads) internals, only the members util/AdsHelper
// calls: plain, no real ads.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class zzbjk implements Runnable {
    private final zzbjq manager;
    private final OnInitializationCompleteListener listener;

    public zzbjk(zzbjq manager, OnInitializationCompleteListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onInitializationComplete(manager.zzi);
    }
}
