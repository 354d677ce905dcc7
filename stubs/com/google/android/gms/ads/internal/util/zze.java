// Stand-in for Google Mobile Ads (play-services-ads): plain, no real ads.
// The SDK's logger: writes to the log.
package com.google.android.gms.ads.internal.util;

import android.util.Log;

public class zze {
    public static void zzg(String msg) {
        Log.i("Ads", msg);
    }

    public static void zzh(String msg, Throwable t) {
        Log.e("Ads", msg, t);
    }

    public static void zzk(String msg, Throwable t) {
        Log.w("Ads", msg, t);
    }
}
