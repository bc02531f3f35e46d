/* Stand-in for the fenghj utility library (com.fenghj.android.utilslibrary, not served): only the members this app calls. */
package com.fenghj.android.utilslibrary;

import android.util.Log;

public final class LogUtils {
    private static boolean enabled = true;
    private static String tag = "LogUtils";

    private LogUtils() {
    }

    public static void log(Object msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static class Builder {
        public Builder setLogEnabled(boolean logEnabled) {
            enabled = logEnabled;
            return this;
        }

        public Builder setTag(String logTag) {
            tag = logTag == null || logTag.isEmpty() ? "LogUtils" : logTag;
            return this;
        }
    }
}
