/*
 * Drives the reader screen from the stored page theme. onCreate clamps the theme, picks the page
 * folder and calls loadData. loadData starts one download, or calls showQuran once both the
 * database file and the page images exist. showQuran lists the images, orders them so the pager
 * runs right to left, and wires the index, tafsir, e3rab, ma3ani and night buttons. goToPage,
 * currentSura and openText read the pages and quranIndex lists that showQuran fills.
 */
package com.allevia.quran.reading.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.allevia.hossary.R;
import com.allevia.quran.reading.QuranIndex;
import com.allevia.quran.reading.QuranIndexAdapter;
import com.allevia.quran.reading.QuranPage;
import com.allevia.quran.reading.QuranPagerAdapter;
import com.allevia.quran.reading.TafsirActivity;
import com.allevia.quran.reading.TextActivity;
import com.allevia.quran.reading.db.DBManager;
import com.allevia.quran.reading.db.DownloadFileAsync;
import com.allevia.quran.reading.db.OnFileDownloadListener;
import com.allevia.quran.util.Tools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Quran reader: the pages of the rewaya chosen in QuranRewayaOption, the sura index, tafsir,
 * e3rab and ma3ani. Missing data is downloaded first: "1/2" quran_db.zip into the databases folder,
 * then "2/2" the rewaya's pages (<rewaya>.zip) into the files folder.
 */
public class QuranActivity extends AppCompatActivity implements OnFileDownloadListener {

    /** Page folders (and zip names) of PREF_PAGE_THEME 1..5. */
    public static final String[] REWAYAT = {"madina_green", "madina_brown", "madina_black", "warch", "qaloon"};
    public static final int[] REWAYAT_TITLES = {R.string.madina_green, R.string.madina_brown, R.string.madina_black, R.string.warch, R.string.qaloon};

    public AppCompatDialog dialog;
    public TextView textProgress;
    public TextView textTotal;
    public ProgressBar progressBar;
    public View mContentView;
    public DownloadFileAsync downloadTask;

    public ViewPager viewPager;
    public RecyclerView indexView;
    public QuranPagerAdapter pagerAdapter;
    public List<QuranPage> pages = new ArrayList<>();
    public List<QuranIndex> quranIndex = new ArrayList<>();
    public File pagesDir;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quran);
        mContentView = findViewById(R.id.quran_content);
        // Clamps the stored theme into 1..REWAYAT.length. For example, 0 (nothing chosen) gives 1,
        // which is madina_green, and 7 gives 5.
        int theme = Math.min(Math.max(Tools.getPageThemePref(this), 1), REWAYAT.length);
        Tools.setupToolbar(this, getString(REWAYAT_TITLES[theme - 1]));
        // This works because setupToolbar has just installed the toolbar as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new BackClickListener(this));
        viewPager = findViewById(R.id.quran_pager);
        indexView = findViewById(R.id.rec_quran_index);
        // The folder name is also the zip name that loadData requests.
        pagesDir = new File(getFilesDir(), REWAYAT[theme - 1]);
        loadData();
    }

    /** Downloads what is missing (the activity restarts after each step) or shows the Quran. */
    public void loadData() {
        // The data server's address is the Settings entry; none is built in.
        String dataBaseUrl = PreferenceManager.getDefaultSharedPreferences(this).getString("reading_data_url", "");
        // The database is checked first, so the pages are only requested once quran_db.db exists.
        File db = getDatabasePath("quran_db.db");
        if (!db.exists()) {
            // The zip is unpacked into the databases folder, the parent of quran_db.db.
            download(dataBaseUrl + "/quran_db.zip", db.getParentFile());
        } else if (pageFiles().length == 0) {
            download(dataBaseUrl + "/" + pagesDir.getName() + ".zip", pagesDir);
        } else {
            showQuran();
        }
    }

    public void download(String url, File dir) {
        String parent;
        try {
            // DownloadFileAsync gets the folder above dir plus dir's own name. The canonical path
            // is preferred, and the plain parent is the fallback when it cannot be resolved.
            parent = dir.getParentFile().getCanonicalPath();
        } catch (IOException e) {
            parent = dir.getParent();
        }
        // The file name is the URL's last segment: ".../madina_green.zip" gives
        // "madina_green.zip".
        downloadTask = new DownloadFileAsync(url, parent, dir.getName(), url.substring(url.lastIndexOf("/") + 1), this);
        downloadTask.execute();
        // When a progress dialog exists, cancelling it goes to QuranCancelListener.
        if (dialog != null)
            dialog.setOnCancelListener(new QuranCancelListener(this));
    }

    public File[] pageFiles() {
        // Only names made of digits plus an image extension count, such as "12.png". listFiles
        // returns null for a missing folder, which becomes an empty array.
        File[] files = pagesDir.listFiles((dir, name) -> name.matches("\\d+\\.(png|jpg|jpeg|webp)"));
        return files == null ? new File[0] : files;
    }

    public static int pageNumber(File file) {
        // Takes the digits before the first dot, so "12.png" gives 12. It expects a name that
        // passed the filter in pageFiles.
        return Integer.parseInt(file.getName().substring(0, file.getName().indexOf('.')));
    }

    public void showQuran() {
        File[] files = pageFiles();
        // Numeric order puts 2.png before 10.png, unlike a plain name sort.
        Arrays.sort(files, (a, b) -> pageNumber(a) - pageNumber(b));
        // right to left, like the printed mushaf: the first page is the last item
        pages.clear();
        // The loop runs from the highest page down. Files 1, 2 and 3 give the list 3, 2, 1, so
        // setCurrentItem(size - 1) opens on page 1.
        for (int i = files.length - 1; i >= 0; i--) {
            pages.add(new QuranPage(files[i].getPath(), pageNumber(files[i])));
        }
        View bars = findViewById(R.id.quran_bars);
        // Tapping a page toggles the quran_bars overlay.
        pagerAdapter = new QuranPagerAdapter(v -> bars.setVisibility(bars.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE), pages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(pages.size() - 1);

        // currentSura starts from entry 0, so it needs at least one index row.
        quranIndex = DBManager.getInstance(this).getQuranIndexList();
        QuranIndexAdapter indexAdapter = new QuranIndexAdapter(this, quranIndex, indexView);
        // A row click jumps to the sura's first page and hides the index.
        indexAdapter.onItemClickListener = (view, position) -> {
            goToPage(quranIndex.get(position).page);
            indexView.setVisibility(View.GONE);
        };
        indexView.setLayoutManager(new LinearLayoutManager(this));
        indexView.setAdapter(indexAdapter);

        findViewById(R.id.btn_quran_index).setOnClickListener(v ->
                indexView.setVisibility(indexView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        findViewById(R.id.btn_tafsir).setOnClickListener(v -> startActivity(new Intent(this, TafsirActivity.class)));
        findViewById(R.id.btn_e3rab).setOnClickListener(v ->
                openText(getString(R.string.reading_e3rab), DBManager.getInstance(this).getE3rabList(currentSura().id)));
        findViewById(R.id.btn_ma3ani).setOnClickListener(v ->
                openText(getString(R.string.reading_ma3ani), DBManager.getInstance(this).getM3aniList(currentSura().id)));
        findViewById(R.id.btn_night).setOnClickListener(v -> {
            int item = viewPager.getCurrentItem();
            // Flipping the filter and setting the adapter again rebuilds the page views. The saved
            // item is set back afterwards because setAdapter moves the pager back to the start.
            pagerAdapter.isColorFilterWhite = !pagerAdapter.isColorFilterWhite;
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(item);
        });
    }

    public void goToPage(int page) {
        // Linear search by page number. A page with no image leaves the pager where it is.
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).pageAya == page) {
                viewPager.setCurrentItem(i);
                return;
            }
        }
    }

    /** The sura the current page belongs to: the last one starting on or before it. */
    public QuranIndex currentSura() {
        // The last matching entry in list order wins, so the list must run by first page. For
        // example, with suras starting on pages 1, 2 and 50, page 49 gives the sura starting on
        // page 2.
        int page = pages.get(viewPager.getCurrentItem()).pageAya;
        QuranIndex sura = quranIndex.get(0);
        for (QuranIndex index : quranIndex) {
            if (index.page <= page)
                sura = index;
        }
        return sura;
    }

    public void openText(String title, List<String> texts) {
        Intent intent = new Intent(this, TextActivity.class);
        // The title has the form "<title> - <sura name>", and the texts are joined with a blank
        // line between them.
        intent.putExtra(Intent.EXTRA_TITLE, title + " - " + currentSura().sura);
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.join("\n\n", texts));
        startActivity(intent);
    }
}
