/* Stand-in for the fenghj utility library (com.fenghj.android.utilslibrary, not served): only the members this app calls. */
package com.fenghj.android.utilslibrary;

import android.content.Intent;
import android.net.Uri;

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

    /** The camera's capture intent, writing the picture to that file. */
    public static Intent getCaptureIntent(java.io.File file) {
        return new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
    }
}
