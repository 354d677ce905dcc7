/*
 * Handles taps in the main floating menu by the id of the clicked entry. 0 finishes MainActivity
 * and opens Settings, 1 shares, 2 rates, and 3 and 4 open a store page and an email chooser. 5
 * opens Help, and 6 runs the same exit flow as the back button.
 */
package com.allevia.quran;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.allevia.hossary.R;
import com.shehabic.droppy.DroppyClickCallbackInterface;

public class MenuClickCallback implements DroppyClickCallbackInterface {
    final MainActivity activity;
    public MenuClickCallback(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(View v, int id) {
        // Ids outside 0 to 6 do nothing.
        if (id == 0) {
            ///Settings
            activity.finish();
            Intent i = new Intent(activity, Settings.class);
            activity.startActivity(i);
        } else if (id == 1) ///share
        {
            activity.onshare();
        } else if (id == 2) ///rate
        {
            activity.rate();
        } else if (id == 3) ///more apps
        {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("market://details?id=com.example.athkar"));
            activity.startActivity(i);
        } else if (id == 4) ///contact
        {
            /// send email
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            // The email goes through a chooser, with the contact string as subject and a
            // single-space body.
            emailIntent.setType("text/email");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.contact));
            emailIntent.putExtra(Intent.EXTRA_TEXT, " ");
            activity.startActivity(Intent.createChooser(emailIntent, "Send Email"));
        } else if (id == 5) {
            Intent i = new Intent(activity, Help.class);
            activity.startActivity(i);
        } else if (id == 6) {
            activity.onexit();
        }
    }

}
