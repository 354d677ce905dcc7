/*
 * Callback that receives a clicked row's view and its adapter position.
 */
package com.allevia.quran.reading;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
