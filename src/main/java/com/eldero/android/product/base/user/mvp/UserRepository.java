/*
 * Backs the user presenter with xUtils network calls, a local xUtils database of UserInfo rows and
 * ShareSDK third-party authorization. Register, reset and code requests go through postRequest,
 * which reads the JSON reply according to a numeric request kind and reports through
 * UserActionCallback. Login posts separately and receives a reply already parsed into UserInfo.
 * Successful logins are saved with saveOrUpdate, and getSavedUser later picks a row using the
 * login_type preference. logout deletes stored data for a type and may drop a ShareSDK
 * authorization.
 */
package com.eldero.android.product.base.user.mvp;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.fenghj.android.utilslibrary.LogUtils;
import com.fenghj.android.utilslibrary.SPUtils;
import com.fenghj.android.utilslibrary.Utils;
import com.eldero.android.util.IoUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.config.ApiUrlBuilder;
import com.eldero.android.product.config.AppConfig;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UserRepository {

    /**
     * Request kinds read by postRequest: 2 parses a registration reply, 3 a verification-code
     * reply.
     */
    private static int REGISTER_TYPE = 2;
    private static int CODE_TYPE = 3;

    /**
     * Opened when the repository is built, from the application's shared database config.
     */
    private DbManager database;

    public UserRepository() {
        database = x.getDb(MyApplication.daoConfig);
    }

    /**
     * For any type other than the two kinds, a successful reply calls neither callback method.
     */
    private void postRequest(RequestParams requestParams, final int type, final UserContract.UserActionCallback callback) {
        x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (REGISTER_TYPE == type) { // 用户注册
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Success needs result to be exactly "true"; a missing field defaults to
                        // "" and becomes a failure carrying the server's message, which may itself
                        // be empty.
                        String json_result = jsonObject.optString("result", "");
                        String message = jsonObject.optString("message", "");

                        if (json_result != null && "true".equals(json_result)) { // 注册成功
                            callback.onUserLoaded(null);
                        } else {
                            callback.onError(message);
                        }
                    } catch (Exception e) {
                        // A reply that is not valid JSON falls back to the fixed
                        // registration-failure string.
                        e.printStackTrace();
                        callback.onError(Utils.getContext().getResources().getString(R.string.user_register_fail));
                    }
                } else if (CODE_TYPE == type) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String json_result = jsonObject.optString("result", "");
                        if (json_result != null && "true".equals(json_result)) {
                            callback.onUserLoaded(null);
                        } else {
                            // Code replies ignore the server message and use the fixed
                            // code-failure text.
                            callback.onError(Utils.getContext().getResources().getString(R.string.user_gain_code_fail));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(Utils.getContext().getResources().getString(R.string.user_gain_code_fail));
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport errors give the registration-failure string for kind 2 and the generic
                // data-error string otherwise.
                if (REGISTER_TYPE == type) {
                    callback.onError(Utils.getContext().getResources().getString(R.string.user_register_fail));
                } else {
                    callback.onError(Utils.getContext().getResources().getString(R.string.data_error));
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public UserInfo getSavedUser() {
        // login_type defaults to "1" and selects the row filter: "1" matches type "1", "2" matches
        // type 0, "3" types 2 to 5, "4" types 1 to 5; each returns the first match or null, and
        // any other value returns null.
        String type = SPUtils.getInstance().getString("login_type", "1");
        try {
            if ("1".equals(type)) {
                return database.selector(UserInfo.class).where("type","=","1").findFirst();
            } else if ("2".equals(type)) {
                return database.selector(UserInfo.class).where("type","=",0).findFirst();
            } else if ("3".equals(type)) {
                return database.selector(UserInfo.class).where("type","in",new int[]{2, 3, 4, 5}).findFirst();
            } else if ("4".equals(type)) {
                return database.selector(UserInfo.class).where("type","in",new int[]{1, 2, 3, 4, 5}).findFirst();
            }
        } catch (DbException e) {
            // A database error is logged and also yields null.
            e.printStackTrace();
        }
        return null;
    }

    public void saveUser(final UserInfo userInfo) {
        try {
            // A database failure is only logged; callers get no signal.
            database.saveOrUpdate(userInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * register true posts to the registration URL and false to the password-update URL; both send
     * the same fields, taken straight from user's getters.
     */
    public void register(final UserInfo user, boolean register, final UserContract.UserActionCallback callback) {
        String url;
        if (register) {
            url = ApiUrlBuilder.getInstance().getRegistUrl();
        } else { // 重置密码
            url = ApiUrlBuilder.getInstance().getUpdatePassUrl();
        }
        RequestParams requestParams = new RequestParams(url);
        requestParams.addBodyParameter("siteid", "1");
        requestParams.addBodyParameter("clienttype", "3");
        requestParams.addBodyParameter("uuid", AppConfig.deviceId);
        requestParams.addBodyParameter("version", "1.0.0");
        requestParams.addBodyParameter("loginid", user.getLoginid());
        requestParams.addBodyParameter("type", user.getType());
        requestParams.addBodyParameter("name", user.getName());
        requestParams.addBodyParameter("headurl", user.getHeadurl());
        requestParams.addBodyParameter("phone", user.getPhone());
        requestParams.addBodyParameter("password", user.getPassword());
        requestParams.addBodyParameter("phonecode", user.getCode());
        requestParams.addBodyParameter("email", user.getEmail());
        // uniquecode and tokenuuid come from one Date, so they share a timestamp: at 1500 ms
        // uniquecode is "1500" and tokenuuid is the MD5 of "1500" followed by the device id.
        Date date = new Date();
        requestParams.addBodyParameter("uniquecode", date.getTime() + "");
        requestParams.addBodyParameter("tokenuuid", MD5.md5(date.getTime() + "" + AppConfig.deviceId));
        postRequest(requestParams, REGISTER_TYPE, callback);
    }

    /**
     * Clears IoUtils storage and deletes saved rows of the given type, then looks up the ShareSDK
     * platform for types "2", "3" and "5"; type "4" and any other type leave platform null.
     */
    public void logout(String type) {
        try {
            IoUtils.clear();
            database.delete(UserInfo.class, WhereBuilder.b("type", "=", type));
            Platform platform = null;
            if ("3".equals(type)) {// 新浪微博
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
            } else if ("4".equals(type)) {// 腾讯登录，无需处理

            } else if ("2".equals(type)) {// QQ
                platform = ShareSDK.getPlatform(QQ.NAME);
            } else if ("5".equals(type)) {// 微信
                platform = ShareSDK.getPlatform(Wechat.NAME);
            }
            // Only a platform whose authorization is still valid triggers removeCookieOnAuthorize.
            if (platform != null && platform.isAuthValid()) {
                ShareSDK.removeCookieOnAuthorize(true);
            }

        } catch (DbException e) {
            // A delete failure is logged and the ShareSDK step is skipped.
            e.printStackTrace();
        }

    }

    public void requestRegisterCode(String account, final UserContract.UserActionCallback callback) {
        // The account travels in the URL built by ApiUrlBuilder; no body fields are added.
        String url = ApiUrlBuilder.getInstance().getSendCodeUrl(account);
        RequestParams requestParams = new RequestParams(url);
        postRequest(requestParams, CODE_TYPE, callback);
    }

    public void authorizeThirdParty(String platformName, final String type, final UserContract.UserActionCallback callback) {
        Platform platform = ShareSDK.getPlatform(platformName);
        // An existing valid authorization leads to removeCookieOnAuthorize before authorizing
        // again.
        if (platform.isAuthValid()) {
            ShareSDK.removeCookieOnAuthorize(true);
        }
        platform.SSOSetting(false);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onCancel(Platform platform, int action) {
                // Cancel and error both report an empty message, so the two cannot be told apart
                // by text.
                callback.onError("");
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                UserInfo userInfo = new UserInfo();
                // The profile is built from the platform's stored user id, nickname and icon and
                // labelled with the requested type; no password or code is set.
                userInfo.setLoginid(platform.getDb().getUserId());
                userInfo.setName(platform.getDb().get("nickname"));
                userInfo.setHeadurl(platform.getDb().getUserIcon());
                userInfo.setType(type);
                callback.onUserLoaded(userInfo);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                callback.onError("");
            }

        });
        // authorize starts the flow and results arrive later in the listener, so the listener is
        // attached first.
        platform.authorize();
    }

    /**
     * 用户登录
     *
     * @param type     类型 0：手机号登录,1:帐号登录,2：QQ登录,3:新浪登录,4:腾讯登录 ，5:微信登录  （注：必填项）
     */
    public void login(final String loginid, String password, String type, final UserContract.UserActionCallback callback) {
        String url = ApiUrlBuilder.getInstance().getLoginUrl();
        RequestParams requestParams = new RequestParams(url);
        requestParams.addBodyParameter("siteid", "1");
        requestParams.addBodyParameter("clienttype", "3");
        requestParams.addBodyParameter("uuid", AppConfig.deviceId);
        requestParams.addBodyParameter("version", "1.0.0");
        requestParams.addBodyParameter("loginid", loginid);
        // The password is sent as its MD5 digest.
        requestParams.addBodyParameter("password", MD5.md5(password));
        requestParams.addBodyParameter("type", type);
        Date date = new Date();
        requestParams.addBodyParameter("uniquecode", date.getTime() + "");
        requestParams.addBodyParameter("tokenuuid", MD5.md5(date.getTime() + "" + AppConfig.deviceId));
        // The reply is typed as UserInfo, so it arrives already parsed; result "true" means
        // success, and the server-filled user is saved before onUserLoaded(null).
        x.http().post(requestParams, new Callback.CommonCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                String json_result = result.getResult();
                LogUtils.log("==onSuccess==" + result.getHeadurl());
                if (json_result != null && "true".equals(json_result)) {
                    saveUser(result);
                    callback.onUserLoaded(null);
                } else {
                    callback.onError(result.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any failure reported by xUtils becomes the fixed login-failure string.
                callback.onError(Utils.getContext().getResources().getString(R.string.user_login_fail));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void requestResetCode(String account, final UserContract.UserActionCallback callback) {
        // Uses the same code-reply handling as requestRegisterCode, but takes its URL from
        // getSendCodeByLoginUrl.
        String url = ApiUrlBuilder.getInstance().getSendCodeByLoginUrl(account);
        RequestParams requestParams = new RequestParams(url);
        postRequest(requestParams, CODE_TYPE, callback);
    }
}
