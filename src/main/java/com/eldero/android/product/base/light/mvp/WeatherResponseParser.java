/*
 * Turns the raw weather service text into a WeatherInfo for xUtils, reading today's entry and the
 * air index. Parse errors are caught, and an object is always returned. It has message set for a
 * service error, data fields set for resultcode 200, and nothing set otherwise.
 */
package com.eldero.android.product.base.light.mvp;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class WeatherResponseParser implements ResponseParser {

    @Override
    public void checkResponse(UriRequest request) throws Throwable {

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        WeatherInfo weatherInfo = new WeatherInfo();
        try {
            JSONObject resultJson = new JSONObject(result);
            // A non-null modecode takes precedence over resultcode.
            if (!resultJson.isNull("modecode")) {
                weatherInfo.setMessage(resultJson.optString("message", ""));
            } else if ("200".equals(resultJson.optString("resultcode", ""))) {
                JSONObject airJson = resultJson.getJSONObject("result");
                JSONObject airIndexJson = airJson.getJSONObject("airindex");
                // Missing air index keys fall back to a fixed default text. A missing airindex
                // object throws and leaves no field set.
                weatherInfo.setPM(airIndexJson.optString("PM2.5", "暂无"));
                weatherInfo.setAdvice(airIndexJson.optString("advice", "暂无"));
                JSONArray weatherArray = airJson.getJSONArray("future");
                if (weatherArray != null && weatherArray.length() > 0) {
                    // Only the first element of future, taken as today, is read; an empty array
                    // leaves the weather, temperature, wind and picture fields null.
                    JSONObject todayJson = weatherArray.getJSONObject(0);
                    weatherInfo.setDaypicurl(todayJson.optString("daypicurl", ""));
                    weatherInfo.setWeather(todayJson.optString("weather", "暂无"));
                    weatherInfo.setTemperature(todayJson.optString("temperature", "暂无"));
                    weatherInfo.setWind(todayJson.optString("wind", "暂无"));
                }
            }
        } catch (Exception e) {
            // A failure after some setters have run leaves a partly filled object, which is still
            // returned. For example, a missing future array leaves PM and advice set and the rest
            // null.
            e.printStackTrace();
        }
        return weatherInfo;
    }
}
