// Stand-in for the APK Expansion zip_file library's APKExpansionSupport (Google Play's helper
// that finds the expansion files): opens main.<main>.<package>.obb, plus the patch file if
// present, in the app's OBB dir.
package com.android.vending.expansion.zipfile;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class APKExpansionSupport {

    /** The main file and then the patch, as a single zip; null when neither is there. */
    public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion) throws IOException {
        File obbDir = ctx.getObbDir();
        String packageName = ctx.getPackageName();
        ZipResourceFile zip = null;
        // Unlike the library, a version of 0 is not skipped.
        String[] names = {"main." + mainVersion + "." + packageName + ".obb", "patch." + patchVersion + "." + packageName + ".obb"};
        for (String name : names) {
            File file = new File(obbDir, name);
            if (file.isFile()) {
                if (zip == null) {
                    zip = new ZipResourceFile(file.getPath());
                } else {
                    zip.addPatchFile(file.getPath());
                }
            }
        }
        return zip;
    }
}
