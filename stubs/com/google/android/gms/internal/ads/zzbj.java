// Stand-in for Google Mobile Ads (play-services-ads) internals, only the members util/AdsHelper
// calls: plain, no real ads.
// A parse failure.
package com.google.android.gms.internal.ads;

import java.io.IOException;

public class zzbj extends IOException {
    public zzbj(String message, Throwable cause) {
        super(message, cause);
    }

    public static zzbj zza(String message, Throwable cause) {
        return new zzbj(message, cause);
    }
}
