package com.allevia.quran;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.allevia.hossary.R;

public class Email extends Activity {
    public Intent intent;

    public EditText edittextMessage;
    public String SUBJECT;
    public String TO;
    public String MESSAGE;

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


        int currentapiVersion = Build.VERSION.SDK_INT;
        try {
            if(currentapiVersion == 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }else{
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            }
        } catch (Exception e){
        }


        setContentView(R.layout.activity_form_text_area);


        edittextMessage = findViewById(R.id.editText3);
        Button sendmail = findViewById(R.id.button);
        sendmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String app_name = getApplicationContext().getResources().getString(R.string.app_name);
                final String theMessage_toSend = edittextMessage.getText().toString() + "\n\n" + Build.BRAND;

                Intent intent = new Intent(Intent.ACTION_SEND);

                intent.setData(Uri.parse("mailto:"));

                intent.setType("text/plain");

                intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "feedback@app.example" });

                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Anonymous Feedback From " + app_name);

                intent.putExtra(android.content.Intent.EXTRA_TEXT, theMessage_toSend);


                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }else{
                    finish();
                }
            }
        });


    }


}
