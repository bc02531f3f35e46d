/*
 * Scans a QR code for the web page. The getQRCode action checks the camera permission, asks for it
 * when needed, and opens CaptureActivity. The scanned text, or an error, then goes back through
 * the callbackContext inherited from the base class, either from the activity result or from the
 * permission result.
 */
package com.eldero.android.jssdklib.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import com.eldero.android.jssdklib.BaseCordovaPlugin;
import com.eldero.android.widget.qrcode.activity.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 二维码Cordova扫描插件
 */
public class QRCodePlugin extends BaseCordovaPlugin {

    /**
     * 调用扫描二维码功能。包含权限处理
     */
    private void startScanWithPermission() {
        // Runtime permission checks apply only from Android 6.0 (API 23); on older versions the
        // camera permission is granted at install, so the scanner opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (cordova.hasPermission(Manifest.permission.CAMERA)) {
                startCaptureActivity();
            } else {
                // Request code 1 is the value onRequestPermissionResult matches before it opens
                // the scanner.
                cordova.requestPermission(this, 1, Manifest.permission.CAMERA);
            }
        } else {
            startCaptureActivity();
        }
    }

    /**
     * 启动扫描二维码的页面
     */
    private void startCaptureActivity() {
        cordova.startActivityForResult(this, new Intent(cordova.getActivity(), CaptureActivity.class), 1);
    }

    @Override
    protected boolean handleAction(String action, JSONArray args) throws JSONException {
        boolean result = false;
        if ("getQRCode".equals(action)) {
            startScanWithPermission();
            result = true;
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The request code is not checked; any result other than RESULT_OK, such as backing out of
        // the scanner, is reported as a cancelled scan.
        if (resultCode == Activity.RESULT_OK) {
            callbackContext.success(intent.getStringExtra("SCAN_RESULT"));
        } else {
            callbackContext.error("取消扫描");
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        // An empty grantResults array, which Android delivers when the request is interrupted,
        // counts as a denial.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCaptureActivity();
        } else {
            Toast.makeText(cordova.getActivity(), "无法获取权限", Toast.LENGTH_SHORT).show();
            callbackContext.error("无法获取权限");
        }
    }
}
