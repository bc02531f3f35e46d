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

    public static int getStatusBarHeight() {
        return StatusBarUtils.getStatusBarHeight();
    }

    public static void setTransparentStatusBar(Activity activity) {
        StatusBarUtils.setTransparentStatusBar(activity);
    }

    public static void setMiuiStatusBarDarkMode(Activity activity, boolean dark) {
        StatusBarUtils.setDarkStatusBarIcons(activity, dark);
    }

    public static void setFlymeStatusBarDarkMode(Activity activity, boolean dark) {
        StatusBarUtils.setDarkStatusBarIcons(activity, dark);
    }

    public static void setStatusBarDarkMode(Activity activity, boolean dark) {
        StatusBarUtils.setDarkStatusBarIcons(activity, dark);
    }

    public static void setStatusBarColor(Activity activity, int color, boolean lightMode) {
        activity.getWindow().setStatusBarColor(color);
    }
}
