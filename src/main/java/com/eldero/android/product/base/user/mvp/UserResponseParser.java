/*
 * xUtils response parser that performs no response check, writes each raw body through
 * IoUtils.write(result, 1) and then parses it with Gson as UserInfo, whatever result type was
 * requested.
 */
package com.eldero.android.product.base.user.mvp;

import com.google.gson.Gson;
import com.eldero.android.util.IoUtils;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class UserResponseParser implements ResponseParser {

    @Override
    public void checkResponse(final UriRequest request) throws Throwable {

    }

    @Override
    public Object parse(final Type resultType, final Class<?> resultClass, final String result) throws Throwable {
        Gson gson = new Gson();
        IoUtils.write(result, 1);
        return gson.fromJson(result, UserInfo.class);
    }
}
