// Stand-in for Google Mobile Ads (play-services-ads) internals, only the members util/AdsHelper
// calls: plain, no real ads.
// Reads the flags: each has its default value.
package com.google.android.gms.internal.ads;

public class zzbgq {
    public static final zzbgq zza = new zzbgq();
    public final Flags zzd = new Flags();

    public static class Flags {
        public <T> T zzb(zzblb<T> flag) {
            return flag.defaultValue;
        }
    }
}
