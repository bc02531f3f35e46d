/*
 * Presenter for the weather screen. It chains the model's two requests, from city name to city
 * code to weather, and shows the result; separately, it loads column resources after fetching
 * categories. Each method starts asynchronous work and returns at once, the view is updated only
 * from callbacks, and the failure callbacks do nothing.
 */
package com.eldero.android.product.base.light.mvp;

import com.fenghj.android.utilslibrary.SPUtils;
import com.eldero.android.platform.base.BasePresenterImpl;
import com.eldero.android.product.base.column.mvp.ColumnContract;
import com.eldero.android.product.base.column.mvp.ColumnData.Resource;
import com.eldero.android.product.base.column.mvp.ColumnRepository;

import java.util.List;

public class WeatherPresenterImpl extends BasePresenterImpl<WeatherContract.WeatherView>
        implements WeatherContract.WeatherPresenter {

    private WeatherModel model = new WeatherModel();

    private ColumnRepository columnModel = new ColumnRepository();

    @Override
    public void loadWeatherByCity(final String city) {
        model.queryCityCode(city, new WeatherContract.WeatherCallback() {
            @Override
            public void onCityCode(String cityCode) {
                // The resolved code is stored under currentcitycode before the weather request, so
                // it stays stored even if that request later fails.
                SPUtils.getInstance().put("currentcitycode", cityCode);
                // Runs once for every matching city entry the model reports.
                loadWeather(cityCode, city);
            }

            @Override
            public void onWeather(WeatherInfo weatherInfo) {

            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    public void loadWeather(String cityCode, final String city) {
        model.queryWeather(cityCode, city, new WeatherContract.WeatherCallback() {
            @Override
            public void onCityCode(String cityCode) {

            }

            @Override
            public void onWeather(WeatherInfo weatherInfo) {
                // The weather answer is parsed without a city, so the name passed in is copied
                // onto it before display.
                weatherInfo.setCity(city);
                view.showWeather(weatherInfo);
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    public void loadColumns(final String catId) {
        // catId is passed for both arguments of the query.
        columnModel.queryCategoryResources(catId, catId, new ColumnContract.ResultCallback() {
            @Override
            public void onSuccess(List<Resource> resourceDataList) {
                view.showColumns(resourceDataList);
            }

            @Override
            public void onEmpty() {

            }
        });
    }

    @Override
    public void initColumns(final String catId) {
        columnModel.fetchCategories(catId, new ColumnContract.LoadCallback() {
            @Override
            public void onSuccess(List<Resource> resourceDataList) {
                // The returned categories are not used. Success only triggers the resource query
                // for the same catId, so columns are shown only after the categories have been
                // fetched.
                loadColumns(catId);
            }

            @Override
            public void onError(String failedMessage) {

            }
        });
    }
}
