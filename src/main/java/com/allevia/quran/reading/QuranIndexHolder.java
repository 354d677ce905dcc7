package com.allevia.quran.reading;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder for one sura index row; the TextViews start null and are looked up during binding.
 */
public class QuranIndexHolder extends RecyclerView.ViewHolder {
    public TextView indexNum;
    public TextView indexName;
    public TextView indexAyat;
    public TextView indexType;

    /**
     * Does no lookups, so a new holder has all four TextViews null until it is bound.
     */
    public QuranIndexHolder(@NonNull View itemView) {
        super(itemView);
    }
}
