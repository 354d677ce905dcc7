// Stand-in for Google Mobile Ads (play-services-ads) internals, only the members util/AdsHelper
// calls: plain, no real ads.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.initialization.InitializationStatus;

public class zzbjj implements InitializationStatus {
    public zzbjj(zzbjq manager) {
    }
}
