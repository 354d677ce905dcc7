/*
 * Spinner adapter over its own copy of a string list; notifyItems swaps the whole content.
 */
package com.allevia.quran.reading;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner adapter over a list of strings that can be replaced.
 */
public class StringArrayAdapter extends ArrayAdapter<String> {

    public StringArrayAdapter(Context context, List<String> items) {
        // The list is copied so that clear and addAll never touch the caller's list.
        super(context, android.R.layout.simple_spinner_item, new ArrayList<>(items));
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    public void notifyItems(List<String> items) {
        // This stops clear and addAll from each sending a change event; notifyDataSetChanged sends
        // one and turns auto-notify back on.
        setNotifyOnChange(false);
        clear();
        addAll(items);
        notifyDataSetChanged();
    }
}
