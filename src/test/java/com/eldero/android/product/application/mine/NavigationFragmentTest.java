/*
 * Robolectric tests of the home screen's navigation links. They cover cache size and clearing, the
 * About Us page, the help guide pages, and the update check that downloads the new package. Before
 * each test, openHome() grants permissions and starts HomeSlideActivity. A test that must see
 * files written after startup starts the home again.
 */
package com.eldero.android.product.application.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.AboutUsActivity;
import com.eldero.android.product.application.activity.HelpGuideActivity;
import com.eldero.android.product.base.indexFrame.activity.HomeSlideActivity;
import com.eldero.android.product.view.TopToolBar;
import com.eldero.android.test.AppDriver;
import com.eldero.android.test.PortalRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(PortalRunner.class)
public class NavigationFragmentTest {
    private HomeSlideActivity home;

    @Before
    public void openHome() {
        AppDriver.grantUserPermissions();
        home = AppDriver.start(HomeSlideActivity.class);
    }

    @Test
    public void showsAndClearsCacheSize() throws Exception {
        // 2048 bytes must read as "2.00KB". The home is started again after writing, so the size
        // is measured with the file present.
        try (FileOutputStream out = new FileOutputStream(new File(home.getCacheDir(), "page.tmp"))) {
            out.write(new byte[2048]);
        }
        home = AppDriver.start(HomeSlideActivity.class);
        TextView size = (TextView) home.findViewById(R.id.cache_size_tv);
        assertEquals("2.00KB", size.getText().toString());
        home.findViewById(R.id.clear_cache_rl).performClick();
        AppDriver.idle();
        assertEquals("0B", size.getText().toString());
        // Clearing must empty the cache directory itself, not only reset the label.
        assertEquals(0, home.getCacheDir().list().length);
    }

    @Test
    public void opensAboutUsAndGoesBack() {
        home.findViewById(R.id.navigation_aboutus).performClick();
        Activity about = AppDriver.follow(home);
        assertTrue(about instanceof AboutUsActivity);
        assertTrue(AppDriver.visibleTexts(about).contains("关于我们"));
        ((TopToolBar) about.findViewById(R.id.top_toolbar)).findViewById(R.id.top_left_iv).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void helpGuidePagesEndOnHome() {
        home.findViewById(R.id.navigation_guide).performClick();
        HelpGuideActivity guide = (HelpGuideActivity) AppDriver.follow(home);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guidePages);
        assertEquals(5, pager.getAdapter().getCount());
        // The guide jumps to the last of its five pages (index 4) without animation. Reporting an
        // idle scroll state there must finish the guide.
        pager.setCurrentItem(4, false);
        guide.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        assertTrue(guide.isFinishing());
        // the first run through the guide goes on to the home screen
        assertEquals(HomeSlideActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateCheckOffersNewVersionAndDownloadsIt() {
        home.findViewById(R.id.navigation_updata).performClick();
        AppDriver.until("update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        assertEquals("新版本优化了阅读体验，修复了已知问题。", message.getText().toString());
        // The positive button accepts the update. The package must then appear in the public
        // Downloads directory under this name and be non-empty.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "weidoor_product.apk");
        AppDriver.until("apk saved", () -> apk.length() > 0);
        assertNotEquals(0, apk.length());
    }
}
