/*
 * Offers recording a video or picking one. Picking starts at once with code 200. Recording needs
 * the camera permission and starts with code 201. A missing permission is requested with code 1,
 * and openCamera is public so recording can start after that grant.
 */
package com.eldero.android.widget;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;

/**
 * 录像 / 从相册选择视频 的选择框；结果回到插件的 onActivityResult，
 * 缺少相机权限时以请求码 1 向插件申请
 */
public class VideoChooseDialog {
	public static final int REQUEST_CODE_GALLERY = 200;
	public static final int REQUEST_CODE_CAMERA = 201;

	private final Activity activity;
	private final CordovaPlugin plugin;
	private final CordovaInterface cordova;

	public VideoChooseDialog(Activity activity, CordovaPlugin plugin, CordovaInterface cordova) {
		this.activity = activity;
		this.plugin = plugin;
		this.cordova = cordova;
	}

	public void show() {
		new AlertDialog.Builder(activity)
				.setItems(new String[] {"录像", "从相册选择"}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Index 1 is the album. Any other index records, and only recording needs
						// a permission.
						if (which == 1) {
							cordova.startActivityForResult(plugin, new Intent(Intent.ACTION_PICK,
									MediaStore.Video.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE_GALLERY);
						} else if (cordova.hasPermission(Manifest.permission.CAMERA)) {
							openCamera();
						} else {
							cordova.requestPermission(plugin, 1, Manifest.permission.CAMERA);
						}
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	public void openCamera() {
		cordova.startActivityForResult(plugin, new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_CODE_CAMERA);
	}
}
