/*
 * Issues the two asynchronous xUtils GET requests behind the weather screen. One fetches the area
 * list and reports the code of each city whose name matches; the other fetches the weather for a
 * code and a city. Results reach the caller only through WeatherCallback.
 */
package com.eldero.android.product.base.light.mvp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import com.eldero.android.product.config.ApiUrlBuilder;

public class WeatherModel {
    public void queryCityCode(final String city, final WeatherContract.WeatherCallback callback) {
        String url = ApiUrlBuilder.getInstance().getAreaUrl();
        RequestParams cityParams = new RequestParams(url);
        x.http().get(cityParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultObject = new JSONObject(result);
                    // A non-null modecode marks a service error; the message is read, but no
                    // callback is made.
                    if (!resultObject.isNull("modecode")) {
                        resultObject.optString("message", "");
                    } else {
                        JSONArray cityArray = resultObject.getJSONArray("citys");
                        for (int i = 0; i < cityArray.length(); i++) {
                            JSONObject cityObject = cityArray.getJSONObject(i);
                            String cityname = cityObject.optString("cityname", "");
                            String cityid = cityObject.optString("cityid", "");
                            // Names must match exactly, and every matching entry triggers
                            // onCityCode. Duplicate entries in the list give several calls, and no
                            // match gives none.
                            if (city.equals(cityname)) {
                                callback.onCityCode(cityid);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Malformed JSON or a missing citys array ends here and is only logged; the
                    // caller is not told.
                    e.printStackTrace();
                }
            }

            // Network failures are not passed on, so this method never calls the callback's
            // onError.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public void queryWeather(String cityCode, final String city, final WeatherContract.WeatherCallback callback) {
        String url = ApiUrlBuilder.getInstance().getWeatherUrl(cityCode, city);
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<WeatherInfo>() {
            @Override
            public void onSuccess(WeatherInfo result) {
                // The parser always returns an object, so a non-empty message is how a service
                // error shows. For example, message "x" goes to onError, while an empty or null
                // message goes to onWeather even if no data fields were found.
                if (result != null && result.getMessage() != null && !"".equals(result.getMessage())) {
                    callback.onError();
                } else {
                    callback.onWeather(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport or parse failures also report onError, without any detail.
                callback.onError();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
