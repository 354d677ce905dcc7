/*
 * Binds each Product in the list to a row that shows its name, a tap counter and a progress bar,
 * plus buttons to delete, share, send through the com.whatsapp package and copy the text. Counter
 * taps count down from the product's counter value. Each tap writes the remaining count to the
 * "details" table of the My_Azkar_temp database, matched by name. Delete removes the entry by name
 * from both the My_Azkar and My_Azkar_temp databases, then restarts MyAzkaarListActivity in a
 * cleared task so the list reloads.
 */
package com.allevia.quran.werd;

import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.allevia.hossary.R;
import com.allevia.quran.werd.model.Product;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class MyAzkaarAdapter extends BaseAdapter{

    public Context mContext;
    public List<Product> mProductList;

    public MyAzkaarAdapter(Context mContext, List<Product> mProductList) {
        this.mContext = mContext;
        this.mProductList = mProductList;
    }

    @Override
    public int getCount() {
        return mProductList.size();
    }

    @Override
    public Object getItem(int position) {
        return mProductList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the product's own id field as the row id rather than the position.
        return mProductList.get(position).id;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A fresh row is inflated on every call and the recycled view passed in is ignored. Tap
        // progress therefore lives only in this view and is lost whenever the row is rebuilt from
        // the product's counter.
        view = View.inflate(mContext,R.layout.item_my_azkar,null);
        final TextView tv_name = view.findViewById(R.id.tv_product_name);
        tv_name.setText(mProductList.get(position).name);
        view.setTag(mProductList.get(position).id);
        final TextView tv_counter = view.findViewById(R.id.tv_counter);
        tv_counter.setText(""+mProductList.get(position).counter);
        view.setTag(mProductList.get(position).id);
        final ProgressBar pb_tv = view.findViewById(R.id.barTimer);
        // The bar's maximum is the target count and it starts empty, so each tap adds one step
        // toward the target.
        pb_tv.setMax(mProductList.get(position).counter);
        pb_tv.setProgress(0);

        view.setTag(mProductList.get(position).id);

        Button deleteButton = view.findViewById(R.id.delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Both databases are handles on the same entry, so
                                                // it is removed from the source shown on later days
                                                // and from the same-day progress copy.
                                                SQLiteDatabaseHandler db   = new SQLiteDatabaseHandler(v.getContext().getApplicationContext(),"My_Azkar");
                                                SQLiteDatabaseHandler db_T = new SQLiteDatabaseHandler(v.getContext().getApplicationContext(),"My_Azkar_temp");
                                                db.deleteRowByTitle(mProductList.get(position).name);
                                                db_T.deleteRowByTitle(mProductList.get(position).name);
                                                Toast.makeText(v.getContext(),  mContext.getString(R.string.deleted), Toast.LENGTH_SHORT).show();
                                                Intent intent = new Intent(v.getContext(), MyAzkaarListActivity.class);
                                                // NEW_TASK with CLEAR_TASK removes the activities in
                                                // the current task. The list activity therefore
                                                // starts fresh and reloads from the databases
                                                // instead of stacking a second copy.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                v.getContext().startActivity(intent);

                                            }
                                        });
        view.setTag(mProductList.get(position).id);
        // The font is loaded from assets again on every row bind.
        Typeface face = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/dinnext.otf");
        tv_name.setTypeface(face);
        tv_counter.setTypeface(face);

        tv_counter.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                Vibrator vb = (Vibrator) v.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vb.vibrate(100);

                // Progress rises before the counter is checked, so the tap that finds the counter
                // at 0 resets the bar and restores the full count. For a counter of 3, taps show
                // 2, 1 and 0, then 3 again with an empty bar.
                pb_tv.setProgress(pb_tv.getProgress() + 1);

                if (Integer.parseInt(tv_counter.getText().toString())==0) {

                    pb_tv.setProgress(0);
                    tv_counter.setText(mProductList.get(position).counter + "");
                }else {

                    tv_counter.setText((Integer.parseInt(tv_counter.getText().toString())-1)+"");
                }

                SQLiteDatabaseHandler db_T = new SQLiteDatabaseHandler(v.getContext().getApplicationContext(),"My_Azkar_temp");

                String name = mProductList.get(position).name;
                // The saved value is the count now displayed, not the product's field, and
                // mProductList keeps its old value.
                String counter = tv_counter.getText().toString();

                SQLiteDatabase database = db_T.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("detname",name);
                values.put("detcounter",counter);
                // The update touches every row in details whose detname equals this name, so
                // entries that share a name share one count.
                database.update("details",values, "detname=?", new String[]{name});
                database.close();
            }
        });

        final Button button_share = view.findViewById(R.id.share);

        button_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent shareIntent = new Intent();

                shareIntent.setAction(Intent.ACTION_SEND);

                shareIntent.setType("text/plain");

                // FLAG_ACTIVITY_NEW_DOCUMENT is set on the send intent itself, which the chooser
                // then wraps.
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);


                // Only the name text is shared; the counter is not included.
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,tv_name.getText());

                v.getContext().startActivity(Intent.createChooser(shareIntent,v.getContext().getString(R.string.App_Sharing)));
            }
        });

        Button button_whatsapp = view.findViewById(R.id.whatsapp);

        button_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent shareIntent = new Intent();

                // setPackage limits the send targets to the com.whatsapp app, and createChooser
                // still wraps the intent for display.
                shareIntent.setPackage("com.whatsapp");

                shareIntent.setAction(Intent.ACTION_SEND);

                shareIntent.setType("text/plain");

                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, tv_name.getText());

                v.getContext().startActivity(Intent.createChooser(shareIntent, v.getContext().getString(R.string.App_Sharing)));
            }
        });

        Button button_copy = view.findViewById(R.id.copy);

        button_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClipboardManager clipboard = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);

                clipboard.setText(tv_name.getText());

                // The snackbar is attached through this row's share button, from which it finds a
                // parent layout to show in.
                Snackbar.make(button_share , v.getContext().getString(R.string.copied), Snackbar.LENGTH_LONG).show();
            }
        });


        return view;
    }


}
