/*
 * Drives the app from its splash screen into the web container. It then checks that, once the
 * portal has been asked for a licence and has not granted one, a plugin call from the page is
 * answered with an error. The splash title must show text before the background image is clicked.
 * The licence request must have reached the portal before the static CordovaWebViewImpl.isvalid
 * flag is read.
 */
package com.eldero.android.jssdklib.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.eldero.android.jssdklib.R;
import com.eldero.android.product.base.splash.SplashActivity;
import com.eldero.android.test.AppDriver;
import com.eldero.android.test.PortalRunner;
import com.eldero.portal.PortalServer;

import org.apache.cordova.CordovaWebViewImpl;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowWebView;

@RunWith(PortalRunner.class)
public class WebviewActivityTest {

    @Test
    public void splashLinkOpensWebContainerWherePluginsAreRefusedWithoutLicence() throws Exception {
        AppDriver.grantUserPermissions();
        SplashActivity splash = AppDriver.start(SplashActivity.class);
        TextView title = (TextView) splash.findViewById(com.eldero.android.product.R.id.splash_title_tv);
        AppDriver.until("splash text", () -> title.getText().length() > 0);
        splash.findViewById(com.eldero.android.product.R.id.splash_bg_iv).performClick();
        // follow gives back the activity the splash started; the cast fails if the click opened
        // anything other than WebviewActivity.
        WebviewActivity web = (WebviewActivity) AppDriver.follow(splash);

        WebView webView = (WebView) web.findViewById(R.id.cordova_webview);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("http://client-portal.example/jmportal/pages/splash-topic.html", shadow.getLastLoadedUrl());

        // the licence server was asked and refused: the page's plugin calls are answered with an error
        PortalServer portal = PortalServer.shared();
        AppDriver.until("licence check", () -> portal.hits("/jssdk/interfaces/appcheck.do") > 0);
        // A hit only shows the request was sent; the short wait gives its response time to be
        // handled before isvalid is read.
        AppDriver.wait(java.time.Duration.ofMillis(200));
        assertFalse(CordovaWebViewImpl.isvalid);
        Object bridge = shadow.getJavascriptInterface("_cordovaNative");
        // exec takes the service, the action, the callback id and the JSON argument array, as the
        // page's script would pass them.
        bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class)
                .invoke(bridge, "Device", "getUUID", "Device1", "[]");
        AppDriver.idle();
        String answer = shadow.getLastEvaluatedJavascript();
        // The evaluated script must carry the callback id Device1 followed by false as its success
        // flag, together with the refusal text.
        assertTrue(answer, answer.contains("\"Device1\",false") && answer.contains("app not authorized"));
    }
}
