/*
 * Turns a comma-separated list of sura numbers into a list of playable entries. Each entry points
 * either at an MP3 already stored on the device or at the matching file under a web base address.
 * GuranAya first refills a fixed table of 114 entries, then looks up each requested number in it,
 * checks the local path on disk, and collects the results in the order of the list. When the given
 * list is null, the list, reciter name, storage path and web base are read from the default shared
 * preferences instead. Both lists are instance fields that each call clears and refills.
 */
package com.allevia.quran;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LnaguageClass {

    /**
     * Result list returned by GuranAya. The same instance is returned each time, so a caller that
     * keeps an earlier result sees it cleared and refilled by the next call.
     */
    public ArrayList<AuthorClass> ListAyaRanage = new ArrayList<>();
    /**
     * Lookup table of 114 entries in sura order, so sura number n sits at index n - 1. Each entry
     * holds the zero-padded three-digit number used as the file name, the Arabic name and the
     * numbered English label.
     */
    public ArrayList<AyaClass> ListAya = new ArrayList<>();

    /**
     * String_Suralist holds sura numbers such as "1, 2, 114". SDPath is joined to RecitesName with
     * no separator added, so it must already end in one, while Web_link gets a slash appended. The
     * context is used only when String_Suralist is null.
     */
    public ArrayList<AuthorClass> GuranAya(Context context, String RecitesName, String String_Suralist, String SDPath, String Web_link) {
        // The table is cleared before it is rebuilt, so repeated calls keep it at exactly 114
        // entries instead of appending another copy.
        ListAya.clear();
        ListAya.add(new AyaClass("001", " الفاتحة", "1. Al-Fatihah (The Opening)"));
        ListAya.add(new AyaClass("002", "البقرة", "2. Al-Baqarah (The Cow)"));
        ListAya.add(new AyaClass("003", "ال عمران ", "3. Al-Imran (The Family Of Imran)"));
        ListAya.add(new AyaClass("004", "النساء", "4. an-Nisa' (Women)"));
        ListAya.add(new AyaClass("005", " المائدة", "5. Al-Ma'idah (The Food)"));
        ListAya.add(new AyaClass("006", " الانعام", "6. Al-An`am (The Cattle)"));
        ListAya.add(new AyaClass("007", " الأعراف", "7. Al-A`raf (The Elevated Places)"));
        ListAya.add(new AyaClass("008", " الأنفال", "8. Al-Anfal (The Spoils Of War)"));
        ListAya.add(new AyaClass("009", " التوبة ", "9. at-Taubah (Repentance)"));
        ListAya.add(new AyaClass("010", " يونس", "10. Yunus (Jonah)"));
        ListAya.add(new AyaClass("011", " هود", "11. Hud (Hud)"));
        ListAya.add(new AyaClass("012", " يوسف", "12. Yusuf (Joseph)"));
        ListAya.add(new AyaClass("013", " الرعد", "13. ar-Ra`d (The Thunder)"));
        ListAya.add(new AyaClass("014", " إبراهيم", "14. Ibrahim (Abraham)"));
        ListAya.add(new AyaClass("015", " الحجر", "15. Al-Hijr (The Rock)"));
        ListAya.add(new AyaClass("016", " النحل", "16. an-Nahl (The Bee)"));
        ListAya.add(new AyaClass("017", " الإسراء", "17. Al-Isra (The Night Journey)"));
        ListAya.add(new AyaClass("018", " الكهف", "18. Al-Kahf (The Cave)"));
        ListAya.add(new AyaClass("019", " مريم", "19. Maryam (Mary)"));
        ListAya.add(new AyaClass("020", " طه", "20. Ta Ha (Ta Ha)"));
        ListAya.add(new AyaClass("021", " الأنبياء", "21. Al-Anbiya' (The Prophets)"));
        ListAya.add(new AyaClass("022", " الحج", "22. Al-Hajj (The Pilgrimage)"));
        ListAya.add(new AyaClass("023", " المؤمنون", "23. Al-Mu'minun (The Believers)"));
        ListAya.add(new AyaClass("024", " النّور", "24. an-Nur (The Light)"));
        ListAya.add(new AyaClass("025", "  الفرقان ", "25. Al-Furqan (The Criterion)"));
        ListAya.add(new AyaClass("026", "  الشعراء ", "26. ash-Shu`ara' (The Poets)"));
        ListAya.add(new AyaClass("027", " النّمل", "27. an-Naml (The Ant)"));
        ListAya.add(new AyaClass("028", " القصص", "28. Al-Qasas (The Narrative)"));
        ListAya.add(new AyaClass("029", " العنكبوت", "29. Al-`Ankabut (The Spider)"));
        ListAya.add(new AyaClass("030", " الرّوم", "30. ar-Rum (The Romans)"));
        ListAya.add(new AyaClass("031", " لقمان", "31. Luqman (Lukman)"));
        ListAya.add(new AyaClass("032", " السجدة", "32. as-Sajdah (The Adoration)"));
        ListAya.add(new AyaClass("033", " الأحزاب", "33. Al-Ahzab (The Allies)"));
        ListAya.add(new AyaClass("034", " سبأ", "34. Saba' (Sheba)"));
        ListAya.add(new AyaClass("035", " فاطر", "35. Fatir (The Creator)"));
        ListAya.add(new AyaClass("036", " يس", "36. Ya Sin (Ya Sin)"));
        ListAya.add(new AyaClass("037", " الصافات", "37. as-Saffat (The Rangers)"));
        ListAya.add(new AyaClass("038", " ص", "38. Sad (Sad)"));
        ListAya.add(new AyaClass("039", " الزمر", "39. az-Zumar (The Companies)"));
        ListAya.add(new AyaClass("040", " غافر", "40. Ghafir (The Forgiving One)"));
        ListAya.add(new AyaClass("041", " فصّلت", "41. Fussilat (Revelations Well Expounded)"));
        ListAya.add(new AyaClass("042", " الشورى", "42. ash-Shura (The Counsel)"));
        ListAya.add(new AyaClass("043", " الزخرف", "43. az-Zukhruf (The Embellishment)"));
        ListAya.add(new AyaClass("044", " الدّخان", "44. ad-Dukhan (The Evident Smoke)"));
        ListAya.add(new AyaClass("045", " الجاثية", "45. Al-Jathiyah (The Kneeling)"));
        ListAya.add(new AyaClass("046", " الأحقاف", "46. Al-Ahqaf (The Sandhills)"));
        ListAya.add(new AyaClass("047", " محمد", "47. Muhammad (Muhammad)"));
        ListAya.add(new AyaClass("048", " الفتح", "48. Al-Fath (The Victory)"));
        ListAya.add(new AyaClass("049", " الحجرات", "49. Al-Hujurat (The Chambers)"));
        ListAya.add(new AyaClass("050", " ق", "50. Qaf (Qaf)"));
        ListAya.add(new AyaClass("051", " الذاريات", "51. ad-Dhariyat (The Scatterers)"));
        ListAya.add(new AyaClass("052", " الطور", "52. at-Tur (The Mountain)"));
        ListAya.add(new AyaClass("053", " النجم", "53. an-Najm (The Star)"));
        ListAya.add(new AyaClass("054", " القمر", "54. Al-Qamar (The Moon)"));
        ListAya.add(new AyaClass("055", " الرحمن", "55. ar-Rahman (The Merciful)"));
        ListAya.add(new AyaClass("056", " الواقعة", "56. Al-Waqi`ah (That Which is Coming)"));
        ListAya.add(new AyaClass("057", " الحديد", "57. Al-Hadid (The Iron)"));
        ListAya.add(new AyaClass("058", " المجادلة", "58. Al-Mujadilah (She Who Pleaded)"));
        ListAya.add(new AyaClass("059", " الحشر", "59. Al-Hashr (The Exile)"));
        ListAya.add(new AyaClass("060", " الممتحنة", "60. Al-Mumtahanah (She Who is Tested)"));
        ListAya.add(new AyaClass("061", " الصف", "61. as-Saff (The Ranks)"));
        ListAya.add(new AyaClass("062", " الجمعة", "62. Al-Jumu`ah (Day of Congregation)"));
        ListAya.add(new AyaClass("063", " المنافقون", "63. Al-Munafiqun (The Hypocrites)"));
        ListAya.add(new AyaClass("064", " التغابن", "64. at-Taghabun (The Cheating)"));
        ListAya.add(new AyaClass("065", " الطلاق", "65. at-Talaq (The Divorce)"));
        ListAya.add(new AyaClass("066", " التحريم", "66. at-Tahrim (The Prohibition)"));
        ListAya.add(new AyaClass("067", " الملك", "67. Al-Mulk (The Kingdom)"));
        ListAya.add(new AyaClass("068", " القلم", "68. Al-Qalam (The Pen)"));
        ListAya.add(new AyaClass("069", " الحاقة", "69. Al-Haqqah (The Inevitable)"));
        ListAya.add(new AyaClass("070", " المعارج", "70. Al-Ma`arij (The Ladders)"));
        ListAya.add(new AyaClass("071", " نوح", "71. Nuh (Noah)"));
        ListAya.add(new AyaClass("072", " الجن", "72. Al-Jinn (The Jinn)"));
        ListAya.add(new AyaClass("073", " المزّمّل", "73. Al-Muzammil (The Mantled One)"));
        ListAya.add(new AyaClass("074", " المدّثر", "74. Al-Mudathir (The Clothed One)"));
        ListAya.add(new AyaClass("075", " القيامة", "75. Al-Qiyamah (The Resurrection)"));
        ListAya.add(new AyaClass("076", " الإنسان", "76. Al-Insane (The Man)"));
        ListAya.add(new AyaClass("077", " المرسلات", "77. Al-Mursalat (The Emissaries)"));
        ListAya.add(new AyaClass("078", " النبأ", "78. an-Naba' (The Tidings)"));
        ListAya.add(new AyaClass("079", " النازعات", "79. an-Nazi`at (Those Who Pull Out)"));
        ListAya.add(new AyaClass("080", " عبس", "80. `Abasa (He Frowned)"));
        ListAya.add(new AyaClass("081", " التكوير", "81. at-Takwir (The Cessation)"));
        ListAya.add(new AyaClass("082", " الإنفطار", "82. Al-Infitar (The Cleaving Asunder)"));
        ListAya.add(new AyaClass("083", " المطفّفين", "83. Al-Mutaffifeen (The Defrauders)"));
        ListAya.add(new AyaClass("084", " الإنشقاق", "84. Al-Inshiqaq (The Rending)"));
        ListAya.add(new AyaClass("085", " البروج", "85. Al-Buruj (the Constellations)"));
        ListAya.add(new AyaClass("086", " الطارق", "86. at-Tariq (The Night-Comer)"));
        ListAya.add(new AyaClass("087", " الأعلى", "87. Al-A`la (The Most High)"));
        ListAya.add(new AyaClass("088", " الغاشية", "88. Al-Ghashiya (Overwhelming Calamity)"));
        ListAya.add(new AyaClass("089", " الفجر", "89. Al-Fajr (The Dawn)"));
        ListAya.add(new AyaClass("090", " البلد", "90. Al-Balad (The City)"));
        ListAya.add(new AyaClass("091", " الشمس", "91. ash-Shams (The Sun)"));
        ListAya.add(new AyaClass("092", " الليل", "92. Al-Layl (The Night)"));
        ListAya.add(new AyaClass("093", " الضحى", "93. ad-Duha (The Early Hours)"));
        ListAya.add(new AyaClass("094", " الشرح", "94. ash-Sharh (The Expansion)"));
        ListAya.add(new AyaClass("095", " التين", "95. at-Tin (The Fig)"));
        ListAya.add(new AyaClass("096", " العلق", "96. Al-`Alaq (The Clot)"));
        ListAya.add(new AyaClass("097", " القدر", "97. Al-qadr (The Majesty)"));
        ListAya.add(new AyaClass("098", " البينة", "98. Al-Bayyinah (The Proof)"));
        ListAya.add(new AyaClass("099", " الزلزلة", "99. Az-Zalzala (The Shaking)"));
        ListAya.add(new AyaClass("100", " العاديات", "100. Al-`Adiyat (The Assaulters)"));
        ListAya.add(new AyaClass("101", " القارعة", "101. Al-Qari`ah (The Terrible Calamity)"));
        ListAya.add(new AyaClass("102", " التكاثر", "102. at-Takathur (Worldly Gain)"));
        ListAya.add(new AyaClass("103", " العصر", "103. Al-`Asr (Time)"));
        ListAya.add(new AyaClass("104", " الهمزة", "104. Al-Humazah (The Slanderer)"));
        ListAya.add(new AyaClass("105", " الفيل", "105. Al-Fil (The Elephant)"));
        ListAya.add(new AyaClass("106", " قريش", "106. Quraish (The Quraish)"));
        ListAya.add(new AyaClass("107", " الماعون", "107. Al-Ma`un (The Daily Necessaries)"));
        ListAya.add(new AyaClass("108", " الكوثر", "108. Al-Kauthar (Abundance)"));
        ListAya.add(new AyaClass("109", " الكافرون", "109. Al-Kafirun (The Unbelievers)"));
        ListAya.add(new AyaClass("110", " النصر", "110. an-Nasr (The Help)"));
        ListAya.add(new AyaClass("111", " المسد", "111. Al-Masad (The Palm Fibre)"));
        ListAya.add(new AyaClass("112", " الإخلاص", "112. Al-Ikhlas (The Unity)"));
        ListAya.add(new AyaClass("113", " الفلق", "113. Al-Falaq (The Daybreak)"));
        ListAya.add(new AyaClass("114", " النّاس", "114. an-Nas (The Men)"));

        // Cleared here so results of earlier calls don't carry over. Requested numbers that can't
        // be resolved add nothing, so the list can come back empty.
        ListAyaRanage.clear();
        try {
            // The pattern removes spaces around each comma, so "1 , 2,3" gives "1", "2" and "3",
            // and split drops trailing empty pieces. Spaces before the first number or after the
            // last are kept, though, and make that token fail to parse. A null String_Suralist
            // throws here, which is the only way to reach the outer catch, because everything
            // inside the loop has its own catch.
            String[] separated = String_Suralist.split("\\s*,\\s*");
            List<String> stringList = Arrays.asList(separated);

            for (String Num : stringList) {
                try {
                    // Worked example: "2" parses to 2 and reads index 1, the entry numbered "002".
                    // A value of 0 or above 114 throws IndexOutOfBoundsException and non-digits
                    // throw NumberFormatException. The inner catch swallows both, so that token is
                    // skipped and the rest still run. Duplicate numbers are not filtered and
                    // produce duplicate entries.
                    AyaClass ayaClass = ListAya.get(Integer.parseInt(Num) - 1);
                    // With SDPath "base/" and RecitesName "R", sura 2 maps to "base/R/002.mp3". A
                    // null part is concatenated as the text "null" rather than throwing.
                    String fullPath = SDPath + RecitesName + "/" + ayaClass.AyaIndex + ".mp3";
                    File cachFile = new File(fullPath);
                    // Existence is checked only while the list is built. The flag true marks an
                    // entry whose path is a local file, and false marks one whose path is a web
                    // address.
                    if (cachFile.exists()) {
                        ListAyaRanage.add(new AuthorClass(ayaClass.AyaIndex, ayaClass.SuraArabic, ayaClass.SuraEnglish, true, fullPath));
                    } else {
                        // When no local copy exists, the entry streams instead: Web_link "W" with
                        // sura 2 gives "W/002.mp3".
                        String webPath = Web_link + "/" + ayaClass.AyaIndex + ".mp3";
                        ListAyaRanage.add(new AuthorClass(ayaClass.AyaIndex, ayaClass.SuraArabic, ayaClass.SuraEnglish, false, webPath));
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            //Строку разделенную запятыми в список строк.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Each missing preference defaults to an empty string. An empty list splits to a
            // single empty token whose parse fails, so the result is an empty list rather than an
            // error.
            String Suralist = prefs.getString("Suralist", "");
            // The parameters are overwritten so the loop below builds its paths from the stored
            // values instead of the arguments that came with the null list.
            RecitesName = prefs.getString("RecitesName", "");
            SDPath = prefs.getString("SDPath", "");
            Web_link = prefs.getString("Web_link", "");

            String[] separated = Suralist.split("\\s*,\\s*");
            List<String> stringList = Arrays.asList(separated);

            // Same lookup, skip and local-or-web rules as the first loop, applied to the stored
            // list.
            for (String Num : stringList) {
                try {
                    AyaClass ayaClass = ListAya.get(Integer.parseInt(Num) - 1);
                    String fullPath = SDPath + RecitesName + "/" + ayaClass.AyaIndex + ".mp3";
                    File cachFile = new File(fullPath);
                    if (cachFile.exists()) {
                        ListAyaRanage.add(new AuthorClass(ayaClass.AyaIndex, ayaClass.SuraArabic, ayaClass.SuraEnglish, true, fullPath));
                    } else {
                        String webPath = Web_link + "/" + ayaClass.AyaIndex + ".mp3";
                        ListAyaRanage.add(new AuthorClass(ayaClass.AyaIndex, ayaClass.SuraArabic, ayaClass.SuraEnglish, false, webPath));
                    }
                } catch (Exception e1) {
                }
            }
        }

        // Returns the field itself, not a copy, so its contents change on the next call.
        return ListAyaRanage;
    }

}
