// Stand-in for Apache Cordova's CordovaWebViewImpl (the maker's patched Cordova), written for this app.
package org.apache.cordova;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.json.JSONObject;

import java.util.List;

public class CordovaWebViewImpl implements CordovaWebView {
    /** The maker's licence flag: set by AppValidator; while false PluginManager refuses every plugin call. */
    public static boolean isvalid = false;

    private final CordovaWebViewEngine engine;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CordovaInterface cordova;
    private CordovaPreferences preferences;
    private PluginManager pluginManager;

    public CordovaWebViewImpl(CordovaWebViewEngine engine) {
        this.engine = engine;
    }

    @Override
    public void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences) {
        if (this.cordova != null) throw new IllegalStateException("CordovaWebView is already initialized");
        this.cordova = cordova;
        this.preferences = preferences != null ? preferences : new CordovaPreferences();
        pluginManager = new PluginManager(this, cordova, pluginEntries);
        engine.init(this, cordova, pluginManager);
        pluginManager.init();
    }

    @Override
    public boolean isInitialized() {
        return cordova != null;
    }

    @Override
    public View getView() {
        return engine.getView();
    }

    @Override
    public CordovaWebViewEngine getEngine() {
        return engine;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public CordovaPreferences getPreferences() {
        return preferences;
    }

    @Override
    public Context getContext() {
        return engine.getView().getContext();
    }

    @Override
    public void loadUrl(String url) {
        loadUrlIntoView(url, true);
    }

    @Override
    public void loadUrlIntoView(String url, boolean recreatePlugins) {
        // recreatePlugins is ignored and no load timeout is set, unlike Cordova, which
        // reinitializes plugins and reports timeouts.
        engine.loadUrl(url);
    }

    @Override
    public void sendPluginResult(PluginResult result, String callbackId) {
        if (result.getStatus() == PluginResult.Status.NO_RESULT.ordinal() && result.getKeepCallback()) return;
        boolean success = result.getStatus() == PluginResult.Status.OK.ordinal()
                || result.getStatus() == PluginResult.Status.NO_RESULT.ordinal();
        final String js = "cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + success + ","
                + result.getStatus() + ",[" + result.getMessage() + "]," + result.getKeepCallback() + ");";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Results are evaluated directly as JavaScript here, not queued through Cordova's
            // native-to-JS message queue.
            engine.evaluateJavascript(js);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    engine.evaluateJavascript(js);
                }
            });
        }
    }

    @Override
    public void handlePause(boolean keepRunning) {
        if (!isInitialized()) return;
        // Cordova also fires the page's pause event here, and on resume its resume event; this
        // stub sends neither.
        pluginManager.onPause(keepRunning);
        if (!keepRunning) engine.setPaused(true);
    }

    @Override
    public void handleResume(boolean keepRunning) {
        if (!isInitialized()) return;
        engine.setPaused(false);
        pluginManager.onResume(keepRunning);
    }

    @Override
    public void handleDestroy() {
        if (!isInitialized()) return;
        pluginManager.onDestroy();
        engine.destroy();
    }
}
