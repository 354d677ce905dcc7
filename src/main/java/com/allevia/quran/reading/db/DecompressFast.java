package com.allevia.quran.reading.db;

import java.io.File;

/*
 * Holds a zip file path and the directory it is unpacked into;
 * the directory is created on construction.
 */
public class DecompressFast {
    public final String _location;
    public final String _zipFile;

    /**
     * Has a side effect: the target directory is created at once, before anything is unpacked.
     */
    public DecompressFast(String zipFile, String location) {
        _zipFile = zipFile;
        _location = location;

        // An empty suffix creates the base location itself.
        _dirChecker("");
    }

    /**
     * create directory on physical location
     */
    public final void _dirChecker(String dir) {
        // The suffix is joined to the location without a separator, so callers must include the
        // slash.
        File f = new File(_location + dir);

        // An existing directory is left as it is. mkdirs also creates the missing parents.
        if (!f.isDirectory())
            f.mkdirs();
    }
}
