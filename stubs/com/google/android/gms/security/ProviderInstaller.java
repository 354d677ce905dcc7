// Stand-in for Google Play services' ProviderInstaller (play-services-basement): with no Play
// services host, the platform's own security provider stays as it is.
package com.google.android.gms.security;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public class ProviderInstaller {
    /**
     * This is empty here, unlike the library, which updates the security provider through Play
     * services.
     */
    public static void installIfNeeded(Context context)
            throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
    }
}
