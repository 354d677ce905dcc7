/*
 * Lists the rows of one category, chosen by the "code" extra. onCreate titles the screen with
 * azkar_title[code−1], opens and closes the DatabaseHelper once, then overwrites the app's
 * azkar.sqlite database file with the copy bundled in assets. Only when that copy succeeds does it
 * query getListProduct(code). It then binds the rows to the JazzyListView through
 * AzkaarMuslemAdapter with a slide-in effect and shows or hides the no-data label.
 */
package com.allevia.quran.azkar_muslem;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.allevia.hossary.R;
import com.allevia.quran.database.DatabaseHelper;
import com.allevia.quran.werd.model.Product;
import com.twotoasters.jazzylistview.JazzyListView;
import com.twotoasters.jazzylistview.effects.SlideInEffect;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class AzkaarMuslemListActivity extends Activity {


    public DatabaseHelper mDBHelper;
    public List<Product> mProductList;
    public AzkaarMuslemAdapter adapter;
    public JazzyListView lvProduct;
    public int code;
    public TextView NoData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_azkaar_list);
        PreferenceManager.getDefaultSharedPreferences(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras, code stays 0. The title lookup below expects a value from 1 upward;
            // for example, code 3 reads azkar_title[2].
            code = extras.getInt("code");
        }

        String[] azkar_title = getResources().getStringArray(R.array.azkar_title);

        TextView hisn_title = findViewById(R.id.hisn_title);
        hisn_title.setText(azkar_title[code-1]);

        NoData = findViewById(R.id.noData);
        lvProduct = findViewById(R.id.listview_product);
        mDBHelper = new DatabaseHelper(this);

        // The helper opens its database once and is then closed, so no connection is open while
        // the file is overwritten. The same helper is used for the queries afterwards.
        mDBHelper.getReadableDatabase();
        mDBHelper.close();

// مسؤول عن نسخ قاعدة البيانات
        boolean copied = false;
        try {
            //Open your local db as the input stream
            InputStream myInput = getAssets().open("azkar.sqlite");
            // Each time this screen opens, the file at this path is replaced with the bundled
            // asset.
            String outFileName = getApplicationContext().getDatabasePath("azkar.sqlite").getPath();
            //Open the empty db as the output stream
            OutputStream myOutput = new FileOutputStream(outFileName);
            //transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the stream, which ends the loop. Only length bytes are
            // written per pass, so a final partial 1024-byte chunk is copied without padding.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            //Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();
            Log.w("MainActivity", "DB copied");
            copied = true;
        } catch (Exception e) {
            // If the copy fails, the list gets no adapter and the no-data label keeps the
            // visibility set by the layout.
            copied = false;
            e.printStackTrace();
        }
        if (copied) {
            mProductList = mDBHelper.getListProduct(code);
            adapter = new AzkaarMuslemAdapter(this, mProductList);
            lvProduct.setAdapter(adapter);
            lvProduct.setTransitionEffect(new SlideInEffect());

            registerForContextMenu(lvProduct);
            // A second query is run here only to count the rows. An empty result shows the no-data
            // label, and one or more rows hide it.
            List<Product> products = mDBHelper.getListProduct(code);
            if (products.size() < 1) {
                NoData.setVisibility(View.VISIBLE);
            } else {
                NoData.setVisibility(View.GONE);
            }
        }
    }

}
