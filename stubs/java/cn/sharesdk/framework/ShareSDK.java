/* Stand-in for the ShareSDK sign-in and share service (cn.sharesdk): not rebuilt here, only what this app calls. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    private static Context context;

    private ShareSDK() {
    }

    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
