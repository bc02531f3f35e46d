/*
 * Checks that the Share plugin turns a page's title, link and content into a chooser that wraps a
 * send intent. It reads the subject and text back out of that inner intent.
 */
package com.eldero.android.jssdklib.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.eldero.android.jssdklib.PluginPage;
import com.eldero.android.test.AppDriver;
import com.eldero.android.test.PortalRunner;

import org.apache.cordova.CordovaWebViewImpl;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(PortalRunner.class)
public class SharePluginTest {

    @After
    public void resetLicence() {
        CordovaWebViewImpl.isvalid = false;
    }

    @Test
    public void onMenuShareHandsThePageOnToTheShareSheet() throws Exception {
        AppDriver.grantUserPermissions();
        PluginPage page = PluginPage.open();
        // The single JSON argument carries the title, the link to share and the body text under
        // titleStr, shareUrlStr and contentStr.
        page.call("Share", "onMenuShare", "[{\"titleStr\":\"今日专题\",\"shareUrlStr\":\"" + PluginPage.PAGE + "\",\"contentStr\":\"专题内容\"}]");
        Intent chooser = shadowOf(page.activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("今日专题", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The send text is the content, one space, then the link, while the title goes in the
        // subject.
        assertEquals("专题内容 " + PluginPage.PAGE, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
