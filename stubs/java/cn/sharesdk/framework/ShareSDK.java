/* Stand-in for the ShareSDK sign-in and share service (cn.sharesdk): not rebuilt here, only what this app calls. */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new HashMap<>();

    private ShareSDK() {
    }

    public static void initSDK(Context ctx) {
    }

    /** The platform of that name (SinaWeibo.NAME, QQ.NAME, Wechat.NAME), one per name. */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            platform = new Platform(name);
            PLATFORMS.put(name, platform);
        }
        return platform;
    }

    public static void removeCookieOnAuthorize(boolean remove) {
    }
}
