package com.allevia.quran;

/**
 * Row icon taps: in ListViewAdapterQuranSura click_type 1 is download and 2 is delete;
 * ListViewAdapter_fav passes the row position as both arguments.
 */
public interface RowIconClickListener {
    /**
     * position is the tapped row's index in the adapter's list.
     */
    void onIconClick(int position, int click_type);
}
