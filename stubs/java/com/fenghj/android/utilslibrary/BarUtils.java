/* Stand-in for the fenghj utility library (com.fenghj.android.utilslibrary, not served): only the members this app calls. */
package com.fenghj.android.utilslibrary;

import android.app.Activity;
import android.view.WindowManager;

public final class BarUtils {
    private BarUtils() {
    }

    public static void setStatusBarVisibility(Activity activity, boolean visible) {
        if (visible) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void setStatusBarColor(Activity activity, int color, boolean lightMode) {
        activity.getWindow().setStatusBarColor(color);
    }
}
