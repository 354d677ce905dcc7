/*
 * Indonesian translate button of HadithToday. Offline, it writes the no-connection string into the
 * translation view. Online, it URL-encodes saved_hadith_message and starts a new
 * HadithToday.JsonTask_translate with a URL whose target parameter is id.
 */
package com.allevia.quran;

import android.view.View;

import com.allevia.hossary.R;
import com.allevia.quran.util.AdsHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class HadithTodayTranslateIdClickListener implements View.OnClickListener {
    public final HadithToday hadithToday;

    public HadithTodayTranslateIdClickListener(HadithToday hadithToday) {
        this.hadithToday = hadithToday;
    }

    @Override
    public void onClick(View v) {
        // HadithTodayShareClickListener compares against this string and falls back to the saved
        // message while it is shown.
        if (!App.isConnected(hadithToday)) {
            hadithToday.hadith_translated_message.setText(hadithToday.getString(R.string.no_internet_connection));
        } else {
            String encodedMessage;
            try {
                // Spaces become "+" and non-ASCII characters become UTF-8 %XX escapes. A failed
                // encoding leaves the source text empty.
                encodedMessage = URLEncoder.encode(hadithToday.saved_hadith_message, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                encodedMessage = "";
            }
            try {
                // The string from AdsHelper.coco is followed by the encoded text, then
                // sourcelanguage=ar and target=id.
                String translateUrl = AdsHelper.coco("http://qurananowo.aHR0cHM6Ly9nYWlBvqyplbHNvZnQuY29tL3RyYW5zbGF0ZS5waHA/dXNlcm5hbWU9VTg3dkMzX2kyM3pvcHczJnBhc3N3b3JkPWpuaHloVWpoODlJaiZzb3VyY2VUZXh0PQ==Ypnqu.com:9181") + encodedMessage + "&sourcelanguage=ar&target=id";
                // Each click builds its own inner task bound to this activity.
                HadithToday.JsonTask_translate task_translte = hadithToday.new JsonTask_translate();
                task_translte.execute(translateUrl);
            } catch (IllegalArgumentException e) {

            }
        }
    }
}
