/*
 * Sends a form POST on behalf of the web page and hands back the reply. execute stores the URL,
 * header JSON and body JSON in fields and calls sendRequest. sendRequest reads those fields before
 * enqueuing, so a later call that overwrites them does not change a request already built. The
 * reply arrives on a Retrofit callback and is answered on the CallbackContext passed to that
 * execute call, as a JSON array, a JSON object or plain text.
 */
package com.eldero.android.jssdklib.request;

import com.eldero.android.api.ApiClient;
import com.eldero.android.api.FormApi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Cordova请求网络插件
 */
public class RequestPlugin extends CordovaPlugin {

    private String requestUrl;
    private String headerJson;
    private String bodyJson;

    /**
     * Flattens one level of a JSON object into strings via String.valueOf, e.g.
     * {"page":2,"tags":[1]} becomes page="2" and tags="[1]"; a key whose lookup throws is skipped.
     */
    private Map<String, String> jsonToMap(JSONObject jsonObject) {
        Map<String, String> map = new HashMap<>();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            try {
                String key = iterator.next();
                map.put(key, String.valueOf(jsonObject.get(key)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    private void sendRequest(final CallbackContext callbackContext) {
        Map<String, String> headers = new HashMap<>();
        Map<String, String> bodys = new HashMap<>();
        // Headers are parsed first, so malformed header JSON leaves both maps empty, while
        // malformed body JSON keeps the parsed headers and sends an empty body.
        try {
            if (headerJson != null && !"".equals(headerJson)) {
                headers = jsonToMap(new JSONObject(headerJson));
            }
            if (bodyJson != null && !"".equals(bodyJson)) {
                bodys = jsonToMap(new JSONObject(bodyJson));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        FormApi api = ApiClient.intance.create(FormApi.class);
        Call<String> call;
        if (headers != null && headers.size() > 0) {
            call = api.postFormWithHeaders(headers, requestUrl, bodys);
        } else {
            call = api.postForm(requestUrl, bodys);
        }
        call.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                callbackContext.error("获取数据失败" + throwable);
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    String result = response.body();
                    // Retrofit returns a null body for a non-2xx status, so such replies are
                    // reported as errors.
                    if (result == null) {
                        callbackContext.error("获取数据失败");
                    } else if (result.trim().startsWith("[")) {
                        callbackContext.success(new JSONArray(result));
                    } else if (result.trim().startsWith("{")) {
                        callbackContext.success(new JSONObject(result));
                    } else {
                        callbackContext.success(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callbackContext.error("获取数据失败");
                }
            }
        });
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean result = false;
        if ("request".endsWith(action)) {
            result = true;
            requestUrl = args.getString(0).trim();
            headerJson = args.getString(1).trim();
            bodyJson = args.getString(2).trim();
            sendRequest(callbackContext);
        }
        return result;
    }
}
