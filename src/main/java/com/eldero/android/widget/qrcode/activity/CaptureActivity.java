/*
 * Scans codes from the camera preview. The camera opens in onResume and is released in onPause.
 * Preview starts only once both the camera and the surface exist, triggered by whichever of the
 * two arrives second. Each preview frame is decoded by ZXing, and the first success returns the
 * text as SCAN_RESULT with RESULT_OK and finishes.
 */
package com.eldero.android.widget.qrcode.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * 二维码扫描页：相机预览帧交给 ZXing 解码，解出后以 RESULT_OK 和 SCAN_RESULT 返回
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private final MultiFormatReader reader = new MultiFormatReader();
	private SurfaceHolder holder;
	private Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SurfaceView surfaceView = new SurfaceView(this);
		setContentView(surfaceView);
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Camera.open() opens the first back-facing camera and returns null if there is none.
		camera = Camera.open();
		if (camera != null) {
			// Rotates only the displayed preview; frames passed to onPreviewFrame keep the
			// sensor's orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewCallback(this);
			if (holder != null) {
				startPreview();
			}
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is cleared before release, so no frame arrives for a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		this.holder = null;
	}

	/** 每一帧预览（NV21）的亮度平面交给 ZXing 解码 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", result.getText()));
			finish();
		} catch (ReaderException e) {
			// 这一帧中没有可识别的码，等下一帧
		} finally {
			// reset clears the reader's state after every attempt, whether or not it succeeded.
			reader.reset();
		}
	}
}
