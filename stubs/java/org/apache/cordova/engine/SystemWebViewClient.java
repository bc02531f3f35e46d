// Stand-in for Apache Cordova's engine.SystemWebViewClient (the maker's patched Cordova), written for this app.
package org.apache.cordova.engine;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of a Cordova page. config.xml allows navigation everywhere (allow-navigation "*"),
 * so web and file URLs load in place; other schemes (tel:, alipays:, ...) are not loaded.
 */
public class SystemWebViewClient extends WebViewClient {
    private static final String TAG = "SystemWebViewClient";

    protected final SystemWebViewEngine parentEngine;

    public SystemWebViewClient(SystemWebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.matches("(?i)^(https?|file|data|about|javascript):.*")) return false;
        Log.w(TAG, "Blocked navigation to non-allowed URL: " + url);
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.e(TAG, "Page error " + errorCode + " (" + description + ") at " + failingUrl);
    }
}
