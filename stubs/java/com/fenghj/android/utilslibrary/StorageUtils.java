/* Stand-in for the fenghj utility library (com.fenghj.android.utilslibrary, not served): only the members this app calls. */
package com.fenghj.android.utilslibrary;

import java.io.File;

public final class StorageUtils {
    private StorageUtils() {
    }

    /** The path of the public folder of that type, with a trailing separator; "" gives the storage root. */
    public static String getDirPath(String type) {
        return SDCardUtils.getPublicDirectory(type).getAbsolutePath() + File.separator;
    }

    /** The shared public folder of that type (Download, Pictures...), created when missing. */
    public static File getPublicDirectory(String type) {
        return SDCardUtils.getPublicDirectory(type);
    }
}
