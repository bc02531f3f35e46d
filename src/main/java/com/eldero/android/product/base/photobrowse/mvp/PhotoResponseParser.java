/*
 * Turns a raw response body into a PhotoDetail with Gson, whatever result type is requested.
 * checkResponse adds no checks of its own before parsing.
 */
package com.eldero.android.product.base.photobrowse.mvp;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class PhotoResponseParser implements ResponseParser {
    @Override
    public void checkResponse(UriRequest request) throws Throwable {
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        Gson gson = new Gson();
        return gson.fromJson(result, PhotoDetail.class);
    }
}
