/*
 * Empty completion callback for Mobile Ads initialization, kept as one shared INSTANCE. Callers
 * can start initialization without acting on the adapter status it reports. The package-private
 * constructor means code outside this package cannot create further instances.
 */
package com.allevia.quran;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AppInitializationCompleteListener implements OnInitializationCompleteListener {
    public static final AppInitializationCompleteListener INSTANCE = new AppInitializationCompleteListener();

    AppInitializationCompleteListener() {
    }

    /**
     * Takes no action on completion.
     */
    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
