/*
 * Activity that shows a text-area form and hands the send button to EmailSendClickListener with
 * this activity as its argument. It locks the screen to portrait except on API 26, where
 * orientation is left unspecified.
 */
package com.allevia.quran;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.allevia.hossary.R;

public class Email extends Activity {
    public Intent intent;

    public EditText edittextMessage;
    public String SUBJECT;
    public String TO;
    public String MESSAGE;

    /**
     * Returns "" for null or empty input, the input unchanged if its first character is already
     * uppercase, and otherwise uppercases the first character: "hello" becomes "Hello".
     */
    public final String capitalize(String capString) {

        if (capString == null || capString.length() == 0) {
            return "";
        }

        char first = capString.charAt(0);
        if (Character.isUpperCase(first)) {
            return capString;
        } else {
            return Character.toUpperCase(first) + capString.substring(1);
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);


        // Any exception from setRequestedOrientation is ignored so the screen still opens.
        try {
            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }else{
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            }
        } catch (Exception e){
        }


        setContentView(R.layout.activity_form_text_area);


        edittextMessage = findViewById(R.id.editText3);
        Button sendmail = findViewById(R.id.button);
        sendmail.setOnClickListener(new EmailSendClickListener(this));


    }


}
