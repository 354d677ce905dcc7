package com.allevia.quran.reading;

/**
 * One page of the mushaf: the image file and the page number that decides the border side.
 */
public class QuranPage {
    public String pageImage;
    /**
     * The page number taken from the file name. QuranIndex.page is matched against it.
     */
    public int pageAya;

    public QuranPage(String pageImage, int pageAya) {
        this.pageImage = pageImage;
        this.pageAya = pageAya;
    }
}
