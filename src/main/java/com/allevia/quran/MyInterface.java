package com.allevia.quran;

/**
 * Row icon taps of ListViewAdapterQuranSura: click_type 1 is download, 2 is delete.
 */
public interface MyInterface {
    void foo(int position, int click_type);
}
