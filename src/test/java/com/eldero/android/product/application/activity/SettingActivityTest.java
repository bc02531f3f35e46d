/*
 * Robolectric tests of the settings screen. Before each test, open() grants user permissions and
 * builds a fully set-up SettingActivity that has window focus. Each test then clicks a toggle and
 * checks two things: the latest toast text and the flag stored through SPUtils. The push toggle's
 * result comes back later, so those checks sit behind AppDriver.until. The no-picture toggle is
 * checked after AppDriver.idle, and the font-size button is checked straight after its click.
 */
package com.eldero.android.product.application.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.fenghj.android.utilslibrary.SPUtils;
import com.eldero.android.product.R;
import com.eldero.android.test.AppDriver;
import com.eldero.android.test.PortalRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(PortalRunner.class)
public class SettingActivityTest {
    /**
     * Rebuilt by open() before every test, so no test sees toggles left over from another.
     */
    private SettingActivity settings;

    @Before
    public void open() {
        AppDriver.grantUserPermissions();
        // a shown screen has the window focus that the progress dialogs ask for
        settings = Robolectric.buildActivity(SettingActivity.class).setup().windowFocusChanged(true).get();
    }

    @Test
    public void pushTurnsOnAndOffThroughThePushService() {
        settings.findViewById(R.id.push_chooseimg).performClick();
        AppDriver.until("push on", () -> "已开启推送".equals(ShadowToast.getTextOfLatestToast()));
        // Each getBoolean default is the opposite of the expected value, so the assertion fails if
        // the click never wrote the key.
        assertTrue(SPUtils.getInstance().getBoolean("issetting_pushopen", false));
        // turning it off waits for the push service's unregister result, handed on by the app's receiver
        settings.findViewById(R.id.push_chooseimg).performClick();
        AppDriver.until("push off", () -> "已关闭推送".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SPUtils.getInstance().getBoolean("issetting_pushopen", true));
    }

    @Test
    public void saveDataAndFontSizeAreKept() {
        settings.findViewById(R.id.saveflow_chooseimg).performClick();
        // The toast and the saved flag are read only after idling, because the toggle's work is
        // posted to the main looper.
        AppDriver.idle();
        assertEquals("已开启无图模式", ShadowToast.getTextOfLatestToast());
        assertTrue(SPUtils.getInstance().getBoolean("issetting_saveflowopen", false));
        settings.findViewById(R.id.da).performClick();
        // The default 1 differs from the expected 0, so a pass means the da button stored font
        // position 0.
        assertEquals(0, SPUtils.getInstance().getInt("font_pos", 1));
        // 0xFFFFFFFF is opaque white as an ARGB int; after the click, the da button's own text
        // must carry that colour.
        assertEquals(0xFFFFFFFF, ((TextView) settings.findViewById(R.id.da)).getCurrentTextColor());
        settings.findViewById(R.id.saveflow_chooseimg).performClick();
        AppDriver.idle();
        assertEquals("已关闭无图模式", ShadowToast.getTextOfLatestToast());
        assertFalse(SPUtils.getInstance().getBoolean("issetting_saveflowopen", true));
    }
}
