/*
 * Handles a tap on a sura row in QuranSuraActivity. It records the position, then does nothing
 * more while a download is running. Remote items need a connection and show a network alert when
 * offline. Local items on API 23 to 29 first go through the activity's permission check. Every
 * other path calls play(), which works from the shared position and downloading_type fields.
 */
package com.allevia.quran;

import android.app.AlertDialog;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import com.allevia.hossary.R;

public final class QuranSuraItemClickListener implements AdapterView.OnItemClickListener {

    public final QuranSuraActivity quranSuraActivity;

    public QuranSuraItemClickListener(QuranSuraActivity quranSuraActivity) {
        this.quranSuraActivity = quranSuraActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The position is stored before the download check, so it changes even when the tap is
        // then ignored.
        quranSuraActivity.position = pos;

        // The static list is indexed by adapter position, so its order must match the rows shown.
        AuthorClass authorClass = QuranSuraActivity.listrecitesAya.get(pos);

        if (!quranSuraActivity.ISDonwloading) {
            quranSuraActivity.downloading_type = 2;
            // An item whose Address starts with "http:" is remote and needs a connection; any other
            // item is local.
            if (authorClass.Address.startsWith("http:")) {
                if (!App.isConnected(quranSuraActivity)) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(quranSuraActivity);
                    alert.setMessage(quranSuraActivity.getString(R.string.should_connect_to_internet));
                    alert.setTitle(quranSuraActivity.getString(R.string.network_problem));
                    alert.setCancelable(true);
                    alert.setPositiveButton("OK", quranSuraActivity.new NetworkAlertOkListener());
                    alert.create().show();

                } else {
                    quranSuraActivity.play();
                }
            } else {
                // Runtime permission checks are made only from API 23 (M) up to, but not
                // including, API 30 (R). For example, API 28 checks the permission, while API 21
                // and API 33 play at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    if (!quranSuraActivity.checkIfAlreadyhavePermission()) {
                        quranSuraActivity.Permissions_checker(quranSuraActivity.position);
                    } else {
                        quranSuraActivity.play();
                    }
                } else {
                    quranSuraActivity.play();
                }
            }
        }
    }
}
