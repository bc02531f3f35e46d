/*
 * Offers camera, multi-image album and, optionally, video choices in a dialog. Each choice checks
 * permissions through Cordova first, then starts the matching activity for the plugin with request
 * code 100, 101 or 102. When a permission is missing, the whole set is requested with code 1, 2 or
 * 4, and nothing opens. The public open methods let the picker be opened once permission is
 * granted. The camera photo path is kept in the static cameraFile.
 */
package com.eldero.android.widget;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.eldero.android.common.ApiConfig;
import com.eldero.android.widget.util.FileNameUtils;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;

import java.io.File;

/**
 * 拍照 / 相册多选 / 选择视频 的选择框；结果回到插件的 onActivityResult，
 * 缺少权限时以请求码 1（相机）、2（相册）、4（视频）向插件申请
 */
public class MediaPickerDialog {
	public static final int REQUEST_CAMERA = 100;
	public static final int REQUEST_IMAGES = 101;
	public static final int REQUEST_VIDEO = 102;
	/** 相机拍摄的照片文件 */
	public static File cameraFile;

	private final Activity activity;
	private final CordovaPlugin plugin;
	private final CordovaInterface cordova;
	private final boolean allowVideo;

	public MediaPickerDialog(Activity activity, CordovaPlugin plugin, CordovaInterface cordova, boolean allowVideo) {
		this.activity = activity;
		this.plugin = plugin;
		this.cordova = cordova;
		this.allowVideo = allowVideo;
	}

	public void show() {
		String[] items = allowVideo ? new String[] {"拍照", "从相册选择", "选择视频"} : new String[] {"拍照", "从相册选择"};
		new AlertDialog.Builder(activity)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the item index: 0 is the camera, 1 the album and 2 the video
						// item, which exists only when allowVideo is true.
						if (which == 0) {
							withPermissions(1, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
						} else if (which == 1) {
							withPermissions(2, Manifest.permission.READ_EXTERNAL_STORAGE);
						} else {
							withPermissions(4, Manifest.permission.READ_EXTERNAL_STORAGE);
						}
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	/** 已有权限时直接打开，否则向插件申请（插件在授权后再打开） */
	private void withPermissions(int requestCode, String... permissions) {
		for (String permission : permissions) {
			// A single missing permission causes all of the listed permissions to be requested
			// again.
			if (!cordova.hasPermission(permission)) {
				cordova.requestPermissions(plugin, requestCode, permissions);
				return;
			}
		}
		if (requestCode == 1) {
			openCamera();
		} else if (requestCode == 2) {
			openAlbum();
		} else {
			openVideo();
		}
	}

	public void openCamera() {
		File dir = new File(ApiConfig.cachePath);
		dir.mkdirs();
		// Each camera launch overwrites the static field, so only the latest photo path is kept.
		cameraFile = new File(dir, FileNameUtils.createFileName() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				FileProvider.getUriForFile(activity, activity.getPackageName() + ".jssdk.fileprovider", cameraFile));
		// The grant flags let the camera app write the photo through the content URI.
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		cordova.startActivityForResult(plugin, intent, REQUEST_CAMERA);
	}

	public void openAlbum() {
		cordova.startActivityForResult(plugin, new Intent(activity, MultiImageSelectorActivity.class), REQUEST_IMAGES);
	}

	public void openVideo() {
		cordova.startActivityForResult(plugin,
				new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), REQUEST_VIDEO);
	}
}
