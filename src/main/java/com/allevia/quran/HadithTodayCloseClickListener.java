/*
 * Finishes the HadithToday activity on click, which returns the user to the screen below it on the
 * back stack.
 */
package com.allevia.quran;

import android.view.View;

public final class HadithTodayCloseClickListener implements View.OnClickListener {

    public final HadithToday hadithToday;

    public HadithTodayCloseClickListener(HadithToday hadithToday) {
        this.hadithToday = hadithToday;
    }

    @Override
    public void onClick(View v) {
        hadithToday.finish();
    }
}
