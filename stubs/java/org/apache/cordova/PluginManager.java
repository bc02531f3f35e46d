// Stand-in for Apache Cordova's PluginManager (the maker's patched Cordova), written for this app.
package org.apache.cordova;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The plugin registry of one web view: entries from config.xml, plugins made on first use.
 * While {@link CordovaWebViewImpl#isvalid} is false (the app licence was not confirmed)
 * every call is refused with an error result and no plugin runs.
 */
public class PluginManager {
    private static final String TAG = "PluginManager";
    public static final String NOT_AUTHORIZED = "app not authorized";

    private final CordovaWebView app;
    private final CordovaInterface ctx;
    private final Map<String, PluginEntry> entryMap = new LinkedHashMap<>();
    private final Map<String, CordovaPlugin> pluginMap = new LinkedHashMap<>();

    public PluginManager(CordovaWebView cordovaWebView, CordovaInterface cordova, Collection<PluginEntry> pluginEntries) {
        this.app = cordovaWebView;
        this.ctx = cordova;
        if (pluginEntries != null) {
            for (PluginEntry entry : pluginEntries) entryMap.put(entry.service, entry);
        }
    }

    /** Makes the plugins marked onload. */
    public void init() {
        for (PluginEntry entry : entryMap.values()) {
            if (entry.onload) getPlugin(entry.service);
        }
    }

    /** The plugin of a service, made and initialized on first use; null if unknown or not loadable. */
    public CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = pluginMap.get(service);
        if (plugin == null) {
            PluginEntry entry = entryMap.get(service);
            if (entry == null) return null;
            try {
                plugin = (CordovaPlugin) Class.forName(entry.pluginClass).getDeclaredConstructor().newInstance();
            } catch (Exception | LinkageError e) {
                Log.e(TAG, "Cannot make plugin " + entry.pluginClass, e);
                return null;
            }
            plugin.privateInitialize(service, ctx, app, app.getPreferences());
            pluginMap.put(service, plugin);
        }
        return plugin;
    }

    /** One call from JavaScript: runs the plugin's execute(action, args, callbackContext). */
    public void exec(String service, String action, String callbackId, String rawArgs) {
        CallbackContext callbackContext = new CallbackContext(callbackId, app);
        if (!CordovaWebViewImpl.isvalid) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, NOT_AUTHORIZED));
            return;
        }
        CordovaPlugin plugin = getPlugin(service);
        if (plugin == null) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
            return;
        }
        try {
            JSONArray args = new JSONArray(rawArgs == null ? "[]" : rawArgs);
            if (!plugin.execute(action, args, callbackContext)) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            }
        } catch (JSONException e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
        } catch (Exception e) {
            Log.e(TAG, "Uncaught exception from plugin " + service, e);
            callbackContext.error(String.valueOf(e.getMessage()));
        }
    }

    public void onPause(boolean multitasking) {
        for (CordovaPlugin plugin : pluginMap.values()) plugin.onPause(multitasking);
    }

    public void onResume(boolean multitasking) {
        for (CordovaPlugin plugin : pluginMap.values()) plugin.onResume(multitasking);
    }

    public void onDestroy() {
        for (CordovaPlugin plugin : pluginMap.values()) plugin.onDestroy();
    }
}
