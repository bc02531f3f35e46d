/*
 * Declares the contract between the weather screen, its presenter and the model. The presenter
 * loads weather and column resources and hands the results to the view through showWeather and
 * showColumns.
 */
package com.eldero.android.product.base.light.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;
import com.eldero.android.product.base.column.mvp.ColumnData.Resource;

import java.util.List;

public class WeatherContract {

    public interface WeatherView extends BaseView {
        void showWeather(WeatherInfo weatherInfo);

        void showColumns(List<Resource> dataList);
    }

    public interface WeatherPresenter extends BasePresenter<WeatherView>{
        void loadWeatherByCity(String city);

        void loadWeather(String cityCode, String city);

        void loadColumns(String catId);

        void initColumns(String catId);

    }

    /**
     * Package-private, so only code in this package, such as the model and the presenter, can
     * implement or receive it.
     */
    interface WeatherCallback {
        void onCityCode(String cityCode);

        void onWeather(WeatherInfo weatherInfo);

        void onError();
    }
}
