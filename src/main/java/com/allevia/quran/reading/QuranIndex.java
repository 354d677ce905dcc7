package com.allevia.quran.reading;

/**
 * One row of the sura index (table quran_index): number, name, ayat count, type and first page.
 */
public class QuranIndex {
    public int id;
    public String sura;
    public String numAyat;
    public String suraType;
    /**
     * The sura's first page. goToPage and currentSura compare it with QuranPage.pageAya.
     */
    public int page;

    public QuranIndex(int id, String sura, String numAyat, String suraType, int page) {
        this.id = id;
        this.sura = sura;
        this.numAyat = numAyat;
        this.suraType = suraType;
        this.page = page;
    }
}
