package com.allevia.quran.reading;

import android.content.Context;

/**
 * An entry the search can match against a typed text.
 */
public interface BaseSearch {
    /**
     * Returns true when this entry matches the typed text.
     */
    boolean isSame(Context context, String text);
}
