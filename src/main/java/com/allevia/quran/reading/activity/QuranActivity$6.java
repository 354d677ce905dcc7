package com.allevia.quran.reading.activity;

import android.content.DialogInterface;

/**
 * OK of the "network problem, connect and restart" dialog: closes the reader.
 */
public final class QuranActivity$6 implements DialogInterface.OnClickListener {
    public final QuranActivity activity;

    public QuranActivity$6(QuranActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
