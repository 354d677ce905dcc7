/*
 * Empty marker type; DownloadFileAsync casts any listener to QuranActivity.
 */
package com.allevia.quran.reading.db;

public interface OnFileDownloadListener {
}
