/*
 * Cordova plugin for login state: ShareSDK login and logout for Sina Weibo and QQ, launching the
 * host app's own login activity, and fetching a ticket. State lives in the "user_info" SPUtils
 * store, where a non-empty "userinfo" means logged in. The "type" value decides whether getTicket
 * calls the ticket API (type 1, also the default) or just returns the stored value. Every action
 * answers through the callbackContext inherited from BaseCordovaPlugin, sometimes later from a
 * ShareSDK, Retrofit or activity-result callback.
 */
package com.eldero.android.jssdklib.login;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.fenghj.android.utilslibrary.EncryptUtils;
import com.fenghj.android.utilslibrary.SPUtils;
import com.eldero.android.core.BaseConfig;
import com.eldero.android.core.UserManager;
import com.eldero.android.api.QueryApi;
import com.eldero.android.api.ApiClient;
import com.eldero.android.jssdklib.BaseCordovaPlugin;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 第三方平台登陆
 */

public class LoginPlugin extends BaseCordovaPlugin{
    /**
     * The JS arguments are ignored. Each recognised action dispatches to a helper, and unknown
     * actions return false.
     */
    @Override
    protected boolean handleAction(String action, JSONArray args) throws JSONException {
        if ("loginSinaWeibo".equals(action)){
            loginPlatform(SinaWeibo.NAME);
        }else if ("loginQQ".equals(action)){
            loginPlatform(QQ.NAME);
        }else if ("logoutSinaWeibo".equals(action)){
            logoutPlatform(SinaWeibo.NAME);
        }else if ("logoutQQ".equals(action)){
            logoutPlatform(QQ.NAME);
        }else if ("loginApp".equals(action)){
            startLoginActivity();
        }else if ("logout".equals(action)){
            logout();
        }else if ("getUserInfo".equals(action)){
            getUserInfo();
        }else if ("getTicket".equals(action)){
            getTicket();
        }else {
            return false;
        }
        return true;
    }
    /**
     * 第三方登陆
     * @param name 第三方标识
     */
    private void loginPlatform(String name) {
        Platform platform = ShareSDK.getPlatform(name);
        if (platform != null){
            // An existing authorisation is removed first, so each login call asks the user to
            // authorise again.
            if (platform.isAuthValid()) {
                platform.removeAccount(true);
                ShareSDK.removeCookieOnAuthorize(true);
            }
            platform.SSOSetting(false);
            platform.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                    try {
                        JSONObject returnObject = new JSONObject();
                        // After authorisation the platform user name becomes "userinfo" and type 2
                        // is stored. A later getTicket therefore returns this name instead of
                        // calling the ticket API.
                        returnObject.put("userId", platform.getDb().getUserId());
                        returnObject.put("userName", platform.getDb().getUserName());
                        returnObject.put("userIcon", platform.getDb().getUserIcon());
                        // 登陆后存储用户信息
                        SPUtils.getInstance("user_info").put("userinfo", platform.getDb().getUserName());
                        SPUtils.getInstance("user_info").put("type", 2);
                        callbackContext.success(returnObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onError(Platform platform, int action, Throwable t) {
                    callbackContext.error("登录失败");
                }
                @Override
                public void onCancel(Platform platform, int action) {
                    callbackContext.error("取消登录");
                }
            });
            platform.authorize();
        }
    }

    /**
     * 启动登陆页面
     */
    private void startLoginActivity() {
        // A stored "userinfo" counts as logged in, and success is returned without opening any
        // screen.
        String loginState = SPUtils.getInstance("user_info").getString("userinfo","");
        if (!TextUtils.isEmpty(loginState)) {
            callbackContext.success("已登录");
        } else {
            String loginName = "";
            Intent loginIntent = new Intent();
            ApplicationInfo applicationInfo = null;
            try {
                // The login activity class name comes from the app's manifest meta-data and is
                // resolved within this app's own package.
                applicationInfo = this.cordova.getActivity().getPackageManager().getApplicationInfo(this.cordova.getActivity().getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = applicationInfo.metaData;
                if (metaData != null) {
                    loginName = metaData.getString("HANWEBJSSDK_LOGINCLASSMAME");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (!"".equals(loginName) && loginName != null){
                loginIntent.setComponent(new ComponentName(this.cordova.getActivity().getPackageName(), loginName));
                // Request code 1122 is matched in onActivityResult, and passing this plugin routes
                // the result back here.
                cordova.startActivityForResult(this, loginIntent, 1122);
            }else {
                callbackContext.success("未登录");
            }
        }
    }
    /**
     * 第三方账户的注销
     */
    private void logoutPlatform(String name) {
        Platform platform = ShareSDK.getPlatform(name);
        if (platform != null){
            // "userinfo" is removed only when the platform still holds a valid authorisation, and
            // "type" is left as it was.
            if (platform.isAuthValid()) {
                platform.removeAccount(true);
                ShareSDK.removeCookieOnAuthorize(true);
                SPUtils.getInstance("user_info").remove("userinfo");
            }
        }
    }
    /**
     * 字符串转HashMap
     * @param parameter 字符串
     * @return hashMap
     */
    private Map<String, String> jsonToMap(String parameter) {
        // Every value is converted with String.valueOf, so {"a":1,"b":{"c":2}} becomes a="1" and
        // b="{\"c\":2}". A string that is not a JSON object yields an empty map.
        Map<String, String> resultMap = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(parameter);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key;
                try {
                    key = it.next();
                    String value = String.valueOf(jsonObject.get(key));
                    resultMap.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultMap;
    }
    /**
     * 统一登陆登出注销
     */
    private void logout(){
        String userInfo = SPUtils.getInstance("user_info").getString("userinfo","");
        if (TextUtils.isEmpty(userInfo)) {
            callbackContext.success("暂无用户登录信息");
        } else {
            // The stored "userinfo" is checked first, so UserManager.logout runs only when someone
            // is recorded as logged in.
            UserManager.logout();
            callbackContext.success("注销成功");
        }
    }
    /**
     * 获取用户登陆昵称
     */
    private void getUserInfo(){
        String userInfo = SPUtils.getInstance("user_info").getString("userinfo","");
        if (TextUtils.isEmpty(userInfo)) {
            callbackContext.success("未登录");
        } else {
            callbackContext.success(userInfo);
        }
    }
    /**
     * 获取用户登陆信息
     */
    private void getTicket() {
        String userInfo = SPUtils.getInstance("user_info").getString("userinfo","");
        if (TextUtils.isEmpty(userInfo)){
            callbackContext.success("未登录");
        }else {
            // A missing "type" defaults to 1. A "userinfo" stored without a type is therefore sent
            // to the ticket API.
            int loginType = SPUtils.getInstance("user_info").getInt("type",1);
            if (loginType == 1){
                requestTicket();
            }else {
                callbackContext.success(userInfo);
            }
        }
    }
    /**
     * 请求ticket接口
     */
    public void requestTicket() {
        long ct = System.currentTimeMillis();
        // The signature is computed from the current time joined with two fixed strings, and the
        // same time is sent as a request parameter next to it.
        String sign = EncryptUtils.encrypt(ct + "YOUR_SIGN_KEY" + "YOUR_DEVICE_ID");
        String userInfo = SPUtils.getInstance("user_info").getString("userinfo","");
        if (userInfo == null || "".equals(userInfo)){
            return;
        }
        // For the ticket request, "userinfo" must hold a JSON object whose fields become the query
        // parameters. A plain user name would produce no parameters.
        Map<String,String> parameter = jsonToMap(userInfo);

        ApiClient.intance.create(QueryApi.class).
                queryData(BaseConfig.TICKET_URL,parameter,"YOUR_DEVICE_ID",String.valueOf(ct),sign).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // onResponse runs for any HTTP status, and the body is passed to success as it is.
                String result = response.body();
                callbackContext.success(result);
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(cordova.getActivity(),"请求票据接口失败",Toast.LENGTH_SHORT).show();
                callbackContext.error("请求票据接口失败");
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful return from the login activity started with 1122 is handled. It then
        // re-reads "userinfo", which the login activity is expected to have stored, and continues
        // through getTicket.
        if (requestCode == 1122 && resultCode == Activity.RESULT_OK) {
            String userInfo = SPUtils.getInstance("user_info").getString("userinfo","");
            if (TextUtils.isEmpty(userInfo)) {
                callbackContext.success("未登录");
            }else {
                getTicket();
            }
        }
    }
}
