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
            if (!resultJson.isNull("modecode")) {
                weatherInfo.setMessage(resultJson.optString("message", ""));
            } else if ("200".equals(resultJson.optString("resultcode", ""))) {
                JSONObject airJson = resultJson.getJSONObject("result");
                JSONObject json2 = airJson.getJSONObject("airindex");
                weatherInfo.setPM(json2.optString("PM2.5", "暂无"));
                weatherInfo.setAdvice(json2.optString("advice", "暂无"));
                JSONArray weatherArray = airJson.getJSONArray("future");
                if (weatherArray != null && weatherArray.length() > 0) {
                    JSONObject tenWeatherJson = weatherArray.getJSONObject(0);
                    weatherInfo.setDaypicurl(tenWeatherJson.optString("daypicurl", ""));
                    weatherInfo.setWeather(tenWeatherJson.optString("weather", "暂无"));
                    weatherInfo.setTemperature(tenWeatherJson.optString("temperature", "暂无"));
                    weatherInfo.setWind(tenWeatherJson.optString("wind", "暂无"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return weatherInfo;
    }
}
