/*
 * Holds the views of one search result row: sura name, aya number and aya text. The constructor
 * only passes the row view up, so all three fields start null.
 */
package com.allevia.quran.reading;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class QuranSearchHolder extends RecyclerView.ViewHolder {

    public TextView tvSuraName;
    public TextView tvAyaNum;
    public TextView tvAyaText;

    public QuranSearchHolder(@NonNull View itemView) {
        super(itemView);
    }
}
