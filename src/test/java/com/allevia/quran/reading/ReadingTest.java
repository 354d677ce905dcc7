/*
 * Tests the reading feature: the rewaya chooser, the QuranActivity reader, and the tafsir and text
 * viewers. The reader needs a local SQLite database and a per-rewaya folder of page images, and it
 * downloads either one from a configurable base URL when missing. Fixtures build a two-sura
 * database and three page files, zip them in memory, and serve them from a local HTTP server. The
 * server's address is entered through the Settings screen. DBManager.INSTANTS is cleared before
 * and after each test, so no test starts with a cached instance. Download tests poll the reader's
 * AsyncTask status while draining the main looper, and follow each restart intent into a fresh
 * activity.
 */
package com.allevia.quran.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.allevia.hossary.R;
import com.allevia.quran.MainActivity;
import com.allevia.quran.Settings;
import com.allevia.quran.reading.activity.QuranActivity;
import com.allevia.quran.reading.activity.QuranRewayaOption;
import com.allevia.quran.reading.db.DBManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
    /**
     * Base64 bytes decoded once (flag 0 is DEFAULT), used for every page file and every page
     * archive entry.
     */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);

    private Application app;
    private HttpServer server;
    /**
     * Request path to response body, for example "/quran_db.zip". The handler reads it per
     * request, so tests may add entries after the server starts.
     */
    private final Map<String, byte[]> served = new HashMap<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DBManager.INSTANTS = null;
    }

    @After
    public void tearDown() {
        // The server is stopped only when a test started one, which frees its port.
        if (server != null) server.stop(0);
        DBManager.INSTANTS = null;
    }

    // --- fixtures -------------------------------------------------------------------------

    /** quran: sura 1 with 3 ayat (page 1), sura 2 with 2 ayat (page 2); aya 2:1 has no ma3ani. */
    private static void makeDb(File file) {
        // Parent folders are created first, since SQLite will not create the app's databases
        // folder itself. Each text column holds a label plus the aya id, for example "saadi 1:2",
        // so assertions can tell which book, sura and aya a text came from.
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE quran (sura_num INTEGER, aya_num INTEGER, e3rab_quran TEXT, ma3ny_aya TEXT,"
                + " tafsir_moysar TEXT, tafsir_saadi TEXT, tafsir_baghawi TEXT, ebn_kather TEXT)");
        db.execSQL("CREATE TABLE quran_index (sura TEXT, num_ayat INTEGER, type TEXT, page INTEGER)");
        int[] ayat = {3, 2};
        String[] names = {"Al-Fatiha", "Al-Baqara"};
        for (int s = 1; s <= 2; s++) {
            ContentValues index = new ContentValues();
            index.put("sura", names[s - 1]);
            index.put("num_ayat", ayat[s - 1]);
            index.put("type", s == 1 ? "Meccan" : "Medinan");
            // Sura s starts on page s, so the index covers pages 1 and 2 only.
            index.put("page", s);
            db.insert("quran_index", null, index);
            for (int a = 1; a <= ayat[s - 1]; a++) {
                String id = s + ":" + a;
                ContentValues row = new ContentValues();
                row.put("sura_num", s);
                row.put("aya_num", a);
                row.put("e3rab_quran", "e3rab " + id);
                // Only 2:1 gets an empty ma3ny_aya.
                row.put("ma3ny_aya", id.equals("2:1") ? "" : "m " + id);
                row.put("tafsir_moysar", "moysar " + id);
                row.put("tafsir_saadi", "saadi " + id);
                row.put("tafsir_baghawi", "baghawi " + id);
                row.put("ebn_kather", "kather " + id);
                db.insert("quran", null, row);
            }
        }
        db.close();
    }

    private static void makePages(File dir) throws Exception {
        dir.mkdirs();
        // Writes 1.png to 3.png: one page more than the index names.
        for (int p = 1; p <= 3; p++) Files.write(new File(dir, p + ".png").toPath(), PNG);
    }

    /**
     * Builds an archive in memory with one entry per key; entry order follows HashMap iteration.
     */
    private static byte[] zip(Map<String, byte[]> entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // try-with-resources finishes the zip stream, writing its central directory before
        // toByteArray reads the bytes.
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                out.putNextEntry(new ZipEntry(e.getKey()));
                out.write(e.getValue());
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = served.get(exchange.getRequestURI().getPath());
            // Paths missing from served get 404 with length -1, which tells HttpServer to send no
            // body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // the address is given as a user gives it: in the Settings screen's entry
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        ((EditTextPreference) settings.findPreference("reading_data_url")).setText("http://127.0.0.1:" + server.getAddress().getPort());
    }

    private void setTheme(int theme) {
        // Stores the rewaya choice as PREF_PAGE_THEME; in these tests 1 means madina_green and 3
        // means madina_black.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("com.allevia.quran.PREF_PAGE_THEME", theme).apply();
    }

    private static void idle() {
        // Runs main-looper tasks due within the next 100 ms of the shadow clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void awaitDownload(QuranActivity activity) throws InterruptedException {
        // Up to 500 polls 20 ms apart, about 10 s, draining the looper each pass so progress and
        // completion callbacks run. The test fails if the task is still unfinished; the final idle
        // lets follow-up dialogs or restarts happen.
        for (int i = 0; i < 500 && activity.downloadTask.getStatus() != AsyncTask.Status.FINISHED; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(AsyncTask.Status.FINISHED, activity.downloadTask.getStatus());
        idle();
    }

    private static String title(AlertDialog dialog) {
        // Reads the title view of an appcompat dialog.
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void layout(View view) {
        // An exact 480 by 800 px measure and layout make a RecyclerView bind rows, so getChildAt
        // can find them.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }


    // Home → lireQuran opens the rewaya chooser first; Next wraps after the fifth
    // card; Select stores PREF_PAGE_THEME and opens the reader; afterwards lireQuran opens it directly.
    @Test
    public void rewayaChoiceThenReaderFromHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no stored PREF_PAGE_THEME the home button opens the chooser.
        home.findViewById(R.id.lireQuran).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(QuranRewayaOption.class.getName(), next.getComponent().getClassName());

        QuranRewayaOption option = Robolectric.buildActivity(QuranRewayaOption.class, next).setup().get();
        ViewPager pager = option.findViewById(R.id.view_pager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, ((LinearLayout) option.findViewById(R.id.layoutDots)).getChildCount());
        assertEquals(0, pager.getCurrentItem());
        View btnNext = option.findViewById(R.id.btn_next);
        // Five clicks over five cards wrap to 0: Next on card 4 returns to card 0.
        for (int i = 0; i < 5; i++) btnNext.performClick();
        assertEquals(0, pager.getCurrentItem());
        btnNext.performClick();
        btnNext.performClick();
        assertEquals(2, pager.getCurrentItem());
        option.findViewById(R.id.selected).performClick();
        // Selecting card 2 stores 3, so the stored theme is the card index plus 1.
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(app).getInt("com.allevia.quran.PREF_PAGE_THEME", 0));
        assertEquals(QuranActivity.class.getName(), shadowOf(option).getNextStartedActivity().getComponent().getClassName());
        assertTrue(option.isFinishing());

        home.findViewById(R.id.lireQuran).performClick();
        // Once a theme is stored, the home button opens the reader directly.
        assertEquals(QuranActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // a chooser opened again starts on the stored card
        QuranRewayaOption again = Robolectric.buildActivity(QuranRewayaOption.class).setup().get();
        // The chooser opens on the stored theme minus 1: 3 puts it on card 2.
        assertEquals(2, ((ViewPager) again.findViewById(R.id.view_pager)).getCurrentItem());
    }


    // With nothing on the device the reader downloads "1/2" quran_db.zip into the
    // databases folder and restarts, then "2/2" the chosen rewaya's pages and restarts, then reads.
    @Test
    public void missingDataIsDownloadedInTwoSteps() throws Exception {
        setTheme(3);
        File db = app.getDatabasePath("quran_db.db");
        // The database is built in the cache folder and only served zipped, so the real databases
        // path stays empty and triggers step 1.
        File source = new File(app.getCacheDir(), "source.db");
        makeDb(source);
        Map<String, byte[]> dbZip = new HashMap<>();
        dbZip.put("quran_db.db", Files.readAllBytes(source.toPath()));
        served.put("/quran_db.zip", zip(dbZip));
        Map<String, byte[]> pageZip = new HashMap<>();
        for (int p = 1; p <= 3; p++) pageZip.put(p + ".png", PNG);
        served.put("/madina_black.zip", zip(pageZip));
        startServer();

        Intent start = new Intent(app, QuranActivity.class);
        QuranActivity first = Robolectric.buildActivity(QuranActivity.class, start).setup().get();
        // With no database, the first run titles its progress dialog with step 1/2.
        assertEquals(app.getString(R.string.downloading) + " 1/2", title((AlertDialog) first.dialog));
        awaitDownload(first);
        assertTrue(db.exists());
        // After unpacking into the databases folder, the downloaded archive is deleted.
        assertFalse(new File(db.getParentFile(), "quran_db.zip").exists());
        assertEquals("100%", first.textProgress.getText().toString());
        assertEquals(100, first.progressBar.getProgress());
        assertFalse(first.dialog.isShowing());
        // After step 1 the reader finishes and starts itself again.
        assertTrue(first.isFinishing());
        Intent restart = shadowOf(first).getNextStartedActivity();
        assertEquals(QuranActivity.class.getName(), restart.getComponent().getClassName());

        QuranActivity second = Robolectric.buildActivity(QuranActivity.class, restart).setup().get();
        // The database is now present but the page folder is missing, so step 2/2 fetches the
        // pages.
        assertEquals(app.getString(R.string.downloading) + " 2/2", title((AlertDialog) second.dialog));
        awaitDownload(second);
        File pages = new File(app.getFilesDir(), "madina_black");
        assertTrue(new File(pages, "3.png").exists());
        assertTrue(second.isFinishing());

        QuranActivity third = Robolectric.buildActivity(QuranActivity.class, shadowOf(second).getNextStartedActivity()).setup().get();
        // With both present, the third instance reads: three page items and two index rows.
        assertEquals(3, third.viewPager.getAdapter().getCount());
        assertEquals(2, third.indexView.getAdapter().getItemCount());
    }

    // Offline failure → network_problem, OK closes ($6); online failure → download_failed, retry
    // ($7) downloads again, exit ($8) closes; cancelling the progress dialog ($5) stops and closes.
    @Test
    public void downloadFailuresAndCancel() throws Exception {
        // served is empty here, so every request gets 404.
        startServer(); // serves nothing: every file is 404
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // The current network is saved so the online part can restore it.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        QuranActivity offline = Robolectric.buildActivity(QuranActivity.class).setup().get();
        // Offline the task still runs to completion, then shows network_problem instead of the
        // progress dialog.
        awaitDownload(offline);
        AlertDialog problem = latestDialog();
        assertEquals(app.getString(R.string.network_problem), title(problem));
        assertFalse(offline.dialog.isShowing());
        problem.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(offline.isFinishing());

        shadowOf(cm).setActiveNetworkInfo(network);
        QuranActivity online = Robolectric.buildActivity(QuranActivity.class).setup().get();
        awaitDownload(online);
        AlertDialog failed = latestDialog();
        assertEquals(app.getString(R.string.download_failed), title(failed));
        AsyncTask<?, ?, ?> firstTask = online.downloadTask;
        Object firstDialog = online.dialog;
        // Retry replaces both the task and the progress dialog and keeps the activity open.
        failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNotSame(firstTask, online.downloadTask);
        assertNotSame(firstDialog, online.dialog);
        assertFalse(online.isFinishing());
        awaitDownload(online);
        // Exit on the second failure finishes the reader, and no database was stored.
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(online.isFinishing());
        assertFalse(app.getDatabasePath("quran_db.db").exists());

        // The progress dialog's positive button cancels the running task and finishes the reader.
        QuranActivity cancelled = Robolectric.buildActivity(QuranActivity.class).setup().get();
        ((AlertDialog) cancelled.dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(cancelled.downloadTask.isCancelled());
        assertTrue(cancelled.isFinishing());

        // an archive that fails to unpack is a failed download
        byte[] db = new byte[10000];
        // A fixed seed gives the same bytes on every run. Halving the archive cuts it off
        // mid-entry, so unpacking fails.
        new java.util.Random(1).nextBytes(db);
        byte[] whole = zip(java.util.Collections.singletonMap("quran_db.db", db));
        served.put("/quran_db.zip", Arrays.copyOf(whole, whole.length / 2));
        QuranActivity broken = Robolectric.buildActivity(QuranActivity.class).setup().get();
        awaitDownload(broken);
        assertEquals(app.getString(R.string.download_failed), title(latestDialog()));
        assertFalse(broken.dialog.isShowing());
    }


    // With data present the reader shows the rewaya's pages right to left, the sura
    // index (a tap goes to the sura's page), e3rab / ma3ani of the current sura, tafsir, night, back.
    @Test
    public void readerShowsPagesIndexAndTexts() throws Exception {
        // Theme 1 selects the madina_green page folder and the action bar title.
        setTheme(1);
        makeDb(app.getDatabasePath("quran_db.db"));
        makePages(new File(app.getFilesDir(), "madina_green"));
        QuranActivity reader = Robolectric.buildActivity(QuranActivity.class).setup().get();
        assertEquals(app.getString(R.string.madina_green), reader.getSupportActionBar().getTitle());
        QuranPagerAdapter pagerAdapter = (QuranPagerAdapter) reader.viewPager.getAdapter();
        assertEquals(3, pagerAdapter.getCount());
        // Pages run right to left, so page 1 is the last item: 3 items give index 2.
        assertEquals(2, reader.viewPager.getCurrentItem()); // page 1 is the last item
        assertEquals(1, reader.pages.get(2).pageAya);

        reader.findViewById(R.id.btn_e3rab).performClick();
        Intent text = shadowOf(reader).getNextStartedActivity();
        assertEquals(TextActivity.class.getName(), text.getComponent().getClassName());
        // The e3rab text joins each aya of the current sura with blank lines; the title is the
        // label, " - ", and the sura name.
        assertEquals("e3rab 1:1\n\ne3rab 1:2\n\ne3rab 1:3", text.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(app.getString(R.string.reading_e3rab) + " - Al-Fatiha", text.getStringExtra(Intent.EXTRA_TITLE));

        reader.findViewById(R.id.btn_quran_index).performClick();
        assertEquals(View.VISIBLE, reader.indexView.getVisibility());
        layout(reader.indexView);
        // Child 1 of the laid-out index is sura 2.
        View row = reader.indexView.getChildAt(1);
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_quran_index_num)).getText().toString());
        assertEquals("Al-Baqara", ((TextView) row.findViewById(R.id.tv_quran_index_name)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_quran_index_ayat)).getText().toString());
        assertEquals("Medinan", ((TextView) row.findViewById(R.id.tv_quran_index_type)).getText().toString());
        row.performClick();
        // Sura 2 starts on page 2, which is item 3 - 2 = 1; choosing it also hides the index.
        assertEquals(1, reader.viewPager.getCurrentItem()); // page 2
        assertEquals(View.GONE, reader.indexView.getVisibility());

        reader.findViewById(R.id.btn_ma3ani).performClick();
        // In sura 2, 2:1 has an empty ma3ani, and only "m 2:2" is sent.
        assertEquals("m 2:2", shadowOf(reader).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        reader.findViewById(R.id.btn_tafsir).performClick();
        assertEquals(TafsirActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());

        // page 2 is even: right border; a later page of sura 2 still belongs to it
        View page = (View) pagerAdapter.instantiateItem(new FrameLayout(reader), 1);
        assertEquals(View.VISIBLE, page.findViewById(R.id.right_border).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.left_border).getVisibility());
        reader.viewPager.setCurrentItem(0);
        // Item 0 is page 3, which has no index entry, yet it counts as sura 2, the last sura
        // starting on or before it.
        assertEquals(2, reader.currentSura().id);
        reader.findViewById(R.id.btn_night).performClick();
        // Night mode sets the white colour filter flag and keeps the current page.
        assertTrue(pagerAdapter.isColorFilterWhite);
        assertEquals(0, reader.viewPager.getCurrentItem());

        Toolbar toolbar = reader.findViewById(R.id.toolbar);
        // Clicks every ImageButton in the toolbar; afterwards the reader must be finishing.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        assertTrue(reader.isFinishing());
    }


    // The tafsir list follows the book, sura and aya spinners.
    @Test
    public void tafsirFollowsTheSpinners() {
        // Tafsir needs only the database: no theme and no page files.
        makeDb(app.getDatabasePath("quran_db.db"));
        TafsirActivity tafsir = Robolectric.buildActivity(TafsirActivity.class).setup().get();
        idle();
        // Four books, in spinner order: moysar, saadi, baghawi, ebn_kather.
        assertEquals(4, tafsir.sprTafsierBook.getCount());
        // Starts on book 0 and sura 1: three ayat, so three items and three aya entries.
        assertEquals(Arrays.asList("moysar 1:1", "moysar 1:2", "moysar 1:3"), tafsir.tafsirAdapter.items);
        assertEquals(3, tafsir.sprTafsierAya.getCount());
        assertEquals("Al-Baqara", tafsir.sprTafsierSura.getItemAtPosition(1));

        tafsir.sprTafsierBook.setSelection(1);
        idle();
        // Changing the book keeps the current sura.
        assertEquals("saadi 1:2", tafsir.tafsirAdapter.items.get(1));
        tafsir.sprTafsierSura.setSelection(1);
        idle();
        assertEquals(Arrays.asList("saadi 2:1", "saadi 2:2"), tafsir.tafsirAdapter.items);
        // Sura 2 has two ayat, so the aya spinner shrinks to 2.
        assertEquals(2, tafsir.sprTafsierAya.getCount());
        tafsir.sprTafsierBook.setSelection(3);
        idle();
        assertEquals("kather 2:2", tafsir.tafsirAdapter.items.get(1));
        tafsir.sprTafsierBook.setSelection(2);
        idle();
        assertEquals("baghawi 2:1", tafsir.tafsirAdapter.items.get(0));

        layout(tafsir.recyclerView);
        // Each bound row prefixes the text with its aya number in parentheses.
        assertEquals("(1) baghawi 2:1", ((TextView) tafsir.recyclerView.getChildAt(0)).getText().toString());
    }


    // The text viewer shows EXTRA_TEXT; zoom steps by 2 within 10..50 and is kept;
    // colours come from SelectColorActivity as #RRGGBB and are kept; share sends the text.
    @Test
    public void textViewerZoomColoursAndShare() {
        Intent intent = new Intent(app, TextActivity.class)
                .putExtra(Intent.EXTRA_TITLE, "I'rab - Al-Fatiha").putExtra(Intent.EXTRA_TEXT, "e3rab 1:1");
        TextActivity text = Robolectric.buildActivity(TextActivity.class, intent).setup().get();
        assertEquals("e3rab 1:1", text.tvText.getText().toString());
        assertEquals("I'rab - Al-Fatiha", text.getSupportActionBar().getTitle());
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, app.getResources().getDisplayMetrics());
        // The defaults are 18 sp and black text; sizes are compared in pixels via the 1 sp factor.
        assertEquals(18 * sp, text.tvText.getTextSize(), 0.01);
        assertEquals(Color.BLACK, text.tvText.getCurrentTextColor());

        View zoomIn = text.findViewById(R.id.zoom_in), zoomOut = text.findViewById(R.id.zoom_out);
        // One zoom step is 2 sp: 18 becomes 20.
        zoomIn.performClick();
        assertEquals(20 * sp, text.tvText.getTextSize(), 0.01);
        for (int i = 0; i < 20; i++) zoomIn.performClick();
        // Zoom in stops at 50 and zoom out at 10; the next click in leaves 12, which a later
        // viewer restores.
        assertEquals(50 * sp, text.tvText.getTextSize(), 0.01);
        for (int i = 0; i < 30; i++) zoomOut.performClick();
        assertEquals(10 * sp, text.tvText.getTextSize(), 0.01);
        zoomIn.performClick();

        text.findViewById(R.id.text_color).performClick();
        // The colour button starts SelectColorActivity for a result with ACTION_PICK.
        Intent pick = shadowOf(text).getNextStartedActivityForResult().intent;
        assertEquals(SelectColorActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        SelectColorActivity select = Robolectric.buildActivity(SelectColorActivity.class, pick).setup().get();
        ViewGroup colours = select.findViewById(R.id.color_list);
        // The third swatch returns "#5D4037" in the color extra with RESULT_OK.
        colours.getChildAt(2).performClick();
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Intent picked = shadowOf(select).getResultIntent();
        assertEquals("#5D4037", picked.getStringExtra("color"));
        shadowOf(text).receiveResult(pick, Activity.RESULT_OK, picked);
        assertEquals(Color.parseColor("#5D4037"), text.tvText.getCurrentTextColor());

        text.findViewById(R.id.bg_color).performClick();
        Intent pickBg = shadowOf(text).getNextStartedActivityForResult().intent;
        // The OK result sets the background; the cancelled result after it, with null data, leaves
        // it unchanged.
        shadowOf(text).receiveResult(pickBg, Activity.RESULT_OK, new Intent().putExtra("color", "#F5E6C8"));
        shadowOf(text).receiveResult(pickBg, Activity.RESULT_CANCELED, null);
        assertEquals(Color.parseColor("#F5E6C8"), ((ColorDrawable) text.background.getBackground()).getColor());

        text.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(text).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser's EXTRA_INTENT carries the shown text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("e3rab 1:1", send.getStringExtra(Intent.EXTRA_TEXT));

        // a new viewer starts with the kept size and colours
        TextActivity later = Robolectric.buildActivity(TextActivity.class, intent).setup().get();
        // A new viewer restores the last size, 12 sp, and both colours from what was stored.
        assertEquals(12 * sp, later.tvText.getTextSize(), 0.01);
        assertEquals(Color.parseColor("#5D4037"), later.tvText.getCurrentTextColor());
        assertEquals(Color.parseColor("#F5E6C8"), ((ColorDrawable) later.background.getBackground()).getColor());
    }
}
