/*
 * Drives the device and data plugins through the Cordova bridge of a WebviewActivity, as a page
 * would, and checks their JSON answers and the intents they start. openPage opens the container
 * from a plain activity, wraps its web view in a JsPage and grants the licence. resetLicence
 * clears the static CordovaWebViewImpl.isvalid flag, so the next test starts unlicensed. The
 * result of page.call is compared with the answer's JSON payload. The result of page.send is used
 * as the callback id, which refused checks against the failure callback the web view last
 * evaluated.
 */
package com.eldero.android.jssdklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.eldero.android.jssdklib.intent.WebviewActivity;
import com.eldero.android.test.AppDriver;
import com.eldero.android.test.JsPage;
import com.eldero.android.test.PortalRunner;

import org.apache.cordova.CordovaWebViewImpl;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

/** The device and data plugins as a page in the app's web container calls them, behind the licence. */
@RunWith(PortalRunner.class)
public class JssdkPluginsTest {
    /**
     * The page URL is also the cookie URL, so the cookie calls below read and write this page's
     * cookies.
     */
    private static final String PAGE = "http://client-portal.example/jmportal/pages/splash-topic.html";
    private WebviewActivity web;
    private JsPage page;

    /**
     * Permissions are granted before the container opens, and the licence only after JsPage wraps
     * the container's web view.
     */
    @Before
    public void openPage() throws Exception {
        AppDriver.grantUserPermissions();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The arguments are URL, title and two flags; with "0","0" the title bar stays visible, as
        // WebContainersTest checks.
        WebviewActivity.start(caller, PAGE, "", "0", "0");
        web = (WebviewActivity) AppDriver.follow(caller);
        page = new JsPage((WebView) web.findViewById(R.id.cordova_webview));
        JsPage.licenceGranted();
    }

    @After
    public void resetLicence() {
        // isvalid is static and outlives a test, so it is cleared here or the next test would
        // start licensed.
        CordovaWebViewImpl.isvalid = false;
    }

    @Test
    public void cookiesAndStorage() throws Exception {
        // Answers are JSON-encoded, so the string true arrives with its quotes.
        assertEquals("\"true\"", page.call("Cookie", "setCookie", "[\"" + PAGE + "\",\"sid=42\"]"));
        assertTrue(page.call("Cookie", "getCookie", "[\"" + PAGE + "\"]").contains("sid=42"));
        page.send("Cookie", "removeallCookie", "[]");
        // With no cookie left for the page, getCookie answers JSON null rather than an empty
        // string.
        assertEquals("null", page.call("Cookie", "getCookie", "[\"" + PAGE + "\"]"));
        // removing a page's cookies is answered (Robolectric's cookie store ignores the expired cookie that removes one)
        page.call("Cookie", "removeCookie", "[\"" + PAGE + "\"]");

        page.call("Storage", "setItem", "[\"city\",\"Suzhou\"]");
        assertEquals("\"Suzhou\"", page.call("Storage", "getItem", "[\"city\"]"));
        page.call("Storage", "removeItem", "[\"city\"]");
        // Unlike a cookie, a removed storage item reads back as an empty string.
        assertEquals("\"\"", page.call("Storage", "getItem", "[\"city\"]"));

        // encrypt keeps the object's keys and seals each value, so the card number must not appear
        // in plain text; decrypt of that object restores it.
        JSONObject sealed = new JSONObject(page.call("Storage", "encrypt", "[{\"card\":\"6222 0001\"}]"));
        assertFalse(sealed.getString("card").contains("6222"));
        JSONObject opened = new JSONObject(page.call("Storage", "decrypt", "[" + sealed + "]"));
        assertEquals("6222 0001", opened.getString("card"));
    }

    @Test
    public void locationDistanceNetworkAndUuid() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.30);
        here.setLongitude(120.62);
        here.setTime(System.currentTimeMillis());
        // The simulated GPS fix at 31.30, 120.62 is what getLocation answers, to six decimal
        // places.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        JSONObject located = new JSONObject(page.call("GetLocation", "getLocation", "[]"));
        assertEquals(31.30, located.getDouble("latitude"), 1e-6);
        assertEquals(120.62, located.getDouble("longitude"), 1e-6);
        // Shanghai is about 82 km from here
        String distance = page.call("GetLocation", "getDistance", "[\"31.23,121.47\"]");
        // The distance is a quoted string with two decimals and a km suffix; the pattern accepts
        // 80.00km to 89.99km around the expected 82 km.
        assertTrue(distance, distance.matches("\"8[0-9]\\.[0-9]{2}km\""));
        // A single number without a comma-separated longitude is answered with a failure callback.
        refused(page.send("GetLocation", "getDistance", "[\"31.23\"]"));

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        // A connected Wi-Fi network as the active network is reported as "wifi".
        assertEquals("\"wifi\"", page.call("NetworkType", "getNetworkType", "[]"));

        String uuid = page.call("UUID", "getUUID", "[]");
        // 36 hex digits and dashes is the length of a UUID's canonical form; the second call must
        // give the same value.
        assertTrue(uuid, uuid.matches("\"[0-9a-f-]{36}\""));
        assertEquals(uuid, page.call("UUID", "getUUID", "[]"));
        // the user refuses the phone permission: the page is told
        shadowOf((Application) app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        String id = page.send("UUID", "getUUID", "[]");
        // Android's answer is replayed with the request code of the last permission request, so
        // the plugin sees the denial.
        web.onRequestPermissionsResult(shadowOf(web).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.READ_PHONE_STATE}, new int[] {PackageManager.PERMISSION_DENIED});
        refused(id);
    }

    /**
     * Waits until the last JavaScript the web view evaluated is Cordova's callback for this id
     * with success set to false.
     */
    private void refused(String id) {
        ShadowWebView shadow = shadowOf((WebView) web.findViewById(R.id.cordova_webview));
        AppDriver.until("error answer to " + id, () -> String.valueOf(shadow.getLastEvaluatedJavascript())
                .startsWith("cordova.callbackFromNative(\"" + id + "\",false"));
    }

    @Test
    public void formRequestSendsBodyFieldsWithHeaders() throws Exception {
        // The arguments are the URL, a JSON string of headers and a JSON string of form fields;
        // for that appUrl the answer carries key act-2024.
        String answer = page.call("Request", "request", "[\"http://client-portal.example/jssdk/interfaces/config.do\","
                + "\"{\\\"X-Page\\\":\\\"topic\\\"}\","
                + "\"{\\\"appUrl\\\":\\\"http://client-portal.example/jmportal/pages/activity.html\\\"}\"]");
        assertEquals("act-2024", new JSONObject(answer).getString("key"));
    }

    @Test
    public void launcherCommunicationAndContainers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only packages that are installed come back: the app's own is, com.example.none is not.
        String installed = page.call("Launcher", "checkInstalledApps", "[[\"" + app.getPackageName() + "\",\"com.example.none\"]]");
        assertEquals("[\"" + app.getPackageName() + "\"]", new JSONObject(installed).getJSONArray("installed").toString());
        assertEquals("{\"result\":true}", page.call("Launcher", "launchApp", "[\"" + app.getPackageName() + "\"]"));
        // launchApp starts an intent in the launcher category.
        assertEquals(Intent.CATEGORY_LAUNCHER, shadowOf(app).getNextStartedActivity().getCategories().iterator().next());

        // With CALL_PHONE granted, callPhone starts ACTION_CALL on a tel: URI.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        page.send("Communication", "callPhone", "[\"12345\"]");
        Intent call = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:12345", call.getAction() + " " + call.getDataString());
        page.send("Communication", "sendMessage", "[\"12345\"]");
        assertEquals("smsto:12345", shadowOf(web).getNextStartedActivity().getDataString());
        page.send("Communication", "sendEmail", "[\"a@b.example\"]");
        assertEquals("mailto:a@b.example", shadowOf(web).getNextStartedActivity().getDataString());

        // showOrHiddenNav opens a new container; its first argument arrives as the ISGOBACK extra,
        // and the next container shows its title bar.
        page.call("WebviewUrl", "showOrHiddenNav", "[\"1\",\"" + PAGE + "?n=2\",\"Next\",\"0\"]");
        WebviewActivity next = (WebviewActivity) AppDriver.follow(web);
        assertEquals("1", next.getIntent().getStringExtra("ISGOBACK"));
        assertEquals(android.view.View.VISIBLE, next.findViewById(R.id.top_rl).getVisibility());
        page.call("WebviewUrl", "closeWebView", "[]");
        // closeWebView finishes the container the page runs in, not the one just opened.
        assertTrue(web.isFinishing());
    }
}
