/*
 * Forwards only the selected position to subclasses; clearing the selection does nothing.
 */
package com.allevia.quran.reading;

import android.view.View;
import android.widget.AdapterView;

/**
 * Spinner selection listener that only needs the selected position.
 */
public abstract class SpinnerListener implements AdapterView.OnItemSelectedListener {

    /**
     * Subclasses implement this; it runs on every selection callback.
     */
    public abstract void onItemSelected(int position);

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        onItemSelected(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
