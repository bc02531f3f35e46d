/* Stand-in for the fenghj utility library (com.fenghj.android.utilslibrary, not served): only the members this app calls. */
package com.fenghj.android.utilslibrary;

import android.os.SystemClock;

public final class ClickUtils {
    private static long last = -1;

    private ClickUtils() {
    }

    /** True for a click that follows the last one within 500 ms (a double tap to ignore). */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        boolean fast = last >= 0 && now > last && now - last < 500;
        last = now;
        return fast;
    }
}
