/*
 * Shows the sura names from a string resource in a multi-choice dialog and turns the ticks into a
 * saved favourite group. The constructor copies the first 115 names and sizes selected to match
 * them, and performClick(Activity) opens the dialog over those two arrays. Each tick updates
 * selected, adds or removes the index as a string in groupsList so the list keeps ticking order,
 * and toasts the current names. OK puts the joined names into a one-item adapter and notifies the
 * listener; for a non-empty list it also stores the list as JSON and restarts Activity_offline.
 */
package com.allevia.quran;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;

import com.allevia.hossary.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.support.toast.ToastCompat;

@SuppressWarnings("ALL")
public class MultiSpinner extends AppCompatSpinner {

    public String[] suraNames;

    /**
     * Indices of ticked names as decimal strings, in the order they were ticked; the list is not
     * cleared between dialogs, so an earlier pick stays in it while its flag in selected stays
     * true.
     */
    public List<String> groupsList = new ArrayList<String>();

    /**
     * One flag per name, passed to the dialog as its checked state, so reopening the dialog shows
     * the earlier ticks.
     */
    public boolean[] selected;

    public MultiSpinnerListener listener;
    public Activity offlineActivity;

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The resource array must hold at least 115 entries, or the copy loop throws
        // ArrayIndexOutOfBoundsException; any entries past index 114 are left out.
        String[] Suarnames = getResources().getStringArray(R.array.Suarnames);

        suraNames = new String[115];

        for (int i = 0; i < 115; i++) {
            suraNames[i] = Suarnames[i];
        }

        // suraNames is always non-null here, so selected always gets one flag per name (115).
        if (suraNames != null) {
            selected = new boolean[suraNames.length];
        }
    }

    /**
     * An overload taking the Activity, not the View.performClick() override; offlineActivity is kept so
     * the OK handler can finish it before restarting.
     */
    public boolean performClick(final Activity activity) {
        offlineActivity = activity;

        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(suraNames, selected, mOnMultiChoiceClickListener)
                .setPositiveButton(android.R.string.ok, mOnClickListener).show();

        return true;
    }

    public DialogInterface.OnMultiChoiceClickListener mOnMultiChoiceClickListener = new DialogInterface.OnMultiChoiceClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which, boolean isChecked) {

            selected[which] = isChecked;

            // Ticking 3 then 7 gives ["3", "7"]; remove(Object) drops the first equal string, so
            // unticking 3 then leaves ["7"].
            if (isChecked) {
                groupsList.add(String.valueOf(which));
            } else {
                groupsList.remove(String.valueOf(which));
            }

            String TempChoose_grp = "";
            for (int i = 0; i < groupsList.size(); i++) {
                String TempGrp = groupsList.get(i);

                if (i > 0) {
                    TempChoose_grp = TempChoose_grp + "، ";
                }

                // Names are read from the resource again rather than from suraNames; both give the
                // same name for indices below 115.
                int in = Integer.parseInt(TempGrp);

                TempChoose_grp = TempChoose_grp + getContext().getResources().getStringArray(R.array.Suarnames)[in];
            }

            // After the last untick the list is empty, so no toast is shown; any exception from
            // the toast is ignored.
            if (TempChoose_grp != null && !TempChoose_grp.isEmpty()) {
                try {
                    ToastCompat.makeText(getContext(), "" + TempChoose_grp, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {}
            }
        }
    };

    public DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            StringBuffer spinnerBuffer = new StringBuffer();

            for (int i = 0; i < groupsList.size(); i++) {
                // Appends the names of the stored indices, each followed by the separator.
                spinnerBuffer.append(suraNames[Integer.parseInt(groupsList.get(i))]);
                spinnerBuffer.append("، ");
            }

            // Cuts the last two chars, the separator after the final name.
            if (spinnerBuffer.length() > 2) {
                spinnerBuffer.setLength(spinnerBuffer.length() - 2);
            }

            // The spinner then shows a single item holding the whole text, for example the names
            // of 3 and 7 joined by the separator; with nothing ticked the item is an empty string.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                    android.R.layout.simple_spinner_item, new String[]{spinnerBuffer.toString()});

            setAdapter(adapter);

            if (listener != null) {
                listener.onItemsSelected(selected);
            }

            // Only a non-empty pick is stored and restarts the screen; with nothing ticked the
            // dialog just closes.
            if (groupsList.size() > 0) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                SharedPreferences.Editor editor = prefs.edit();
                // Gson writes the index strings as a JSON array such as ["3","7"], stored under a
                // key ending in the current group title.
                String json = new Gson().toJson(groupsList);

                editor.putString("favoriteGroups" + Activity_offline.favoriteGroupTitle, json);

                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the restarted activity already reads the new value.
                editor.apply();

                Intent intent = new Intent(getContext(), Activity_offline.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // The new instance gets the position currently selected in
                // Activity_offline.spinner as newGroupID.
                intent.putExtra("newGroupID", Activity_offline.spinner.getSelectedItemPosition());

                // The old instance is finished before the new one starts; if performClick was
                // never called, offlineActivity is null and nothing is finished.
                if (offlineActivity != null) {
                    offlineActivity.finish();
                }

                getContext().startActivity(intent);
            }
            dialog.dismiss();
        }
    };

    /**
     * Called on OK with the current flags, before anything is saved.
     */
    public interface MultiSpinnerListener {
        void onItemsSelected(boolean[] selected);
    }

    public void setMultiSpinnerListener(MultiSpinnerListener listener) {
        this.listener = listener;
    }
}
