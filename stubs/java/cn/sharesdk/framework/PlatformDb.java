/* Stand-in for the ShareSDK sign-in and share service (cn.sharesdk): not rebuilt here, only what this app calls. */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

/** The signed-in account of one platform. */
public class PlatformDb {
    private final Map<String, String> values = new HashMap<>();

    public String get(String key) {
        return values.get(key);
    }

    void put(String key, String value) {
        values.put(key, value);
    }

    void clear() {
        values.clear();
    }

    public String getUserId() {
        return values.get("userID");
    }

    public String getUserName() {
        return values.get("nickname");
    }

    public String getUserIcon() {
        return values.get("icon");
    }
}
