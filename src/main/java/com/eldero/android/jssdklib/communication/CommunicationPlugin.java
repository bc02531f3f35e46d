/*
 * Routes three JavaScript actions to Android intents that call, text or email a given number or
 * address. Calling needs the CALL_PHONE permission. When it is missing, the number is kept in
 * pendingTarget, and the call starts from onRequestPermissionResult once the grant arrives under
 * request code 1.
 */
package com.eldero.android.jssdklib.communication;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.fenghj.android.utilslibrary.IntentUtils;
import com.eldero.android.jssdklib.BaseCordovaPlugin;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 通讯插件，主要是拨打电话、发短信、发邮件
 */
public class CommunicationPlugin extends BaseCordovaPlugin {
    /**
     * Holds the number across a permission request so the result callback can still dial it.
     * sendMessage also writes it, so the latest call or text is the one kept.
     */
    private String pendingTarget = "";

    private void dialPhone(String mobile) {
        pendingTarget = mobile;
        // Without the permission nothing is dialed here. Request code 1 is the value
        // onRequestPermissionResult switches on.
        if(!cordova.hasPermission(Manifest.permission.CALL_PHONE)){
            cordova.requestPermission(this,1,Manifest.permission.CALL_PHONE);
        }else {
            cordova.getActivity().startActivity(IntentUtils.getCallIntent(mobile));
        }
    }

    private void sendMessage(String mobile) {
        pendingTarget = mobile;
        cordova.getActivity().startActivity(IntentUtils.getSmsIntent(mobile));
    }

    private void sendEmail(String email) {
        // If starting the intent fails, for example when no mail app can take it, the exception is
        // caught and the user sees a short toast instead.
        try {
            cordova.getActivity().startActivity(IntentUtils.getEmailIntent(email));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(cordova.getActivity(),"尚未找到邮件应用！",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected boolean handleAction(String action, JSONArray args) throws JSONException {
        /*******拨打电话*********/
        if ("callPhone".endsWith(action)) {
            String mobile = args.getString(0);
            dialPhone(mobile);
            /*******发送短信*********/
        } else if ("sendMessage".endsWith(action)) {
            String mobile = args.getString(0);
            sendMessage(mobile);
            /*******发送邮件*********/
        } else if ("sendEmail".endsWith(action)) {
            String email = args.getString(0);
            sendEmail(email);
        } else {
            // Unknown actions return false. Every handled action returns true without sending any
            // callback result.
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode,permissions,grantResults);
        // A single denied entry stops here with a toast, so the stored number is dialed only when
        // every requested permission was granted.
        for (int result : grantResults){
            if(result == PackageManager.PERMISSION_DENIED){
                Toast.makeText(cordova.getActivity(),"无法获取权限",Toast.LENGTH_SHORT).show();
                return;
            }
        }
        switch (requestCode){
            case 1:
                cordova.getActivity().startActivity(IntentUtils.getCallIntent(pendingTarget));
                break;
            default:
                break;
        }
    }
}
