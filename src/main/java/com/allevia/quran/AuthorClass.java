package com.allevia.quran;

/**
 * One sura of a reciter: the file number (ServerName, e.g. "005"), the Arabic and English names,
 * whether it is on storage, and its address (the local file when downloaded, else the web link).
 */
public class AuthorClass {
    public String ServerName;
    public String RealName;
    public String EnglishName;
    public boolean isDownloaded;
    public String Address;

    /**
     * Stores the values as given. The caller picks Address to match isDownloaded.
     */
    public AuthorClass(String ServerName, String RealName, String EnglishName, boolean isDownloaded, String Address) {
        this.ServerName = ServerName;
        this.RealName = RealName;
        this.EnglishName = EnglishName;
        this.isDownloaded = isDownloaded;
        this.Address = Address;
    }
}
