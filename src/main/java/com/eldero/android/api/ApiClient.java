/*
 * Holds one Retrofit object built from ApiConfig.baseUrl with a converter that returns raw string
 * bodies, and creates service interface proxies from it.
 */
package com.eldero.android.api;

import com.eldero.android.common.ApiConfig;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 类描述：始终获取为单例模式的Retrofit对象
 */
public enum ApiClient {
	intance;

	/**
	 * Built when the enum constant is first used, so ApiConfig.baseUrl must be set before any call
	 * reaches intance.
	 */
	private Retrofit retrofit = new Retrofit.Builder()
			.baseUrl(ApiConfig.baseUrl)
			.addConverterFactory(ScalarsConverterFactory.create())
			.build();

	public <T> T create(final Class<T> service) {
		return retrofit.create(service);
	}
}
