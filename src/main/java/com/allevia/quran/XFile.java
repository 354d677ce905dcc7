package com.allevia.quran;

/**
 * One APK expansion file the app expects: main or patch, its version and its exact size in bytes.
 * The checks that loop over Config.xAPKS name the main version-10 file and its size themselves.
 */
public class XFile {

    /**
     * The arguments are not stored, so the object holds no state.
     */
    public XFile(boolean isMain, int fileVersion, long fileSize) {
    }
}
