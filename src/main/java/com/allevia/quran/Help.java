/*
 * Shows a help screen that checks the app's main expansion (OBB) audio file, verifies it, and
 * offers either a test playback or a re-download. Pressing the check button hides the other
 * controls and confirms the file exists with the expected byte size. It then runs a background
 * task that recomputes each zip entry's CRC32 and compares it with the stored value, and the
 * result reveals either the test button or the download button. The download button clears the
 * cache, deletes the OBB file and restarts the app once the file is gone. The test button toggles
 * playback of the first track through the shared mediaPlayer, whose callbacks land on this
 * activity, and onDestroy cancels verification and releases the player.
 */
package com.allevia.quran;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.allevia.hossary.R;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.zip.CRC32;

public class Help extends Activity implements MediaPlayer.OnPreparedListener,MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener,View.OnClickListener {
    /**
     * Set by onDestroy and read by the background verification after each chunk it reads, so a
     * long check stops when the screen goes away.
     */
    public boolean mCancelValidation;
    /*
     * Return true if the directory is deleted.
     */
    public static boolean deleteDir(File dir) {
        // Depth-first: each child, file or directory, is removed before the directory itself,
        // because File.delete only removes empty directories. The first child that fails ends the
        // walk with false and leaves the remaining entries in place. Null, or a path that is
        // neither a file nor a directory, returns false.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }
    /**
     * Built fresh for each test run and released before the next run and in onDestroy; null until
     * the first test.
     */
    public MediaPlayer mediaPlayer ;
    public TextView check_apk_file,help_version_title;
    public TextView validate_apk_file,test_sound_files_TXT,pressToValidateTxt,welcomeTV;
    public Button test_sound_files_btn,download_sound_files_btn,check_sound_files;
    public ScrollView scrollView;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // now load the layouts
        try {
            // Only API level 26 leaves the orientation unspecified, and every other level locks to
            // portrait. Any exception from this call is ignored so the layout still loads.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                     this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
        } catch (Exception err) {}
        setContentView(R.layout.help_layout);
        welcomeTV = findViewById(R.id.welcomeTV);
        // The activity itself handles welcome-text taps; see onClick at the end of the class.
        welcomeTV.setOnClickListener(this);
        check_apk_file = findViewById(R.id.help_check_sound_files);
        test_sound_files_btn = findViewById(R.id.test_sound_files);
        download_sound_files_btn =  findViewById(R.id.download_sound_files);
        validate_apk_file =  findViewById(R.id.help_validate_sound_files);
        pressToValidateTxt =  findViewById(R.id.pressToValidateTxt);
        test_sound_files_TXT =  findViewById(R.id.help_test_sound_files);
        check_sound_files =  findViewById(R.id.check_sound_files);
        scrollView =  findViewById(R.id.scrollView);
        try{
            help_version_title =  findViewById(R.id.help_version_title);
            // The title becomes " V" followed by the package version name. Any failure leaves the
            // title as laid out.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            String version = pInfo.versionName;
            help_version_title.setText(" V"+version);
        } 
        catch(Exception e){
            
        }

        check_sound_files.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings({ "unchecked", "rawtypes" })
            @Override
            public void onClick(View v) {
                // Hides every action so that only this check's results and the one follow-up
                // button chosen below are shown.
                check_sound_files.setVisibility(View.GONE);
                pressToValidateTxt.setVisibility(View.GONE);
                test_sound_files_TXT.setVisibility(View.GONE);
                test_sound_files_btn.setVisibility(View.GONE);
                download_sound_files_btn.setVisibility(View.GONE);
                
                boolean doexpansionFilesExist = true;
                
                    // Each pass checks the version 10 main expansion file name against the
                    // expected byte size. Because of &=, the flag stays false once any check
                    // fails.
                    for (XFile xf : Config.xAPKS) {
                        String fileName = Helpers.getExpansionAPKFileName(Help.this, true, 10);
                        doexpansionFilesExist &= Helpers.doesFileExist(Help.this, fileName, 154983921L, false);
                    }
                if(doexpansionFilesExist){
                    check_apk_file.setText(R.string.sound_files_found);
                    // Launch Async Task to check expansion files 
                    new AsyncTask(){
                        @Override
                        protected Object doInBackground(Object... objects) {

                            for(XFile xf : Config.xAPKS){
                                String fileName = Helpers.getExpansionAPKFileName(Help.this, true, 10);
                                // File size of quran expansion files. 
                                long fileSize=154983921L;
                                // The existence and size check repeats inside the task, so a
                                // missing or wrongly sized file ends the task with false before
                                // any reading.
                                if(!Helpers.doesFileExist(Help.this, fileName, fileSize, false)){
                                    return false;
                                } else{
                                    //File is there and could still be corrupted 
                                    // implementing ZipResourceFile in Order to verify integrity
                                    String fileName2 = Helpers.generateSaveFileName(Help.this, fileName);
                                    ZipResourceFile mChildFile;
                                    // One 256 KiB buffer (262144 bytes) is reused for every entry
                                    // and chunk.
                                    final byte[] buf = new byte[256 * 1024];
                                    float averageVerifySpeed = 0;
                                    try{
                                        mChildFile = new ZipResourceFile(fileName2);
                                        ZipResourceFile.ZipEntryRO[] entries;

                                        // Calculate all of the bytes.
                                        Collection<ZipResourceFile.ZipEntryRO> values = mChildFile.mHashMap.values();
                                        // The entries are taken from the zip's internal map, so
                                        // their order is not the order inside the archive.
                                        entries = values.toArray(new ZipResourceFile.ZipEntryRO[values.size()]);
                                        long totalBytes = 0;
                                        for (ZipResourceFile.ZipEntryRO e : entries) {
                                            totalBytes += e.mCompressedLength;
                                        }

                                        // Loop through all the files in the zip file.
                                        for (ZipResourceFile.ZipEntryRO entry : entries) {
                                            // Entries whose stored CRC is -1 are skipped. Every
                                            // other entry is read in full and checked.
                                            if (-1 != entry.mCRC32) {
                                                long length = entry.mUncompressedLength;
                                                CRC32 crc = new CRC32();
                                                DataInputStream dis = null;
                                                try {
                                                    dis = new DataInputStream(mChildFile.getInputStream(entry.mFileName));
                                                    long startChange = SystemClock.uptimeMillis();
                                                    while (length > 0) {
                                                        // Reads at most one buffer at a time; an entry of
                                                        // 600000 bytes is read as 262144, 262144 and 75712
                                                        // bytes. readFully throws an IOException if the
                                                        // stream ends early, which makes the task return
                                                        // false.
                                                        int seek = (int) (length > buf.length ? buf.length : length);
                                                        dis.readFully(buf, 0, seek);
                                                        crc.update(buf, 0, seek);
                                                        length -= seek;
                                                        long currentTime = SystemClock.uptimeMillis();
                                                        long timePassed = currentTime - startChange;
                                                        if (timePassed > 0) {
                                                            float currentSpeedSample = (float) seek / (float) timePassed;
                                                            if (0 != averageVerifySpeed) {
                                                                averageVerifySpeed = 0.995f * averageVerifySpeed + 0.005f
                                                                        * currentSpeedSample;
                                                            } else {
                                                                averageVerifySpeed = currentSpeedSample;
                                                            }
                                                        }
                                                        startChange = currentTime;
                                                        // Checked after every chunk so onDestroy can stop a
                                                        // long read; the task then returns true without
                                                        // checking the remaining entries.
                                                        if (mCancelValidation) return true;
                                                    }
                                                    // A single mismatched entry fails the whole check.
                                                    if (crc.getValue() != entry.mCRC32) {
                                                        return false;
                                                    }
                                                } finally {
                                                    // Closes the stream on every way out of the read
                                                    // loop, including the early returns above.
                                                    if (null != dis) {
                                                        dis.close();
                                                    }
                                                }
                                            }
                                        }
                                    } catch(IOException e){
                                        // A zip that cannot be opened or read counts as a failed
                                        // check.
                                        e.printStackTrace();
                                        return false;
                                        
                                    }
                                }
                            }
                            return true;
                        }
                        protected void onPostExecute(Object result) {
                            boolean valSuccess = (Boolean) result;
                            if (valSuccess) {
                                validate_apk_file.setText(R.string.sound_files_ok);
                                test_sound_files_btn.setVisibility(View.VISIBLE);
                            } else {
                                validate_apk_file.setText(R.string.text_validation_failed);
                                download_sound_files_btn.setVisibility(View.VISIBLE);
                            }
                            // Posted so the scroll runs after layout has measured the newly shown
                            // text.
                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                }
                            }); 
                            super.onPostExecute(result);
                        };
                        @Override
                        protected void onProgressUpdate(Object... values) {
                            super.onProgressUpdate(values);
                        }
                        protected void onPreExecute() {
                            validate_apk_file.setVisibility(View.VISIBLE);
                            validate_apk_file.setText(R.string.text_verifying_sound_files);
                            super.onPreExecute();
                        };
                        
                    }.execute(new Object());
                } else {
                    check_apk_file.setText(R.string.sound_files_Not_found);
                }
                // Shown on both paths, with either the found or the not-found text.
                check_apk_file.setVisibility(View.VISIBLE);
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
                
            }
        });
        download_sound_files_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // clear the cache
                Context mContext = getApplicationContext();

                // THIS is to make sure the cache wiped out before calling download ...
                try
                {
                    // A failure while clearing the cache is logged and ignored so the OBB deletion
                    // still runs.
                    Help.deleteDir (mContext.getCacheDir());
                }
                catch(Exception err)
                {
                    // this will not make the app stop...
                    err.printStackTrace();
                }
                // The path of the version 10 main expansion file inside the app's OBB directory.
                File downloadedFile = new File(getObbDir() + "/main.10." + getApplicationContext().getPackageName() + ".obb");
                downloadedFile.delete();
                // If the first delete leaves the file, the canonical path and then
                // Context.deleteFile with the file's name are tried, and an error text appears if
                // the file still exists. The restart happens only when the first delete already
                // removed the file.
                if (downloadedFile.exists()) {
                    try {
                        //to make sure to wipe out the very bottom...
                        downloadedFile.getCanonicalFile().delete();
                    } catch (IOException e) {
                        if(downloadedFile.exists()){
                            getApplicationContext().deleteFile(downloadedFile.getName());
                        }
                    }
                    if(downloadedFile.exists()){
                        getApplicationContext().deleteFile(downloadedFile.getName());
                    }
                    if (downloadedFile.exists()) {
                        validate_apk_file.setText(R.string.cannot_remove_sound_files);
                    }
                }
                else {
                    // restart the app
                    Intent i = Help.this
                            .getPackageManager()
                            .getLaunchIntentForPackage( getApplicationContext().getPackageName() );
                    // Starts the launch activity in a fresh task, then ends the process so the app
                    // starts over without the file.
                    startActivity(Intent.makeRestartActivityTask(i.getComponent()));
                    Runtime.getRuntime().exit(0);
                }
                
            }
        });

        test_sound_files_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // play the first sound file, or stop it if it is playing
                // The button toggles: it starts playback when nothing is playing and stops it
                // otherwise.
                if (!isPlaying()) {
                    test_sound_files_btn.setText(getString(R.string.sound_is_being_tested));
                    try {
                        // A player from an earlier test (ended or still preparing) is released first.
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                        mediaPlayer = new MediaPlayer();
                        // A partial wake lock keeps the CPU running while the test track plays.
                        mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
                        // The activity receives the prepare, completion and error events; playback
                        // itself starts in onPrepared.
                        mediaPlayer.setOnPreparedListener(Help.this);
                        mediaPlayer.setOnCompletionListener(Help.this);
                        mediaPlayer.setOnErrorListener(Help.this);
                        // Looks up 001.mp3 from getfileName(1) in the expansion zip with main
                        // version 10 and patch version 1. A null descriptor means the entry was
                        // not found there.
                        AssetFileDescriptor afd = APKExpansionSupport.getAPKExpansionZipFile(Help.this, 10, 1).getAssetFileDescriptor(getfileName(1));
                        if (afd != null) { // found expansion files
                            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                            // The descriptor can be closed once setDataSource returns. Preparation
                            // is asynchronous, so the UI thread does not wait for it.
                            afd.close();
                            mediaPlayer.prepareAsync();
                        }
                        else { // fall back to reading the obb file directly
                            // A fallback failure shows the test error on the button.
                            try {
                                Context appContext = getApplicationContext();
                                // Builds the same OBB path as the download handler and opens it as
                                // a zip directly.
                                String filePath2 = appContext.getObbDir() + "/main.10." + appContext.getPackageName()+ ".obb";
                                ZipResourceFile zrf = new ZipResourceFile(filePath2);
                                AssetFileDescriptor afd2 = zrf.getAssetFileDescriptor(getfileName(1));

                                mediaPlayer.setDataSource(afd2.getFileDescriptor(), afd2.getStartOffset(), afd2.getLength());
                                afd2.close();
                                mediaPlayer.prepareAsync();
                            }
                            catch (Exception e){
                                // no file play never tested 
                                test_sound_files_btn.setText(getString(R.string.sound_test_error));
                            }
                        }

                    } catch (IOException e) {
                        // An IOException here is only logged, and the button keeps its
                        // being-tested text.
                        e.printStackTrace();
                    }
                }else {
                    stopMedia();
                }

            }
        });
    }

    @Override
    public void onDestroy() {
         // Stops the background verification at its next chunk, then stops and releases the player
         // so neither audio nor its wake lock outlives the screen.
         mCancelValidation = true;
         if (isPlaying()) {
            stopMedia();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Shown when the track plays to its end.
        test_sound_files_btn.setText(getString(R.string.sound_test_stopped));

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        test_sound_files_btn .setText(getString(R.string.sound_test_error));
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback is skipped during a phone call (MODE_IN_CALL), and start is not called if the
        // player is already playing. In either case the button keeps its being-tested text.
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        boolean bPlay = (am.getMode() != AudioManager.MODE_IN_CALL);
        if (bPlay && !isPlaying()) {
            mediaPlayer.start();
        }
    }

    // zero-padded three-digit file name, e.g. 001.mp3
    public final String getfileName(int current_file) {
        // Pads by range, so 7 becomes 007.mp3, 42 becomes 042.mp3 and 114 becomes 114.mp3. Numbers
        // from 1000 up get no padding.
        if (current_file < 10) {
            return "00" + current_file + ".mp3";
        }
        if (current_file >= 10 && current_file < 100) {
            return "0" + current_file + ".mp3";
        }
        return current_file + ".mp3";
    }

    public final boolean isPlaying() {
        try {
            // MediaPlayer.isPlaying can throw on a released or errored player, and that case is
            // reported as not playing.
            return (mediaPlayer != null)  && mediaPlayer.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }
    public final void stopMedia() {
        // Does nothing when there is no player or it is not playing. A stopped player must be
        // prepared again before reuse, and the test button does that by building a new one.
        if (mediaPlayer == null) return;
        if (isPlaying()) {
            mediaPlayer.stop();
            test_sound_files_btn .setText(getString(R.string.sound_test_stopped));
        }
    }

    @Override
    public void onClick(View v) {
        // Opens WelcomeActivity and finishes this screen, so back does not return here.
        Intent intent = new Intent(Help.this,WelcomeActivity.class);
        startActivity(intent);
        finish();        
    }





}
