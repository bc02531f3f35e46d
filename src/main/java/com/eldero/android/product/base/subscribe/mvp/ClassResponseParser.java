/*
 * Parses the whole response body into a ClassListResponse with Gson. It ignores the requested
 * result type. checkResponse is empty, so parsing runs with no status check first.
 */
package com.eldero.android.product.base.subscribe.mvp;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * 返回数据解析
 */
public class ClassResponseParser implements ResponseParser {

    @Override
    public void checkResponse(UriRequest request) throws Throwable {

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result)
            throws Throwable {
        Gson gson = new Gson();
        return gson.fromJson(result,ClassListResponse.class);
    }

}
