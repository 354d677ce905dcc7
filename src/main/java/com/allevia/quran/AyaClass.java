package com.allevia.quran;

/**
 * A sura of the list: its three-digit file number and its Arabic and English names.
 */
public class AyaClass {
    public String AyaIndex;
    public String SuraArabic;
    public String SuraEnglish;

    /**
     * The index stays text, so leading zeros such as "005" are kept.
     */
    public AyaClass(String AyaIndex, String SuraArabic, String SuraEnglish) {
        this.AyaIndex = AyaIndex;
        this.SuraArabic = SuraArabic;
        this.SuraEnglish = SuraEnglish;
    }
}
