/*
 * Lets the page read, write and clear WebView cookies for a URL through Android's shared
 * CookieManager. Each helper first creates the CookieSyncManager instance for the activity and
 * then works on the CookieManager singleton. Replies go back through callbackContext as strings.
 */
package com.eldero.android.jssdklib.device;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.eldero.android.jssdklib.BaseCordovaPlugin;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Cookie相关插件功能
 */
public class CookiePlugin extends BaseCordovaPlugin {

    private String getCookie(String url) {
        CookieSyncManager.createInstance(cordova.getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        String uCookie = cookieManager.getCookie(url);
        callbackContext.success(uCookie);
        return uCookie;
    }

    private void removeAllCookies() {
        CookieSyncManager.createInstance(cordova.getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    private void setCookie(String url, String user) {
        CookieSyncManager.createInstance(cordova.getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(url, user);
        // The reply depends only on whether a cookie string was passed: empty gives "false" and
        // anything else gives "true", whatever CookieManager stored.
        if (TextUtils.isEmpty(user)) {
            callbackContext.success("false");
        } else {
            callbackContext.success("true");
        }
    }

    private String removeCookie(String url) {
        CookieSyncManager.createInstance(cordova.getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = cookieManager.getCookie(url);
        // Each stored pair is expired by rewriting its name with an empty value and a 1970 expiry.
        // For example "a=1; b=2" becomes two writes, "a=; Expires=..." and "b=; Expires=...". A
        // null cookie string means there is nothing to clear.
        for (String pair : cookie == null ? new String[0] : cookie.split(";")) {
            cookieManager.setCookie(url, pair.split("=")[0].trim() + "=; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
        }
        // Re-reading sends whatever cookies remain, possibly none, back through getCookie's
        // success callback.
        return getCookie(url);
    }

    @Override
    protected boolean handleAction(String action, JSONArray args) throws JSONException {
        if ("setCookie".equals(action)) {
            String url = args.getString(0);
            String user = args.getString(1);
            setCookie(url, user);
        } else if ("getCookie".equals(action)) {
            String url = args.getString(0);
            getCookie(url);
        } else if ("removeCookie".equals(action)) {
            String url = args.getString(0);
            removeCookie(url);
        } else if ("removeallCookie".equals(action)) {
            removeAllCookies();
        }
        // Every branch returns true, and removeallCookie sends no callback result.
        return true;
    }
}
