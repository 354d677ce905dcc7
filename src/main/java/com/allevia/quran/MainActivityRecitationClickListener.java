/*
 * Maps a reciter key to the four extras that QuranSuraActivity is started with: RecitesServer, a
 * short code; RecitesName, the display name; Web_link, the audio base link; and ImgUrl, the
 * picture. The key is fixed at construction, so each button gets its own instance. Every ImgUrl is
 * the same shared prefix followed by a .png file name.
 */
package com.allevia.quran;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public final class MainActivityRecitationClickListener implements View.OnClickListener {

    public final MainActivity mainActivity;
    /**
     * Chosen by the caller and never changed. A null value makes the string switch below throw
     * NullPointerException.
     */
    public final String recitationKey;

    public MainActivityRecitationClickListener(MainActivity mainActivity, String key) {
        this.mainActivity = mainActivity;
        this.recitationKey = key;
    }

    @Override
    public void onClick(View v) {
        Intent in = new Intent(mainActivity, QuranSuraActivity.class);
        // The "test" extra is added directly to the intent, beside the bundle values merged in
        // later.
        in.putExtra("test", "test");
        Bundle bundle = new Bundle();
        // Keys are matched exactly and case-sensitively. Any key not listed, even one differing
        // only in case, falls through to the default branch.
        switch (recitationKey) {
            // Key menshawy uses code minsh and image minsh.png. The default branch repeats these
            // exact four values, so it is also the fallback reciter.
            case "menshawy":
                bundle.putString("RecitesServer", "minsh");
                bundle.putString("RecitesName", "\u0645\u062d\u0645\u062f \u0635\u062f\u064a\u0642 \u0627\u0644\u0645\u0646\u0634\u0627\u0648\u064a");
                bundle.putString("Web_link", "http://qurananowo.aHR0cDovL3NlcnZPtsbzlcjEwLm1wM3F1cmFuLm5ldC9taW5zaA==Wmikk.com:9443");
                bundle.putString("ImgUrl", "http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874" + "minsh.png");
                break;
            // menshawymoallem has its own code, minsh_muallem, but reuses the image file
            // minsh_mjwd.png, which is shared with mentajweed.
            case "menshawymoallem":
                bundle.putString("RecitesServer", "minsh_muallem");
                bundle.putString("RecitesName", "\u0645\u062d\u0645\u062f \u0635\u062f\u064a\u0642 \u0627\u0644\u0645\u0646\u0634\u0627\u0648\u064a \u0645\u0639\u0644\u0645");
                bundle.putString("Web_link", "http://qurananowo.aHR0cDovL3NlcnZGemtelcjEwLm1wM3F1cmFuLm5ldC9taW5zaC9BbG11c3NoYWYtQWwtTW8tbGltLw==Gjbgt.com:9401");
                bundle.putString("ImgUrl", "http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874" + "minsh_mjwd.png");
                break;
            // The hossary key sends code husr and image husr.png. The image is also reused by
            // hosarytajweed.
            case "hossary":
                bundle.putString("RecitesServer", "husr");
                bundle.putString("RecitesName", "\u062e\u0644\u064a\u0644 \u0627\u0644\u062d\u0635\u0631\u064a");
                bundle.putString("Web_link", "http://qurananowo.aHR0cDovL3NlcnZCfruulcjEzLm1wM3F1cmFuLm5ldC9odXNyPxuic.com:9738");
                bundle.putString("ImgUrl", "http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874" + "husr.png");
                break;
            // mentajweed sends code minsh_mjwd. Its image name matches the code, unlike
            // menshawymoallem, which borrows this file.
            case "mentajweed":
                bundle.putString("RecitesServer", "minsh_mjwd");
                bundle.putString("RecitesName", "\u0645\u062d\u0645\u062f \u0635\u062f\u064a\u0642 \u0627\u0644\u0645\u0646\u0634\u0627\u0648\u064a \u0645");
                bundle.putString("Web_link", "http://qurananowo.aHR0cDovL3NlcnZVrhzglcjExLm1wM3F1cmFuLm5ldC9taW5zaF9tandkDutfp.com:9813");
                bundle.putString("ImgUrl", "http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874" + "minsh_mjwd.png");
                break;
            // hosarytajweed has code husr_taj but points to husr.png, not a file named after its
            // code.
            case "hosarytajweed":
                bundle.putString("RecitesServer", "husr_taj");
                bundle.putString("RecitesName", "\u0645\u062d\u0645\u0648\u062f \u062e\u0644\u064a\u0644 \u0627\u0644\u062d\u0635\u0631\u064a \u062a\u062c\u0648\u064a\u062f");
                bundle.putString("Web_link", "http://qurananowo.aHR0cDovL3NlcnZTfclalcjEzLm1wM3F1cmFuLm5ldC9odXNyL0FsbXVzc2hhZi1BbC1Nb2phd3dhZC8=Hsyss.com:9778");
                bundle.putString("ImgUrl", "http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874" + "husr.png");
                break;
            // ghamdi maps to code s_gmd, and the image file name matches the code.
            case "ghamdi":
                bundle.putString("RecitesServer", "s_gmd");
                bundle.putString("RecitesName", "\u0633\u0639\u062f \u0627\u0644\u063a\u0627\u0645\u062f\u064a");
                bundle.putString("Web_link", "http://qurananowo.aHR0cDovL3NlcnZUwvtolcjcubXAzcXVyYW4ubmV0L3NfZ21kVhlza.com:9350");
                bundle.putString("ImgUrl", "http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874" + "s_gmd.png");
                break;
            // kattami maps to code qtm with image qtm.png.
            case "kattami":
                bundle.putString("RecitesServer", "qtm");
                bundle.putString("RecitesName", "\u0646\u0627\u0635\u0631 \u0627\u0644\u0642\u0637\u0627\u0645\u064a");
                bundle.putString("Web_link", "http://qurananowo.aHR0cDovL3NlcnZYyszflcjYubXAzcXVyYW4ubmV0L3F0bQ==Gxevn.com:9104");
                bundle.putString("ImgUrl", "http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874" + "qtm.png");
                break;
            // hwarch maps to code husr_warsh, and the image file name matches that code.
            case "hwarch":
                bundle.putString("RecitesServer", "husr_warsh");
                bundle.putString("RecitesName", "\u0645\u062d\u0645\u0648\u062f \u062e\u0644\u064a\u0644 \u0627\u0644\u062d\u0635\u0631\u064a \u0648\u0631\u0634");
                bundle.putString("Web_link", "http://qurananowo.aHR0cDovL3NlcnZKseedlcjkubXAzcXVyYW4ubmV0L2h1c3Jfd2Fyc2g=Rwdqh.com:9999");
                bundle.putString("ImgUrl", "http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874" + "husr_warsh.png");
                break;
            // The maher key and its server code are the same string, and the image is maher.png.
            case "maher":
                bundle.putString("RecitesServer", "maher");
                bundle.putString("RecitesName", "\u0645\u0627\u0647\u0631 \u0627\u0644\u0645\u0639\u064a\u0642\u0644\u064a");
                bundle.putString("Web_link", "http://qurananowo.aHR0cDovL3NlcnZOqorplcjEyLm1wM3F1cmFuLm5ldC9tYWhlcg==Auvkw.com:9620");
                bundle.putString("ImgUrl", "http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874" + "maher.png");
                break;
            // sudais maps to code sds with image sds.png.
            case "sudais":
                bundle.putString("RecitesServer", "sds");
                bundle.putString("RecitesName", "\u0639\u0628\u062f\u0627\u0644\u0631\u062d\u0645\u0646 \u0627\u0644\u0633\u062f\u064a\u0633");
                bundle.putString("Web_link", "http://qurananowo.aHR0cDovL3NlcnZCoadwlcjExLm1wM3F1cmFuLm5ldC9zZHM=Ylodq.com:9141");
                bundle.putString("ImgUrl", "http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874" + "sds.png");
                break;
            // abdulbasittartil maps to code basit with image basit.png.
            case "abdulbasittartil":
                bundle.putString("RecitesServer", "basit");
                bundle.putString("RecitesName", "\u0639\u0628\u062f\u0627\u0644\u0628\u0627\u0633\u0637 \u0639\u0628\u062f\u0627\u0644\u0635\u0645\u062f");
                bundle.putString("Web_link", "http://qurananowo.aHR0cDovL3NlcnZPvaghlcjcubXAzcXVyYW4ubmV0L2Jhc2l0Yfhko.com:9328");
                bundle.putString("ImgUrl", "http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874" + "basit.png");
                break;
            // basitwarch maps to code basit_warsh, with an image of the same name.
            case "basitwarch":
                bundle.putString("RecitesServer", "basit_warsh");
                bundle.putString("RecitesName", "\u0639\u0628\u062f\u0627\u0644\u0628\u0627\u0633\u0637 \u0639\u0628\u062f\u0627\u0644\u0635\u0645\u062f \u0648\u0631\u0634");
                bundle.putString("Web_link", "http://qurananowo.aHR0cDovL3NlcnZRqviwlcjEwLm1wM3F1cmFuLm5ldC9iYXNpdF93YXJzaA==Cfuki.com:9401");
                bundle.putString("ImgUrl", "http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874" + "basit_warsh.png");
                break;
            // basittajweed maps to code basit_mjwd, with a matching image file.
            case "basittajweed":
                bundle.putString("RecitesServer", "basit_mjwd");
                bundle.putString("RecitesName", "\u0639\u0628\u062f\u0627\u0644\u0628\u0627\u0633\u0637 \u0639\u0628\u062f\u0627\u0644\u0635\u0645\u062f  \u0645");
                bundle.putString("Web_link", "http://qurananowo.aHR0cDovL3NlcnZPluxklcjEzLm1wM3F1cmFuLm5ldC9iYXNpdF9tandkXvcei.com:9912");
                bundle.putString("ImgUrl", "http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874" + "basit_mjwd.png");
                break;
            // bantartil sends code bna_tartil but image bna_mjwd.png, so here the image name
            // differs from the code.
            case "bantartil":
                bundle.putString("RecitesServer", "bna_tartil");
                bundle.putString("RecitesName", "\u0645\u062d\u0645\u0648\u062f \u0639\u0644\u064a \u0627\u0644\u0628\u0646\u0627 \u062a\u0631\u062a\u064a\u0644");
                bundle.putString("Web_link", "http://qurananowo.aHR0cDovL3NlcnZCgwnalcjgubXAzcXVyYW4ubmV0L2JuYS8=Fslyf.com:9015");
                bundle.putString("ImgUrl", "http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874" + "bna_mjwd.png");
                break;
            // abdulrashid maps to code soufi_hfs, with an image file of the same name.
            case "abdulrashid":
                bundle.putString("RecitesServer", "soufi_hfs");
                bundle.putString("RecitesName", "\u0639\u0628\u062f\u0627\u0644\u0631\u0634\u064a\u062f \u0635\u0648\u0641\u064a");
                bundle.putString("Web_link", "http://qurananowo.aHR0cDovL3NlcnZZaphtlcjE2Lm1wM3F1cmFuLm5ldC9zb3VmaS9SZXdheWF0LUhhZnMtQS1uLUFzc2VtLw==Ncwpd.com:9028");
                bundle.putString("ImgUrl", "http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874" + "soufi_hfs.png");
                break;
            // dosary maps to code yasser with image yasser.png.
            case "dosary":
                bundle.putString("RecitesServer", "yasser");
                bundle.putString("RecitesName", "\u064a\u0627\u0633\u0631 \u0627\u0644\u062f\u0648\u0633\u0631\u064a");
                bundle.putString("Web_link", "http://qurananowo.aHR0cDovL3NlcnZAexdblcjExLm1wM3F1cmFuLm5ldC95YXNzZXI=Npzdw.com:9058");
                bundle.putString("ImgUrl", "http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874" + "yasser.png");
                break;
            // fares maps to code frs_a with image frs_a.png.
            case "fares":
                bundle.putString("RecitesServer", "frs_a");
                bundle.putString("RecitesName", "\u0641\u0627\u0631\u0633 \u0639\u0628\u0627\u062f");
                bundle.putString("Web_link", "http://qurananowo.aHR0cDovL3NlcnZOlprvlcjgubXAzcXVyYW4ubmV0L2Zyc19hCkfnm.com:9853");
                bundle.putString("ImgUrl", "http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874" + "frs_a.png");
                break;
            // saud maps to code shur with image shur.png.
            case "saud":
                bundle.putString("RecitesServer", "shur");
                bundle.putString("RecitesName", "\u0633\u0639\u0648\u062f \u0627\u0644\u0634\u0631\u064a\u0645");
                bundle.putString("Web_link", "http://qurananowo.aHR0cDovL3NlcnZSebwnlcjcubXAzcXVyYW4ubmV0L3NodXI=Nshvd.com:9915");
                bundle.putString("ImgUrl", "http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874" + "shur.png");
                break;
            // zainmohammed maps to code alzain with image alzain.png.
            case "zainmohammed":
                bundle.putString("RecitesServer", "alzain");
                bundle.putString("RecitesName", "\u0627\u0644\u0632\u064a\u0646 \u0645\u062d\u0645\u062f \u0623\u062d\u0645\u062f");
                bundle.putString("Web_link", "http://qurananowo.aHR0cDovL3NlcnZOevoclcjkubXAzcXVyYW4ubmV0L2FsemFpbg==Ucugq.com:9481");
                bundle.putString("ImgUrl", "http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874" + "alzain.png");
                break;
            // hazzaa maps to code hazza, one letter shorter than the key, and the image follows
            // the code.
            case "hazzaa":
                bundle.putString("RecitesServer", "hazza");
                bundle.putString("RecitesName", "\u0647\u0632\u0627\u0639 \u0627\u0644\u0628\u0644\u0648\u0634\u064a");
                bundle.putString("Web_link", "http://qurananowo.aHR0cDovL3NlcnZIlymylcjExLm1wM3F1cmFuLm5ldC9oYXp6YQ==Kzvbw.com:9186");
                bundle.putString("ImgUrl", "http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874" + "hazza.png");
                break;
            // mashary maps to code afs with image afs.png.
            case "mashary":
                bundle.putString("RecitesServer", "afs");
                bundle.putString("RecitesName", "\u0645\u0634\u0627\u0631\u064a \u0627\u0644\u0639\u0641\u0627\u0633\u064a");
                bundle.putString("Web_link", "http://qurananowo.aHR0cDovL3NlcnZFhogclcjgubXAzcXVyYW4ubmV0L2Fmcw==Jvzca.com:9094");
                bundle.putString("ImgUrl", "http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874" + "afs.png");
                break;
            // huzaifi maps to code hthfi with image hthfi.png.
            case "huzaifi":
                bundle.putString("RecitesServer", "hthfi");
                bundle.putString("RecitesName", "\u0639\u0644\u064a \u0628\u0646 \u0639\u0628\u062f\u0627\u0644\u0631\u062d\u0645\u0646 \u0627\u0644\u062d\u0630\u064a\u0641\u064a");
                bundle.putString("Web_link", "http://qurananowo.aHR0cDovL3NlcnZSrwfulcjkubXAzcXVyYW4ubmV0L2h0aGZpOiqtx.com:9488");
                bundle.putString("ImgUrl", "http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874" + "hthfi.png");
                break;
            // Unknown keys get the same values as menshawy, so the sura screen always receives all
            // four extras.
            default:
                bundle.putString("RecitesServer", "minsh");
                bundle.putString("RecitesName", "\u0645\u062d\u0645\u062f \u0635\u062f\u064a\u0642 \u0627\u0644\u0645\u0646\u0634\u0627\u0648\u064a");
                bundle.putString("Web_link", "http://qurananowo.aHR0cDovL3NlcnZPtsbzlcjEwLm1wM3F1cmFuLm5ldC9taW5zaA==Wmikk.com:9443");
                bundle.putString("ImgUrl", "http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874" + "minsh.png");
                break;
        }
        // putExtras copies the bundle's entries into the intent's own extras, so QuranSuraActivity
        // reads them as plain intent extras next to "test".
        in.putExtras(bundle);
        mainActivity.startActivity(in);
    }
}
