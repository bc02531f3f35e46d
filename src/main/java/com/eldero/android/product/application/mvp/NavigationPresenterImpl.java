/*
 * Measures and clears the app's internal and external cache directories. The static cacheSize and
 * deleteCache are shared with the user pane's presenter. The instance methods wrap them for the
 * navigation view, and clearCache reports the new size after deleting.
 */
package com.eldero.android.product.application.mvp;

import android.content.Context;

import com.fenghj.android.utilslibrary.FileUtils;
import com.fenghj.android.utilslibrary.Utils;
import com.eldero.android.platform.base.BasePresenterImpl;

import java.io.File;
import java.util.Locale;

/**
 * 缓存为应用的内部与外部缓存目录
 */
public class NavigationPresenterImpl extends BasePresenterImpl<NavigationContract.NavigationView>
        implements NavigationContract.NavigationPresenter {

    @Override
    public void getCacheSize() {
        view.showCacheSize(cacheSize());
    }

    @Override
    public void clearCache() {
        deleteCache();
        getCacheSize();
    }

    /** The size of the app's caches, formatted (also shown by the user pane). */
    static String cacheSize() {
        long size = 0;
        for (File dir : cacheDirs()) {
            size += sizeOf(dir);
        }
        return formatSize(size);
    }

    /** Empties the app's caches (also from the user pane). */
    static void deleteCache() {
        for (File dir : cacheDirs()) {
            // getExternalCacheDir returns null when external storage is unavailable; such a
            // directory is skipped.
            File[] children = dir == null ? null : dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Deletes each child, leaving the cache directories themselves in place.
                    FileUtils.delete(child);
                }
            }
        }
    }

    private static File[] cacheDirs() {
        Context context = Utils.getContext();
        return new File[]{context.getCacheDir(), context.getExternalCacheDir()};
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        // listFiles is null for a plain file, so its length is counted; directories recurse into
        // their children.
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    private static String formatSize(long bytes) {
        // Units step by 1024 with two decimals; 1536 bytes prints 1.50KB and 5242880 bytes prints
        // 5.00MB.
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            // Locale.US keeps the decimal point a dot whatever the device locale.
            return String.format(Locale.US, "%.2fKB", bytes / 1024.0);
        } else if (bytes < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", bytes / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", bytes / (1024.0 * 1024 * 1024));
    }
}
