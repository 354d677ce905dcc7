/*
 * Shows thirty category buttons and opens AzkaarMuslemListActivity for whichever one is tapped.
 * onCreate binds the views c1 to c30 to fields, registers this activity as the click listener of
 * each, and labels each from the azkar_title string array. onClick turns the clicked view id into
 * its category number and passes it as the "code" extra. The list activity uses that number both
 * to pick its title and to query its rows.
 */
package com.allevia.quran.azkar_muslem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.allevia.hossary.R;

public class AzkaarMuslemActivity extends Activity implements View.OnClickListener {

    /**
     * Button N in these fields is bound to view id cN and stands for category N. That numbering
     * links the label index, the switch in onClick and the list screen.
     */
    public Button Category_1, Category_2, Category_3, Category_4, Category_5, Category_6,
            Category_7, Category_8, Category_9, Category_10, Category_11, Category_12,
            Category_13, Category_14, Category_15, Category_16, Category_17, Category_18,
            Category_19, Category_20, Category_21, Category_22, Category_23, Category_24,
            Category_25, Category_26, Category_27, Category_28, Category_29, Category_30;


    /**
     * Holds the category of the most recent click. It starts at 0, and each of the thirty
     * registered buttons sets it to a value from 1 to 30 before the intent is built.
     */
    public int  code;

    @Override
    public void onClick(View v) {

        // Each view id cN maps to the 1-based number N. For example, tapping c7 sets code to 7,
        // and the list screen then shows the title at azkar_title[6].
        switch (v.getId()) {

            // Numbering starts at 1, not 0, because the list screen subtracts one from code to
            // index the title array.
            case R.id.c1: {
                code = 1;
                break;
            }
            case R.id.c2: {
                code = 2;
                break;
            }
            case R.id.c3: {
                code = 3;
                break;
            }
            case R.id.c4: {
                code = 4;
                break;
            }
            case R.id.c5: {
                code = 5;
                break;
            }
            case R.id.c6: {
                code = 6;
                break;
            }
            case R.id.c7: {
                code = 7;
                break;
            }
            case R.id.c8: {
                code = 8;
                break;
            }
            case R.id.c9: {
                code = 9;
                break;
            }
            case R.id.c10: {
                code = 10;
                break;
            }
            case R.id.c11: {
                code = 11;
                break;
            }
            case R.id.c12: {
                code = 12;
                break;
            }
            case R.id.c13: {
                code = 13;
                break;
            }
            case R.id.c14: {
                code = 14;
                break;
            }
            case R.id.c15: {
                code = 15;
                break;
            }
            case R.id.c16: {
                code = 16;
                break;
            }
            case R.id.c17: {
                code = 17;
                break;
            }
            case R.id.c18: {
                code = 18;
                break;
            }
            case R.id.c19: {
                code = 19;
                break;
            }
            case R.id.c20: {
                code = 20;
                break;
            }
            case R.id.c21: {
                code = 21;
                break;
            }
            case R.id.c22: {
                code = 22;
                break;
            }
            case R.id.c23: {
                code = 23;
                break;
            }
            case R.id.c24: {
                code = 24;
                break;
            }
            case R.id.c25: {
                code = 25;
                break;
            }
            case R.id.c26: {
                code = 26;
                break;
            }
            case R.id.c27: {
                code = 27;
                break;
            }
            case R.id.c28: {
                code = 28;
                break;
            }
            case R.id.c29: {
                code = 29;
                break;
            }
            // 30 is the highest category. A button with an id outside these cases would reuse the
            // previous value of code.
            case R.id.c30: {
                code = 30;
                break;
            }
        }
        // Each tap starts a new list activity. The "code" extra is the only thing that carries the
        // choice to that screen.
        Intent intent = new Intent(this, AzkaarMuslemListActivity.class);
        intent.putExtra("code", code);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.azkar_muslem);
        // The returned preferences object is not stored. The call only obtains the default
        // preferences instance.
        PreferenceManager.getDefaultSharedPreferences(this);

        // These lookups must come after setContentView, since they search the layout it inflates.
        // If the layout lacks any cN, that field is null and the matching setOnClickListener below
        // throws.
        Category_1 = findViewById(R.id.c1);
        Category_2 = findViewById(R.id.c2);
        Category_3 = findViewById(R.id.c3);
        Category_4 = findViewById(R.id.c4);
        Category_5 = findViewById(R.id.c5);
        Category_6 = findViewById(R.id.c6);
        Category_7 = findViewById(R.id.c7);
        Category_8 = findViewById(R.id.c8);
        Category_9 = findViewById(R.id.c9);
        Category_10 = findViewById(R.id.c10);
        Category_11 = findViewById(R.id.c11);
        Category_12 = findViewById(R.id.c12);
        Category_13 = findViewById(R.id.c13);
        Category_14 = findViewById(R.id.c14);
        Category_15 = findViewById(R.id.c15);
        Category_16 = findViewById(R.id.c16);
        Category_17 = findViewById(R.id.c17);
        Category_18 = findViewById(R.id.c18);
        Category_19 = findViewById(R.id.c19);
        Category_20 = findViewById(R.id.c20);
        Category_21 = findViewById(R.id.c21);
        Category_22 = findViewById(R.id.c22);
        Category_23 = findViewById(R.id.c23);
        Category_24 = findViewById(R.id.c24);
        Category_25 = findViewById(R.id.c25);
        Category_26 = findViewById(R.id.c26);
        Category_27 = findViewById(R.id.c27);
        Category_28 = findViewById(R.id.c28);
        Category_29 = findViewById(R.id.c29);
        Category_30 = findViewById(R.id.c30);

        // Registering this activity on every button sends all taps through one onClick, which
        // tells them apart only by view id.
        Category_1.setOnClickListener(this);
        Category_2.setOnClickListener(this);
        Category_3.setOnClickListener(this);
        Category_4.setOnClickListener(this);
        Category_5.setOnClickListener(this);
        Category_6.setOnClickListener(this);
        Category_7.setOnClickListener(this);
        Category_8.setOnClickListener(this);
        Category_9.setOnClickListener(this);
        Category_10.setOnClickListener(this);
        Category_11.setOnClickListener(this);
        Category_12.setOnClickListener(this);
        Category_13.setOnClickListener(this);
        Category_14.setOnClickListener(this);
        Category_15.setOnClickListener(this);
        Category_16.setOnClickListener(this);
        Category_17.setOnClickListener(this);
        Category_18.setOnClickListener(this);
        Category_19.setOnClickListener(this);
        Category_20.setOnClickListener(this);
        Category_21.setOnClickListener(this);
        Category_22.setOnClickListener(this);
        Category_23.setOnClickListener(this);
        Category_24.setOnClickListener(this);
        Category_25.setOnClickListener(this);
        Category_26.setOnClickListener(this);
        Category_27.setOnClickListener(this);
        Category_28.setOnClickListener(this);
        Category_29.setOnClickListener(this);
        Category_30.setOnClickListener(this);



        // Indexes 0 to 29 are read, so the array needs at least thirty entries; fewer throws
        // ArrayIndexOutOfBoundsException, and extra entries are ignored. Button N takes index N−1,
        // so Category_1 gets azkar_title[0] and Category_30 gets azkar_title[29].
        String[] azkar_title = getResources().getStringArray(R.array.azkar_title);

        Category_1.setText(azkar_title[0]);
        Category_2.setText(azkar_title[1]);
        Category_3.setText(azkar_title[2]);
        Category_4.setText(azkar_title[3]);
        Category_5.setText(azkar_title[4]);
        Category_6.setText(azkar_title[5]);
        Category_7.setText(azkar_title[6]);
        Category_8.setText(azkar_title[7]);
        Category_9.setText(azkar_title[8]);
        Category_10.setText(azkar_title[9]);
        Category_11.setText(azkar_title[10]);
        Category_12.setText(azkar_title[11]);
        Category_13.setText(azkar_title[12]);
        Category_14.setText(azkar_title[13]);
        Category_15.setText(azkar_title[14]);
        Category_16.setText(azkar_title[15]);
        Category_17.setText(azkar_title[16]);
        Category_18.setText(azkar_title[17]);
        Category_19.setText(azkar_title[18]);
        Category_20.setText(azkar_title[19]);
        Category_21.setText(azkar_title[20]);
        Category_22.setText(azkar_title[21]);
        Category_23.setText(azkar_title[22]);
        Category_24.setText(azkar_title[23]);
        Category_25.setText(azkar_title[24]);
        Category_26.setText(azkar_title[25]);
        Category_27.setText(azkar_title[26]);
        Category_28.setText(azkar_title[27]);
        Category_29.setText(azkar_title[28]);
        Category_30.setText(azkar_title[29]);



    }
}
