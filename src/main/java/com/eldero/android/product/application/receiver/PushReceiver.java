/*
 * Handles the push SDK's registration callbacks. A registration result is only logged, with its
 * error code and token. An unregistration posts a boolean on the RxBus "push" channel, true only
 * when errorCode equals SUCCESS.
 */
package com.eldero.android.product.application.receiver;

import android.content.Context;

import com.fenghj.android.utilslibrary.LogUtils;
import com.eldero.android.platform.rxbus.RxBus;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushRegisterResult;

/**
 * 推送 SDK 的注册/注销结果；注销结果以 RxBus "push" 事件（是否成功）交给设置页
 */
public class PushReceiver extends XGPushBaseReceiver {

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result) {
        LogUtils.log("push register " + errorCode + " " + result.getToken());
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        // The receiver passes only success or failure, so the exact error code does not reach
        // subscribers.
        RxBus.getInstance().post("push", errorCode == SUCCESS);
    }
}
