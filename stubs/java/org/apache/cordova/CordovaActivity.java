// Stand-in for Apache Cordova's CordovaActivity (the maker's patched Cordova), written for this app.
package org.apache.cordova;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * An activity showing one Cordova web view. onCreate reads config.xml; init() makes the web
 * view (makeWebView), lays it out (createViews) and starts its plugins; loadUrl shows a page.
 */
public class CordovaActivity extends AppCompatActivity {
    private static final String TAG = "CordovaActivity";

    protected CordovaWebView appView;
    protected CordovaPreferences preferences;
    protected CordovaInterfaceImpl cordovaInterface;
    protected String launchUrl;
    protected ArrayList<PluginEntry> pluginEntries;
    protected boolean keepRunning = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Unlike Cordova's activity, this stub applies no ShowTitle or Fullscreen window
        // preferences before super.onCreate.
        loadConfig();
        cordovaInterface = makeCordovaInterface();
        if (savedInstanceState != null) cordovaInterface.restoreInstanceState(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    protected void loadConfig() {
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);
        preferences = parser.getPreferences();
        preferences.setPreferencesBundle(getIntent().getExtras());
        launchUrl = parser.getLaunchUrl();
        pluginEntries = parser.getPluginEntries();
    }

    protected void init() {
        appView = makeWebView();
        createViews();
        if (!appView.isInitialized()) appView.init(cordovaInterface, pluginEntries, preferences);
        // Unlike Cordova, init here does not route the volume keys to media from the
        // DefaultVolumeStream preference.
        cordovaInterface.onCordovaInit(appView.getPluginManager());
    }

    protected CordovaWebView makeWebView() {
        return new CordovaWebViewImpl(new SystemWebViewEngine(new SystemWebView(this)));
    }

    protected void createViews() {
        setContentView(appView.getView());
        appView.getView().requestFocusFromTouch();
    }

    protected CordovaInterfaceImpl makeCordovaInterface() {
        return new CordovaInterfaceImpl(this);
    }

    public void loadUrl(String url) {
        if (appView == null) init();
        keepRunning = preferences.getBoolean("KeepRunning", true);
        appView.loadUrlIntoView(url, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cordova keeps running while a plugin awaits an activity result, but this stub passes
        // keepRunning alone.
        if (appView != null) appView.handlePause(keepRunning);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (appView != null) appView.handleResume(keepRunning);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appView != null) appView.handleDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        cordovaInterface.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            cordovaInterface.onRequestPermissionResult(requestCode, permissions, grantResults);
        } catch (JSONException e) {
            Log.e(TAG, "JSONException: parameters fed into the method are not valid", e);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        cordovaInterface.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }
}
