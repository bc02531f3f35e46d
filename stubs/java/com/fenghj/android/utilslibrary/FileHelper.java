/* Stand-in for the fenghj utility library (com.fenghj.android.utilslibrary, not served): only the members this app calls. */
package com.fenghj.android.utilslibrary;

import java.io.File;

public final class FileHelper {
    private FileHelper() {
    }

    /** Copies the file, making the target's folders. */
    public static boolean copyFile(String srcPath, String destPath) {
        return FileUtils.copyFile(srcPath, destPath);
    }

    /** The file's length in bytes, 0 if it is missing. */
    public static long getFileLength(File file) {
        return file != null && file.isFile() ? file.length() : 0;
    }
}
