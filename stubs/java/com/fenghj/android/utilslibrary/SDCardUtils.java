/* Stand-in for the fenghj utility library (com.fenghj.android.utilslibrary, not served): only the members this app calls. */
package com.fenghj.android.utilslibrary;

import android.os.Environment;

import java.io.File;

public final class SDCardUtils {
    private SDCardUtils() {
    }

    /** The shared public folder of that type (Download, Pictures...), created when missing. */
    public static File getPublicDirectory(String type) {
        File dir = Environment.getExternalStoragePublicDirectory(type);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
