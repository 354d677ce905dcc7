/*
 * Holder for one tafsir row; the constructor does not set tafsirAya, so it stays null until
 * something assigns it.
 */
package com.allevia.quran.reading;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class TafsirHolder extends RecyclerView.ViewHolder{
    public TextView tafsirAya;
    public TafsirHolder(@NonNull View itemView) {
        super(itemView);
    }
}
