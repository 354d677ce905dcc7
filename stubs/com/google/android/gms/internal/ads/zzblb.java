// Stand-in for Google Mobile Ads (play-services-ads) internals, only the members util/AdsHelper
// calls: plain, no real ads.
// A flag with its default value.
package com.google.android.gms.internal.ads;

public class zzblb<T> {
    public final T defaultValue;

    public zzblb(T defaultValue) {
        this.defaultValue = defaultValue;
    }
}
