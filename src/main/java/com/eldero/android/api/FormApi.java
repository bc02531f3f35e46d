/*
 * Declares form-encoded POSTs to a URL passed on each call, sending each map entry as a form
 * field; the second method also sends each header map entry as a request header.
 */
package com.eldero.android.api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface FormApi {
	@FormUrlEncoded
	@POST
	Call<String> postForm(@Url String url,
						  @FieldMap Map<String, String> map);

	@FormUrlEncoded
	@POST
	Call<String> postFormWithHeaders(@HeaderMap Map<String, String> headerMap,
									 @Url String url,
									 @FieldMap Map<String, String> map);
}
