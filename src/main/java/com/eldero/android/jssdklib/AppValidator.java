/*
 * Sets up shared configuration and then checks the app's authorization with a server, storing the
 * verdict in the static CordovaWebViewImpl.isvalid flag. Both entry points set up utilities, the
 * base URL and ApiConfig, then skip the check for the tools package or when ApiConfig.needAuth is
 * false. Otherwise the key and secret come from the arguments or from manifest meta-data, and
 * verifyApp sends them asynchronously. The flag changes only when the response or failure arrives,
 * so until then it keeps its earlier value.
 */
package com.eldero.android.jssdklib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.sharesdk.framework.ShareSDK;

import com.fenghj.android.utilslibrary.EncryptUtils;
import com.fenghj.android.utilslibrary.Utils;
import com.eldero.android.common.ApiConfig;
import com.eldero.android.api.ApiClient;
import com.eldero.android.api.AppCheckApi;

import org.apache.cordova.CordovaWebViewImpl;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 初始化类，用于应用授权认证
 */
public class AppValidator {

	/**
	 * 初始化ApiConfig 参数
	 * @param context
	 * @param baseUrl
	 */
	public static void init(Context context, String baseUrl) {
		initWithKeys(context, null, null, baseUrl);
	}

	/**
	 * 初始化ApiConfig 参数
	 * @param context
	 * @param appKey
	 * @param appSecret
	 * @param baseUrl
	 */
	public static void initWithKeys(Context context, String appKey, String appSecret, String baseUrl){
		Utils.init(context);
		
		ShareSDK.initSDK(context);
		// Must be set before ApiClient is first touched, because its Retrofit object reads baseUrl
		// only once, when it is built.
		ApiConfig.baseUrl = baseUrl;
		ApiConfig.init();

		String packageName = context.getPackageName();
		if("com.eldero.android.toolsjssdk".equals(packageName) || !ApiConfig.needAuth){//工具包无需授权
			CordovaWebViewImpl.isvalid = true;
			return;
		}

		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo;
		String key = "";
		String secret = "";
		try {
			applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// A null or empty argument falls back to the manifest meta-data entry;
			// Bundle.getString yields null if that entry is absent.
			key = ("".equals(appKey) || appKey == null) ? applicationInfo.metaData.getString("HANWEBJSSDK_APPKEY"): appKey;
			secret = ("".equals(appSecret) || appSecret == null) ? applicationInfo.metaData.getString("HANWEBJSSDK_APPSECRET"): appSecret;
			verifyApp(key, secret, packageName, 3);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 应用授权验证
	 */
	private static void verifyApp(String appkey, String appsecret, String packageName, int type) {
		String deviceId = "863654024080715";
		long stime = System.currentTimeMillis();
		String uniquecode = String.valueOf(stime);
		// The token is built from the same stime that is sent as uniquecode, so both values must
		// come from this one reading of the clock.
		String tokenuuid = EncryptUtils.encrypt(stime+"318qwe"+deviceId);

		ApiClient.intance.create(AppCheckApi.class)
			.checkApp(ApiConfig.appCheckUrl, appkey, appsecret, packageName, type, deviceId, uniquecode, tokenuuid)
			.enqueue(new Callback<String>() {
				@Override
				public void onFailure(Call<String> call, Throwable t) {
					CordovaWebViewImpl.isvalid = false;
				}
		
				@Override
				public void onResponse(Call<String> call, Response<String> response) {
					String str = response.body();
					try {
						JSONObject object = new JSONObject(str);
						String isvalid = object.optString("isvalid", "false");
						// Only the exact string "true" marks the app valid; a missing isvalid
						// field defaults to "false".
						CordovaWebViewImpl.isvalid = "true".equals(isvalid)? true : false;
					} catch (JSONException e) {
						e.printStackTrace();
						CordovaWebViewImpl.isvalid = false;
					}
				}
			});
	}
}
