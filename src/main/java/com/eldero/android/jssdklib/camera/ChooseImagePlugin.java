/*
 * Lets JavaScript pick photos, or photos and videos, through a picker dialog. Chosen images are
 * shrunk into the cache directory, all files are uploaded in one multipart request, and the
 * server's paths go back through the stored callback. handleAction opens the dialog. The picker's
 * activity results arrive in onActivityResult, which fills selectedFiles and calls
 * checkNetworkAndUpload, which in turn calls uploadImages. On success the cache directory is
 * emptied and resultJson is sent. Permission results come back through onRequestPermissionResult,
 * which resumes the pending step by its request code.
 */
package com.eldero.android.jssdklib.camera;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.fenghj.android.utilslibrary.EncryptUtils;
import com.fenghj.android.utilslibrary.FileHelper;
import com.fenghj.android.utilslibrary.ImageUtils;
import com.fenghj.android.utilslibrary.LogUtils;
import com.fenghj.android.utilslibrary.NetworkUtils;
import com.eldero.android.common.ApiConfig;
import com.eldero.android.common.FileUtils;
import com.eldero.android.common.IoUtils;
import com.eldero.android.api.ApiClient;
import com.eldero.android.api.UploadApi;
import com.eldero.android.jssdklib.BaseCordovaPlugin;
import com.eldero.android.widget.MediaPickerDialog;
import com.eldero.android.widget.util.FileNameUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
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
 * 文件描述：多媒体选择插件（实现JS视频、照片选择功能）
 */

public class ChooseImagePlugin extends BaseCordovaPlugin {
    /**
     * Kept so that onRequestPermissionResult can resume the camera, the album or video on the same
     * dialog once permissions are granted.
     */
    private MediaPickerDialog picker;
    /**
     * Replaced by a new list on each picker result; uploadImages checks it for null before
     * building the parts.
     */
    private ArrayList<File> selectedFiles; // 所有已选择的媒体文件
    /**
     * Limit in kilobytes for compressed images. It starts at 500, is changed only by chooseImage,
     * and keeps the last value for later calls.
     */
    private Double maxSizeKb = 500.00;
    /**
     * One object is reused across calls, so keys from an earlier reply, such as message after a
     * cancel, stay in later replies.
     */
    private JSONObject resultJson = new JSONObject();

    /**
     * 执行插件action
     *
     * @param action   Action
     * @param args     {@link JSONArray}
     * @return 是否处理了该action
     */
    @Override
    protected boolean handleAction(String action, JSONArray args) throws JSONException {
        // Returning false for an unknown action lets Cordova report it as an invalid action.
        boolean isAction = true;
        // args.getDouble(0) throws JSONException when the first argument is missing or not a
        // number, and that exception leaves execute.
        if ("chooseImage".equals(action)) {
            // 并依maxSizeKB调整图片大小
            showImagePicker(args.getDouble(0));// 拿到大概要压缩的大小
        } else if ("chooseVideoAndPic".equals(action)) {
            showMediaPicker();
        } else {
            isAction = false;
        }
        return isAction;
    }

    /**
     * 可选图片和视频
     */
    private void showMediaPicker() {
        // The last argument is true here and false in showImagePicker; it chooses between photos
        // with videos and photos only.
        picker = new MediaPickerDialog(cordova.getActivity(), this, this.cordova, true);
        picker.show();
    }

    /**
     * 只可选图片
     *
     * @param maxSize
     */
    private void showImagePicker(double maxSize) {
        this.maxSizeKb = maxSize;
        picker = new MediaPickerDialog(cordova.getActivity(), this, this.cordova, false);
        picker.show();
    }

    /**
     * 发送网络请求之前进行网络判断
     */
    private void checkNetworkAndUpload() {
        String netType = NetworkUtils.getNetworkType();
        // A network type of "none" ends the call with an error, and nothing is uploaded.
        if ("none".equals(netType)) {
            Toast.makeText(cordova.getActivity(), "网络连接异常！", Toast.LENGTH_SHORT).show();
            callbackContext.error("网络连接异常！");
        } else {
            uploadImages();
        }
    }

    private void uploadImages() {
        String deviceId = "863654024080715";
        // uniquecode is the current time in milliseconds, and tokenuuid encrypts that same time
        // joined with a fixed text and the device id, as in the app check.
        long stime = System.currentTimeMillis();
        String uniquecode = String.valueOf(stime);
        String tokenuuid = EncryptUtils.encrypt(stime+"318qwe"+deviceId);

        UploadApi uploadApi = ApiClient.intance.create(UploadApi.class);
        Map<String, RequestBody> map = new HashMap<>();
        // A null list still sends a request, carrying only the three identity parts.
        for (int i = 0; selectedFiles != null && i < selectedFiles.size(); i++) {
            // Every file, image or video, is sent with the media type multipart/form-data.
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), selectedFiles.get(i));
            // A file counts as video when its lowercased name ends in mp4 or 3gp; all other files
            // are sent as pictures.
            String fileName = selectedFiles.get(i).getName().toLowerCase();// 图片名字，如2222.jpg
            // 在key中拼接filename以指定上传的文件名
            if (fileName.endsWith("mp4") || fileName.endsWith("3gp")) {// 视频
                // The key carries the file name into the part header. Example: files a.mp4, b.jpg,
                // c.jpg at i 0, 1, 2 give the keys videofile, picfile1 and picfile2, because i
                // counts videos too. A second video replaces the first, since both use the same
                // key.
                map.put("videofile\"; filename=\"" + selectedFiles.get(i).getName(), fileBody);
            } else {// 图片
                if (i == 0) {
                    map.put("picfile\"; filename=\"" + selectedFiles.get(i).getName(), fileBody);
                } else {
                    map.put("picfile" + i + "\"; filename=\"" + selectedFiles.get(i).getName(), fileBody);
                }
            }
        }


        uploadApi.uploadFiles(ApiConfig.uploadUrl, deviceId, uniquecode, tokenuuid, map)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Toast.makeText(cordova.getActivity(), "图片保存到云端失败！", Toast.LENGTH_SHORT).show();
                        callbackContext.error("图片保存到云端失败！");
                    }

                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try {
                            LogUtils.log("==onResponse==" + response.body());
                            // String.valueOf turns a null body into "null", which cannot be parsed
                            // as an object and so takes the JSONException path.
                            JSONObject object = new JSONObject(String.valueOf(response.body()));
                            String result = object.optString("result", "false");
                            String picJsonArray = object.optString("picjsonArray", "");
                            String videoJson = object.optString("videojson", "");
                            // A result other than "true" or "false" sends no reply to the
                            // callback.
                            if ("true".equals(result)) {
                                // IoUtils turns the picjsonArray text into an array, while
                                // videojson is passed on unchanged as text.
                                JSONArray picPath = IoUtils.toJsonArray(picJsonArray);

                                // The cache is emptied only after a successful upload, because the
                                // compressed images were written there.
                                clearCache();

                                resultJson.put("result", "true");
                                resultJson.put("picPath", picPath);
                                resultJson.put("videoPath", videoJson);
                                resultJson.put("audioPath", "");
                                callbackContext.success(resultJson);
                            } else if ("false".equals(result)) {
                                Toast.makeText(cordova.getActivity(), "图片保存到云端失败！", Toast.LENGTH_SHORT).show();
                                callbackContext.error("图片保存到云端失败！");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            callbackContext.error("图片保存到云端失败！");
                        }
                    }
                });
    }

    /**
     * 清除缓存目录
     */
    private void clearCache() {
        // When the cache directory is missing or empty there is nothing to do. Otherwise each
        // entry is renamed to its path plus the current milliseconds, and it is deleted only if
        // that rename succeeds.
        File cacheDir = new File(ApiConfig.cachePath);
        File[] files = cacheDir.listFiles();
        if (files == null || files.length == 0) {
            return;
        } else {
            for (File file : files) {
                File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
                if (file.renameTo(to)) {
                    to.delete();
                }
            }
        }
    }


    /**
     * Activity返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, including a closed picker, replies with result "cancel".
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == MediaPickerDialog.REQUEST_IMAGES) {// 图片多选
                ArrayList<String> list = data.getStringArrayListExtra("select_result");
                this.selectedFiles = new ArrayList<File>();
                File fromFile;
                File toFile;
                for (String path : list) {
                    try {
                        fromFile = new File(path);
                        // The bitmap is decoded from the original path with 480 and 800 as size
                        // arguments, then encoded as JPEG over the copy made below.
                        Bitmap bitmap = ImageUtils.getBitmap(path, 480, 800);
                        String fileName = FileNameUtils.createFileName();
                        // The extension is the text after the last dot. For example, IMG.PNG gives
                        // PNG, and a name with no dot gives the whole name. The content is still
                        // written as JPEG under that name.
                        String fileExtension = fromFile.getName().substring(fromFile.getName().lastIndexOf(".") + 1);
                        String toPath = ApiConfig.cachePath + fileName + "." + fileExtension;
                        // The copy only creates the target file; opening it for output below
                        // truncates it and replaces its content with the JPEG encoding.
                        boolean success = FileHelper.copyFile(fromFile.getAbsolutePath(), toPath);
                        if (success) {
                            toFile = new File(toPath);
                            FileOutputStream fos = new FileOutputStream(toFile);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);
                            fos.close();

                            // 压缩后仍大于maxSizeKb则再次压缩
                            long kbFileSize = FileHelper.getFileLength(toFile) / 1024;
                            if (kbFileSize > maxSizeKb) {
                                fos = new FileOutputStream(toFile);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fos);
                                fos.close();
                            }
                            selectedFiles.add(toFile);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // The upload runs even if every image was dropped, and then it carries only the
                // identity parts.
                checkNetworkAndUpload();
            } else if (requestCode == MediaPickerDialog.REQUEST_CAMERA) {// 相机
                // cameraFile is a static field of MediaPickerDialog. It is compressed in place
                // rather than copied to the cache.
                if (MediaPickerDialog.cameraFile != null) {
                    this.selectedFiles = new ArrayList<File>();

                    // 压缩后仍大于maxSizeKb则再次压缩
                    try {
                        Bitmap bitmap = ImageUtils.getBitmap(MediaPickerDialog.cameraFile.getAbsolutePath(), 480, 800);
                        FileOutputStream fos = new FileOutputStream(MediaPickerDialog.cameraFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);
                        fos.close();

                        long kbFileSize = FileHelper.getFileLength(MediaPickerDialog.cameraFile) / 1024;
                        if (kbFileSize > maxSizeKb) {
                            fos = new FileOutputStream(MediaPickerDialog.cameraFile);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fos);
                            fos.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The file is added even if compression failed, so the file as it stands is
                    // uploaded.
                    selectedFiles.add(MediaPickerDialog.cameraFile);
                    checkNetworkAndUpload();
                }
            } else if (requestCode == MediaPickerDialog.REQUEST_VIDEO) {// 视频
                this.selectedFiles = new ArrayList<File>();
                // A video is uploaded as the file resolved from its URI, with no compression and
                // no copy to the cache. With no URI nothing is uploaded and the callback gets no
                // reply.
                Uri uri = data.getData();
                if (uri != null) {
                    File toFile = FileUtils.getFileFromUri(cordova.getActivity(), uri);
                    selectedFiles.add(toFile);
                    checkNetworkAndUpload();
                }
            }
        } else {// Cancelled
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
        // One denied permission is enough to end the call with an error and skip the resumed step.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(cordova.getActivity(), "无法获取权限", Toast.LENGTH_SHORT).show();
                callbackContext.error("无法获取权限");
                return;
            }
        }
        // Request codes 1 to 4 resume the camera, the album, the upload and video, in that order;
        // any other code does nothing.
        switch (requestCode) {
            case 1:
                picker.openCamera();
                break;
            case 2:
                picker.openAlbum();
                break;
            case 3:
                uploadImages();
                break;
            case 4:
                picker.openVideo();
                break;
            default:
                break;
        }
    }
}
