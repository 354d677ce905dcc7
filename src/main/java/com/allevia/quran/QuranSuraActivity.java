/*
 * Shows one reciter's list of recitation files and lets the user download one file, download every
 * missing file, or delete a downloaded one, and it hands playback to another activity. onCreate
 * reads the reciter from the launching intent, looks up its file list in a bundled asset and
 * builds the rows through LoadAya. LoadAya runs again after every download or delete to refresh
 * each row's downloaded flag. A single file is fetched by the inner AsyncTask into a temp.mp3
 * under SDPath and renamed on success, while "download all" queues items on a shared
 * DownloadManager and gets its callbacks through the listener interface. On Android 6 through 10
 * both download paths first pass through the runtime permission flow, which ends in
 * switch_to_required_service choosing the action from downloading_type.
 */
package com.allevia.quran;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.allevia.quran.util.Tools;
import com.allevia.hossary.R;
import com.allevia.quran.downloadManager.DownloadItem;
import com.allevia.quran.downloadManager.DownloadManager;
import com.allevia.quran.downloadManager.DownloadManagerListener;
import com.allevia.quran.lestining.b_q_online;
import com.allevia.quran.util.AdsHelper;
import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.support.toast.ToastCompat;

/**
 * Implements DownloadManagerListener so the shared download manager can report per-file progress
 * and completion back to this screen; the activity registers itself only when download_all first
 * needs the manager.
 */
public class QuranSuraActivity extends AppCompatActivity implements DownloadManagerListener {

    /**
     * Static, like the next fields, so the values are shared by every instance of this activity;
     * onCreate overwrites ImgUrl, RecitesName, RecitesServer and Web_link from the intent extras,
     * and the inner task reads RecitesName through the class name.
     */
    public static String ImgUrl = "";
    public static String RecitesName = "";
    public static String RecitesServer = "";
    /**
     * Rows of the current reciter, replaced on each LoadAya call; indexes into it match the list
     * rows and the position values passed in by the row listener.
     */
    public static ArrayList<AuthorClass> listrecitesAya = new ArrayList<>();
    public static String Web_link = "";
    /**
     * Display name of the surah for a single download, set just before startDownload on a row
     * download click and shown in the task's progress panel.
     */
    public static String current_surah = "";
    /**
     * Set lazily in download_all to the shared DownloadManager.manager instance; null means this
     * activity is not registered as one of its listeners.
     */
    public DownloadManager downloadManager;
    /**
     * Running single-file task, or null; the cancel button and onDestroy cancel it and clear the
     * field.
     */
    public DownloadFileAsync downloadTask;
    public Button btn_cancel_download, btn_cancel_download_all, btn_download_all;
    public LinearLayout Layoutdownload;
    public LinearLayout Layoutdownload_all;
    public ArrayList<HashMap<String, String>> list;
    public RowIconClickListener listener;
    public ProgressBar progressBar_download, progressBar_download_all;
    /**
     * True while either a single download or a queued batch is in progress; while set, the row
     * download icon and the download-all button only show the ongoing-download toast.
     */
    public boolean ISDonwloading = false;
    public ListViewAdapterQuranSura adapter;
    public ListView listView;
    public TextView txt_progress_download;
    public TextView total_progress;
    public TextView download_surat;
    public TextView download_qary;
    public TextView download_all_current_surat;
    public ImageView Qaryimage;

    public String Suralist;
    public TextView Qaryname;
    /**
     * ServerName of the file being fetched by startDownload, which the task uses to name the final
     * file; play overwrites it with an index string.
     */
    public String RecitesAYA = "";
    /**
     * Message appended to the failure toast when both the http and the https attempts fail.
     */
    public String Error_message;
    /**
     * Chooses what switch_to_required_service does after permissions: 0 downloads the file at
     * position, 1 downloads all missing files, 2 plays.
     */
    public int downloading_type = 0;
    /**
     * First visible row and its pixel offset, saved before a list reload so setSelectionFromTop
     * can restore the scroll afterwards.
     */
    public int index, top;
    /**
     * Becomes false once the user has been through one denial dialog; a later denial without
     * rationale is then treated as permanent.
     */
    public Boolean first_time_request_permission = true;
    public Boolean user_denied_permantely = false;
    public List<String> permissionsList;
    /**
     * Row index that the permission flow and play act on; kept in a field because the permission
     * result arrives in a later callback.
     */
    public int position = 0;
    /**
     * Base directory ending with a separator, or null when getQuranBaseDirectory finds no usable
     * storage; file paths are built by string concatenation onto it.
     */
    public String SDPath;
    /**
     * Count of permissions found granted, incremented by addPermission; the value 3 means all
     * three checked permissions are granted.
     */
    public int user_granted = 0;

    /**
     * Fetches the reciter's rows from LnaguageClass.GuranAya, stores SDPath in preferences and
     * rebuilds the list maps with the keys First, Second and isDownloaded. The download-all button
     * starts hidden and is shown as soon as any row is not downloaded, so it stays hidden for an
     * empty list or when every file is present. A new adapter is set each time, using whatever
     * listener holds at that moment.
     */
    public void LoadAya() {

        listrecitesAya.clear();
        listrecitesAya = new LnaguageClass().GuranAya(this, RecitesServer, Suralist, SDPath, Web_link);

        savePreferences("SDPath", SDPath);

        list.clear();
        btn_download_all.setVisibility(View.GONE);
        for (int i = 0; i < listrecitesAya.size(); i++) {
            HashMap<String, String> temp = new HashMap<>();
            Boolean result = listrecitesAya.get(i).isDownloaded;
            if (!result) {
                btn_download_all.setVisibility(View.VISIBLE);
            }
            temp.put("First", listrecitesAya.get(i).EnglishName);
            temp.put("Second", listrecitesAya.get(i).RealName);
            // Stored as the text true or false because each row map holds only strings.
            temp.put("isDownloaded", Boolean.toString(result));

            list.add(temp);
        }
        adapter = new ListViewAdapterQuranSura(QuranSuraActivity.this, list, listener);

        listView.setAdapter(adapter);

        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Checks the storage and vibrate permissions and picks one of four outcomes: a snackbar to app
     * settings when a denial looks permanent, the pending action when all are granted, an
     * explanation dialog before requesting, or a direct request. Example: write granted, read
     * denied with a rationale available, vibrate granted gives user_granted 2, permissionsList
     * holding only read and no names, so the request is sent at once without a dialog.
     */
    public final void Permissions_checker(int clicked_position) {
        //Prepare to queue the permission

        position = clicked_position;

        // Names of permissions that are denied and for which the system offers no rationale; used
        // only in the dialog text.
        ArrayList<String> permissions_name = new ArrayList<>();

        //Fill  permission list
        permissionsList = new ArrayList<>();
        //  Permissions Checker
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissions_name.add("Write_storage");

            // After the first round, a denial with no rationale is read as the user having chosen
            // not to be asked again.
            if (!first_time_request_permission)
                user_denied_permantely = true;
        }

        if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permissions_name.add("Read_storage");
            if (!first_time_request_permission)
                user_denied_permantely = true;
        }
        if (!addPermission(permissionsList, Manifest.permission.VIBRATE)) {
            permissions_name.add("Vibrate");
            if (!first_time_request_permission)
                user_denied_permantely = true;
        }


        // The flag is cleared right away so the next call starts fresh, and user_granted is reset
        // for the same reason.
        if (user_denied_permantely) { //user selected never show again
            user_granted = 0;

            user_denied_permantely = false;

            // The Setting action opens this app's system details page, where the permissions can
            // be switched on by hand.
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.permission_important), Snackbar.LENGTH_LONG
            ).setAction("Setting", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse("package:" + getPackageName());
                    intent.setData(uri);
                    startActivity(intent);

                }
            });

            // Changing background color
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.overlay_dark_60));
            snackbar.setActionTextColor(Color.WHITE);

            snackbar.show();

        } else if (user_granted == 3) { // all the permissions are already granted

            switch_to_required_service();
        } else {
            user_granted = 0;

            // Only denied permissions are in permissionsList; when it is empty the pending action
            // runs directly.
            if (permissionsList.size() > 0) {
                String needed_permission = "";

                // The dialog lists the permission names first; the request is sent only when the
                // user presses OK, and dismissing the dialog sends nothing.
                if (permissions_name.size() > 0) {
                    //Need Rationale

                    needed_permission = getString(R.string.Allow_sound_files) + " " + permissions_name.get(0);

                    for (int i = 1; i < permissions_name.size(); i++)
                        needed_permission = needed_permission + ", " + permissions_name.get(i);

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(true);
                    builder.setTitle(getString(R.string.permission_important));
                    builder.setMessage(needed_permission);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Request code 124 is the code that onRequestPermissionsResult
                            // handles.
                            ActivityCompat.requestPermissions(QuranSuraActivity.this, permissionsList.toArray(new String[permissionsList.size()]),
                                    124);

                        }
                    });
                    final AlertDialog dialog = builder.create();
                    dialog.show();

                    // The button exists only after show, so it is centred after the dialog is
                    // displayed.
                    final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
                    params.gravity = Gravity.CENTER;
                    positiveButton.setLayoutParams(params);

                    // Returns so the direct request below is not also sent.
                    return;
                }

                ActivityCompat.requestPermissions(QuranSuraActivity.this, permissionsList.toArray(new String[permissionsList.size()]),
                        124);

                return;
            }

            switch_to_required_service();
        }

    }

    /**
     * Returns true when the permission is granted, counting it in user_granted, or when it is
     * denied but the system would show a rationale; it returns false only for a denied permission
     * with no rationale, which on a first request is the normal state. Every denied permission is
     * added to the given list.
     */
    public final boolean addPermission(List<String> permissionsList, String permission) {

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            return ActivityCompat.shouldShowRequestPermissionRationale(this, permission);

        } else
            user_granted++;
        return true;
    }

    /**
     * Proves the base directory is writable by creating and deleting a file named after the
     * current time in milliseconds. A missing directory is first built through makeQuranDirectory,
     * which also writes .nomedia; an existing one is tested as it is. Returns false for a null
     * directory, a failed create, or any exception.
     */
    public final boolean canWriteSdcardAfterPermissions() {
        String dir = getQuranBaseDirectory(this);
        try {
            if (dir != null) {
                if (!new File(dir).exists()) {
                    if (makeQuranDirectory(this)) {
                        File test = new File(dir, System.currentTimeMillis() + "");
                        if (test.createNewFile()) {
                            test.delete();
                            return true;
                        }
                    }
                } else {
                    File test = new File(dir, System.currentTimeMillis() + "");
                    if (test.createNewFile()) {
                        test.delete();
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True only when all three permissions are already granted; callers use it as the fast path
     * that skips Permissions_checker.
     */
    public final boolean checkIfAlreadyhavePermission() {
        int result1 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int result3 = ContextCompat.checkSelfPermission(this, Manifest.permission.VIBRATE);

        return result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED && result3 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Queues every row not yet downloaded on the shared DownloadManager, each saved as SDPath +
     * RecitesServer + "/" + ServerName + ".mp3", and starts the manager if it is idle. Nothing is
     * queued when offline, and when every row is already downloaded the loop adds nothing and the
     * batch panel stays hidden.
     */
    public final void download_all() {
        if (!App.isConnected(this)) {
            showAToast(this.getString(R.string.check_internet_connection));
            return;
        }

        File file = null;
        File file_parent = null;

        // Built from a fresh getQuranBaseDirectory call rather than from SDPath; both come from
        // the same method.
        String server_dir = getQuranBaseDirectory(QuranSuraActivity.this) + RecitesServer;

        file = new File(server_dir);
        file_parent = new File(SDPath);
        if (!file.exists()) { //directory is not there , lets build the directory

            // When mkdirs on the parent returns false, for example because it already exists, the
            // reciter folder is still created in the other branch.
            if (file_parent.mkdirs()) {
                file.mkdirs();
            } else {
                file.mkdirs();
            }

        }
        for (int i = 0; i < listrecitesAya.size(); i++) {
            Boolean result = listrecitesAya.get(i).isDownloaded;
            if (!result) {//  download_all files

                Layoutdownload_all.setVisibility(View.VISIBLE);

                String dest_file_path = SDPath + RecitesServer + "/" + listrecitesAya.get(i).ServerName + ".mp3";

                // The activity registers as a listener only when it first fetches the manager;
                // cancel and onDestroy unregister it and reset the field to null.
                if (downloadManager == null) {
                    if (DownloadManager.manager == null) {
                        DownloadManager.manager = new DownloadManager();
                    }
                    downloadManager = DownloadManager.manager;
                    downloadManager.listeners.add(QuranSuraActivity.this);
                }

                DownloadItem item = null;
                // Download File
                ISDonwloading = true;
                item = new DownloadItem(listrecitesAya.get(i).Address, dest_file_path, listrecitesAya.get(i).RealName);

                this.downloadManager.downloadQueue.add(item);
                // Adding to the queue of a running manager is enough; startDownloading is called
                // only when it is idle.
                if (!this.downloadManager.running) {
                    this.downloadManager.startDownloading();
                }

            }

        }
    }

    /**
     * Returns the directory that holds downloaded files, ending with a separator, or null. On
     * Android 11 and later it is the app-specific external files folder plus quran_online/.
     * Earlier versions take the saved appLocation preference, defaulting to the external storage
     * root, and append a fixed relative path. Example: loc /storage/emulated/0 has no trailing
     * separator, so one is added before the fixed path is appended.
     */
    public final String getQuranBaseDirectory(Context context) {
        String baseDirectory = null;
        String appName = "com.allevia.hossary";
        String addition = "Muslim_Pro/quran_online/";
        // This branch ignores the saved appLocation preference and the storage mount state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return context.getExternalFilesDir(null).toString() + "/quran_online/";
        }
        SharedPreferences p =
                context.getSharedPreferences("com.quran.labs.androidquran.per_installation", Context.MODE_PRIVATE);
        String loc = p.getString("appLocation",
                Environment.getExternalStorageDirectory().getAbsolutePath());

        String state = Environment.getExternalStorageState();
        // Storage counts as unusable only when it is not mounted and the location is null, is the
        // default root, or contains the app package string while the app's external folder is
        // unavailable; in that case null is returned.
        if (!Environment.MEDIA_MOUNTED.equals(state) && (loc == null
                || loc.equals(Environment.getExternalStorageDirectory().getAbsolutePath())
                || loc.contains(appName) && context.getExternalFilesDir(null) == null)) {
            loc = null;
        }

        if (loc != null) {
            String baseDirOS = loc.endsWith(File.separator) ? loc : loc + File.separator;
            baseDirectory = baseDirOS + addition;
        }

        return baseDirectory;
    }

    /**
     * Ensures the base directory exists as a directory holding a .nomedia file. Returns false when
     * the path is null, when it exists as a plain file, when mkdirs fails, or when the marker
     * cannot be written.
     */
    public boolean makeQuranDirectory(Context context) {
        final String dirPath = this.getQuranBaseDirectory(context);
        if (dirPath == null) {
            return false;
        }
        File dir = new File(dirPath);
        if (dir.exists()) {
            if (dir.isDirectory()&& writeNoMediaFile(dirPath)) {
                return true;
            }
            return false;
        }

        if (dir.mkdirs()) {
            return writeNoMediaFile(dirPath);
        }
        return false;
    }

    /**
     * Builds the screen, reads the reciter extras, resolves the file list and the storage path,
     * and wires the three buttons and the row listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android 8.0 alone gets an unspecified orientation and all other versions are locked to
        // portrait; any exception from this call is ignored so creation continues.
        try {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {

        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quran_sura);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("");

        listView = findViewById(R.id.lvVideo);

        list = new ArrayList<>();

        btn_cancel_download = findViewById(R.id.btn_cancel_download);
        btn_cancel_download_all = findViewById(R.id.btn_cancel_download_all);
        btn_download_all = findViewById(R.id.btn_download_all);
        download_surat = findViewById(R.id.download_surat);
        download_all_current_surat = findViewById(R.id.download_all_current_surat);
        download_qary = findViewById(R.id.download_qary);

        txt_progress_download = findViewById(R.id.txt_progress_download);
        total_progress = findViewById(R.id.total_progress);
        Layoutdownload = findViewById(R.id.Layoutdownload);
        Layoutdownload_all = findViewById(R.id.Layoutdownload_all);
        progressBar_download = findViewById(R.id.progressBar_download);
        progressBar_download_all = findViewById(R.id.progressBar_download_all);
        Layoutdownload.setVisibility(View.GONE);
        Layoutdownload_all.setVisibility(View.GONE);
        Qaryimage = findViewById(R.id.quran_recites);
        Qaryname = findViewById(R.id.txtRecitesName);


        // Cancelling the task stops its copy loop at the next block, and AsyncTask then calls
        // onCancelled instead of onPostExecute, so the partial temp.mp3 is never renamed; it is
        // removed here instead.
        btn_cancel_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /* Stop the running download thread */

                if (downloadTask != null) {
                    downloadTask.cancel(true);
                    downloadTask = null;
                }

                // Delete any incomplete file

                String filename = SDPath + "temp.mp3";
                File f = new File(filename);
                if (f.exists())
                    f.delete();

                Layoutdownload.setVisibility(View.GONE);
                ISDonwloading = false;
            }
        });

        // Stops the batch and unregisters this activity, so a later download_all fetches the
        // manager and registers again.
        btn_cancel_download_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* Stop the running download thread */

                if (downloadManager != null) {

                    downloadManager.stopDownloading();
                    downloadManager.listeners.remove(QuranSuraActivity.this);
                    downloadManager = null;
                }

                if (Layoutdownload_all != null) Layoutdownload_all.setVisibility(View.GONE);
                ISDonwloading = false;
            }
        });
        // Download-all goes through the runtime permission flow only on Android 6 to 10;
        // downloading_type 1 tells switch_to_required_service to call download_all after a grant.
        btn_download_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ISDonwloading) {
                    downloading_type = 1;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) { // if the users in marshmallows and upper, we need to active run time permission

                        if (!checkIfAlreadyhavePermission()) {
                            Permissions_checker(position);
                        } else
                            download_all();

                    } else {
                        download_all();
                    }
                } else {
                    showAToast(getString(R.string.downloading_is_ongoing));
                }


            }
        });

        // Resolved before LoadAya, which passes it to GuranAya and saves it in preferences.
        SDPath = QuranSuraActivity.this.getQuranBaseDirectory(QuranSuraActivity.this);

        Intent in = getIntent();
        Bundle b = in.getExtras();
        RecitesName = b.getString("RecitesName");
        RecitesServer = b.getString("RecitesServer");
        Web_link = b.getString("Web_link");
        // The link is passed through AdsHelper.coco before it is saved and used.
        Web_link = AdsHelper.coco(Web_link);
        ImgUrl = b.getString("ImgUrl");

        savePreferences("RecitesName", RecitesName);

        savePreferences("Web_link", Web_link);

        // load the reciter image
        Tools.displayImageRound(this, Qaryimage, ImgUrl);

        Qaryname.setText(RecitesName);

        // Looks up the reciter's file list in the asset qlist/slist.txt, one entry per line
        // written as key#value; the value of the first line whose key equals RecitesServer becomes
        // Suralist. With no match, or if the asset cannot be read, Suralist is the empty string.
        String key = RecitesServer;
        String value_r = "";
        AssetManager assetManager = this.getAssets();
        // get values of the files
        InputStream inputStream;
        try {
            // available() is taken as the asset size and the whole file is read with a single
            // call.
            inputStream = assetManager.open("qlist/slist.txt");
            // get the file size
            int size = inputStream.available();

            // create a buffer with the file size
            byte[] buffer = new byte[size];

            // read the data into buffer
            inputStream.read(buffer);

            // close the inputstream
            inputStream.close();

            String ss = new String(buffer);

            ss = ss.replace("/\n.*$/", "");

            // read // array_key & folder_value

            BufferedReader reader = new BufferedReader(new StringReader(ss));
            Boolean flag = false;
            // The loop stops after the first matching key, so a later line with the same key is
            // ignored.
            while ((ss = reader.readLine()) != null && !flag) {
                String value[] = ss.split("#");
                if (value[0].equals(key)) { // found match

                    flag = true;
                    value_r = value[1];
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }


        Suralist = value_r;

        savePreferences("Suralist", value_r);

        // Being offline is reported in a dialog but the screen still loads, so rows are listed and
        // can be deleted.
        if (!App.isConnected(QuranSuraActivity.this)) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(QuranSuraActivity.this);
            builder.setMessage(getString(R.string.should_connect_to_internet));
            builder.setTitle(getString(R.string.network_problem));
            builder.setCancelable(true);
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            builder.create().show();
        }

        // Called before listener is assigned, so this first adapter receives a null listener; the
        // adapter is rebuilt further down once the listener exists.
        LoadAya();

        // Handles the row icons: a delete removes the file and reloads while keeping the scroll
        // position, and a download starts a single-file fetch after the connectivity and
        // permission checks.
        listener = new RowIconClickListener() {
            @Override
            public void onIconClick(int position, int click_type) {
//                 1 -> click_type is download
//                 2 -> click_type is delete

                if (click_type == 2) {

                    // Scroll state is saved before LoadAya replaces the adapter, which would
                    // otherwise reset the list to the top.
                    index = listView.getFirstVisiblePosition();
                    View v = listView.getChildAt(0);
                    top = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());

                    // Files are named after the row's ServerName, e.g. "001.mp3".
                    Boolean delete_result = delete_ayat(SDPath + RecitesServer + "/" + listrecitesAya.get(position).ServerName + ".mp3");

                    // A file that does not exist counts as a failed delete.
                    if (delete_result) {
                        LoadAya();
                        listView.setSelectionFromTop(index, top);
                        showAToast(getString(R.string.deleted));
                    } else {
                        showAToast(getString(R.string.delete_failed));
                    }


                } else if (click_type == 1) {
                    if (!App.isConnected(QuranSuraActivity.this)) {
                        showAToast(QuranSuraActivity.this.getString(R.string.check_internet_connection));
                        return;
                    }

                    if (!ISDonwloading) {
                        downloading_type = 0;

                        //Get the current Surat name
                        current_surah = listrecitesAya.get(position).RealName;
                        // On Android 6 to 10 the download waits on runtime permissions, with the
                        // pending row kept in position for the action that follows a grant.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) { // if the users in marshmallows and upper, we need to active run time permission
                            if (!checkIfAlreadyhavePermission())
                                Permissions_checker(position);
                            else
                                startDownload(listrecitesAya.get(position).Address, listrecitesAya.get(position).ServerName);
                        } else {
                            startDownload(listrecitesAya.get(position).Address, listrecitesAya.get(position).ServerName);
                        }

                    } else {
                        showAToast(getString(R.string.downloading_is_ongoing));
                    }
                }
            }
        };

        // Rebuilt now that listener is set, replacing the adapter that LoadAya created with a null
        // listener.
        adapter = new ListViewAdapterQuranSura(QuranSuraActivity.this, list, listener);
        listView.setAdapter(adapter);

        listView.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener(new QuranSuraItemClickListener(
                QuranSuraActivity.this));


    }
    /**
     * Stops both kinds of download; unregistering from the shared manager keeps it from calling
     * back into this finished activity.
     */
    @Override
    public void onDestroy() {

        /* Stop the running download thread */

        if (downloadTask != null) {
            downloadTask.cancel(true);
            downloadTask = null;
        }

        if (downloadManager != null) {
            downloadManager.stopDownloading();
            downloadManager.listeners.remove(QuranSuraActivity.this);
            downloadManager = null;
        }
        super.onDestroy();
    }

    /**
     * Called by the manager for each queued file: every call shows the result and reloads the rows
     * so the finished file shows as downloaded. Only when downloadFinished is true does the batch
     * panel close and new downloads become allowed.
     */
    @Override
    public void onDownloadFinish(String fromUrl, String downloaded_file, boolean downloadSuccessful, String RealName, boolean downloadFinished) {

        if (downloadSuccessful) {
            showAToast(getString(R.string.download_succeed) + " " + RealName);
        } else {
            showAToast(getString(R.string.download_failed) + " " + RealName);
        }

        LoadAya();
        if (downloadFinished) {
            ISDonwloading = false;
            Layoutdownload_all.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the manager's percent for the current file together with its name; totalDownloadsCount
     * is not displayed.
     */
    @Override
    public void onProgressUpdate(int totalDownloadsCount, int percent, String RealName) {
        progressBar_download_all.setProgress(percent);
        download_all_current_surat.setText("Downloading " + percent + " % " + getString(R.string.of) + RealName);
    }

    /**
     * Handles request 124 by merging the results into a map pre-filled with granted, so a
     * permission missing from the result arrays counts as granted. When all three are granted the
     * pending action runs; otherwise a dialog offers to ask again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 124: {
                Map<String, Integer> perms = new HashMap<>();

                // Perparing Permissions Required
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.VIBRATE, PackageManager.PERMISSION_GRANTED);

                // Fill with the permissions results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                // Checking whether the the required permissions are given only
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // All Permissions Granted

                    switch_to_required_service();
                } else {
                    // Permission Denied
                    AlertDialog.Builder builder = new AlertDialog.Builder(QuranSuraActivity.this);
                    builder.setTitle(R.string.permission_important);
                    builder.setMessage(getString(R.string.rejected_permissions));


                    builder.setNeutralButton(R.string.Ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Marks the next round as a retry, so a denial without rationale now
                            // leads to the settings snackbar.
                            first_time_request_permission = false;
                            Permissions_checker(position);


                        }
                    });

                    builder.setNegativeButton(R.string.txtNo, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.show();
                }

            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }

    /**
     * Finds the first row whose RealName equals that of the row at position, records that index in
     * RecitesAYA and starts the player activity with the reciter, paths, list and position as
     * extras. Setting i to the list size ends the loop after the first match, so only one activity
     * is started.
     */
    public final void play() {
        AuthorClass current_item;

        for (int i = 0; i < listrecitesAya.size(); i++) {
            current_item = listrecitesAya.get(position);
            if (listrecitesAya.get(i).RealName.equals(current_item.RealName)) {
                RecitesAYA = String.valueOf(i);
                i = listrecitesAya.size();
                Intent in = new Intent(QuranSuraActivity.this, b_q_online.class);
                in.putExtra("RecitesName", RecitesName);
                in.putExtra("SDPath", SDPath);
                in.putExtra("RecitesServer", RecitesServer);
                in.putExtra("Suralist", Suralist);
                in.putExtra("RecitesAYA", position);
                in.putExtra("Web_link", Web_link);
                startActivity(in);

            }
        }
    }


    /**
     * Writes to the default shared preferences; apply stores asynchronously, so the call returns
     * before the value reaches disk.
     */
    public final void savePreferences(String key, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor;
        editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Exceptions from creating or showing the toast are swallowed, so a failed toast never stops
     * the caller.
     */
    public final void showAToast(String st) {
        try {
            ToastCompat.makeText(this, st, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }

    }

    /**
     * Returns false when the file is absent or File.delete fails.
     */
    private boolean delete_ayat(String abs_file_path) {

        // delete the downloaded file
        Boolean delete_result = false;

        File d = new File(abs_file_path);

        // check if the file exists
        if (d.exists()) {
            delete_result = d.delete();
        }

        return delete_result;
    }

    /**
     * RecitesAYA has to be set before execute, because the task and onPostExecute build the target
     * file name from it; the URL is the only task argument.
     */
    public void startDownload(String URL, String ServerName) {
        RecitesAYA = ServerName;
        downloadTask = new DownloadFileAsync();
        downloadTask.execute(new String[]{URL});
    }

    /**
     * An empty .nomedia file tells the Android media scanner to skip this folder; an existing file
     * counts as success.
     */
    public final boolean writeNoMediaFile(String parentDir) {
        File noMedia = new File(parentDir + "/.nomedia");
        if (noMedia.exists()) {
            return true;
        }
        try {
            return noMedia.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Runs the action chosen by downloading_type once permissions are settled; both download cases
     * first confirm the storage is writable and otherwise ask the user to restart. Any other type
     * does nothing.
     */
    public final void switch_to_required_service() {
        switch (downloading_type) {
            case 0:
                // Single file download

                if (canWriteSdcardAfterPermissions()) {// start the download service
                    startDownload(listrecitesAya.get(position).Address, listrecitesAya.get(position).ServerName);
                } else {
                    showAToast(this.getString(R.string.storage_permission_please_restart));
                }

                break;
            case 1:
                //Download All
                if (canWriteSdcardAfterPermissions()) {// start the download service
                    download_all();
                } else {
                    showAToast(this.getString(R.string.storage_permission_please_restart));
                }
                break;
            case 2:
                // player

                play();
                break;
        }
    }

    /**
     * OK of the no-connection dialog: just closes it.
     */
    public class NetworkAlertOkListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
        }
    }

    /**
     * Downloads one file from the URL given to execute into SDPath + "temp.mp3" while publishing
     * percent strings, and onPostExecute renames it to RecitesServer/RecitesAYA.mp3 under SDPath.
     * It reads and writes the outer activity's fields directly, including ISDonwloading, index and
     * top.
     */
    @SuppressLint("StaticFieldLeak")
    public class DownloadFileAsync extends AsyncTask {


        public DownloadFileAsync() {
        }

        /**
         * Runs on the UI thread before the download: it saves the scroll position for the reload
         * in onPostExecute, fills and shows the progress panel, and marks a download as running.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();

            index = listView.getFirstVisiblePosition();
            View v = listView.getChildAt(0);
            top = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());


            download_qary.setText(QuranSuraActivity.RecitesName);
            download_surat.setText(current_surah);
            Layoutdownload.setVisibility(View.VISIBLE);
            progressBar_download.setProgress(0);
            progressBar_download.setMax(100);
            ISDonwloading = true;

        }

        @Override
        public Object doInBackground(Object[] aurl) {
            int count;
            String url = ((String[]) aurl)[0];
            try {
                URL FileUrl = new URL(url);
                // connect is used to read the Content-Length, while the data itself comes from a
                // second stream opened by openStream.
                URLConnection conexion = FileUrl.openConnection();
                conexion.connect();

                int lenghtOfFile = conexion.getContentLength();
                InputStream is = new BufferedInputStream(FileUrl.openStream());
                String server_dir = SDPath + RecitesServer;
                File file = new File(server_dir);
                File file_parent = new File(SDPath);
                if (!file.exists()) { //directory is not there , lets build the directory

                    if (file_parent.mkdirs()) {
                        // 1st call to create the Surat directory
                        file.mkdirs();
                    } else {
                        // 2nd call to create the Surat directory
                        file.mkdirs();
                    }


                }


                //delete previous temp.mp3 ,if existed
                file = new File(SDPath + "temp.mp3");
                // Any existing temp file and target file are removed so the new bytes start from
                // an empty file and the later rename does not meet an existing file.
                if (file.exists()) {
                    file.delete();
                }

                //delete previous  .mp3 ,if existed
                file = new File(SDPath + RecitesServer + "/" + RecitesAYA + ".mp3");
                if (file.exists()) {
                    file.delete();
                }

                // Data goes to the temp file first, so the final name appears only once the whole
                // file has been copied and renamed.
                OutputStream output = new FileOutputStream(SDPath + "temp.mp3");

                byte data[] = new byte[1024];
                long total = 0;

                // Cancel stops the copy at the next block.
                while ((count = is.read(data)) != -1 && !isCancelled()) {
                    total += count;
                    // Without a Content-Length (-1 or 0) no progress is shown. Example: 512 of
                    // 2048 bytes gives (512*100)/2048 = 25.
                    if (lenghtOfFile > 0)
                        publishProgress(new String[]{"" + (int) ((total * 100) / lenghtOfFile)});
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                is.close();

                // Also returned after a cancel; AsyncTask then calls onCancelled instead of
                // onPostExecute, so the result goes unused.
                return Boolean.TRUE;

            } catch (Exception e) {
                try {
                    url = url.replace("http:", "https:");
                    URL FileUrl = new URL(url);
                    URLConnection conexion = FileUrl.openConnection();
                    conexion.connect();

                    int lenghtOfFile = conexion.getContentLength();
                    InputStream is = new BufferedInputStream(FileUrl.openStream());
                    String server_dir = SDPath + RecitesServer;
                    File file = new File(server_dir);
                    File file_parent = new File(SDPath);
                    if (!file.exists()) { //directory is not there , lets build the directory

                        if (file_parent.mkdirs()) {
                            // 1st call to create the Surat directory
                            file.mkdirs();
                        } else {
                            // 2nd call to create the Surat directory
                            file.mkdirs();
                        }


                    }

                    //delete previous temp.mp3 ,if existed
                    file = new File(SDPath + "temp.mp3");
                    if (file.exists()) {
                        file.delete();
                    }

                    //delete previous  .mp3 ,if existed
                    file = new File(SDPath + RecitesServer + "/" + RecitesAYA + ".mp3");
                    if (file.exists()) {
                        file.delete();
                    }

                    OutputStream output = new FileOutputStream(SDPath + "temp.mp3");

                    byte data[] = new byte[1024];
                    long total = 0;

                    while ((count = is.read(data)) != -1 && !isCancelled()) {
                        total += count;
                        if (lenghtOfFile > 0)
                            publishProgress(new String[]{"" + (int) ((total * 100) / lenghtOfFile)});
                        output.write(data, 0, count);
                    }

                    output.flush();
                    output.close();
                    is.close();

                    return Boolean.TRUE;
                } catch (Exception ee) {
                }
                // Reached only when both attempts threw; the exception from the second attempt is
                // discarded.
                Error_message = getString(R.string.check_internet_connection);

                return Boolean.FALSE;

            }
        }

        @Override
        public void onProgressUpdate(Object[] aprogress) {

            // Progress arrives as a decimal string from doInBackground and is parsed back to an
            // int for the bar.
            progressBar_download.setProgress(Integer.parseInt(((String[]) aprogress)[0]));
            txt_progress_download.setVisibility(View.VISIBLE);
            total_progress.setVisibility(View.VISIBLE);
            txt_progress_download.setText((((String[]) aprogress)[0]));

        }

        /**
         * Runs on the UI thread after a normal finish: it resets and hides the progress panel,
         * then on success renames temp.mp3 into the reciter folder and reloads the rows at the
         * saved scroll position. A failed rename or a FALSE result ends in a failure toast, the
         * latter with Error_message appended.
         */
        @Override
        public void onPostExecute(Object aObject) {
            Boolean status = (Boolean) aObject;
            txt_progress_download.setText("0");
            total_progress.setVisibility(View.INVISIBLE);
            txt_progress_download.setVisibility(View.INVISIBLE);
            ISDonwloading = false;
            Layoutdownload.setVisibility(View.GONE);
            if (status) {

                // move the temp.mp3 to its final name
                File temp = new File(SDPath + "temp.mp3");
                File orignal = new File(SDPath + RecitesServer + "/" + RecitesAYA + ".mp3");

                if (temp.renameTo(orignal)) {

                    //load the ayat again
                    LoadAya();
                    listView.setSelectionFromTop(index, top);

                    showAToast(getString(R.string.download_succeed));
                } else {
                    showAToast(getString(R.string.download_failed));
                }
            } else {
                showAToast(getString(R.string.download_failed) + " " + Error_message);
            }

        }


    }
}
