/*
 * Acts as a launch screen that either forwards to Activity_offline after a splash delay or, when
 * the expansion file check fails, drives a download through the expansion downloader library.
 * onCreate picks the path. On the download path it starts ExpansionDownloaderService and creates a
 * client stub, which relays service events back into onServiceConnected, onDownloadProgress and
 * onDownloadStateChanged. mRemoteService is only built in onServiceConnected, so that must run
 * before a state change that uses it. Download state carries across callbacks in mState and
 * dialog_shown, and the stub is reconnected on each resume and disconnected in onDestroy.
 */
package com.solravia.data.google;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.allevia.hossary.R;
import com.allevia.quran.Activity_offline;
import com.allevia.quran.App;
import com.allevia.quran.Config;
import com.allevia.quran.ImageLoadTask;
import com.allevia.quran.XFile;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;

import java.io.File;

public class DownloadActivity extends AppCompatActivity implements IDownloaderClient {
    public ProgressBar mPB;
    public TextView mStatusText;
    public IDownloaderService mRemoteService;
    public TextView tasbeeh;
    public TextView help_version_title;
    /**
     * Last download state seen by onDownloadStateChanged; it starts at 0, so any first state other
     * than 0 counts as a change.
     */
    public int mState;
    public String splash_congrat_url = "";
    public boolean use_splash_congrat = false;
    /**
     * Delay in milliseconds before Activity_offline starts when no download is needed; it takes
     * the stored splash_timer value only when the splash image is loaded.
     */
    public int SPLASH_DURATION = 1000;
    public int new_SPLASH_DURATION = 1000;
    public ImageLoadTask Imgtask;
    public TextView txt_progress, txt_total;
    public IStub mDownloaderClientStub;
    public boolean toRestart = false;
    /**
     * Keeps the cellular dialog from reopening on repeated states 8 or 9; state 5 or any state of
     * 15 and above clears it again.
     */
    public boolean dialog_shown = false;

    /**
     * Deletes depth-first, because a directory can only be removed once its children are gone. It
     * returns false for null or for a path that is neither file nor directory, and it stops at the
     * first child that fails, leaving the rest in place.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Initialize the downloader and determine if an expansion file needs to be downloaded. If
     * so, immediately present the UI to the user. If not, advance to the main application.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Orientation is left unspecified on API level O and locked to portrait elsewhere; any
        // failure here is ignored so setup continues.
        try {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            else
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        Intent intent;

        try {
            // Defaults apply when a key is missing: splash image on, empty URL and a 1000 ms
            // timer.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            use_splash_congrat = prefs.getBoolean("use_splash_congrat", true);
            splash_congrat_url = prefs.getString("splash_congrat_url", "");
            new_SPLASH_DURATION = prefs.getInt("splash_timer", 1000);
        } catch (Exception e) {

        }
        ImageView image_v = findViewById(R.id.image_v);

        // The image load and the stored timer only take effect with network access; offline,
        // SPLASH_DURATION stays at 1000 ms.
        if (use_splash_congrat && App.isConnected(this)) {
            Imgtask = new ImageLoadTask(splash_congrat_url, image_v);
            SPLASH_DURATION = new_SPLASH_DURATION;
            Imgtask.execute();
        }
        try {

            help_version_title = findViewById(R.id.help_version_title);
            // Shows the installed versionName prefixed with " V"; a lookup failure leaves the
            // label as laid out.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            help_version_title.setText(" V" + packageInfo.versionName);
        } catch (Exception e) {

        }
        mPB = findViewById(R.id.progressBar);
        mStatusText = findViewById(R.id.statusText);
        tasbeeh = findViewById(R.id.tasbeeh);
        txt_progress = findViewById(R.id.progress);
        txt_total = findViewById(R.id.total);
        mStatusText.setOnClickListener(new StatusMarketClickListener(this));
        tasbeeh.setOnClickListener(new StatusRestartClickListener(this));
        image_v.setOnClickListener(new StatusRestartClickListenerAlt(this));
        // Starts true, so an empty Config.xAPKS leads straight to the splash path.
        boolean mainFileIsPresent = true;

        // Every expansion file must already be on the device with the expected size
        for (XFile xf : Config.xAPKS) {
            // Name and expected size come from the fixed arguments here; the first missing file
            // ends the loop.
            String fileName = Helpers.getExpansionAPKFileName(this, true, 10);
            boolean fileExists = Helpers.doesFileExist(this, fileName, 154983921L, false);
            if (!fileExists) {
                mainFileIsPresent = false;
                break;
            }
        }
        if (!mainFileIsPresent) {
            try {
                // Clears the app cache directory before a download starts; a failure is only
                // logged.
                deleteDir(getCacheDir());
            } catch (Exception e) {
                e.printStackTrace();
            }

            mPB.setVisibility(View.VISIBLE);
            mStatusText.setVisibility(View.VISIBLE);
            txt_progress.setVisibility(View.VISIBLE);
            txt_total.setVisibility(View.VISIBLE);

            help_version_title.setVisibility(View.GONE);

            try {
                intent = getIntent();
                // Intent that reopens this same activity with the incoming action and categories,
                // handed to the download service below; CLEAR_TOP avoids stacking a second copy.
                Intent launchIntent = new Intent(DownloadActivity.this,
                        getClass());
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                launchIntent.setAction(intent.getAction());
                if (intent.getCategories() != null) {
                    for (String category : intent.getCategories()) {
                        launchIntent.addCategory(category);
                    }
                }

                // FLAG_IMMUTABLE is combined with FLAG_UPDATE_CURRENT because recent Android
                // versions reject PendingIntents that declare no mutability.
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        DownloadActivity.this, 0, launchIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                DownloaderService
                        .startDownloadServiceIfRequired(DownloadActivity.this,
                                pendingIntent, ExpansionDownloaderService.class);

                // The stub routes service messages to this activity's IDownloaderClient methods;
                // connect binds it, and onServiceConnected follows once the service answers.
                mDownloaderClientStub = new DownloaderClientMarshaller.Stub(
                        this, ExpansionDownloaderService.class);
                mDownloaderClientStub.connect(this);
                if (mDownloaderClientStub != null)
                    mDownloaderClientStub.getMessenger();

            } catch (PackageManager.NameNotFoundException e) {

                e.printStackTrace();
            }
        } else {

            final Intent i = new Intent(DownloadActivity.this,
                    Activity_offline.class);

            Handler handler = new Handler();

            // After SPLASH_DURATION ms the offline activity starts and this one finishes, so Back
            // does not return to the splash.
            handler.postDelayed(new Runnable() {
                public void run() {

                    startActivity(i);
                    finish();
                }
            }, SPLASH_DURATION);
        }
    }

    @Override
    public void onDestroy() {

        // Each cleanup step has its own try, so one failure does not skip the others; Imgtask is
        // null when no image load started, and that exception is absorbed.
        try {
            if (mDownloaderClientStub != null)

                mDownloaderClientStub.disconnect(this);
        } catch (Exception e) {
        }
        try {

            mDownloaderClientStub = null;
        } catch (Exception e) {
        }
        try {
            Imgtask.cancel(true);
        } catch (Exception e) {
        }
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {

        // Byte counts are shifted right by 8 (divided by 256) before the int cast, so totals
        // beyond the int range still fit the ProgressBar. For example, 1048576 total and 524288
        // done become 4096 and 2048, shown as 50%.
        mPB.setMax((int) (progress.mOverallTotal >> 8));
        mPB.setProgress((int) (progress.mOverallProgress >> 8));
        txt_progress
                .setText(((progress.mOverallProgress >> 8) * 100)
                        / (progress.mOverallTotal >> 8)
                        + "%");
        // Dividing by 1048576 turns bytes into whole megabytes, truncated, so 524288 bytes show as
        // 0.
        txt_total.setText((int) (progress.mOverallProgress / 1048576) + " / "
                + (int) (progress.mOverallTotal / 1048576) + " MB");
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        // Status text is only rewritten on a real change, and state 15 shows the
        // install_from_market string instead of the library text. The branches below run on every
        // call, repeated states included.
        if (mState != newState) {
            mState = newState;
            mStatusText.setText(Helpers
                    .getDownloaderStringResourceIDFromState(newState));
            if (mState == 15) {
                mStatusText.setText(getString(R.string.install_from_market));
            }

        }

        // State 5 hands over to Activity_offline and finishes this activity.
        if (newState == 5) {
            tasbeeh.setVisibility(View.GONE);
            Intent intent1 = new Intent(DownloadActivity.this, Activity_offline.class);
            startActivity(intent1);
            finish();
            dialog_shown = false;
            toRestart = true;
        } else if (newState == 4) {
            // State 4 shows the tasbeeh view.
            tasbeeh.setVisibility(View.VISIBLE);
            toRestart = false;
        } else if (newState == 8
                || newState == 9) {
            tasbeeh.setVisibility(View.GONE);
            // Needs mRemoteService from onServiceConnected. The cellular choice dialog is then
            // built only while dialog_shown is false.
            mRemoteService.requestDownloadStatus();
            if (mState != 4
                    && dialog_shown == false) {
                try {

                    final Dialog dialog = new Dialog(DownloadActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    dialog.setContentView(R.layout.exit_dialog);
                    dialog.setCancelable(true);
                    LinearLayout first_main_layout = (LinearLayout) DownloadActivity.this.findViewById(R.id.first_main_layout);
                    // Initial size is 80% by 40% of the main layout, so 1000 by 2000 pixels gives
                    // 800 by 800. The wrap-content attributes applied after show() later replace
                    // this size.
                    int dialogWidth = (int) (first_main_layout.getWidth() * 0.8);
                    int dialogHeight = (int) (first_main_layout.getHeight() * 0.4);
                    Window window = dialog.getWindow();
                    window.setLayout(dialogWidth, dialogHeight);
                    dialog.getWindow().setBackgroundDrawable(
                            new ColorDrawable(Color.TRANSPARENT));
                    final TextView dialogMessage = (TextView) dialog
                            .getWindow().findViewById(R.id.exit_dialogMessage);

                    TextView dialogTitle = (TextView) dialog.getWindow()
                            .findViewById(R.id.exit_dialogTitle);
                    dialogTitle.setText(getString(R.string.use_Cellular));
                    dialogMessage.setText(getString(R.string.use_cellular_msg)
                            + "147 MB");
                    Button confirm = (Button) dialog.getWindow()
                            .findViewById(R.id.confirm);
                    Button cancel = (Button) dialog.getWindow()
                            .findViewById(R.id.cancel);
                    confirm.setText(getString(R.string.Ok));
                    cancel.setText(getString(R.string.use_wifi_only));
                    confirm
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Confirm allows cellular downloads and asks the service to
                                    // continue. Cancel only clears the flags and dismisses,
                                    // without requesting a continue.
                                    mRemoteService
                                            .setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
                                    mRemoteService.requestContinueDownload();
                                    dialog.dismiss();
                                }
                            });
                    cancel
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mRemoteService.setDownloadFlags(0);
                                    dialog.dismiss();
                                }
                            });

                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {

                        }
                    });

                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    dialog.show();
                    // Set after show() so the copied attributes, now wrap-content, apply to the
                    // displayed window.
                    dialog.getWindow().setAttributes(lp);

                    dialog_shown = true;
                } catch (Exception e) {
                    // Any exception or memory exhaustion while building the dialog restarts the
                    // app through restarapp.
                    restarapp();
                } catch (OutOfMemoryError ouf) {
                    restarapp();
                }
            }
            toRestart = true;
        } else if (newState == 2) {
            toRestart = true;
        } else if (newState >= 15) {
            // Any state of 15 or above hides tasbeeh and re-arms the dialog.
            toRestart = true;
            tasbeeh.setVisibility(View.GONE);
            dialog_shown = false;
        }

    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {

        try {
            // The stub is null when onCreate took the splash path, so resume does nothing then;
            // otherwise it reconnects on every resume.
            if (mDownloaderClientStub != null)
                mDownloaderClientStub.connect(this);
            try {

                if (mDownloaderClientStub != null)
                    mDownloaderClientStub.getMessenger();


            } catch (Exception e) {
            }
        } catch (Exception e) {
        }
        super.onResume();
    }

    @Override
    public void onServiceConnected(Messenger m) {
        // Wraps the service messenger in a proxy and sends the client messenger back, so the
        // service can deliver progress and state callbacks here.
        mRemoteService = new DownloaderServiceMarshaller.Proxy(m);
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
    }

    @Override
    public void onStart() {

        if (mDownloaderClientStub != null)
            mDownloaderClientStub.getMessenger();
        super.onStart();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    /**
     * Finishes this activity and starts the package's launch activity in a new task, clearing
     * activities above it.
     */
    public final void restarapp() {
        finish();
        Intent intent = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
