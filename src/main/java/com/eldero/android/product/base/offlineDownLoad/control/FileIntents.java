/*
 * Each getter builds the same VIEW intent for a file and differs only in MIME type, so the system
 * offers apps registered for that type.
 */
package com.eldero.android.product.base.offlineDownLoad.control;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/** Intents that open a downloaded attachment in an app that views its type. */
public class FileIntents {

    public static Intent getExcelFileIntent(File file) {
        return viewIntent(file, "application/vnd.ms-excel");
    }

    public static Intent getWordFileIntent(File file) {
        return viewIntent(file, "application/msword");
    }

    public static Intent getPptFileIntent(File file) {
        return viewIntent(file, "application/vnd.ms-powerpoint");
    }

    public static Intent getPdfFileIntent(File file) {
        return viewIntent(file, "application/pdf");
    }

    public static Intent getVideoFileIntent(File file) {
        return viewIntent(file, "video/*");
    }

    private static Intent viewIntent(File file, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK allows the intent to be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Data and type are set in one call, because calling setType after setData would clear the
        // data.
        intent.setDataAndType(Uri.fromFile(file), type);
        return intent;
    }
}
