/*
 * Gives the web page a small key-value store and value encryption. handleAction dispatches
 * setItem, getItem and removeItem to one private SharedPreferences file, and encrypt and decrypt
 * to EncryptUtils with a fixed key and IV. Each helper answers through the callbackContext
 * inherited from the base class, and handleAction returns true for every action.
 */
package com.eldero.android.jssdklib.storage;

import android.app.Activity;
import android.content.SharedPreferences;

import com.fenghj.android.utilslibrary.EncryptUtils;
import com.eldero.android.jssdklib.BaseCordovaPlugin;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova本地存储插件
 */
public class StoragePlugin extends BaseCordovaPlugin {

    /**
     * All three storage methods open this same file, so values written by setItem are what getItem
     * and removeItem see.
     */
    private final String prefsName = "jssdk_sp";
    private final String cryptKey = "YOUR_CRYPT_KEY";
    private final String cryptIv = "YOUR_CRYPT_IV";

    /**
     * 从本地存储获取信息
     */
    private void getItem(String key) {
        SharedPreferences preferences = cordova.getActivity().getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        // A missing key comes back as an empty string, the same as a stored empty value.
        String result = preferences.getString(key, "");
        callbackContext.success(result);
    }

    /**
     * 保存信息到本地存储
     */
    private void setItem(String key, String value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getItem already sees the value.
        cordova.getActivity().getSharedPreferences(prefsName, Activity.MODE_PRIVATE)
                .edit().putString(key, value).apply();
        callbackContext.success("保存成功");
    }

    /**
     * 对一个Json对象进行加密
     */
    private void encryptObject(JSONObject jsonObject) {
        try {
            JSONObject encryptObject = new JSONObject();
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Each value is read with getString, so a number such as 5 is encrypted as the
                // text "5"; the result keeps the same keys. If any value fails, the trace is
                // printed and no result is sent.
                encryptObject.put(key, EncryptUtils.encrypt(jsonObject.getString(key), cryptKey, cryptIv));
            }
            callbackContext.success(encryptObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从本地存储中删除信息
     */
    private void removeItem(String key) {
        cordova.getActivity().getSharedPreferences(prefsName, Activity.MODE_PRIVATE)
                .edit().remove(key).apply();
        callbackContext.success("删除成功");
    }

    /**
     * 对一个Json对象进行解密
     */
    private void decryptObject(JSONObject jsonObject) {
        try {
            JSONObject decryptObject = new JSONObject();
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Uses the same key and IV as encryptObject, so an object it produced decrypts
                // back to the original strings.
                decryptObject.put(key, EncryptUtils.decrypt(jsonObject.getString(key), cryptKey, cryptIv));
            }
            callbackContext.success(decryptObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean handleAction(String action, JSONArray args) throws JSONException {
        if ("setItem".endsWith(action)) {
            setItem(args.getString(0), args.getString(1));
        } else if ("getItem".endsWith(action)) {
            getItem(args.getString(0));
        } else if ("removeItem".endsWith(action)) {
            removeItem(args.getString(0));
        } else if ("encrypt".endsWith(action)) {
            encryptObject(args.optJSONObject(0));
        } else if ("decrypt".endsWith(action)) {
            decryptObject(args.optJSONObject(0));
        }
        return true;
    }
}
