// Stand-in for Google Mobile Ads (play-services-ads) internals, only the members util/AdsHelper
// calls: plain, no real ads.
// The flags: zzdP on means initialisation is available and answers through its listener.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class zzblj {
    public static final zzblb<Boolean> zzdP = new zzblb<>(true);

    public static void zzc(Context context) {
    }
}
