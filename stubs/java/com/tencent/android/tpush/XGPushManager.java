/* Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): a push service is not rebuilt here.
 * Registration succeeds at once with a device token kept for this install; no message is ever pushed. */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {
    private XGPushManager() {
    }

    public static void registerPush(Context context, final XGIOperateCallback callback) {
        SharedPreferences sp = context.getSharedPreferences("xg_push_stand_in", Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("token", token).apply();
        }
        final String deviceToken = token;
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(deviceToken, 0));
    }

    public static void unregisterPush(Context context) {
        context.getSharedPreferences("xg_push_stand_in", Context.MODE_PRIVATE).edit().clear().apply();
    }
}
