// Stand-in for Apache Cordova's CordovaWebViewEngine (the maker's patched Cordova), written for this app.
package org.apache.cordova;

import android.view.View;

/** The browser under a CordovaWebView. */
public interface CordovaWebViewEngine {
    void init(CordovaWebView parentWebView, CordovaInterface cordova, PluginManager pluginManager);

    View getView();

    void loadUrl(String url);

    /** Runs JavaScript in the page; call on the main thread. */
    void evaluateJavascript(String js);

    void setPaused(boolean value);

    void destroy();
}
