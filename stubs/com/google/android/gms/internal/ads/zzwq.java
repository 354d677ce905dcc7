// Stand-in for Google Mobile Ads (play-services-ads) internals, only the members util/AdsHelper
// calls: plain, no real ads.
// An input to read from.
package com.google.android.gms.internal.ads;

import java.io.IOException;

public interface zzwq {
    boolean zzm(byte[] buffer, int offset, int length, boolean allowEndOfInput) throws IOException;

    int zza(byte[] buffer, int offset, int length) throws IOException;
}
