/*
 * Checks the QRCode plugin end to end: a camera permission request, the capture screen, and a
 * synthetic camera frame holding a QR code. The scanner must decode that frame and its text must
 * come back to the page. The camera is denied at first so the plugin has to ask for it. The
 * capture surface's callbacks are fired by hand before the private camera field is read, and only
 * then can a frame of the preview size be built and delivered.
 */
package com.eldero.android.jssdklib.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.eldero.android.jssdklib.PluginPage;
import com.eldero.android.test.AppDriver;
import com.eldero.android.test.PortalRunner;
import com.eldero.android.widget.qrcode.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.apache.cordova.CordovaWebViewImpl;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(PortalRunner.class)
public class QRCodePluginTest {

    @After
    public void resetLicence() {
        CordovaWebViewImpl.isvalid = false;
    }

    @Test
    public void scannerAsksForTheCameraThenAnswersTheDecodedText() throws Exception {
        AppDriver.grantUserPermissions();
        // All user permissions are granted first, then the camera alone is taken back, so
        // getQRCode must request it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        PluginPage page = PluginPage.open();
        String id = page.call("QRCode", "getQRCode", "[]");
        // the user allows the camera
        int code = shadowOf(page.activity).getLastRequestedPermission().requestCode;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        page.activity.onRequestPermissionsResult(code, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_GRANTED});
        android.content.Intent next = shadowOf(page.activity).getNextStartedActivity();
        while (next.getComponent() == null) next = shadowOf(page.activity).getNextStartedActivity(); // past the permission request
        CaptureActivity capture = AppDriver.start(CaptureActivity.class, next);

        // the screen's surface is made, the camera shows a QR code
        SurfaceView surface = (SurfaceView) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // No real surface exists, so surfaceCreated is called on each registered callback; the
        // camera field is read only after this.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        // The camera is a private field of CaptureActivity, so it is read by reflection to find
        // its preview size and to feed it a frame.
        java.lang.reflect.Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(capture);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is square and 40 pixels less than the preview height, so it fits inside a
        // 20-pixel margin on every side.
        BitMatrix code2d = new QRCodeWriter().encode("http://client-portal.example/jmportal/pages/splash-topic.html",
                BarcodeFormat.QR_CODE, size.height - 40, size.height - 40);
        // A preview frame has a full-size luma plane and a half-size chroma block, 1.5 bytes per
        // pixel: for 640×480 that is 460800 bytes. The fill makes everything light.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 0xff);
        for (int y = 0; y < code2d.getHeight(); y++) {
            for (int x = 0; x < code2d.getWidth(); x++) {
                // Dark modules are written into the luma plane only, shifted 20 pixels right and
                // down; row y starts at y times the frame width.
                if (code2d.get(x, y)) frame[(y + 20) * size.width + x + 20] = 0x10;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // The capture result is passed back to the page so the getQRCode call can be answered with
        // the decoded link.
        page.resultOf(capture);
        assertTrue(page.answer(id).contains("splash-topic.html"));
    }
}
