package com.eldero.android.product.base.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.base.indexFrame.activity.HomeSlideActivity;
import com.eldero.android.test.AppDriver;
import com.eldero.android.test.PortalRunner;
import com.eldero.portal.PortalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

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
        AppDriver.until("splash text", () -> title.getText().length() > 0);
        assertEquals("新闻门户 · 今日要闻", title.getText().toString());
        SplashModel model = new SplashModel();
        AppDriver.until("splash picture saved", () -> !model.getSplashPath().isEmpty());
        assertTrue(PortalServer.shared().hits("/jmportal/interfaces/version.do") > 0);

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
        splash.findViewById(R.id.splash_jump_rl).performClick();
        Activity home = AppDriver.follow(splash);
        assertTrue(home instanceof HomeSlideActivity);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void savesSplashPictureToPictures() {
        SplashActivity first = AppDriver.start(SplashActivity.class);
        SplashModel model = new SplashModel();
        AppDriver.until("splash picture saved", () -> !model.getSplashPath().isEmpty());
        first.findViewById(R.id.splash_jump_rl).performClick();

        SplashActivity splash = AppDriver.start(SplashActivity.class);
        ShadowAlertDialog.reset();
        splash.findViewById(R.id.splash_download_iv).performClick();
        AppDriver.idle();
        File album = new File(Environment.getExternalStorageDirectory(), "Pictures/jmportal");
        String[] saved = album.list();
        assertTrue(saved != null && saved.length == 1);
        assertTrue(AppDriver.visibleTexts(splash).contains("图片已保存"));
    }
}
