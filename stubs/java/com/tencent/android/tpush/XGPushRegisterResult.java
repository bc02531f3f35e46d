/* Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): a push service is not rebuilt here. */
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private final String token;

    XGPushRegisterResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
