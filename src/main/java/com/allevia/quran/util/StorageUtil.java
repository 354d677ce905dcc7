/*
 * Persists the current audio index under the key "audioIndex" in the private "STREAM1" preferences
 * file, using apply so the write finishes in the background.
 */
package com.allevia.quran.util;

import android.content.Context;
import android.content.SharedPreferences;

public class StorageUtil {

    public final Context context;
    public SharedPreferences preferences;

    public StorageUtil(Context context) {

        this.context = context;
    }

    // Stores the current audio index in SharedPreferences
    public void storeAudioIndex(int index) {
        // The preferences field is fetched again on every store and stays null until the first
        // call.
        preferences = context.getSharedPreferences("STREAM1", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("audioIndex", index);
        editor.apply();
    }

}
