package com.eldero.android.jssdklib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.eldero.android.jssdklib.intent.WebviewActivity;
import com.eldero.android.common.ApiConfig;
import com.eldero.android.test.AppDriver;

import org.apache.cordova.CordovaWebViewImpl;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowWebView;

/** A page of the stand-in server in the web container, whose plugin calls the test makes (licence set by the test). */
public final class PluginPage {
    public static final String PAGE = "http://client-portal.example/jmportal/pages/splash-topic.html";
    public final WebviewActivity activity;
    public final ShadowWebView web;
    /**
     * The action of the activity Android starts to ask for runtime permissions. result skips
     * these.
     */
    private static final String PackageManagerRequest = "android.content.pm.action.REQUEST_PERMISSIONS";
    /**
     * Counts calls so each callback id is unique. The third ChooseImage call, for example, gets
     * "ChooseImage3".
     */
    private int calls;

    private PluginPage(WebviewActivity activity) {
        this.activity = activity;
        this.web = shadowOf((WebView) activity.findViewById(R.id.cordova_webview));
    }

    /** Opens the page after the app's licence check was answered (refused), then sets the licence for the test. */
    public static PluginPage open() {
        // static paths outlive a Robolectric test, whose storage folder is new each time
        com.eldero.android.common.ApiConfig.cachePath = android.os.Environment.getExternalStorageDirectory() + "/jssdk/cache/";
        try {
            // FileProvider keeps its path roots per authority in a static map. Clearing it makes
            // the roots be rebuilt under this test's storage folder.
            java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // isvalid is set, then the app's own licence check is awaited until it clears it. Set
        // again afterwards, it can no longer be cleared during the test.
        CordovaWebViewImpl.isvalid = true;
        AppDriver.until("licence answer", () -> !CordovaWebViewImpl.isvalid);
        CordovaWebViewImpl.isvalid = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)
                .putExtra("URL", PAGE).putExtra("TITLE", "专题");
        return new PluginPage(AppDriver.start(WebviewActivity.class, intent));
    }

    /** The page calls service.action(args) through the web container's bridge; returns the callback id. */
    public String call(String service, String action, String args) throws Exception {
        String id = service + (++calls);
        // This is the JavaScript interface the page calls. Reflection is used because only Object
        // is known of it here.
        Object bridge = web.getJavascriptInterface("_cordovaNative");
        bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class)
                .invoke(bridge, service, action, id, args);
        // Idle lets the plugin's synchronous work and its answer run before the id is returned.
        AppDriver.idle();
        return id;
    }

    /** Waits for the answer to that call and returns the JavaScript the page received. */
    public String answer(String id) {
        // Only the last evaluated JavaScript is checked. An answer overwritten by a later one is
        // not found.
        AppDriver.until("answer to " + id, () -> String.valueOf(web.getLastEvaluatedJavascript()).contains("\"" + id + "\""));
        return web.getLastEvaluatedJavascript();
    }

    /**
     * Runs the steps of an upload with the upload URL on a path the stand-in answers with an error status,
     * and returns whether the call the steps return was answered with an error.
     */
    public boolean uploadFailureAnswered(java.util.concurrent.Callable<String> steps) throws Exception {
        String upload = ApiConfig.uploadUrl;
        // uploadUrl is static, so the finally block restores it even when the steps throw, and
        // later uploads go to the usual path.
        ApiConfig.uploadUrl = "http://client-portal.example/jssdk/interfaces/missing.do";
        try {
            String failed = steps.call();
            // An error answer has false right after the quoted id.
            return answer(failed).contains("\"" + failed + "\",false");
        } finally {
            ApiConfig.uploadUrl = upload;
        }
    }

    /** The activity the page's plugin started for a result answers it, as Android hands it back. */
    public void result(int resultCode, Intent data) {
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Permission requests are also started for a result. They are skipped so the result
        // reaches the plugin's own activity.
        while (PackageManagerRequest.equals(asked.getAction())) {
            asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        }
        shadowOf(activity).receiveResult(asked, resultCode, data);
        AppDriver.idle();
    }

    /** The answer of a started activity of the app (it finished with a result) goes back to the page. */
    public void resultOf(Activity started) {
        result(shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    /** The device's media store holding these files (the media provider of the device). */
    public static void mediaStore(final String... paths) {
        // A numeric last path segment n selects only paths[n-1], so ".../2" gives the second path.
        // Any other uri gets every path, in the DATA column.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
                MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
                String id = uri.getLastPathSegment();
                for (int i = 0; i < paths.length; i++) {
                    if (!id.matches("\\d+") || Integer.parseInt(id) == i + 1) {
                        cursor.addRow(new Object[] {paths[i]});
                    }
                }
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }
}
