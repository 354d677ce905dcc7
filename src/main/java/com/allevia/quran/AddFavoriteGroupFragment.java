/*
 * Dialog that lets the user name a new favorite group and appends it to a JSON string array kept
 * under "favoriteGroups" in the default SharedPreferences. The stored array is read once when the
 * view is built, and the done button's listener checks against that snapshot. It then writes the
 * extended list, records the new group's index as "newGroupID", and restarts Activity_offline with
 * the same index as an extra.
 */
package com.allevia.quran;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.allevia.hossary.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import me.drakeet.support.toast.ToastCompat;

public class AddFavoriteGroupFragment extends DialogFragment {

    public SharedPreferences.Editor editor;
    public Button doneButton;
    public SharedPreferences preferences;
    public Gson gson;
    public EditText favoriteGroupTitle;

    public AddFavoriteGroupFragment() {

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.add_favorite, container);

        favoriteGroupTitle = view.findViewById(R.id.favoriteGroup);
        doneButton = view.findViewById(R.id.done);
        preferences = PreferenceManager.getDefaultSharedPreferences(view.getContext());
        editor = preferences.edit();
        gson = new Gson();
        // A missing key yields null here, and Gson turns a null string into a null array, which
        // the click handler treats as no groups saved yet.
        final String json = preferences.getString("favoriteGroups", null);
        final String[] groupsArray = gson.fromJson(json, String[].class);
        // The keyboard opens with the dialog so the title field can be typed into at once.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);


        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ArrayList<String> groups = new ArrayList<String>();
                  // An empty title does nothing and the dialog stays open.
                  if(favoriteGroupTitle.getText().toString().length() > 0) {
                      // The duplicate check is an exact, case-sensitive match against the snapshot
                      // taken when the dialog opened.
                      if (groupsArray != null && Arrays.asList(groupsArray).contains(favoriteGroupTitle.getText().toString())) {
                          try {
                              ToastCompat.makeText(view.getContext(), "" + view.getContext().getString(R.string.alreadyExist), Toast.LENGTH_SHORT).show();
                          } catch (Exception e) {
                          }
                      }else{
                          if(groupsArray != null){
                              Collections.addAll(groups,groupsArray);
                              groups.add(favoriteGroupTitle.getText().toString());
                          }else{
                              // With nothing saved yet, the first entry of R.array.all is placed
                              // at index 0 ahead of the new title, so the first added group gets
                              // index 1.
                              String[] all = view.getResources().getStringArray(R.array.all);
                              groups.add(all[0]);
                              groups.add(favoriteGroupTitle.getText().toString());
                          }


                          // The new group always sits in the last slot: saved ["All","Work"] plus
                          // "Home" gives a list of size 3, so newGroupID is 2.
                          String groupsJson = gson.toJson(groups);
                          editor.putString("favoriteGroups", groupsJson);
                          editor.apply();
                          Intent intent = new Intent(view.getContext(), Activity_offline.class);
                          // The ID is committed synchronously through a second editor, so it is
                          // written before the activity is restarted.
                          preferences.edit().putInt("newGroupID",groups.size()-1).commit();
                          intent.putExtra("newGroupID", groups.size() - 1);
                          // The host activity is finished before a fresh Activity_offline is
                          // started, and then this dialog is closed.
                          getActivity().finish();
                          startActivity(intent);
                          AddFavoriteGroupFragment.this.getDialog().dismiss();
                      }
                  }
            }
        });


        return view;
    }

}
