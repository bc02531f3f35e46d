/*
 * Tests the three web containers: WebviewActivity, JssdkWebViewFragment inside Host, and
 * WebviewCountActivity, the one that reports statistics. The tests call each container's
 * WebViewClient directly with load errors, link overrides and HTTP errors. They check loaded URLs,
 * view visibility, started intents, dialogs and toasts through Robolectric shadows. The statistics
 * tests read JssdkApi.reports(), recording its size first and reading only entries added after it.
 * CityGeocoder replaces Geocoder with a static address list the test sets. resetLicence clears the
 * static licence flag after each test.
 */
package com.eldero.android.jssdklib.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eldero.android.common.ApiConfig;
import com.eldero.android.jssdklib.R;
import com.eldero.android.test.AppDriver;
import com.eldero.android.test.JsPage;
import com.eldero.android.test.PortalRunner;
import com.eldero.portal.JssdkApi;
import com.fenghj.android.utilslibrary.DeviceUtils;

import org.apache.cordova.CordovaWebViewImpl;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(PortalRunner.class)
public class WebContainersTest {
    /**
     * WebviewCountActivity loads ACTIVITY_PAGE, whose app URL the config answer knows, and closes
     * for PAGE, as the last test shows.
     */
    static final String PAGE = "http://client-portal.example/jmportal/pages/splash-topic.html";
    static final String ACTIVITY_PAGE = "http://client-portal.example/jmportal/pages/activity.html";

    @After
    public void resetLicence() {
        CordovaWebViewImpl.isvalid = false;
    }

    @Test
    public void webContainerShowsPageAndHandlesItsLinks() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A non-empty title and "0","0" flags show the title bar with that title.
        WebviewActivity.start(caller, PAGE, "Topic", "0", "0");
        WebviewActivity web = (WebviewActivity) AppDriver.follow(caller);
        WebView webView = (WebView) web.findViewById(R.id.cordova_webview);
        ShadowWebView shadow = shadowOf(webView);
        WebViewClient client = shadow.getWebViewClient();
        assertEquals(PAGE, shadow.getLastLoadedUrl());
        assertEquals("Topic", ((TextView) web.findViewById(R.id.webview_title)).getText().toString());
        assertEquals(View.VISIBLE, web.findViewById(R.id.top_rl).getVisibility());

        // a failed load shows the error view; refresh loads the failed URL again
        client.onReceivedError(webView, -2, "host lookup", PAGE + "?x");
        client.onPageFinished(webView, PAGE + "?x");
        assertEquals(View.VISIBLE, web.findViewById(R.id.error_rl).getVisibility());
        // While the last load failed, refresh loads the failed URL again.
        web.findViewById(R.id.top_refresh_r1).performClick();
        assertEquals(PAGE + "?x", shadow.getLastLoadedUrl());
        // once it has loaded, refresh on a later page reloads that page
        client.onPageFinished(webView, PAGE + "?x");
        webView.loadUrl(PAGE + "?y");
        client.onPageFinished(webView, PAGE + "?y");
        web.findViewById(R.id.top_refresh_r1).performClick();
        assertEquals(PAGE + "?y", shadow.getLastLoadedUrl());
        assertEquals(1, shadow.getReloadInvocations());

        // an office link asks, then hands on to the system viewer (the page stays); alipays: hands on at once
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://client-portal.example/files/plan.docx"));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        Intent view = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://client-portal.example/files/plan.docx", view.getDataString());
        // A URL with the alipays scheme is started at once, with no dialog.
        assertTrue(client.shouldOverrideUrlLoading(webView, "alipays://platformapi/startapp?appId=1"));
        assertEquals("alipays://platformapi/startapp?appId=1", shadowOf(web).getNextStartedActivity().getDataString());
        // a web link that only names the payment scheme loads in place
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://client-portal.example/pay?back=alipays://done"));
        assertNull(shadowOf(web).getNextStartedActivity());
        // an archive no installed app can open: the user is told, the container stays
        shadowOf(web.getApplication()).checkActivities(true);
        client.shouldOverrideUrlLoading(webView, "http://client-portal.example/files/plan.zip");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertEquals("没有可打开此附件的应用", ShadowToast.getTextOfLatestToast());
        shadowOf(web.getApplication()).checkActivities(false);

        // back goes back in the page's history first, then closes
        shadow.pushEntryToHistory(PAGE);
        shadow.pushEntryToHistory(PAGE + "#2");
        web.findViewById(R.id.top_back_rl).performClick();
        assertFalse(web.isFinishing());
        web.findViewById(R.id.top_back_rl).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void pageLinkEndingInBackClosesTheContainerWithoutTitleBar() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Flags "1","1" hide the title bar.
        WebviewActivity.start(caller, PAGE, "", "1", "1");
        WebviewActivity web = (WebviewActivity) AppDriver.follow(caller);
        assertEquals(View.GONE, web.findViewById(R.id.top_rl).getVisibility());
        WebView webView = (WebView) web.findViewById(R.id.cordova_webview);
        // A link ending in /back is not loaded; it finishes the container instead.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, PAGE + "/back"));
        assertTrue(web.isFinishing());
    }

    /** A plain activity hosting the fragment; it hands permission results to it as Cordova's hosts do. */
    public static class Host extends FragmentActivity {
        /**
         * Set in onCreate, so it is ready before any permission result arrives.
         */
        JssdkWebViewFragment fragment;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            // The fragment transaction needs a container id; this one differs from
            // android.R.id.content.
            frame.setId(android.R.id.content + 1);
            setContentView(frame);
            fragment = JssdkWebViewFragment.newInstance(PAGE, "In a tab", "0", "0");
            // commitNow makes the fragment's view exist when onCreate returns, so the test can
            // read it at once.
            getSupportFragmentManager().beginTransaction().add(frame.getId(), fragment).commitNow();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // The activity handles the result first, then the fragment gets it, so the plugin
            // waiting in it can answer.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Test
    public void fragmentContainerLoadsPageAndItsPluginsGetPermissionResults() throws Exception {
        Host host = AppDriver.start(Host.class);
        View root = host.fragment.getView();
        WebView webView = (WebView) root.findViewById(R.id.cordova_webview);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        assertEquals("In a tab", ((TextView) root.findViewById(R.id.webview_title)).getText().toString());

        JsPage page = new JsPage(webView);
        JsPage.licenceGranted();
        // getUUID makes the plugin request READ_PHONE_STATE through the host activity.
        String id = page.send("UUID", "getUUID", "[]");
        // the plugin asked for the phone permission; the user allows it
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Granting in the shadow and then delivering the result lets the plugin read the device id
        // and answer the pending call.
        host.onRequestPermissionsResult(shadowOf(host).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.READ_PHONE_STATE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("\"" + DeviceUtils.getUuid() + "\"", page.answer(id));

        // a document link asks first and is not loaded in the page; leaving the page destroys its web view
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://client-portal.example/files/plan.pdf"));
        host.getSupportFragmentManager().beginTransaction().remove(host.fragment).commitNow();
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    /** The platform's geocoding service, which this machine lacks: answers the address the test sets. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Static, because Robolectric makes the shadow instances; the test sets the list before
         * the container geocodes its fix.
         */
        static List<Address> addresses;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    @Test
    @Config(shadows = CityGeocoder.class)
    public void statisticsContainerAsksRemoteConfigAndReportsVisitsAndErrors() {
        AppDriver.grantUserPermissions();
        Context app = RuntimeEnvironment.getApplication();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.30);
        here.setLongitude(120.62);
        here.setTime(System.currentTimeMillis());
        // The GPS fix plus the address with locality Suzhou gives the visit report's region.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "Ganjiang Road 1");
        address.setLocality("Suzhou");
        address.setSubLocality("Gusu");
        CityGeocoder.addresses = Collections.singletonList(address);
        int before = JssdkApi.reports().size();

        // The extras are URL, TITLE, ISGOBACK and TOP_TYOE; setup runs the activity through
        // create, start and resume.
        ActivityController<WebviewCountActivity> controller = Robolectric.buildActivity(WebviewCountActivity.class,
                new Intent(app, WebviewCountActivity.class).putExtra("URL", ACTIVITY_PAGE).putExtra("TITLE", "Activity")
                        .putExtra("ISGOBACK", "0").putExtra("TOP_TYOE", "0")).setup();
        WebviewCountActivity web = controller.get();
        WebView webView = (WebView) web.findViewById(R.id.cordova_webview);
        // the page loads once the remote config knows the app URL; the visit is reported with the region
        AppDriver.until("page loaded", () -> ACTIVITY_PAGE.equals(shadowOf(webView).getLastLoadedUrl()));
        AppDriver.until("visit report", () -> JssdkApi.reports().size() > before);
        Map<String, String> visit = JssdkApi.reports().get(before);
        // The same key the Request plugin test gets for this app URL.
        assertEquals("act-2024", visit.get("key"));
        assertEquals("Suzhou", visit.get("region"));

        // a 404 is reported once, with its time
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A 404 leads to exactly the next report, carrying a non-empty errorTime.
        client.onReceivedHttpError(webView, null, new WebResourceResponse("text/html", "utf-8", 404, "Not Found",
                null, new ByteArrayInputStream(new byte[0])));
        AppDriver.until("error report", () -> JssdkApi.reports().size() > before + 1);
        assertFalse(JssdkApi.reports().get(before + 1).get("errorTime").isEmpty());

        // a link followed in the page, then close: duration and page count are reported
        client.shouldOverrideUrlLoading(webView, ACTIVITY_PAGE + "?p=2");
        web.findViewById(R.id.top_close_r1).performClick();
        assertTrue(web.isFinishing());
        // The close report appears only after the lifecycle is driven through pause, stop and
        // destroy.
        controller.pause().stop().destroy();
        AppDriver.until("close report", () -> JssdkApi.reports().size() > before + 2);
        Map<String, String> close = JssdkApi.reports().get(before + 2);
        assertEquals("2", close.get("pageNumber"));
        assertTrue(Long.parseLong(close.get("endtime")) >= Long.parseLong(close.get("starttime")));
    }

    @Test
    public void statisticsContainerAsksConfigForItsWholeAppUrlAndClosesWhenOffline() {
        AppDriver.grantUserPermissions();
        Context app = RuntimeEnvironment.getApplication();
        // The config is asked for the whole URL, query included, and the page loads with it.
        String url = ACTIVITY_PAGE + "?from=home&tab=2";
        WebviewCountActivity web = AppDriver.start(WebviewCountActivity.class,
                new Intent(app, WebviewCountActivity.class).putExtra("URL", url));
        WebView webView = (WebView) web.findViewById(R.id.cordova_webview);
        AppDriver.until("page loaded", () -> url.equals(shadowOf(webView).getLastLoadedUrl()));

        // the config server cannot be reached: the container closes
        String configUrl = ApiConfig.configUrl;
        // A config URL that cannot be reached makes the container finish; the old value is
        // restored in finally because ApiConfig.configUrl is static.
        ApiConfig.configUrl = "https://client-portal.example/jssdk/interfaces/config.do";
        try {
            WebviewCountActivity offline = AppDriver.start(WebviewCountActivity.class,
                    new Intent(app, WebviewCountActivity.class).putExtra("URL", ACTIVITY_PAGE));
            AppDriver.until("closed", offline::isFinishing);
        } finally {
            ApiConfig.configUrl = configUrl;
        }
    }

    @Test
    public void statisticsContainerClosesForAnUnknownAppUrl() {
        int before = JssdkApi.reports().size();
        // For an app URL the config does not know, the container finishes without loading the page
        // or adding any report.
        WebviewCountActivity web = AppDriver.start(WebviewCountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebviewCountActivity.class).putExtra("URL", PAGE));
        AppDriver.until("closed", web::isFinishing);
        assertNotNull(web);
        assertEquals(null, shadowOf((WebView) web.findViewById(R.id.cordova_webview)).getLastLoadedUrl());
        assertEquals(before, JssdkApi.reports().size());
    }
}
