// Stand-in for Apache Cordova's CordovaInterfaceImpl (the maker's patched Cordova), written for this app.
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * CordovaInterface on an Activity. The host activity hands its onActivityResult and
 * onRequestPermissionsResult here; they go on to the plugin that asked.
 */
public class CordovaInterfaceImpl implements CordovaInterface {
    private static final String KEY_CALLBACK_SERVICE = "callbackService";

    protected final Activity activity;
    protected final ExecutorService threadPool = Executors.newCachedThreadPool();
    protected PluginManager pluginManager;
    protected CordovaPlugin activityResultCallback;
    /** Service of the plugin waiting for an activity result when the activity was recreated. */
    protected String initCallbackService;
    private Object[] savedResult; // {requestCode, resultCode, intent} arriving before onCordovaInit

    private final Map<Integer, Object[]> permissionCallbacks = new HashMap<>(); // code -> {plugin, plugin's code}
    private int nextPermissionCode = 0;

    public CordovaInterfaceImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        setActivityResultCallback(command);
        // If this call throws, for example when no activity handles the intent, the plugin stays
        // the pending result callback here; Cordova's implementation clears it and rethrows.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        // A plugin still waiting is replaced without notice here; Cordova's implementation first
        // calls its onActivityResult with RESULT_CANCELED.
        activityResultCallback = plugin;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public Object onMessage(String id, Object data) {
        if ("exit".equals(id)) activity.finish();
        return null;
    }

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    /** The web view's plugins are ready; a result that came in before is delivered now. */
    public void onCordovaInit(PluginManager pluginManager) {
        this.pluginManager = pluginManager;
        if (savedResult != null) {
            Object[] result = savedResult;
            savedResult = null;
            onActivityResult((Integer) result[0], (Integer) result[1], (Intent) result[2]);
        }
    }

    /** Returns true if a plugin took the result. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        CordovaPlugin callback = activityResultCallback;
        if (callback == null && initCallbackService != null) {
            if (pluginManager == null) {
                savedResult = new Object[] {requestCode, resultCode, intent};
                return false;
            }
            callback = pluginManager.getPlugin(initCallbackService);
        }
        activityResultCallback = null;
        initCallbackService = null;
        if (callback == null) return false;
        callback.onActivityResult(requestCode, resultCode, intent);
        return true;
    }

    public void onSaveInstanceState(Bundle outState) {
        if (activityResultCallback != null) {
            outState.putString(KEY_CALLBACK_SERVICE, activityResultCallback.getServiceName());
        }
    }

    public void restoreInstanceState(Bundle savedInstanceState) {
        initCallbackService = savedInstanceState.getString(KEY_CALLBACK_SERVICE);
    }

    @Override
    public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {
        requestPermissions(plugin, requestCode, new String[] {permission});
    }

    @Override
    public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {
        int code;
        synchronized (permissionCallbacks) {
            code = nextPermissionCode;
            // Request codes cycle through 0 to 255 here, so a request 256 calls later reuses the
            // same map slot; Cordova's callback map counts upward without wrapping.
            nextPermissionCode = (nextPermissionCode + 1) & 0xff;
            permissionCallbacks.put(code, new Object[] {plugin, requestCode});
        }
        activity.requestPermissions(permissions, code);
    }

    @Override
    public boolean hasPermission(String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults)
            throws JSONException {
        Object[] callback;
        synchronized (permissionCallbacks) {
            callback = permissionCallbacks.remove(requestCode);
        }
        if (callback != null) {
            ((CordovaPlugin) callback[0]).onRequestPermissionResult((Integer) callback[1], permissions, grantResults);
        }
    }
}
