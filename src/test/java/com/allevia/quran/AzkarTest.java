/*
 * Robolectric tests of the personal azkar list and the Hisn menu. Two SQLiteDatabaseHandler
 * instances open the activity's own two database names and are filled or emptied directly.
 * MyAzkaarListActivity is then checked through its adapter, the NoData view, rows laid out by
 * hand, started intents, toasts, the clipboard and vibration. The stored date in the PREFERENCE
 * file decides which database a load reads, so a test sets it before the activity starts. The Hisn
 * test walks all 30 category buttons and opens the last category's list from the bundled azkar
 * database.
 */
package com.allevia.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allevia.hossary.R;
import com.allevia.quran.azkar_muslem.AzkaarMuslemActivity;
import com.allevia.quran.azkar_muslem.AzkaarMuslemListActivity;
import com.allevia.quran.werd.MyAzkaarListActivity;
import com.allevia.quran.werd.MyDialogFragment;
import com.allevia.quran.werd.SQLiteDatabaseHandler;
import com.allevia.quran.werd.model.Product;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AzkarTest {

    private Application app;
    private SQLiteDatabaseHandler main;
    private SQLiteDatabaseHandler temp;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // These are the names the activity loads from, so rows inserted here are what it shows.
        main = new SQLiteDatabaseHandler(app, "My_Azkar");
        temp = new SQLiteDatabaseHandler(app, "My_Azkar_temp");
    }

    /** A previous day's date, so that the next load reads My_Azkar. */
    private void lastVisitYesterday() {
        // Any date before today works. commit writes synchronously, so the activity sees the date
        // when it is created.
        app.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putString("Date", "2000-01-01").commit();
    }

    private MyAzkaarListActivity openMyAzkar() {
        MyAzkaarListActivity a = Robolectric.buildActivity(MyAzkaarListActivity.class).setup().get();
        // Runs any work posted during setup before the test inspects the activity.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private View row(MyAzkaarListActivity a, int position) {
        ListView lv = a.findViewById(R.id.listview_product);
        // The ListView has no real window, so it is measured and laid out at 480x4000 px to create
        // its child rows. 4000 px leaves room for every row these tests use.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 4000);
        // Child indexes count from the first visible row, so the position is offset by it.
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    private static List<String> counters(SQLiteDatabaseHandler db) {
        return db.getCounters();
    }

    private static boolean hasText(View v, String text) {
        // contentEquals compares against whatever CharSequence the TextView holds, including
        // styled text.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        // Searches the whole view tree depth first; it is used to find the copied message on
        // screen.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    // Notice once, list from My_Azkar on a new day and from My_Azkar_temp later that day, noData.
    @Test
    public void myAzkarShowsNoticeOnceAndLoadsTheDaysList() {
        main.insertDetails("سبحان الله", "33");
        temp.insertDetails("سبحان الله", "10");
        lastVisitYesterday();

        // Only create runs at first, so the notice and the first load can be checked before start
        // and resume trigger another load.
        ActivityController<MyAzkaarListActivity> c = Robolectric.buildActivity(MyAzkaarListActivity.class).create();
        MyAzkaarListActivity a = c.get();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(notice);
        assertEquals(app.getString(R.string.private_azkar_msg), shadowOf(notice).getMessage().toString());
        // The flag is saved at create, which is why the later openMyAzkar shows no notice.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("my_azkar_dialog", false));
        // a new day: the first load reads My_Azkar
        assertEquals(1, a.adapter.getCount());
        assertEquals(33, ((Product) a.adapter.getItem(0)).counter);
        assertEquals(View.GONE, a.NoData.getVisibility());
        // the next load of the same day reads My_Azkar_temp
        c.start().resume().visible();
        // 10 comes from the temp database and 33 from the main one, so the value shows which
        // database was read.
        assertEquals(10, ((Product) a.adapter.getItem(0)).counter);
        assertEquals("10", ((TextView) row(a, 0).findViewById(R.id.tv_counter)).getText().toString());
        assertEquals("سبحان الله", ((TextView) row(a, 0).findViewById(R.id.tv_product_name)).getText().toString());

        // Clears the recorded dialog so that a null below means the reopened activity showed none.
        ShadowAlertDialog.reset();
        main.deleteRowByTitle("سبحان الله");
        temp.deleteRowByTitle("سبحان الله");
        MyAzkaarListActivity again = openMyAzkar();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // With both tables empty, the adapter has no items and NoData is shown.
        assertEquals(0, again.adapter.getCount());
        assertEquals(View.VISIBLE, again.NoData.getVisibility());
    }

    // The add view opens the dialog; both fields filled adds to both databases and the list.
    @Test
    public void addingAZikrNeedsBothFields() {
        MyAzkaarListActivity a = openMyAzkar();
        a.findViewById(R.id.add_zikr).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is looked up by its tag on the framework FragmentManager.
        MyDialogFragment f = (MyDialogFragment) a.getFragmentManager().findFragmentByTag("fragment_edit_name");
        assertNotNull(f);

        // A name of only spaces with counter 7 must be refused, even on Done.
        f.mNewAzkar.setText("   ");
        f.mCounter.setText("7");
        f.mCounter.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Next, a name with an empty counter, submitted with Next from the name field.
        f.mNewAzkar.setText("أستغفر الله");
        f.mCounter.setText("");
        f.mNewAzkar.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is still added, so neither attempt closed it and neither database got a row.
        assertTrue(f.isAdded());
        assertEquals(0, main.getAllDetails().size());
        assertEquals(0, temp.getAllDetails().size());
        assertEquals(View.VISIBLE, a.NoData.getVisibility());

        // With both fields filled, Done closes the dialog and writes the same row to both
        // databases.
        f.mCounter.setText("7");
        f.mCounter.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(f.isAdded());
        assertEquals("أستغفر الله", main.getNames().get(0));
        assertEquals("7", counters(main).get(0));
        assertEquals("أستغفر الله", temp.getNames().get(0));
        assertEquals("7", counters(temp).get(0));
        assertEquals(1, a.adapter.getCount());
        assertEquals(View.GONE, a.NoData.getVisibility());
    }

    // Taps vibrate, fill the bar, count down, store in My_Azkar_temp, and start again after 0.
    @Test
    public void tappingARowCountsDownAndStartsAgain() {
        main.insertDetails("الحمد لله", "2");
        temp.insertDetails("الحمد لله", "2");
        MyAzkaarListActivity a = openMyAzkar();
        View row = row(a, 0);
        TextView counter = row.findViewById(R.id.tv_counter);
        ProgressBar bar = row.findViewById(R.id.barTimer);
        // A stored counter of 2 gives a bar whose maximum is 2.
        assertEquals(2, bar.getMax());

        // Each tap gives a 100 ms vibration, lowers the counter by one, raises the bar by one, and
        // saves the new count to the temp database only.
        counter.performClick();
        assertEquals(100, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals("1", counter.getText().toString());
        assertEquals(1, bar.getProgress());
        assertEquals("1", counters(temp).get(0));
        counter.performClick();
        assertEquals("0", counter.getText().toString());
        assertEquals(2, bar.getProgress());
        assertEquals("0", counters(temp).get(0));
        // A tap at 0 resets: the counter and temp go back to 2 and the bar to 0, while the main
        // count stays 2.
        counter.performClick();
        assertEquals("2", counter.getText().toString());
        assertEquals(0, bar.getProgress());
        assertEquals("2", counters(temp).get(0));
        assertEquals("2", counters(main).get(0));

        // reopened later the same day, the row goes on from the stored count
        counter.performClick();
        // One more tap left 1 in temp, so the reopened list shows 1 instead of 2.
        MyAzkaarListActivity b = openMyAzkar();
        assertEquals("1", ((TextView) row(b, 0).findViewById(R.id.tv_counter)).getText().toString());
    }

    // Share, WhatsApp, copy and delete on a row.
    @Test
    public void rowActionsShareCopyAndDelete() {
        // Two rows are inserted; every action below targets row 0, the first one.
        for (String z : new String[]{"لا إله إلا الله", "الله أكبر"}) {
            main.insertDetails(z, "3");
            temp.insertDetails(z, "3");
        }
        MyAzkaarListActivity a = openMyAzkar();
        View row = row(a, 0);

        // Share sends plain text through a chooser.
        row.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app.getString(R.string.App_Sharing), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("لا إله إلا الله", send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
        // With no package set, any app can receive the text, unlike the WhatsApp button below.
        assertNull(send.getPackage());

        row.findViewById(R.id.whatsapp).performClick();
        chooser = shadowOf(a).getNextStartedActivity();
        send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The WhatsApp button pins the send intent to that package.
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("لا إله إلا الله", send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());

        row.findViewById(R.id.copy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("لا إله إلا الله", cm.getText().toString());
        // The copied text is in the clipboard, and the copied message appears somewhere in the
        // window.
        assertTrue(hasText(a.getWindow().getDecorView(), app.getString(R.string.copied)));

        // Delete removes the name from both databases, shows a toast and restarts the list in a
        // new task.
        row.findViewById(R.id.delete).performClick();
        assertEquals(app.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
        Intent reload = shadowOf(a).getNextStartedActivity();
        assertEquals(MyAzkaarListActivity.class.getName(), reload.getComponent().getClassName());
        // Masking compares only these two flags; other flags may also be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                reload.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertEquals("[الله أكبر]", main.getNames().toString());
        assertEquals("[الله أكبر]", temp.getNames().toString());
        // Starts the list from the restart intent to check that it now has one row.
        MyAzkaarListActivity reloaded = Robolectric.buildActivity(MyAzkaarListActivity.class, reload).setup().get();
        assertEquals(1, reloaded.adapter.getCount());
    }

    // The 30 Hisn buttons carry the titles and codes; the list copies azkar.sqlite and shows the category.
    @Test
    public void hisnButtonsOpenTheirCategory() {
        String[] titles = app.getResources().getStringArray(R.array.azkar_title);
        // One title for each Hisn button, c1 to c30.
        assertEquals(30, titles.length);
        AzkaarMuslemActivity menu = Robolectric.buildActivity(AzkaarMuslemActivity.class).setup().get();
        Intent open = null;
        for (int code = 1; code <= 30; code++) {
            // Button ids are found by name, c1 to c30, and each must carry the title at the same
            // index.
            int id = app.getResources().getIdentifier("c" + code, "id", app.getPackageName());
            Button b = menu.findViewById(id);
            assertEquals(titles[code - 1], b.getText().toString());
            b.performClick();
            open = shadowOf(menu).getNextStartedActivity();
            assertEquals(AzkaarMuslemListActivity.class.getName(), open.getComponent().getClassName());
            // The category code equals the button number; 0 would mean the extra is missing.
            assertEquals(code, open.getIntExtra("code", 0));
        }

        // Opens the list from the last intent, which carries code 30.
        AzkaarMuslemListActivity list = Robolectric.buildActivity(AzkaarMuslemListActivity.class, open).setup().get();
        // A non-empty azkar.sqlite in the databases folder shows the bundled database was copied
        // there.
        assertTrue(app.getDatabasePath("azkar.sqlite").length() > 0);
        assertEquals(titles[29], ((TextView) list.findViewById(R.id.hisn_title)).getText().toString());
        assertEquals(View.GONE, list.NoData.getVisibility());
        assertTrue(list.adapter.getCount() > 0);
        // The first entry of category 30 must contain this text.
        assertTrue(((Product) list.adapter.getItem(0)).name.contains("سبحانك اللهم وبحمدك"));
        assertEquals(list.adapter, list.lvProduct.getAdapter());
    }
}
