/*
 * Launches SplashActivity against the portal test server and checks each way it ends. It shows the
 * splash text and caches the splash picture, and moves to HomeSlideActivity after its countdown or
 * at once on skip. It can save the cached picture into Pictures, still counts down when the
 * phone-state permission is refused, and closes when a forced update is declined. Permissions are
 * granted before every test; the last test changes the server's release info and restores it
 * afterwards.
 */
package com.eldero.android.product.base.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.base.indexFrame.activity.HomeSlideActivity;
import com.eldero.android.test.AppDriver;
import com.eldero.android.test.PortalRunner;
import com.eldero.portal.PortalServer;
import com.tbruyelle.rxpermissions.RxPermissions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

@RunWith(PortalRunner.class)
public class SplashActivityTest {

    @Before
    public void allow() {
        AppDriver.grantUserPermissions();
    }

    @Test
    public void launchShowsSplashTextCachesItsPictureAndOpensHome() throws Exception {
        SplashActivity splash = AppDriver.start(SplashActivity.class);
        TextView title = (TextView) splash.findViewById(R.id.splash_title_tv);
        // The title is filled asynchronously, so the test waits for any text before comparing it.
        AppDriver.until("splash text", () -> title.getText().length() > 0);
        assertEquals("新闻门户 · 今日要闻", title.getText().toString());
        SplashModel model = new SplashModel();
        // SplashModel reports an empty path until the picture has been downloaded and stored.
        AppDriver.until("splash picture saved", () -> !model.getSplashPath().isEmpty());
        // At least one request to the version endpoint shows the update check ran during launch.
        assertTrue(PortalServer.shared().hits("/jmportal/interfaces/version.do") > 0);

        // Five seconds covers the countdown, after which the next started activity must be the
        // home screen.
        AppDriver.wait(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeSlideActivity.class.getName(), next.getComponent().getClassName());

        // next launch shows the cached picture with its download icon at once
        SplashActivity again = AppDriver.start(SplashActivity.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.splash_download_iv).getVisibility());
    }

    @Test
    public void skipOpensHomeAtOnce() {
        SplashActivity splash = AppDriver.start(SplashActivity.class);
        // The skip control opens home at once and finishes the splash rather than leaving it on
        // the back stack.
        splash.findViewById(R.id.splash_jump_rl).performClick();
        Activity home = AppDriver.follow(splash);
        assertTrue(home instanceof HomeSlideActivity);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void savesSplashPictureToPictures() {
        // The first launch only downloads and caches the picture; skipping ends it before the
        // second launch, which shows the cached picture.
        SplashActivity first = AppDriver.start(SplashActivity.class);
        SplashModel model = new SplashModel();
        AppDriver.until("splash picture saved", () -> !model.getSplashPath().isEmpty());
        first.findViewById(R.id.splash_jump_rl).performClick();

        SplashActivity splash = AppDriver.start(SplashActivity.class);
        // Dialog records from earlier launches are cleared so nothing stale is found after the
        // click.
        ShadowAlertDialog.reset();
        splash.findViewById(R.id.splash_download_iv).performClick();
        AppDriver.idle();
        File album = new File(Environment.getExternalStorageDirectory(), "Pictures/jmportal");
        String[] saved = album.list();
        // Exactly one file must be in the album, so the save writes a single copy.
        assertTrue(saved != null && saved.length == 1);
        assertTrue(AppDriver.visibleTexts(splash).contains("图片已保存"));
    }

    @Test
    public void refusingThePhoneStateStillCountsDownToHome() {
        // Both the application and the TelephonyManager shadow are told the permission is missing,
        // so no path that reads phone state sees it as granted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false);
        SplashActivity splash = AppDriver.start(SplashActivity.class);
        // RxPermissions adds its request fragment under this tag; calling its result method
        // directly plays the user's answer to the system dialog.
        RxPermissions.RequestFragment asked = (RxPermissions.RequestFragment) splash.getFragmentManager().findFragmentByTag("RxPermissions");
        asked.onRequestPermissionsResult(42, new String[] {Manifest.permission.READ_PHONE_STATE},
                new int[] {PackageManager.PERMISSION_DENIED});               // the user refuses
        AppDriver.idle();
        // After the refusal the skip control is still shown, and the countdown then opens home.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_jump_rl).getVisibility());
        AppDriver.wait(Duration.ofSeconds(5));
        assertTrue(AppDriver.follow(splash) instanceof HomeSlideActivity);
    }

    @Test
    public void decliningAForcedUpdateClosesTheApp() throws Exception {
        // The finally block restores the server's release info even when an assertion fails, so
        // later tests see no forced update.
        try {
            PortalServer.shared().release("1.1.0", "1.1.0");        // this version (1.0.0) must update
            ShadowDialog.reset();
            SplashActivity splash = AppDriver.start(SplashActivity.class);
            // The update dialog comes after the version check returns, so the test waits for it
            // before pressing its negative button.
            AppDriver.until("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
            ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                    .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            AppDriver.idle();
            assertTrue(splash.isFinishing());
            // No next activity means declining the update closes the app instead of going on to
            // home.
            assertEquals(null, shadowOf(splash).getNextStartedActivity());
        } finally {
            PortalServer.shared().release("1.1.0", "0.9.0");
        }
    }
}
