/* Stand-in for the fenghj utility library (com.fenghj.android.utilslibrary, not served): only the members this app calls. */
package com.fenghj.android.utilslibrary;

import android.os.Build;

public final class RomUtils {
    private RomUtils() {
    }

    /** Xiaomi's MIUI, which sets dark status-bar icons its own way. */
    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Meizu's Flyme, likewise. */
    public static boolean isFlyme() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
