/*
 * Declares a multipart POST to a URL passed on each call, sending the three identity values as
 * text parts and each map entry as a further part named by its key.
 */
package com.eldero.android.api;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

public interface UploadApi {
	@Multipart
	@POST
	Call<String> uploadFiles(@Url String url,
							 @Part("udid") String deviceId,
							 @Part("uniquecode") String uniquecode,
							 @Part("tokenuuid") String tokenuuid,
							 @PartMap Map<String, RequestBody> map);
}
