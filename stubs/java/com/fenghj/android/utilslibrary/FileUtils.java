/* Stand-in for the fenghj utility library (com.fenghj.android.utilslibrary, not served): only the members this app calls. */
package com.fenghj.android.utilslibrary;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {
    private FileUtils() {
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).isFile();
    }

    /** Creates the file (and its folders) anew. */
    public static File createFile(String path) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        return file;
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return !file.exists() || (file.isFile() && file.delete());
    }

    /** Deletes a file or a folder with all it holds. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean copyFile(String srcPath, String destPath) {
        File src = new File(srcPath);
        if (!src.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(createFile(destPath))) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Deletes a folder (or file) by path with all it holds. */
    public static boolean deleteDir(String path) {
        return path == null || delete(new File(path));
    }

    public static File getFileByPath(String path) {
        return path == null || path.length() == 0 ? null : new File(path);
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }
}
