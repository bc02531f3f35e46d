/*
 * Declares a GET to a URL passed on each call, appending every map entry plus udid, uniquecode and
 * tokenuuid as query parameters.
 */
package com.eldero.android.api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface QueryApi {
	@GET
	Call<String> queryData(@Url String url,
						   @QueryMap Map<String, String> map,
						   @Query("udid") String udid,
						   @Query("uniquecode") String uniquecode,
						   @Query("tokenuuid") String tokenuuid);
}
