/*
 * Lets the user browse tafsir text for one sura at a time, using three spinners above a
 * RecyclerView. The sura spinner sets the 1-based suraNum and the book spinner sets
 * selectedTafsir. A change to either reloads the list from DBManager with that pair and pushes it
 * into tafsirAdapter, and a sura change also rebuilds the aya spinner from that sura's ayat count.
 * Choosing an aya scrolls the list to the matching row.
 */
package com.allevia.quran.reading;

import android.os.Bundle;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allevia.hossary.R;
import com.allevia.quran.reading.db.DBManager;

import java.util.ArrayList;
import java.util.List;

public class TafsirActivity extends AppCompatActivity {

    public List<String> suraTafsirList;
    public TafsirAdapter tafsirAdapter;

    public Spinner sprTafsierBook;
    public Spinner sprTafsierSura;
    public Spinner sprTafsierAya;
    public List<Integer> suraAyatNumList;

    public StringArrayAdapter sprAyaAdapter;
    public List<String> sprAyaList = new ArrayList<>();

    /**
     * 1-based sura number, starting at the first sura; selectedTafsir starts at 0.
     */
    public int suraNum = 1;
    public int selectedTafsir;

    public RecyclerView recyclerView;

    /**
     * Builds labels from "1" up to the current sura's ayat count, read at index suraNum - 1, so a
     * count of 7 gives "1" to "7". suraAyatNumList and sprAyaAdapter must be set first.
     */
    public final void initSpinnerAyatNum() {
        sprAyaList = new ArrayList<>();
        for (Integer i = 0; i < suraAyatNumList.get(suraNum - 1); i++) {
            sprAyaList.add(String.valueOf(i + 1));
        }
        sprAyaAdapter.notifyItems(sprAyaList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tafsier);
        sprTafsierBook = findViewById(R.id.spr_tafsier_book);
        sprTafsierSura = findViewById(R.id.spr_tafsier_sura);
        sprTafsierAya = findViewById(R.id.spr_tafsier_aya);

        // Loaded before initSpinnerAyatNum runs below, since that method reads it.
        suraAyatNumList = DBManager.getInstance(this).getSuraAyatNums();

        StringArrayAdapter sprSuraAdapter = new StringArrayAdapter(this, DBManager.getInstance(this).getSuraList());
        sprTafsierSura.setAdapter(sprSuraAdapter);

        sprAyaAdapter = new StringArrayAdapter(this, sprAyaList);
        sprTafsierAya.setAdapter(sprAyaAdapter);
        initSpinnerAyatNum();

        sprTafsierBook.setOnItemSelectedListener(new SpinnerListener() {
            @Override
            public void onItemSelected(int position) {
                selectedTafsir = position;
                suraTafsirList = DBManager.getInstance(TafsirActivity.this).getTafsirList(suraNum, selectedTafsir);
                tafsirAdapter.notifyItems(suraTafsirList);
            }
        });

        sprTafsierSura.setOnItemSelectedListener(new SpinnerListener() {
            @Override
            public void onItemSelected(int position) {
                // Spinner positions are 0-based, so position 0 is sura 1.
                suraNum = position + 1;
                suraTafsirList = DBManager.getInstance(TafsirActivity.this).getTafsirList(suraNum, selectedTafsir);
                tafsirAdapter.notifyItems(suraTafsirList);
                initSpinnerAyatNum();
            }
        });

        sprTafsierAya.setOnItemSelectedListener(new SpinnerListener() {
            @Override
            public void onItemSelected(int position) {
                // The aya index is used directly as the row index in the tafsir list.
                recyclerView.scrollToPosition(position);
            }
        });

        recyclerView = findViewById(R.id.rec_tafsir);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The first list uses the defaults, sura 1 and tafsir 0.
        suraTafsirList = DBManager.getInstance(this).getTafsirList(suraNum, selectedTafsir);
        tafsirAdapter = new TafsirAdapter(this, suraTafsirList, recyclerView);
        recyclerView.setAdapter(tafsirAdapter);
    }
}
