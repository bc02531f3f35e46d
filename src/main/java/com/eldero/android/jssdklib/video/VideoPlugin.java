/*
 * Lets the web page pick or record a video, uploads it, and reports the server's answer.
 * chooseVideo shows VideoChooseDialog and hands it this plugin and the Cordova interface. The
 * gallery and camera results come back to onActivityResult, which turns the returned URI into
 * selectedFile, checks the network and calls uploadVideo. The upload is a multipart request signed
 * with a timestamp digest, and its callback fills the shared resultJson. Every outcome, including
 * cancellation, answers through the callbackContext inherited from the base class.
 */
package com.eldero.android.jssdklib.video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.fenghj.android.utilslibrary.EncryptUtils;
import com.fenghj.android.utilslibrary.NetworkUtils;
import com.eldero.android.common.ApiConfig;
import com.eldero.android.common.FileUtils;
import com.eldero.android.api.ApiClient;
import com.eldero.android.api.UploadApi;
import com.eldero.android.jssdklib.BaseCordovaPlugin;
import com.eldero.android.widget.VideoChooseDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Cordova选择视频插件
 */
public class VideoPlugin extends BaseCordovaPlugin {

    /**
     * Kept so that a granted permission with request code 1 can call back into its openCamera; it
     * is set only by showChooseDialog.
     */
    private VideoChooseDialog chooseDialog;
    /**
     * Holds the last chosen file; a result with no URI leaves the previous value in place for the
     * upload.
     */
    private File selectedFile;
    /**
     * Created once and reused; put overwrites a key, and a key that is not rewritten, such as
     * message after a cancel, stays in later results.
     */
    private JSONObject resultJson;

    public VideoPlugin() {
        resultJson = new JSONObject();
    }

    /**
     * 显示选择对话框，用户选择是调用录像或是打开文件选择
     */
    private void showChooseDialog() {
        chooseDialog = new VideoChooseDialog(cordova.getActivity(), this, cordova);
        chooseDialog.show();
    }

    /**
     * 检测网络是否正常。然后进行上传视频
     */
    private void checkNetworkAndUpload() {
        // With no connection the upload is skipped and the page receives an error instead.
        if (!NetworkUtils.isConnected()) {
            Toast.makeText(cordova.getActivity(), "网络连接异常！", Toast.LENGTH_SHORT).show();
            callbackContext.error("网络连接异常！");
        } else {
            uploadVideo();
        }
    }

    /**
     * 将文件上传到服务器
     */
    private void uploadVideo() {
        long timestamp = System.currentTimeMillis();
        // The signature is the digest of the timestamp's decimal digits followed by the sign key;
        // the same timestamp is sent as its own field.
        String sign = EncryptUtils.digest(timestamp + "YOUR_SIGN_KEY");
        UploadApi api = ApiClient.intance.create(UploadApi.class);
        Map<String, RequestBody> parts = new HashMap<>();
        // With no file, or one that no longer exists, the parts map stays empty and the request is
        // sent without a video part.
        if (selectedFile != null && selectedFile.exists()) {
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), selectedFile);
            // The key carries the file name after the part name, e.g. a file clip.mp4 gives
            // videofile"; filename="clip.mp4.
            parts.put("videofile\"; filename=\"" + selectedFile.getName(), fileBody);
        }
        Call<String> call = api.uploadFiles(ApiConfig.uploadUrl, "YOUR_APP_ID", String.valueOf(timestamp), sign, parts);
        call.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(cordova.getActivity(), "视频保存到云端失败！", Toast.LENGTH_SHORT).show();
                callbackContext.error("视频保存到云端失败！");
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // A null body becomes the text "null", which JSONObject rejects, so it ends in
                    // the error branch of the catch.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                    // result defaults to "false"; a value other than "true" or "false" matches
                    // neither branch.
                    String result = jsonObject.optString("result", "false");
                    String videoJson = jsonObject.optString("videojson", "");
                    if ("true".equals(result)) {
                        resultJson.put("result", "true");
                        resultJson.put("picPath", "");
                        resultJson.put("videoPath", videoJson);
                        resultJson.put("audioPath", "");
                        callbackContext.success(resultJson);
                    } else if ("false".equals(result)) {
                        Toast.makeText(cordova.getActivity(), "视频保存到云端失败！", Toast.LENGTH_SHORT).show();
                        callbackContext.error("视频保存到云端失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callbackContext.error("视频保存到云端失败！");
                }
            }
        });
    }

    @Override
    protected boolean handleAction(String action, JSONArray args) throws JSONException {
        boolean result = false;
        if ("chooseVideo".endsWith(action)) {
            showChooseDialog();
            result = true;
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            //用户选择或录制视频后上传到服务器
            if (requestCode == VideoChooseDialog.REQUEST_CODE_GALLERY) {
                final Uri uri = intent.getData();
                if (uri != null) {
                    // The file path is resolved with a helper chosen by API level, with 19
                    // (KitKat) and above using uriToFileAfterKitKat.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        selectedFile = FileUtils.uriToFileAfterKitKat(cordova.getActivity(), uri);
                    } else {
                        selectedFile = FileUtils.uriToFile(cordova.getActivity(), uri);
                    }
                }
                checkNetworkAndUpload();
            } else if (requestCode == VideoChooseDialog.REQUEST_CODE_CAMERA) {
                Uri uri = intent.getData();
                if (uri != null) {
                    selectedFile = FileUtils.uriToFile(cordova.getActivity(), uri);
                }
                checkNetworkAndUpload();
            } else {
                // An OK result for any other request code is reported as a cancel, without the
                // message key.
                try {
                    resultJson.put("result", "cancel");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callbackContext.success(resultJson);
            }
            //用户取消
        } else {
            // Cancellation is sent through success, not error, so the page tells it apart by
            // result being "cancel".
            try {
                resultJson.put("result", "cancel");
                resultJson.put("message", "用户已取消");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callbackContext.success(resultJson);
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        // One denied entry fails the whole request; an empty grantResults array passes the loop
        // and continues to the switch.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(cordova.getActivity(), "无法获取权限", Toast.LENGTH_SHORT).show();
                callbackContext.error("无法获取权限");
                return;
            }
        }
        // Code 1 continues to the camera through the dialog; code 2 goes straight to the upload
        // without the network check.
        switch (requestCode) {
            case 1:
                chooseDialog.openCamera();
                break;
            case 2:
                uploadVideo();
                break;
            default:
                break;
        }
    }
}
