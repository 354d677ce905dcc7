/*
 * Lists the user's own azkar from one of two SQLite databases and lets the user add new ones
 * through MyDialogFragment. A "Date" string in the "PREFERENCE" file decides the source. When that
 * date equals today's, the progress saved in My_Azkar_temp is shown; otherwise the entries are
 * read from My_Azkar. Every load rewrites that date, and new entries are inserted into both
 * databases. onCreate also shows an explanatory dialog once, tracked by a flag in the default
 * preferences.
 */
package com.allevia.quran.werd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.allevia.hossary.R;
import com.allevia.quran.util.Tools;
import com.allevia.quran.werd.model.Product;
import com.twotoasters.jazzylistview.JazzyListView;
import com.twotoasters.jazzylistview.effects.SlideInEffect;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyAzkaarListActivity extends Activity implements MyDialogFragment.UserNameListener {

    public MyAzkaarAdapter adapter;
    public JazzyListView lvProduct;
    public TextView NoData;
    public List<String> title;
    public List<String> counters;

    public SharedPreferences preference_shared;

    public SharedPreferences.Editor edit;


    /**
     * Both fields are fixed when the activity object is created, so "today" means the creation day
     * for every later load, even after midnight.
     */
    public DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public Date date = new Date();

    /**
     * clear() wipes every key in the PREFERENCE file before the date is written, so afterwards the
     * file holds only the date.
     */
    public void Save_Date() {

        preference_shared = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        edit = preference_shared.edit();
        edit.clear();
        edit.putString("Date", dateFormat.format(date));
        edit.apply();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Opens the add dialog. Its result arrives in onFinishUserDialog, because this activity
     * implements the listener interface that the fragment casts its host to.
     */
    public void onClick1(View view) {

        FragmentManager fragmentManager = getFragmentManager();
        MyDialogFragment alert = new MyDialogFragment();
        alert.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
        alert.show(fragmentManager, "fragment_edit_name");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myazkaar_list);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            extras.getInt("code");

        }
        TextView tv = findViewById(R.id.toolbar_title);
        tv.setText(getString(R.string.my_azkar));

        preference_shared = PreferenceManager.getDefaultSharedPreferences(this);
        // commit writes the flag synchronously, so the dialog is shown only on the first visit.
        if (!preference_shared.getBoolean("my_azkar_dialog", false)) {

            AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.my_azkar));
            builder.setMessage(getString(R.string.private_azkar_msg));
            builder.setCancelable(true);
            builder.setPositiveButton(getString(R.string.Ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            AlertDialog alert11 = builder.create();
            alert11.show();

            SharedPreferences.Editor editor = preference_shared.edit();
            editor.putBoolean("my_azkar_dialog", true);
            editor.commit();
        }

        Tools.setSystemBarColor(this);

        NoData = findViewById(R.id.noData);

        lvProduct = findViewById(R.id.listview_product);
            // loadListDetails must run before the check below, because it creates the adapter that
            // getCount reads.
            loadListDetails();
        if (adapter.getCount()<1){
            NoData.setVisibility(View.VISIBLE);
        }else {
            NoData.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {

        super.onStart();
        // adapter is already set because onCreate runs before onStart; the reload that follows
        // replaces it with a new adapter.
        adapter.notifyDataSetChanged();
        loadListDetails();
    }

    @Override
    public void onFinishUserDialog(String Title, String Counter) {

        SQLiteDatabaseHandler db   = new SQLiteDatabaseHandler(getApplicationContext(),"My_Azkar");
        SQLiteDatabaseHandler db_T = new SQLiteDatabaseHandler(getApplicationContext(),"My_Azkar_temp");

        // The same title and counter go into both databases, so the entry appears whichever source
        // loadListDetails picks.
        db.insertDetails(Title,Counter);
        db_T.insertDetails(Title,Counter);

        loadListDetails();
    }
    public final void loadListDetails() {
        preference_shared = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        // A missing or empty date means nothing has been loaded before, and like a different date
        // it falls through to My_Azkar.
        if (!preference_shared.getString("Date", "").isEmpty()) {
            // Dates are compared as yyyy-MM-dd text. A match means the last load was on the same
            // day, so the counts saved by taps in My_Azkar_temp are shown.
            if (preference_shared.getString("Date", "").equals(dateFormat.format(date))) {

                // Save_Date runs before the database reads in every branch, so the next load
                // compares against this activity's date.
                Save_Date();
                SQLiteDatabaseHandler db_T = new SQLiteDatabaseHandler(getApplicationContext(), "My_Azkar_temp");
                List<Product> productList = db_T.getAllDetails();
                adapter = new MyAzkaarAdapter(this, productList);
                lvProduct.setAdapter(adapter);
                lvProduct.setTransitionEffect(new SlideInEffect());
                // title and counters are filled from the same database as the adapter's list.
                title = db_T.getNames();
                counters = db_T.getCounters();
                if (db_T.getAllDetails().size() < 1) {
                    NoData.setVisibility(View.VISIBLE);
                } else {
                    NoData.setVisibility(View.GONE);
                }

            } else {
                Save_Date();
                SQLiteDatabaseHandler db = new SQLiteDatabaseHandler(getApplicationContext(), "My_Azkar");
                List<Product> productList = db.getAllDetails();
                adapter = new MyAzkaarAdapter(this, productList);
                lvProduct.setAdapter(adapter);
                lvProduct.setTransitionEffect(new SlideInEffect());
                title = db.getNames();
                counters = db.getCounters();
                if (db.getAllDetails().size() < 1) {
                    NoData.setVisibility(View.VISIBLE);
                } else {
                    NoData.setVisibility(View.GONE);
                }
            }

        } else {
            Save_Date();
            SQLiteDatabaseHandler db = new SQLiteDatabaseHandler(getApplicationContext(), "My_Azkar");
            List<Product> productList = db.getAllDetails();
            adapter = new MyAzkaarAdapter(this, productList);
            lvProduct.setAdapter(adapter);
            lvProduct.setTransitionEffect(new SlideInEffect());
            title = db.getNames();
            counters = db.getCounters();
            if (db.getAllDetails().size() < 1) {
                NoData.setVisibility(View.VISIBLE);
            } else {
                NoData.setVisibility(View.GONE);
            }
        }
    }
}
