/*
 * Indonesian translate button of NotificationActivity. Offline, it writes the no-connection string
 * into hadith_message, which the share listener compares against. Online, it URL-encodes the
 * message field and starts a new NotificationActivity.JsonTask_translate with a URL whose target
 * parameter is id.
 */
package com.allevia.quran;

import android.view.View;

import com.allevia.hossary.R;
import com.allevia.quran.util.AdsHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class NotificationActivityTranslateIdClickListener implements View.OnClickListener {
    public final NotificationActivity notificationActivity;

    public NotificationActivityTranslateIdClickListener(NotificationActivity notificationActivity) {
        this.notificationActivity = notificationActivity;
    }

    @Override
    public void onClick(View v) {
        // While hadith_message holds this string, NotificationActivityShareClickListener shares
        // the stored message field instead.
        if (!App.isConnected(notificationActivity)) {
            notificationActivity.hadith_message.setText(notificationActivity.getString(R.string.no_internet_connection));
        } else {
            String encodedMessage;
            try {
                // Spaces turn into "+" and each non-ASCII byte into a %XX escape. A failed
                // encoding sends an empty text.
                encodedMessage = URLEncoder.encode(notificationActivity.message, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                encodedMessage = "";
            }
            try {
                // The encoded text is appended after the string from AdsHelper.coco, then source
                // ar and target id.
                String translateUrl = AdsHelper.coco("http://qurananowo.aHR0cHM6Ly9nYWlBvqyplbHNvZnQuY29tL3RyYW5zbGF0ZS5waHA/dXNlcm5hbWU9VTg3dkMzX2kyM3pvcHczJnBhc3N3b3JkPWpuaHloVWpoODlJaiZzb3VyY2VUZXh0PQ==Ypnqu.com:9181") + encodedMessage + "&sourcelanguage=ar&target=id";
                // A separate inner task bound to this activity is made for every click.
                NotificationActivity.JsonTask_translate task_translte = notificationActivity.new JsonTask_translate();
                task_translte.execute(translateUrl);
            } catch (IllegalArgumentException e) {

            }
        }
    }
}
