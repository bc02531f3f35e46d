/* Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): a push service is not rebuilt here.
 * Registration succeeds at once with a device token kept for this install; no message is ever pushed.
 * Both results also go to the app's receiver (XGPushBaseReceiver) as the SDK's FEEDBACK broadcast. */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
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
        feedback(context, XGPushBaseReceiver.TYPE_REGISTER, deviceToken);
    }

    public static void unregisterPush(Context context) {
        context.getSharedPreferences("xg_push_stand_in", Context.MODE_PRIVATE).edit().clear().apply();
        feedback(context, XGPushBaseReceiver.TYPE_UNREGISTER, null);
    }

    private static void feedback(Context context, int type, String token) {
        context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(context.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_TYPE, type)
                .putExtra(XGPushBaseReceiver.EXTRA_CODE, XGPushBaseReceiver.SUCCESS)
                .putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token));
    }
}
