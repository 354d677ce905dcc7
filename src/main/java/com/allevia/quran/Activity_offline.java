/*
 * Lists suras from resource arrays and opens the player on the one tapped. The group spinner
 * drives showGroup. Group 0 builds a row for every entry of the names array with its juz and ayah
 * count. Any other group builds rows only for the sura indices stored as a JSON array under
 * "favoriteGroups" plus the group's title. The static title and spinner are shared with other
 * classes. A row tap turns the row into a 1-based track number and starts PlayerActivity. Tapping
 * a group row's icon rewrites that group's stored list and rebuilds the table.
 */
package com.allevia.quran;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.allevia.hossary.R;
import com.google.gson.Gson;
import com.solravia.data.google.PlayerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The offline sura table: all 115 tracks of the expansion file, or the suras of a favourite group
 * chosen in the spinner. A row starts PlayerActivity on its track.
 */
public class Activity_offline extends AppCompatActivity {
    /** Title of the group the spinner shows; MultiSpinner saves the group's suras under it. */
    public static String favoriteGroupTitle;
    /** The group spinner; MultiSpinner reads its position to come back to the same group. */
    public static Spinner spinner;

    public SharedPreferences preferences;
    public ListView listView;
    public MultiSpinner multiSpinner;
    public View groupSurasLayout;
    public String[] groups;
    /** The shown group's suras as 0-based indices (strings), as MultiSpinner saves them. */
    public ArrayList<String> groupSuras = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        listView = findViewById(R.id.offline_list);
        multiSpinner = findViewById(R.id.group_suras);
        groupSurasLayout = findViewById(R.id.group_suras_layout);
        spinner = findViewById(R.id.favorite_groups);

        // The stored value is a JSON array of group titles; when the key is absent Gson gets null,
        // returns null, and the fallback below applies.
        groups = new Gson().fromJson(preferences.getString("favoriteGroups", null), String[].class);
        if (groups == null) {
            // With no saved groups the spinner holds a single entry, so only the full table (group
            // 0) can be shown.
            groups = new String[]{getResources().getStringArray(R.array.all)[0]};
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, groups);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The caller may reopen the screen on a given group; the value must be below
        // groups.length, or showGroup throws an ArrayIndexOutOfBoundsException on
        // groups[position].
        int newGroupID = getIntent().getIntExtra("newGroupID", 0);
        spinner.setSelection(newGroupID);
        // Called directly so the list is filled before the selection listener below is attached;
        // later picks reach showGroup through that listener.
        showGroup(newGroupID);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showGroup(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        findViewById(R.id.add_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AddFavoriteGroupFragment().show(getFragmentManager(), "AddFavoriteGroupFragment");
            }
        });
        findViewById(R.id.choose_suras).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiSpinner.performClick(Activity_offline.this);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The group is read from the spinner at tap time, so the track mapping always
                // follows the list that is currently shown.
                int groupID = spinner.getSelectedItemPosition();
                // Tracks are 1-based; a group row holds the 0-based index of its sura.
                int track = groupID == 0 ? position + 1 : Integer.parseInt(groupSuras.get(position)) + 1;
                Intent intent = new Intent(Activity_offline.this, PlayerActivity.class);
                intent.putExtra("STREAM1", track);
                intent.putExtra("newGroupID", groupID);
                intent.putExtra("SelectedItem", favoriteGroupTitle);
                intent.putExtra("saved_media_position", 0);
                startActivity(intent);
            }
        });
    }

    /** Group 0 is the whole table; any other group lists the suras saved under its title. */
    public final void showGroup(final int position) {
        // Set first, because the row-tap intent and the preference key below both read this static
        // title.
        favoriteGroupTitle = groups[position];
        String[] names = getResources().getStringArray(R.array.Suarnames);
        String[] juz = getResources().getStringArray(R.array.sura_juz);
        String[] ayahs = getResources().getStringArray(R.array.sura_ayahs);
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        if (position == 0) {
            groupSurasLayout.setVisibility(View.GONE);
            for (int i = 0; i < names.length; i++) {
                // row() fills the three shared columns; only the full table adds the ayah count as
                // "fourth", so group rows carry three keys.
                HashMap<String, String> row = row(i, names, juz);
                row.put("fourth", ayahs[i]);
                rows.add(row);
            }
            listView.setAdapter(new ListViewAdapter(this, rows));
            return;
        }
        groupSurasLayout.setVisibility(View.VISIBLE);
        // Cleared so that reshowing a group, for example after a removal, does not append to the
        // previous contents.
        groupSuras.clear();
        // Key example: a group titled "Morning" is read from "favoriteGroupsMorning"; if that key
        // is absent, the group shows an empty list.
        String[] saved = new Gson().fromJson(preferences.getString("favoriteGroups" + favoriteGroupTitle, null), String[].class);
        if (saved != null) {
            groupSuras.addAll(Arrays.asList(saved));
        }
        for (String index : groupSuras) {
            // Each stored string must parse as an integer index into the resource arrays, or
            // Integer.parseInt throws.
            rows.add(row(Integer.parseInt(index), names, juz));
        }
        // The star of a row takes its sura out of the group.
        listView.setAdapter(new ListViewAdapter_fav(this, rows, new RowIconClickListener() {
            @Override
            public void onIconClick(int row, int click_type) {
                // remove(int) removes by position, not by value; the adapter passes the row
                // position, so the tapped sura leaves the list.
                groupSuras.remove(row);
                preferences.edit().putString("favoriteGroups" + favoriteGroupTitle, new Gson().toJson(groupSuras)).apply();
                // apply() updates the in-memory preferences at once, so this rebuild reads the
                // shortened list back.
                showGroup(position);
            }
        }));
    }

    public final HashMap<String, String> row(int i, String[] names, String[] juz) {
        HashMap<String, String> row = new HashMap<String, String>();
        row.put("First", names[i]);
        // Looks up a string resource by name, e.g. i = 0 gives "SurAr1"; if no such resource
        // exists getIdentifier returns 0 and getString throws Resources.NotFoundException.
        row.put("Second", getString(getResources().getIdentifier("string/SurAr" + (i + 1), null, getPackageName())));
        row.put("Third", juz[i]);
        return row;
    }
}
