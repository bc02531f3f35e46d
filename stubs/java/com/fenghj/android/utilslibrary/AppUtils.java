/* Stand-in for the fenghj utility library (com.fenghj.android.utilslibrary, not served): only the members this app calls. */
package com.fenghj.android.utilslibrary;

import android.content.Intent;
import android.content.pm.PackageManager;

public final class AppUtils {
    private AppUtils() {
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            Utils.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts the app's launcher activity, if it has one. */
    public static void launchApp(String packageName) {
        Intent intent = Utils.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            Utils.getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
