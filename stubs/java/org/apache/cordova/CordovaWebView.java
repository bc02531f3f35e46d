// Stand-in for Apache Cordova's CordovaWebView (the maker's patched Cordova), written for this app.
package org.apache.cordova;

import android.content.Context;
import android.view.View;

import java.util.List;

/** The web view a page and its plugins live in. */
public interface CordovaWebView {
    void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences);

    boolean isInitialized();

    View getView();

    CordovaWebViewEngine getEngine();

    PluginManager getPluginManager();

    CordovaPreferences getPreferences();

    Context getContext();

    void loadUrl(String url);

    void loadUrlIntoView(String url, boolean recreatePlugins);

    /** Hands a plugin result to the page (cordova.callbackFromNative). */
    void sendPluginResult(PluginResult result, String callbackId);

    void handlePause(boolean keepRunning);

    void handleResume(boolean keepRunning);

    void handleDestroy();
}
