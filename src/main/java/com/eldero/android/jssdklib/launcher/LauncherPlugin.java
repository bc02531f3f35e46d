/*
 * Cordova plugin that lets the page check for and open other installed apps by package id.
 * checkInstalledApps filters the array in the first argument down to installed ids and returns
 * them under "installed". launchApp starts one app if it is installed and reports that as a
 * boolean "result". Any other action returns false, so Cordova reports it as not handled.
 */
package com.eldero.android.jssdklib.launcher;

import com.fenghj.android.utilslibrary.AppUtils;
import com.eldero.android.jssdklib.BaseCordovaPlugin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LauncherPlugin extends BaseCordovaPlugin{
    @Override
    protected boolean handleAction(String action, JSONArray args) throws JSONException {
        if ("checkInstalledApps".equals(action)){
            try {
                JSONArray appArray = args.optJSONArray(0);
                JSONObject resultJson = new JSONObject();
                JSONArray installedApps = new JSONArray();
                // If the first argument is not an array, appArray is null and the result is an
                // empty list. For example, ["a","b"] with only b installed returns
                // {"installed":["b"]}.
                for (int i = 0; appArray != null && i <appArray.length();i++){
                    if (AppUtils.isAppInstalled(appArray.optString(i))){
                        installedApps.put(appArray.optString(i));
                    }
                }
                resultJson.put("installed",installedApps);
                callbackContext.success(resultJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if ("launchApp".equals(action)){
            try {
                // optString returns "" when the first argument is missing, and that id is then
                // checked like any other.
                String bundId = args.optString(0);
                JSONObject object = new JSONObject();
                if (AppUtils.isAppInstalled(bundId)){
                    AppUtils.launchApp(bundId);
                    object.put("result",true);
                }else {
                    object.put("result",false);
                }
                callbackContext.success(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            return false;
        }
        return true;
    }

}
