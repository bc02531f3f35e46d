/*
 * Tests the Video plugin's chooseVideo. A recorded clip is uploaded, a gallery entry whose file no
 * longer exists is refused, and an upload rejected by the server is reported to the page. Each
 * round opens a choice dialog, picks an entry and feeds the activity result back through the page.
 * A small file is registered with the media store first, so the camera branch can resolve its
 * content URI to a real path.
 */
package com.eldero.android.jssdklib.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.eldero.android.jssdklib.PluginPage;
import com.eldero.android.test.AppDriver;
import com.eldero.android.test.PortalRunner;

import org.apache.cordova.CordovaWebViewImpl;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(PortalRunner.class)
public class VideoPluginTest {

    @After
    public void resetLicence() {
        CordovaWebViewImpl.isvalid = false;
    }

    @Test
    public void recordedVideoIsUploadedAndAVanishedOneIsRefused() throws Exception {
        AppDriver.grantUserPermissions();
        File video = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "rec.mp4");
        // A few bytes are written so the file exists and is not empty when the media store entry
        // points at it.
        Files.write(video.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        PluginPage.mediaStore(video.getPath());
        PluginPage page = PluginPage.open();
        String id = page.call("Video", "chooseVideo", "[]");
        // Entry 0 of the choice dialog leads to video capture, as the next assertion checks; entry
        // 1 is used below for the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppDriver.idle();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, shadowOf(page.activity).peekNextStartedActivityForResult().intent.getAction());
        // the camera app answers the media store entry of the new video
        page.result(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/1")));
        String answer = page.answer(id);
        // The answer's videoPath must be an http link ending in the recorded file's name, showing
        // the file went through the upload and did not stay local.
        assertTrue(answer, answer.matches(".*\"videoPath\":\"http:[^\"]*rec.mp4\".*"));

        // a gallery entry whose file is gone: nothing is sent, the upload is refused and the user told
        page.call("Video", "chooseVideo", "[]");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AppDriver.idle();
        // gone.mp4 never exists, so the plugin has nothing to send and must tell the user with a
        // toast.
        page.result(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(video.getParent(), "gone.mp4"))));
        AppDriver.until("refusal", () -> "视频保存到云端失败！".equals(ShadowToast.getTextOfLatestToast()));

        // the upload server answers an error status: the page is told
        assertTrue(page.uploadFailureAnswered(() -> {
            String failed = page.call("Video", "chooseVideo", "[]");
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            AppDriver.idle();
            page.result(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/1")));
            return failed;
        }));
    }
}
