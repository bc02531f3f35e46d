/* Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): a push service is not rebuilt here.
 * The app's receiver gets the results of registerPush/unregisterPush as the SDK's FEEDBACK broadcast. */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final int SUCCESS = 0;
    static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    static final String EXTRA_TYPE = "operation";
    static final String EXTRA_CODE = "code";
    static final String EXTRA_TOKEN = "token";
    static final int TYPE_REGISTER = 1;
    static final int TYPE_UNREGISTER = 2;

    @Override
    public final void onReceive(Context context, Intent intent) {
        int code = intent.getIntExtra(EXTRA_CODE, -1);
        if (intent.getIntExtra(EXTRA_TYPE, 0) == TYPE_REGISTER) {
            onRegisterResult(context, code, new XGPushRegisterResult(intent.getStringExtra(EXTRA_TOKEN)));
        } else if (intent.getIntExtra(EXTRA_TYPE, 0) == TYPE_UNREGISTER) {
            onUnregisterResult(context, code);
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);
}
