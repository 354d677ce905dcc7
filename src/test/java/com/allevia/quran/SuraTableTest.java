/*
 * Tests for Activity_offline, the sura list screen. With only the default group it lists all 115
 * tracks through ListViewAdapter; a custom group switches it to ListViewAdapter_fav, which shows
 * only that group's picks. Group names and each group's members are stored in default
 * SharedPreferences as quoted string arrays. Each change restarts the activity with newGroupID, so
 * the tests follow the restart intent into a new instance. spinner and favoriteGroupTitle are
 * static on Activity_offline, so they reflect the instance created last.
 */
package com.allevia.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.allevia.hossary.R;
import com.solravia.data.google.PlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The offline sura table, its favourite groups, and the player it starts. */
@RunWith(RobolectricTestRunner.class)
public class SuraTableTest {
    private Application app;
    private SharedPreferences prefs;
    /**
     * First entry of R.array.all: the default group's title, which also heads the stored group
     * list.
     */
    private String all0;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        all0 = app.getResources().getStringArray(R.array.all)[0];
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity_offline open(Intent intent) {
        // After building and resuming, the looper is drained so posted setup work has run.
        Activity_offline a = Robolectric.buildActivity(Activity_offline.class, intent).setup().get();
        idle();
        return a;
    }

    private static void tap(ListView list, int position) {
        // Builds a fresh row view for the position and passes it with id 0 to performItemClick,
        // which fires the list's item-click listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    /**
     * Checks the player intent: STREAM1 is the 1-based track (row 114 gives 115), newGroupID is
     * the group index, SelectedItem is the group title, and saved_media_position is 0. The -1
     * defaults make a missing extra fail.
     */
    private static void assertPlayer(Intent i, int track, int group, String title) {
        assertEquals(PlayerActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(track, i.getIntExtra("STREAM1", -1));
        assertEquals(group, i.getIntExtra("newGroupID", -1));
        assertEquals(title, i.getStringExtra("SelectedItem"));
        assertEquals(0, i.getIntExtra("saved_media_position", -1));
    }

    // The whole table: 115 tracks with their Juz and ayah columns; a tap plays its track.
    @Test
    public void tableListsThe115TracksAndATapPlaysIt() {
        Activity_offline a = open(new Intent());
        // Only the default group exists, so the spinner holds one entry.
        assertEquals(1, Activity_offline.spinner.getCount());
        assertEquals(all0, Activity_offline.favoriteGroupTitle);
        assertTrue(a.listView.getAdapter() instanceof ListViewAdapter);
        assertEquals(115, a.listView.getAdapter().getCount());
        // Row 1 is the second sura: Juz column 1, ayah count 286.
        View baqara = a.listView.getAdapter().getView(1, null, a.listView);
        assertEquals(app.getString(R.string.Sur2), ((TextView) baqara.findViewById(R.id.english)).getText().toString());
        assertEquals(app.getString(R.string.SurAr2), ((TextView) baqara.findViewById(R.id.arabic)).getText().toString());
        assertEquals("1", ((TextView) baqara.findViewById(R.id.Juz)).getText().toString());
        assertEquals("286", ((TextView) baqara.findViewById(R.id.ayah_number)).getText().toString());

        tap(a.listView, 114);
        assertPlayer(shadowOf(a).getNextStartedActivity(), 115, 0, all0);
    }

    // A group is added (not with an empty or an existing name), its suras are picked with
    // MultiSpinner, it shows them with ListViewAdapter_fav, and a tap plays in the group.
    @Test
    public void groupIsAddedPickedShownAndPlayed() {
        Activity_offline a = open(new Intent());
        AddFavoriteGroupFragment add = showAddGroup(a);
        add.doneButton.performClick();
        // Done with an empty title stores nothing, so the key is still absent.
        assertNull(prefs.getString("favoriteGroups", null));
        add.favoriteGroupTitle.setText("Morning");
        add.doneButton.performClick();
        // The first added group stores the default title and the new one in that order, so Morning
        // gets index 1.
        assertEquals("[\"" + all0 + "\",\"Morning\"]", prefs.getString("favoriteGroups", null));
        Intent reopen = shadowOf(a).getNextStartedActivity();
        assertEquals(1, reopen.getIntExtra("newGroupID", -1));
        // Adding a group finishes this screen and reopens it on the new group.
        assertTrue(a.isFinishing());

        Activity_offline b = open(reopen);
        assertEquals(2, Activity_offline.spinner.getCount());
        // The reopened screen selects the group given by newGroupID.
        assertEquals(1, Activity_offline.spinner.getSelectedItemPosition());
        assertEquals("Morning", Activity_offline.favoriteGroupTitle);
        assertTrue(b.listView.getAdapter() instanceof ListViewAdapter_fav);
        assertEquals(0, b.listView.getAdapter().getCount());
        add = showAddGroup(b);
        add.favoriteGroupTitle.setText("Morning");
        add.doneButton.performClick();
        // A duplicate name is rejected with the alreadyExist toast.
        assertEquals(app.getString(R.string.alreadyExist), ShadowToast.getTextOfLatestToast());

        b.findViewById(R.id.choose_suras).performClick();
        ShadowAlertDialog pick = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Checks items 17 and 0 in the multi-choice dialog; the stored order follows the click
        // order, not the list order.
        pick.clickOnItem(17);
        pick.clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Members are stored as index strings under "favoriteGroups" plus the group name.
        assertEquals("[\"17\",\"0\"]", prefs.getString("favoriteGroupsMorning", null));
        reopen = shadowOf(b).getNextStartedActivity();
        assertEquals(1, reopen.getIntExtra("newGroupID", -1));

        Activity_offline c = open(reopen);
        assertEquals(2, c.listView.getAdapter().getCount());
        tap(c.listView, 0);
        // The first row holds index 17, so tapping it plays track 18 in group 1.
        assertPlayer(shadowOf(c).getNextStartedActivity(), 18, 1, "Morning");

        // The star takes a sura out of the group.
        c.listView.getAdapter().getView(0, null, c.listView).findViewById(R.id.img_songs_fav).performClick();
        // The star on row 0 removes index 17, leaving only "0", and the adapter shrinks without a
        // restart.
        assertEquals("[\"0\"]", prefs.getString("favoriteGroupsMorning", null));
        assertEquals(1, c.listView.getAdapter().getCount());
    }

    /**
     * Opens the add-group fragment and drains the looper so its transaction is committed before
     * the lookup by tag; the result is null if no fragment was added.
     */
    private static AddFavoriteGroupFragment showAddGroup(Activity_offline a) {
        a.findViewById(R.id.add_group).performClick();
        idle();
        return (AddFavoriteGroupFragment) a.getFragmentManager().findFragmentByTag("AddFavoriteGroupFragment");
    }
}
