/*
 * Shows a list of tafsir texts, one padded TextView per entry, numbered from 1. The adapter keeps
 * its own copy of the strings. notifyItems replaces the whole list and scrolls the RecyclerView
 * given at construction back to the top.
 */
package com.allevia.quran.reading;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The tafsir of one sura, one row per aya.
 */
public class TafsirAdapter extends RecyclerView.Adapter<TafsirHolder> {

    public final Context context;
    public final List<String> items = new ArrayList<>();
    public RecyclerView mRecyclerView;

    public TafsirAdapter(Context context, List<String> items, RecyclerView recyclerView) {
        this.context = context;
        this.mRecyclerView = recyclerView;
        this.items.addAll(items);
    }

    public void notifyItems(List<String> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
        // Without this, the new list would open at the old scroll offset.
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public TafsirHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are built in code, so the row view itself is the holder's TextView.
        TextView textView = new TextView(context);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        return new TafsirHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull TafsirHolder holder, int position) {
        // The holder's field starts null; it is filled on the first bind and reused on later binds
        // of the same holder.
        if (holder.tafsirAya == null) {
            holder.tafsirAya = (TextView) holder.itemView;
        }
        // Position 0 is shown as "(1) " followed by its text, position 1 as "(2) ", and so on.
        holder.tafsirAya.setText("(" + (position + 1) + ") " + items.get(position));
    }
}
