/*
 * Tests the ChooseImage plugin from choice to upload, with PluginPage opening a licensed container
 * and handing activity results back as Android would. Each test calls the plugin and clicks an
 * item of the latest alert dialog. Item 0 leads to the camera file, item 1 to the in-app album
 * picker and item 2 to a gallery pick. The test then answers the started activity, and page.answer
 * waits for the callback JavaScript, from which the uploaded URLs are cut. photo makes a large
 * JPEG that compresses poorly, and download fetches an upload back for inspection. resetLicence
 * clears the static licence flag that PluginPage.open sets.
 */
package com.eldero.android.jssdklib.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import com.eldero.android.jssdklib.PluginPage;
import com.eldero.android.test.AppDriver;
import com.eldero.android.test.PortalRunner;
import com.eldero.android.widget.MediaPickerDialog;

import org.apache.cordova.CordovaWebViewImpl;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;

@RunWith(PortalRunner.class)
public class ChooseImagePluginTest {

    @After
    public void resetLicence() {
        // PluginPage.open leaves isvalid true; it is static, so it is cleared for the next test.
        CordovaWebViewImpl.isvalid = false;
    }

    /** A photo as a camera or the gallery holds it: a large noisy JPEG. */
    static File photo(String name) throws Exception {
        // A random colour per pixel compresses badly, so the file stays large and any
        // recompression shrinks it; seed 7 makes the same image each run.
        BufferedImage image = new BufferedImage(960, 1280, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(7);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, random.nextInt(0xffffff));
            }
        }
        // The file lands in the test's external cache; the camera test copies it to where the
        // camera was asked to write.
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /**
     * Reads the whole response into memory; the stream is closed by try-with-resources even when
     * reading fails.
     */
    static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    @Test
    public void cameraPhotoIsCompressedOnceAndUploaded() throws Exception {
        AppDriver.grantUserPermissions();
        PluginPage page = PluginPage.open();
        String id = page.call("ChooseImage", "chooseImage", "[1]");
        // Item 0 is the camera; the plugin points it at MediaPickerDialog.cameraFile, which the
        // next steps fill.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppDriver.idle();
        // the camera app writes the photo where it was asked to
        Files.copy(photo("shot.jpg").toPath(), MediaPickerDialog.cameraFile.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // A camera that writes to the file it was given returns RESULT_OK with no data;
        // page.result skips permission-request activities before answering.
        page.result(Activity.RESULT_OK, null);

        String answer = page.answer(id);
        assertTrue(answer, answer.contains("\"result\":\"true\""));
        // +10 skips the 10 characters of "picPath": and the substring runs to the first ] after
        // it, giving the JSON array of uploaded URLs.
        String url = new JSONArray(answer.substring(answer.indexOf("\"picPath\":") + 10, answer.indexOf("]", answer.indexOf("\"picPath\":")) + 1)).getString(0);
        byte[] uploaded = download(url);
        // one JPEG (the second, smaller one replaces the first): it ends where its single end marker is
        int ends = 0;
        // Counts each 0xFF 0xD9 pair; the uploaded bytes must hold exactly one, so not two JPEGs
        // written one after the other.
        for (int i = 0; i + 1 < uploaded.length; i++) {
            if ((uploaded[i] & 0xff) == 0xff && (uploaded[i + 1] & 0xff) == 0xd9) ends++;
        }
        assertEquals(1, ends);
        // Smaller than the original shot.jpg, so the photo was compressed before upload.
        assertTrue(uploaded.length < new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "shot.jpg").length());

        // the upload server answers an error status: the page is told
        assertTrue(page.uploadFailureAnswered(() -> {
            // The same camera steps are repeated while uploadFailureAnswered points the upload URL
            // at a path answered with an error status.
            String failed = page.call("ChooseImage", "chooseImage", "[1]");
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            AppDriver.idle();
            Files.copy(photo("shot.jpg").toPath(), MediaPickerDialog.cameraFile.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            page.result(Activity.RESULT_OK, null);
            return failed;
        }));
    }

    @Test
    public void albumPicturesAreUploadedTogether() throws Exception {
        AppDriver.grantUserPermissions();
        // The media store must exist before the picker queries it; it answers row i+1 for a
        // numeric id and every path otherwise.
        PluginPage.mediaStore(photo("a.jpg").getPath(), photo("b.jpg").getPath());
        PluginPage page = PluginPage.open();
        String id = page.call("ChooseImage", "chooseImage", "[500]");
        // Item 1 opens the app's album picker activity, which follow returns.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AppDriver.idle();
        Activity picker = AppDriver.follow(page.activity);
        ListView pictures = findList(picker.getWindow().getDecorView());
        // Both pictures are ticked, then the button with that label sends the picker's result code
        // and intent back through resultOf.
        shadowOf(pictures).performItemClick(0);
        shadowOf(pictures).performItemClick(1);
        findDone(picker.getWindow().getDecorView()).performClick();
        page.resultOf(picker);

        String answer = page.answer(id);
        int at = answer.indexOf("\"picPath\":");
        // Two pictures give two uploaded URLs in one answer.
        JSONArray paths = new JSONArray(answer.substring(at + 10, answer.indexOf("]", at) + 1));
        assertEquals(2, paths.length());
        assertTrue(paths.getString(0), paths.getString(0).startsWith("http://client-portal.example/jssdk/uploads/"));
    }

    @Test
    public void chooseVideoAndPicUploadsTheGalleryVideo() throws Exception {
        AppDriver.grantUserPermissions();
        File video = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "clip.mp4");
        // Only a file is needed; these bytes are an MP4 header's ftyp box.
        Files.write(video.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        PluginPage page = PluginPage.open();
        String id = page.call("ChooseImage", "chooseVideoAndPic", "[]");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        AppDriver.idle();
        // Item 2 asks the gallery with ACTION_PICK; the answer carries the file's URI as data.
        assertEquals(Intent.ACTION_PICK, shadowOf(page.activity).peekNextStartedActivityForResult().intent.getAction());
        page.result(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));

        String answer = page.answer(id);
        // The video comes back as an http URL ending in the file's name.
        assertTrue(answer, answer.matches(".*\"videoPath\":\"http:[^\"]*clip.mp4\".*"));
    }

    @Test
    public void cancelledPickerAnswersCancelAndDeniedCameraIsToldWithoutOpening() throws Exception {
        AppDriver.grantUserPermissions();
        PluginPage page = PluginPage.open();
        String id = page.call("ChooseImage", "chooseImage", "[500]");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppDriver.idle();
        // A cancelled camera answers the call with result cancel rather than a failure callback.
        page.result(Activity.RESULT_CANCELED, null);
        assertTrue(page.answer(id).contains("\"result\":\"cancel\""));

        // With CAMERA denied, choosing the camera makes the plugin request permissions instead of
        // opening it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        page.call("ChooseImage", "chooseImage", "[500]");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppDriver.idle();
        String[] asked = shadowOf(page.activity).getLastRequestedPermission().requestedPermissions;
        // The grants follow the order of the requested permissions; one denial is enough for the
        // plugin to give up with a toast.
        page.activity.onRequestPermissionsResult(shadowOf(page.activity).getLastRequestedPermission().requestCode, asked,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("无法获取权限", ShadowToast.getTextOfLatestToast());
        // The permission request is the only activity started for a result, and nothing follows
        // it, so the camera never opened.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(page.activity).getNextStartedActivityForResult().intent.getAction());
        assertEquals(null, shadowOf(page.activity).getNextStartedActivityForResult());
    }

    /**
     * Depth-first search for the first ListView under the view; null if there is none.
     */
    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView found = findList(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Finds views whose text contains the label; out.get(0) throws when the picker shows no such
     * button.
     */
    private static android.view.View findDone(android.view.View root) {
        java.util.ArrayList<android.view.View> out = new java.util.ArrayList<>();
        root.findViewsWithText(out, "完成", android.view.View.FIND_VIEWS_WITH_TEXT);
        return out.get(0);
    }
}
