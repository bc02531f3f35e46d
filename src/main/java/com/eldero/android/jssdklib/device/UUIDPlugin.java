/*
 * Returns the device UUID from DeviceUtils for the getUUID action. On Android 6.0 and later, where
 * READ_PHONE_STATE is a runtime permission, a missing grant triggers a request and the UUID is
 * sent later from onRequestPermissionResult. Older versions answer at once.
 */
package com.eldero.android.jssdklib.device;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import com.fenghj.android.utilslibrary.DeviceUtils;
import com.eldero.android.jssdklib.BaseCordovaPlugin;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 获取uuid
 */
public class UUIDPlugin extends BaseCordovaPlugin {

    private void reportUuid(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(cordova.hasPermission(Manifest.permission.READ_PHONE_STATE)){
                callbackContext.success(DeviceUtils.getUuid());
            }else {
                cordova.requestPermission(this,1,Manifest.permission.READ_PHONE_STATE);
            }
        } else {
            callbackContext.success(DeviceUtils.getUuid());
        }
    }

    @Override
    protected boolean handleAction(String action, JSONArray args) {
        if ("getUUID".equals(action)) {
            reportUuid();
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode,permissions,grantResults);
        // Request code 1 matches the request made in reportUuid. A denial or an empty result fails
        // the callback with an error instead.
        if(requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            callbackContext.success(DeviceUtils.getUuid());
        } else {
            Toast.makeText(cordova.getActivity(),"无法获取权限",Toast.LENGTH_SHORT).show();
            callbackContext.error("无法获取权限");
        }
    }
}
