package com.allevia.quran;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds the online player's playlist from the reciter's sura list: one map per sura with
 * "songTitle" (the Arabic name) and "songPath" (the local file when downloaded, else the web
 * address), in the order of LnaguageClass.GuranAya.
 */
public class SongsManager {

    public ArrayList<HashMap<String, String>> getPlayList(Context context, String RecitesServer, String Suralist, String SDPath, String Web_link) {
        ArrayList<HashMap<String, String>> songsList = new ArrayList<>();
        // The list is built fresh on every call, in the order GuranAya returns the suras.
        for (AuthorClass sura : new LnaguageClass().GuranAya(context, RecitesServer, Suralist, SDPath, Web_link)) {
            HashMap<String, String> song = new HashMap<>();
            // trim drops spaces around the name. RealName must not be null.
            song.put("songTitle", sura.RealName.trim());
            song.put("songPath", sura.Address);
            songsList.add(song);
        }
        return songsList;
    }
}
