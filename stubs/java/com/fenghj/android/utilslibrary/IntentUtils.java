/* Stand-in for the fenghj utility library (com.fenghj.android.utilslibrary, not served): only the members this app calls. */
package com.fenghj.android.utilslibrary;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

public final class IntentUtils {
    private IntentUtils() {
    }

    public static Intent getCallIntent(String phoneNumber) {
        return new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
    }

    public static Intent getSmsIntent(String phoneNumber) {
        return new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
    }

    public static Intent getEmailIntent(String email) {
        return new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
    }

    /** The camera's capture intent, writing the picture to that file (shared through the library's file provider). */
    public static Intent getCaptureIntent(File file) {
        Context context = Utils.getContext();
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".utilcode.provider", file);
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }
}
