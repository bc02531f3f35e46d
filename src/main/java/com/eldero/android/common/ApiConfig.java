/*
 * Holds the service addresses as mutable static fields, and init() rebuilds each interface address
 * from baseUrl, so callers set baseUrl before calling init(). Until init() runs, the config,
 * statistics and upload addresses use the default base, and appCheckUrl is null.
 */
package com.eldero.android.common;

/**
 * JS-SDK 接口配置：服务地址与是否需要应用授权
 */
public class ApiConfig {
	/**
	 * 默认服务地址（AppValidator.init 传入空地址时使用）
	 */
	private static final String DEFAULT_BASE_URL = "http://client-portal.example/jssdk/";

	public static String baseUrl = DEFAULT_BASE_URL;

	/**
	 * 应用是否需要授权认证
	 */
	public static boolean needAuth = true;

	/**
	 * 应用授权认证地址
	 */
	public static String appCheckUrl;

	/**
	 * 远程配置开关、远程配置地址与访问统计地址
	 */
	public static boolean useRemoteConfig = true;
	public static String configUrl = DEFAULT_BASE_URL + "interfaces/config.do";
	public static String statisticsUrl = DEFAULT_BASE_URL + "interfaces/statistics.do";

	/**
	 * 多媒体上传地址与本地缓存目录
	 */
	public static String uploadUrl = DEFAULT_BASE_URL + "interfaces/upload.do";
	public static String cachePath = android.os.Environment.getExternalStorageDirectory() + "/jssdk/cache/";

	public static void init() {
		// A null or empty base falls back to the default address.
		if (baseUrl == null || "".equals(baseUrl)) {
			baseUrl = DEFAULT_BASE_URL;
		}
		// Appends a slash when it is missing, so the base always joins with the "interfaces/..."
		// paths.
		if (!baseUrl.endsWith("/")) {
			baseUrl = baseUrl + "/";
		}
		appCheckUrl = baseUrl + "interfaces/appcheck.do";
		configUrl = baseUrl + "interfaces/config.do";
		statisticsUrl = baseUrl + "interfaces/statistics.do";
		uploadUrl = baseUrl + "interfaces/upload.do";
	}
}
