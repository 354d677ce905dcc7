// Stand-in for Google Play services (play-services-basement): never thrown here.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    /**
     * No status code or repair intent, unlike the library's.
     */
    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
