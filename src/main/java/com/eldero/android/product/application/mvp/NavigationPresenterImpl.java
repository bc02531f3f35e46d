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
        long size = 0;
        for (File dir : cacheDirs()) {
            size += sizeOf(dir);
        }
        view.showCacheSize(formatSize(size));
    }

    @Override
    public void clearCache() {
        for (File dir : cacheDirs()) {
            File[] children = dir == null ? null : dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    FileUtils.delete(child);
                }
            }
        }
        getCacheSize();
    }

    static File[] cacheDirs() {
        Context context = Utils.getContext();
        return new File[]{context.getCacheDir(), context.getExternalCacheDir()};
    }

    static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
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

    static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", bytes / 1024.0);
        } else if (bytes < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", bytes / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", bytes / (1024.0 * 1024 * 1024));
    }
}
