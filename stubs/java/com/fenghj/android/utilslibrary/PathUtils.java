/* Stand-in for the fenghj utility library (com.fenghj.android.utilslibrary, not served): only the members this app calls. */
package com.fenghj.android.utilslibrary;

import java.io.File;

public final class PathUtils {
    private PathUtils() {
    }

    /** The app's own external folder of that type, e.g. Android/data/&lt;pkg&gt;/files/Pictures. */
    public static String getExternalDirPath(String type) {
        File dir = Utils.getContext().getExternalFilesDir(type);
        return dir == null ? "" : dir.getAbsolutePath();
    }
}
