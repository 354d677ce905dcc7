package com.allevia.quran.reading.activity;

import android.content.DialogInterface;

/**
 * OK of the "network problem, connect and restart" dialog: closes the reader.
 */
public final class NetworkProblemOkClickListener implements DialogInterface.OnClickListener {
    public final QuranActivity activity;

    public NetworkProblemOkClickListener(QuranActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // dismiss skips any cancel listener. The reader is closed here directly.
        dialog.dismiss();
        activity.finish();
    }
}
