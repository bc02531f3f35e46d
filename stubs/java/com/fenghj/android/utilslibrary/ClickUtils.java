/* Stand-in for the fenghj utility library (com.fenghj.android.utilslibrary, not served): only the members this app calls. */
package com.fenghj.android.utilslibrary;

import android.content.Context;
import android.os.SystemClock;

public final class ClickUtils {
    private static long last = -1;
    private static Context lastApp;

    private ClickUtils() {
    }

    /** True for a click that follows the last one of the same app run within 500 ms (a double tap to ignore). */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        boolean fast = lastApp == Utils.getContext() && now > last && now - last < 500;
        last = now;
        lastApp = Utils.getContext();
        return fast;
    }
}
