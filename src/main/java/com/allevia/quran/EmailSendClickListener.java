/*
 * Sends the Email activity's feedback form through a chooser of email apps. The click handler
 * writes TO, SUBJECT, MESSAGE and intent straight onto the activity, so those fields hold the
 * state of the last send. An empty message only shows a toast. Otherwise the text gets the app
 * version, SDK level and device name appended, and the activity finishes once the chooser is
 * launched.
 */
package com.allevia.quran;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.allevia.hossary.R;

import me.drakeet.support.toast.ToastCompat;

public final class EmailSendClickListener implements View.OnClickListener {

    public final Email emailActivity;

    public EmailSendClickListener(Email emailActivity) {
        this.emailActivity = emailActivity;
    }

    @Override
    public void onClick(View v) {
        emailActivity.TO = "info@support.example";
        emailActivity.SUBJECT = emailActivity.getString(R.string.app_name);
        // The text is read again when MESSAGE is built, so whatever is in the field at this moment
        // is what gets sent.
        if (emailActivity.edittextMessage.getText().toString().isEmpty()) {
            final String str = emailActivity.getString(R.string.email_message);
            // Any exception thrown while building or showing the toast is dropped, so the form
            // stays open and nothing else happens.
            try {
                ToastCompat t = ToastCompat.makeText(emailActivity, str, ToastCompat.LENGTH_SHORT);
                t.show();
            } catch (Exception e) {

            }

        } else {
            // getPackageInfo throws NameNotFoundException if the package name cannot be resolved.
            // In that case the catch branch below sends version "-1" and leaves out the device
            // line.
            try {
                PackageManager m = emailActivity.getPackageManager();
                String s = emailActivity.getApplicationContext().getPackageName();
                PackageInfo p = m.getPackageInfo(s, 0);
                String version = p.versionName;
                // The two names are compared in lower case. If the model already starts with the
                // manufacturer, only the model is passed to capitalize. For example, manufacturer
                // "Acme" with model "acme X1" gives capitalize("acme X1") rather than repeating
                // the maker. Otherwise the line is the capitalized manufacturer, a space, then the
                // model.
                emailActivity.MESSAGE = emailActivity.edittextMessage.getText().toString() + "\n\nVersion: " + version + "\n OS: " + Build.VERSION.SDK_INT + "\n" + (Build.MODEL.toLowerCase().startsWith(Build.MANUFACTURER.toLowerCase()) ? emailActivity.capitalize(Build.MODEL) : emailActivity.capitalize(Build.MANUFACTURER) + " " + Build.MODEL);
            } catch (Exception e) {
                String version = "-1";
                emailActivity.MESSAGE = emailActivity.edittextMessage.getText().toString() + "\n\nVersion: " + version + "\n OS: " + Build.VERSION.SDK_INT;
            }
            emailActivity.intent = new Intent(Intent.ACTION_SEND);
            emailActivity.intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailActivity.TO});
            emailActivity.intent.putExtra(Intent.EXTRA_SUBJECT, emailActivity.SUBJECT);
            emailActivity.intent.putExtra(Intent.EXTRA_TEXT, emailActivity.MESSAGE);
            // The message/rfc822 MIME type limits the chooser to apps that handle email messages.
            emailActivity.intent.setType("message/rfc822");
            emailActivity.startActivity(Intent.createChooser(emailActivity.intent, emailActivity.getString(R.string.select_email)));
            // The form finishes right after the chooser is launched, so going back does not return
            // to the filled-in form.
            emailActivity.finish();
        }
    }
}
