/* Stand-in for the ShareSDK sign-in and share service (cn.sharesdk): not rebuilt here, only what this app calls. */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * A sign-in platform. The stand-in holds one account per platform: authorize completes with it
 * (as a user confirming on the platform's own page would), removeAccount signs it out.
 */
public class Platform {
    public static final int ACTION_AUTHORIZING = 1;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.getUserId() != null;
    }

    public void SSOSetting(boolean disabled) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    public void authorize() {
        db.put("userID", name.toLowerCase() + "-10001");
        db.put("nickname", name + "用户");
        db.put("icon", "");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
            }
        });
    }
}
