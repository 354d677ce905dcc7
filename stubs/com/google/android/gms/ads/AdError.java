// Stand-in for Google Mobile Ads (play-services-ads): plain, no real ads.
package com.google.android.gms.ads;

public class AdError {
    /**
     * Drops code and message, which the library returns from getCode and getMessage.
     */
    public AdError(int code, String message) {
    }
}
