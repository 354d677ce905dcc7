/*
 * A searchable category whose title is a string resource id. isSame resolves it, applies NFKD
 * decomposition and strips combining marks, then does a case-sensitive substring check against
 * text as given. For example, "é" in a title matches "e".
 */
package com.allevia.quran.reading.db;

import android.content.Context;

import com.allevia.quran.reading.BaseSearch;

import java.text.Normalizer;

public class Category implements BaseSearch {
    public int categoryId;
    public int title;

    @Override
    public boolean isSame(Context context, String text) {
        String st = context.getString(title);
        // strip diacritics from the title before matching
        return Normalizer.normalize(st, Normalizer.Form.NFKD).replaceAll("\\p{M}", "").contains(text);
    }

    @Override
    public String toString() {
        return "Category{" +
                "categoryId=" + categoryId +
                ", title='" + title + '\'' +
                ", imageRes=" + 0 +
                ", colorRes=" + 0 +
                '}';
    }
}
