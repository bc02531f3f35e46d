/*
 * Holds one weather result as plain strings, filled by WeatherResponseParser when an xUtils
 * request is typed to WeatherInfo. A non-empty message marks a service error, and the data fields
 * stay unset then.
 */
package com.eldero.android.product.base.light.mvp;

import org.xutils.http.annotation.HttpResponse;

/**
 * The annotation makes xUtils pass the raw response text through WeatherResponseParser, so
 * callbacks typed to WeatherInfo receive the parser's object.
 */
@HttpResponse(parser = WeatherResponseParser.class)
public class WeatherInfo {
    /**
     * All fields start null. The parser sets either message alone or the data fields, and city is
     * set by the presenter after loading, never by the parser.
     */
    private String message, city, weather, temperature, wind, advice, PM, daypicurl;

    public String getAdvice() {
        return advice;
    }

    public void setAdvice(String advice) {
        this.advice = advice;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDaypicurl() {
        return daypicurl;
    }

    public void setDaypicurl(String daypicurl) {
        this.daypicurl = daypicurl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPM() {
        return PM;
    }

    public void setPM(String PM) {
        this.PM = PM;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getWind() {
        return wind;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }
}
