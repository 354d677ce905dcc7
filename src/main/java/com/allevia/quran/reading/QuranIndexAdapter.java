/*
 * Shows a list of QuranIndex entries in a RecyclerView, one row per entry, with its id, sura, ayat
 * count and type written into a QuranIndexHolder. Each row looks up its text views once and keeps
 * them in the holder, so a recycled row skips those lookups. Clicks on any row come back to this
 * adapter. It turns the row view into an adapter position through the RecyclerView passed in, then
 * hands the view and position to onItemClickListener when one is set.
 */
package com.allevia.quran.reading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allevia.hossary.R;

import java.util.List;

public class QuranIndexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * A null list is treated as empty by getItemCount.
     */
    public final List<QuranIndex> mRecyclerViewItems;
    public OnItemClickListener onItemClickListener;
    public RecyclerView mRecyclerView;

    public QuranIndexAdapter(Context context, List<QuranIndex> recyclerViewItems, RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
        mRecyclerViewItems = recyclerViewItems;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so one constant type is enough.
        return 1;
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewItems == null ? 0 : mRecyclerViewItems.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_quran_index, parent, false);
        return new QuranIndexHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // The position argument is replaced by the one the holder reports.
        position = holder.getAdapterPosition();
        if (holder instanceof QuranIndexHolder) {
            final QuranIndexHolder userHolder = (QuranIndexHolder) holder;
            final QuranIndex quranIndex = mRecyclerViewItems.get(position);
            // The adapter itself is the listener for every row; onClick works out which row was
            // tapped.
            userHolder.itemView.setOnClickListener(this);

            // A view is looked up only while the holder field is null, so a recycled holder reuses
            // the lookup from its first bind.
            if (userHolder.indexNum == null) {
                userHolder.indexNum = userHolder.itemView.findViewById(R.id.tv_quran_index_num);
            }
            userHolder.indexNum.setText(String.valueOf(quranIndex.id));

            if (userHolder.indexName == null) {
                userHolder.indexName = userHolder.itemView.findViewById(R.id.tv_quran_index_name);
            }
            userHolder.indexName.setText(quranIndex.sura);

            if (userHolder.indexAyat == null) {
                userHolder.indexAyat = userHolder.itemView.findViewById(R.id.tv_quran_index_ayat);
            }
            userHolder.indexAyat.setText(quranIndex.numAyat);

            if (userHolder.indexType == null) {
                userHolder.indexType = userHolder.itemView.findViewById(R.id.tv_quran_index_type);
            }
            userHolder.indexType.setText(quranIndex.suraType);
        }
    }

    @Override
    public void onClick(View v) {
        // The position comes from the tapped row view at click time, through the RecyclerView
        // given to the constructor.
        int position = mRecyclerView.getChildAdapterPosition(v);
        // With no listener set, clicks are ignored.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(v, position);
        }
    }
}
