package com.eldero.android.product.base.light.mvp;

import com.eldero.android.platform.mvp.BasePresenter;
import com.eldero.android.platform.mvp.BaseView;
import com.eldero.android.product.base.column.mvp.ColumnData.ResourceData;

import java.util.List;

public class WeatherContract {

    public interface WeatherView extends BaseView {
        void showWeather(WeatherInfo weatherInfo);

        void showColumns(List<ResourceData> dataList);
    }

    public interface WeatherPresenter extends BasePresenter<WeatherView>{
        void loadWeatherByCity(String city);

        void loadWeather(String cityCode, String city);

        void loadColumns(String catId);

        void initColumns(String catId);

    }

    interface WeatherCallback {
        void onCityCode(String cityCode);

        void onWeather(WeatherInfo weatherInfo);

        void onError();
    }
}
