/*
 * Hosts WebInfoFragment for resource "r301" in a plain FragmentActivity and checks three things:
 * the HTML it loads, the zoom script it runs once the page finishes, and how it intercepts links.
 */
package com.eldero.android.product.base.webinfo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.eldero.android.product.R;
import com.eldero.android.product.base.photobrowse.activity.PhotoBrowseActivity;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.test.AppDriver;
import com.eldero.android.test.PortalRunner;
import com.eldero.portal.PortalServer;
import com.fenghj.android.utilslibrary.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(PortalRunner.class)
public class WebInfoFragmentTest {

    @Test
    public void singlePageShowsResourceContentWithFontSizeAndOpensPictures() {
        AppDriver.grantUserPermissions();
        // A font_pos value is stored before the fragment starts.
        SPUtils.getInstance().put("font_pos", 2);
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, WebInfoFragment.newInstance("r301")).commit();
        AppDriver.idle();
        LinearLayout box = (LinearLayout) host.findViewById(R.id.webview_linearlayout);
        // The fragment adds its WebView to this container only after the page content arrives from
        // the portal, so the test waits for a child.
        AppDriver.until("page", () -> box.getChildCount() > 0);
        WebView web = (WebView) box.getChildAt(0);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("关于我们") && html.contains("新闻门户是本市的综合新闻客户端。"));

        // Robolectric's WebView loads no pages, so the client's page-finished callback is called
        // by hand.
        shadowOf(web).getWebViewClient().onPageFinished(web, "");
        assertEquals("javascript:doZoom('" + AppConfig.fontSizeBody + "', '" + AppConfig.fontSizeHeading + "')",
                shadowOf(web).getLastLoadedUrl());

        String img = PortalServer.HOST + "/jmportal/images/r301-1.jpg";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "js://webview?arg1=" + img + ";&arg2=" + img + "&arg3=;");
        assertEquals(PhotoBrowseActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // a link that no installed app opens leaves the page as it is
        shadowOf(host.getApplication()).checkActivities(true);
        // checkActivities(true) makes startActivity throw when nothing resolves the intent, so
        // this passes only if the fragment handles an unopenable link and still reports it as
        // handled.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://dl/chat"));
    }
}
