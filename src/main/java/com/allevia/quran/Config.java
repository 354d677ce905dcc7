package com.allevia.quran;

/**
 * Expected APK expansion files. Add an XFile entry here for each further file.
 */
public class Config {

    // APK expansion files the app expects
    public static final XFile[] xAPKS = {
            new XFile( true, 10, 154983921L),
    };

}
