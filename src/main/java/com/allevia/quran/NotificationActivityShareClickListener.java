/*
 * Shares NotificationActivity's hadith together with its title through onshare_message_only.
 */
package com.allevia.quran;

import android.view.View;

import com.allevia.hossary.R;

public final class NotificationActivityShareClickListener implements View.OnClickListener {
    public final NotificationActivity notificationActivity;

    public NotificationActivityShareClickListener(NotificationActivity notificationActivity) {
        this.notificationActivity = notificationActivity;
    }

    @Override
    public void onClick(View v) {

        // The translate listeners write the no-connection string into this same hadith_message
        // view when offline. In that case the stored message field is shared, so the error text is
        // never sent.
        if (notificationActivity.hadith_message.getText().toString().equals(notificationActivity.getString(R.string.no_internet_connection))) {
            notificationActivity.onshare_message_only(notificationActivity, notificationActivity.message, notificationActivity.title);
        } else {
            // Otherwise the text currently shown in the view is shared exactly as it appears.
            notificationActivity.onshare_message_only(notificationActivity, notificationActivity.hadith_message.getText().toString(), notificationActivity.title);

        }
    }
}
