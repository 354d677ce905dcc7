// Stand-in for Google Mobile Ads (play-services-ads) internals, only the members util/AdsHelper
// calls: plain, no real ads.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class zzbxa {
    public static zzbxa zza;

    public void zzb(Context context, String appId) {
    }
}
