package com.allevia.quran;

/**
 * One promoted app from the promotion list; saved as JSON (Gson) under "promoclasskey".
 */
public class PromoClass {
    public String PromoID;
    public String PromoDescription;
    public String Package;
    public boolean Installed;
    public int Installed_couns;

    // The image link is only used to fetch files/promo/<PromoID>.png, so it is not kept.
    public PromoClass(String PromoID, String PromoDescription, String imageLink, int Installed_couns, String Package) {
        this.PromoID = PromoID;
        this.PromoDescription = PromoDescription;
        this.Installed_couns = Installed_couns;
        this.Package = Package;
    }
}
