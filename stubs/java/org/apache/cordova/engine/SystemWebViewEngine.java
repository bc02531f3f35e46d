// Stand-in for Apache Cordova's engine.SystemWebViewEngine (the maker's patched Cordova), written for this app.
package org.apache.cordova.engine;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.PluginManager;

/**
 * CordovaWebViewEngine on a SystemWebView. The page calls plugins through the JavaScript
 * object {@code _cordovaNative.exec(service, action, callbackId, argsJson)}.
 */
public class SystemWebViewEngine implements CordovaWebViewEngine {
    protected final SystemWebView webView;
    protected CordovaWebView parentWebView;
    protected CordovaInterface cordova;
    protected PluginManager pluginManager;

    public SystemWebViewEngine(SystemWebView webView) {
        this.webView = webView;
    }

    @Override
    public void init(CordovaWebView parentWebView, CordovaInterface cordova, PluginManager pluginManager) {
        this.parentWebView = parentWebView;
        this.cordova = cordova;
        this.pluginManager = pluginManager;

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Only AppendUserAgent is read here, while Cordova also honours OverrideUserAgent.
        String append = parentWebView.getPreferences().getString("AppendUserAgent", null);
        if (append != null) {
            settings.setUserAgentString(settings.getUserAgentString() + " " + append);
        }
        webView.addJavascriptInterface(new ExposedJsApi(pluginManager), "_cordovaNative");
        // Clients the app set before init (CordovaActivity.createViews) stay.
        if (webView.viewClient == null) webView.setWebViewClient(new SystemWebViewClient(this));
        if (webView.chromeClient == null) webView.setWebChromeClient(new SystemWebChromeClient(this));
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void evaluateJavascript(String js) {
        webView.evaluateJavascript(js, null);
    }

    @Override
    public void setPaused(boolean value) {
        // Cordova also calls the WebView's onPause and onResume here.
        if (value) webView.pauseTimers();
        else webView.resumeTimers();
    }

    @Override
    public void destroy() {
        webView.destroy();
    }

    /** The bridge object; JavaScript calls arrive on a browser thread and are run on the main thread. */
    public static class ExposedJsApi {
        private final PluginManager pluginManager;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        ExposedJsApi(PluginManager pluginManager) {
            this.pluginManager = pluginManager;
        }

        @JavascriptInterface
        public void exec(final String service, final String action, final String callbackId, final String argsJson) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Plugins run on the main thread here; Cordova runs exec on the bridge thread
                    // and first checks a bridge secret, which this signature lacks.
                    pluginManager.exec(service, action, callbackId, argsJson);
                }
            });
        }
    }
}
