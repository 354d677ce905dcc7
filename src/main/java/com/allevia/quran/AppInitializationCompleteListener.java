package com.allevia.quran;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Stateless initialization callback, shared through the single INSTANCE so callers need not
 * allocate one.
 */
public final class AppInitializationCompleteListener implements OnInitializationCompleteListener {
    public static final AppInitializationCompleteListener INSTANCE = new AppInitializationCompleteListener();

    AppInitializationCompleteListener() {
    }

    /**
     * Only reads App.activityVisible into a local and takes no other action on completion.
     */
    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        boolean activityVisible = App.activityVisible;
    }
}
