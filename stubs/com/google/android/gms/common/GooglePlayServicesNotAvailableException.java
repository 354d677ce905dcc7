// Stand-in for Google Play services (play-services-basement): never thrown here.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
    /**
     * The library also keeps the code in its errorCode field.
     */
    public GooglePlayServicesNotAvailableException(int errorCode) {
        super(String.valueOf(errorCode));
    }
}
