/*
 * Returns the device's network type string from NetworkUtils to the page for the getNetworkType
 * action.
 */
package com.eldero.android.jssdklib.device;

import android.widget.Toast;

import com.fenghj.android.utilslibrary.NetworkUtils;
import com.eldero.android.jssdklib.BaseCordovaPlugin;

import org.json.JSONArray;

/**
 * 获取网络类型
 */
public class NetworkTypePlugin extends BaseCordovaPlugin {

    private void reportNetworkType(){
        String network = NetworkUtils.getNetworkType();
        // With no connection a toast is added, but the type string, "unknown" or "none" included,
        // is still sent as success.
        if ("unknown".equals(network) || "none".equals(network)) {
            Toast.makeText(cordova.getActivity(), "当前无网络连接！", Toast.LENGTH_SHORT).show();
        }
        callbackContext.success(network);
    }

    @Override
    protected boolean handleAction(String action, JSONArray args){
        if ("getNetworkType".equals(action)) {
            reportNetworkType();
            return true;
        }
        return false;
    }
}
