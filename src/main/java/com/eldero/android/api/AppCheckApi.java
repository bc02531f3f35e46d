/*
 * Declares a GET request whose full URL is passed on each call, sends the fixed User-Agent header,
 * turns every other argument into a query parameter, and returns the raw body as a String.
 */
package com.eldero.android.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface AppCheckApi {
	@Headers("User-Agent: Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)")
	@GET
	Call<String> checkApp(@Url String url,
						  @Query("key") String appkey,
						  @Query("secret") String appsecret,
						  @Query("apkPageName") String packageName,
						  @Query("type") int type,
						  @Query("udid") String deviceId,
						  @Query("uniquecode") String uniquecode,
						  @Query("tokenuuid") String tokenuuid);
}
