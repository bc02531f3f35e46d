package com.eldero.android.test;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.eldero.android.api.ApiClient;

import org.apache.cordova.CordovaWebViewImpl;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/** A page in a Cordova web view as its script sees it: calls plugins through the bridge, reads the answers. */
public final class JsPage {
    private final ShadowWebView shadow;
    private final Object bridge;
    private int calls;

    public JsPage(WebView webView) {
        shadow = shadowOf(webView);
        // This is the name under which the Cordova bridge is exposed to the page.
        bridge = shadow.getJavascriptInterface("_cordovaNative");
    }

    /** Waits for the licence server's answer (a refusal) to the app's start, then sets the licence as tests may. */
    public static void licenceGranted() throws Exception {
        // The client is reached through the private retrofit field, because the dispatcher is what
        // tells whether calls are still in flight.
        Field f = ApiClient.class.getDeclaredField("retrofit");
        f.setAccessible(true);
        OkHttpClient client = (OkHttpClient) ((Retrofit) f.get(ApiClient.intance)).callFactory();
        // Idle means no call is running and none is queued.
        AppDriver.until("licence answer", () -> client.dispatcher().runningCallsCount() == 0
                && client.dispatcher().queuedCallsCount() == 0);
        AppDriver.idle();
        // The flag is set only after the answer has been handled on the main looper.
        CordovaWebViewImpl.isvalid = true;
    }

    /** Calls a plugin action; returns the callback id. */
    public String send(String service, String action, String argsJson) throws Exception {
        // Ids are the service name plus a per-page counter, e.g. "Device1" then "Device2", so
        // answers can be told apart.
        String id = service + (++calls);
        // The bridge is held as a plain Object, so exec is invoked reflectively.
        bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class)
                .invoke(bridge, service, action, id, argsJson);
        AppDriver.idle();
        return id;
    }

    /** Calls a plugin action and waits for its successful answer; returns the message (JSON text). */
    public String call(String service, String action, String argsJson) throws Exception {
        String id = send(service, action, argsJson);
        return answer(id);
    }

    /** Waits for the answer to a call; returns its message (JSON text); fails unless it is a success. */
    public String answer(String id) {
        String key = "cordova.callbackFromNative(\"" + id + "\",";
        AppDriver.until("answer to " + id, () -> {
            String js = shadow.getLastEvaluatedJavascript();
            // Only the last evaluated script is seen, so an answer that a later script replaces is
            // missed.
            return js != null && js.startsWith(key);
        });
        String js = shadow.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith(key + "true"));
        // For cordova.callbackFromNative("Device1",true,1,["ok"],false) this returns "ok" with its
        // quotes: the text between the first ",[" and the last "],".
        return js.substring(js.indexOf(",[") + 2, js.lastIndexOf("],"));
    }
}
