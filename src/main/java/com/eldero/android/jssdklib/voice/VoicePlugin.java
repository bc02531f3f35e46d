/*
 * Bridges four web-side actions to native audio: starting and stopping an MP3 recording, and
 * playing or stopping a clip by path. handleAction dispatches each action. A start request first
 * checks external storage and the RECORD_AUDIO permission; when the permission has to be asked
 * for, onRequestPermissionResult resumes with startRecording. Stopping ends the recorder and, if
 * the network is connected, uploads the file as multipart form data, reporting the server's audio
 * path through callbackContext. The recording flag, current file and recorder are shared by these
 * steps, so a stop has effect only after a start has created recordFile.
 */
package com.eldero.android.jssdklib.voice;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.widget.Toast;

import com.czt.mp3recorder.MP3Recorder;
import com.fenghj.android.utilslibrary.EncryptUtils;
import com.fenghj.android.utilslibrary.LogUtils;
import com.fenghj.android.utilslibrary.NetworkUtils;
import com.fenghj.android.utilslibrary.StorageUtils;
import com.eldero.android.common.ApiConfig;
import com.eldero.android.api.ApiClient;
import com.eldero.android.api.UploadApi;
import com.eldero.android.jssdklib.BaseCordovaPlugin;
import com.eldero.android.widget.media.AudioPlayer;
import com.eldero.android.widget.util.FileNameUtils;

import java.io.File;
import java.io.IOException;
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
 * 录音插件
 */
public class VoicePlugin extends BaseCordovaPlugin {

    /**
     * Instance from AudioPlayer.getInstance(); playback and stop calls reset and reuse its
     * mediaPlayer instead of creating a new one.
     */
    private AudioPlayer player = AudioPlayer.getInstance();
    private MP3Recorder recorder;
    private File recordFile;
    /**
     * True from startRecording until a stop or destroy; startVoice uses it to refuse a second
     * start while one is running.
     */
    private boolean recording = false;
    /**
     * Number shown in the start toast. It begins at 1 and is raised only after a recorder has been
     * created, so a failed start shows the same number again.
     */
    private int recordCount = 1;
    /**
     * Reused across uploads: each success overwrites the same four keys before the object is sent.
     */
    private JSONObject resultJson = new JSONObject();

    @Override
    protected boolean handleAction(String action, JSONArray args) throws JSONException {

        if ("startVoice".endsWith(action)) { // 开始录音
            if (!recording) {
                // The toast shows the attempt number before storage and permission are checked, so
                // it appears even when recording does not start.
                Toast.makeText(cordova.getActivity(), "第" + recordCount + "次录音！",
                        Toast.LENGTH_SHORT).show();
                checkPermissionAndRecord();
            } else {
                Toast.makeText(cordova.getActivity(), "正在录音！", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if ("stopVoice".endsWith(action)) { // 停止录音
            stopRecording();
            return true;
        } else if ("playVoice".endsWith(action)) { // 播放音频
            // args.getString(0) throws JSONException when no argument is given.
            playAudio(args.getString(0));
            return true;
        } else if ("stopPlayVoice".endsWith(action)) { // 停止播放音频
            stopPlaying();
            return true;
        }
        // 如果pluginAction是我们期望的方法名之外的，直接返回false
        return false;
    }

    private void playAudio(String path) {
        if (path == null || "".equals(path)) {
            callbackContext.success("没有音频");
            return;
        }
        try {
            player.mediaPlayer.reset();
            player.mediaPlayer.setDataSource(path);
            // prepareAsync returns at once; playback starts and the duration is reported only when
            // onPrepared runs.
            player.mediaPlayer.prepareAsync();

            player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    player.mediaPlayer.start();
                    int maxDuration = player.mediaPlayer.getDuration();
                    // getDuration gives milliseconds, which FileNameUtils formats for the success
                    // message.
                    String length = FileNameUtils.formatDuration(maxDuration);
                    callbackContext.success(length);
                }
            });

            player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Resetting returns the player to idle so the next playAudio can set a new
                    // data source.
                    player.mediaPlayer.reset();   // 播放完成时重置
                }
            });// 设置播放结束时监听器
        } catch (IOException e) {
            // An unreadable path is only logged, and no callback is sent.
            e.printStackTrace();
        }
    }


    private void checkPermissionAndRecord() {
        // Without mounted external storage the request ends with a toast and no callback.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // 检查是否有存储卡
            Toast.makeText(cordova.getActivity(), "SD卡不存在，请插入SD卡！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!cordova.hasPermission(Manifest.permission.RECORD_AUDIO)) {
            recording = false;
            // Request code 1 tells onRequestPermissionResult to continue with startRecording once
            // the permission is granted.
            cordova.requestPermission(this, 1, Manifest.permission.RECORD_AUDIO);
            return;
        }
        startRecording();
    }

    private void startRecording() {
        recording = true;
        try {
            // A 0–99 suffix after the timestamp makes name clashes less likely within one
            // timestamp unit, e.g. Math.random() 0.427 gives 42 and "<stamp>-42.mp3".
            int rand = (int) (Math.random() * 100);
            recordFile = new File(StorageUtils.getDirPath(Environment.DIRECTORY_MUSIC) + File.separator,
                    FileNameUtils.getTimeStamp() + "-" + rand + ".mp3");

            recorder = new MP3Recorder(recordFile);
            recordCount++;
            // Success is reported before recorder.start(); the later upload result arrives through
            // the same callbackContext.
            callbackContext.success("开始录音");
            recorder.start();
        } catch (Exception e) {
            // Clearing the flag lets the next startVoice try again after a failure.
            recording = false;
            e.printStackTrace();
        }
    }

    private void stopRecording() {
        // With no file from an earlier start there is nothing to stop, and no callback is sent.
        if (recordFile == null || !recordFile.exists()) {
            return;
        }
        recording = false;
        recorder.stop();
        uploadRecordIfOnline();
    }

    private void stopPlaying() {
        player.mediaPlayer.reset();
    }

    private void uploadRecord() {
        final long time = System.currentTimeMillis();
        String token = EncryptUtils.encrypt(
                time + "YOUR_SIGN_KEY");
        UploadApi api = ApiClient.intance.create(UploadApi.class);
        // 生成 RequestBody 实例
        Map<String, RequestBody> requestBodyMap = new HashMap<>();
        // If the file is gone, the map stays empty and the request is still sent.
        if (recordFile != null && recordFile.exists()) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), recordFile);
            requestBodyMap.put("audiofile\"; filename=\"" + recordFile.getName(), requestBody);
        }
        api.uploadFiles(ApiConfig.uploadUrl, "YOUR_APP_ID", String.valueOf(time), token, requestBodyMap).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    LogUtils.log("==onResponse==" + response.body());
                    // String.valueOf turns a null body into the text "null", which fails to parse
                    // and lands in the JSONException branch.
                    JSONObject obj = new JSONObject(String.valueOf(response.body()));
                    String result = obj.optString("result", "false");
                    String voiceName = obj.optString("voicejson", "");
                    // result defaults to "false"; a value other than "true" or "false" sends no
                    // callback.
                    if ("true".equals(result)) {
                        resultJson.put("result", "true");
                        resultJson.put("picPath", "");
                        resultJson.put("videoPath", "");
                        // Only audioPath is filled; the picture and video paths are sent as empty
                        // strings.
                        resultJson.put("audioPath", voiceName);
                        callbackContext.success(resultJson);
                    } else if ("false".equals(result)) {
                        Toast.makeText(cordova.getActivity(), "音频保存到云端失败！", Toast.LENGTH_SHORT).show();
                        callbackContext.error("音频保存到云端失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callbackContext.error("音频保存到云端失败！");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LogUtils.log("==onFailure==" + t);
                Toast.makeText(cordova.getActivity(), "音频保存到云端失败！", Toast.LENGTH_SHORT).show();
                callbackContext.error("音频保存到云端失败！");
            }
        });
    }

    public void uploadRecordIfOnline() {
        // When offline, the recorded file stays on disk and the caller gets an error instead of an
        // upload.
        if (!NetworkUtils.isConnected()) {
            Toast.makeText(cordova.getActivity(), "网络连接异常！", Toast.LENGTH_SHORT).show();
            callbackContext.error("网络连接异常！");
            return;
        }
        uploadRecord();
    }


    @Override
    public void onDestroy() {
        // Stops a recorder left running when the plugin is torn down, using the same file check as
        // stopRecording.
        if (recordFile != null && recordFile.exists() && recorder != null) {
            recorder.stop();
        }
        recording = false;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        // Any denied permission ends the request with an error before the request code is looked
        // at.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(cordova.getActivity(), "无法获取权限", Toast.LENGTH_SHORT).show();
                callbackContext.error("无法获取权限");
                return;
            }
        }

        // Code 1 comes from checkPermissionAndRecord and continues recording; code 2 continues
        // with uploadRecord.
        switch (requestCode) {
            case 1:
                // 权限获取成功继续录音
                startRecording();
                break;
            case 2:
                uploadRecord();
                break;
        }
    }
}
