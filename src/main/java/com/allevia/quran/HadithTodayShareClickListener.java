package com.allevia.quran;

import android.view.View;

import com.allevia.hossary.R;

/**
 * Shares the hadith, falling back to the saved text when the view holds an error.
 */
public final class HadithTodayShareClickListener implements View.OnClickListener {
    public final HadithToday hadithToday;

    public HadithTodayShareClickListener(HadithToday hadithToday) {
        this.hadithToday = hadithToday;
    }

    @Override
    public void onClick(View v) {
        // If the translation view shows the no-connection text, the saved message is shared
        // instead, so the error string is never sent.
        if (hadithToday.hadith_translated_message.getText().toString().equals(hadithToday.getString(R.string.no_internet_connection))) {
            hadithToday.onshare_message_only(hadithToday, hadithToday.saved_hadith_message, hadithToday.saved_hadith_title);
        } else {
            // Otherwise the original and its translation are shared together, one per line.
            hadithToday.onshare_message_only(hadithToday, hadithToday.hadith_message.getText().toString() + "\n" + hadithToday.hadith_translated_message.getText(), hadithToday.saved_hadith_title);

        }
    }
}
