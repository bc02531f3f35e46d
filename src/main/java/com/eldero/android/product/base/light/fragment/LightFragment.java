/*
 * Shows the current city's weather and a set of grouped app columns. On start it reads the saved
 * city name and code. loadData then asks the presenter for columns and either requests location
 * permission or loads weather for the saved city at once. Location results arrive as messages at a
 * handler that holds the fragment weakly. A located city that differs from the saved one opens a
 * dialog, and the user's choice decides whether weather loads by the new name or by the saved code
 * and name; the presenter answers through showWeather and showColumns.
 */
package com.eldero.android.product.base.light.fragment;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.LogUtils;
import com.fenghj.android.utilslibrary.SPUtils;
import com.fenghj.android.utilslibrary.StringUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.location.LoadingController;
import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.product.R;
import com.eldero.android.product.base.column.mvp.ColumnData;
import com.eldero.android.product.base.light.grade.GradeViewBuilder;
import com.eldero.android.product.base.light.mvp.WeatherContract;
import com.eldero.android.product.base.light.mvp.WeatherInfo;
import com.eldero.android.product.base.light.mvp.WeatherPresenterImpl;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.product.view.CityChangeDialog;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.lang.ref.WeakReference;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class LightFragment extends BaseFragment<WeatherContract.WeatherPresenter> implements WeatherContract.WeatherView {
	
	@ViewInject(R.id.weather_city_r1)
	private LinearLayout cityLayout;
	@ViewInject(R.id.city_txt)
	private TextView cityText;
	@ViewInject(R.id.weather_temp_txt)
	private TextView tempText;

	@ViewInject(R.id.weather_temp_img)
	private ImageView tempImage;

	@ViewInject(R.id.temperature_txt)
	private TextView temperatureText;

	@ViewInject(R.id.airquality_txt)
	private TextView airQualityText;

	@ViewInject(R.id.airquality_level)
	private TextView airQualityLevel;

	@ViewInject(R.id.add_grad_view)
	private LinearLayout gradeContainer;

	/**
	 * A new controller is created on each location start; the handler stops it after any message,
	 * and onDestroy releases it.
	 */
	private LoadingController locator;
	private RxPermissions permissions;
	/**
	 * Starts as the saved name or the configured default; changeCity overwrites and persists it,
	 * while cityCode keeps the value loaded in initData.
	 */
	public String cityName;
	private String cityCode;
	private LightHandler handler;
	private String cateId;
	private GradeViewBuilder gradeViewBuilder;

	/**
	 * Picks a drawable level by exact file-name match, e.g. "yin.png" gives level 3. A name
	 * outside the thirteen listed leaves the current level, and so the current picture, unchanged.
	 */
	public static void setWeatherIcon(ImageView weatherIconImageView, String picName) {
		if ("qing.png".equals(picName))
			weatherIconImageView.setImageLevel(1);
		else if ("duoyun.png".equals(picName))
			weatherIconImageView.setImageLevel(2);
		else if ("yin.png".equals(picName))
			weatherIconImageView.setImageLevel(3);
		else if ("xiaoyu.png".equals(picName))
			weatherIconImageView.setImageLevel(4);
		else if ("zhongyu.png".equals(picName))
			weatherIconImageView.setImageLevel(5);
		else if ("zhenyu.png".equals(picName))
			weatherIconImageView.setImageLevel(6);
		else if ("leizhenyu.png".equals(picName))
			weatherIconImageView.setImageLevel(7);
		else if ("dayu.png".equals(picName))
			weatherIconImageView.setImageLevel(8);
		else if ("baoyu.png".equals(picName))
			weatherIconImageView.setImageLevel(9);
		else if ("yujiaxue.png".equals(picName))
			weatherIconImageView.setImageLevel(10);
		else if ("xiaoxue.png".equals(picName))
			weatherIconImageView.setImageLevel(11);
		else if ("zhongxue.png".equals(picName))
			weatherIconImageView.setImageLevel(12);
		else if ("daxue.png".equals(picName))
			weatherIconImageView.setImageLevel(13);
	}

	/**
	 * When permission is granted, weather waits for the located city. When it is denied, the user
	 * gets a toast and weather loads at once for the saved code and name.
	 */
	void onPermissionResult(Boolean isGranted) {
		if (isGranted) {
			startLocation();
		} else {
			ToastUtils.show("您没有授权，请在设置中打开授权");
			presenter.loadWeather(cityCode, cityName);
		}
	}

	private void startLocation() {
		// The controller is bound to the handler, so its results come back as messages to
		// LightHandler.
		locator = new LoadingController(handler);
		locator.startLocation();
	}

	void onCityClick(final View view) {
		requestLocation();
	}

	/**
	 * The category id travels in the arguments bundle under "CATE_ID", and initData reads it back
	 * with the same key.
	 */
	public static LightFragment newInstance(String cateId) {
		Bundle args = new Bundle();
		args.putString("CATE_ID", cateId);
		LightFragment lightfragment = new LightFragment();
		lightfragment.setArguments(args);
		return lightfragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.light_list_fragment;
	}

	@Override
	protected void initData() {
		// The handler and permissions object are created here because requestLocation needs both.
		handler = new LightHandler(this);
		permissions = new RxPermissions(getActivity());
		Bundle arguments = getArguments();
		if (arguments != null) {
			// cateId stays null when no arguments were set, and becomes an empty string when the
			// key is missing.
			cateId = arguments.getString("CATE_ID", "");
		}
		// Falls back to AppConfig's default city and code when nothing has been saved yet.
		cityName = SPUtils.getInstance().getString("currentcityname", AppConfig.defaultCity);
		cityCode = SPUtils.getInstance().getString("currentcitycode", AppConfig.defaultCityCode);
		cityText.setText(cityName);
		gradeViewBuilder = new GradeViewBuilder(getActivity());
		cityLayout.setOnClickListener(LightClickListener.create(this));
	}

	@Override
	protected void loadData() {
		// Weather and columns are requested together; weather comes back through showWeather and
		// columns through showColumns.
		requestLocation();
		presenter.loadColumns(cateId);
		presenter.initColumns(cateId);
	}

	@Override
	public void showWeather(WeatherInfo weatherInfo) {
		cityText.setText(weatherInfo.getCity());
		tempText.setText(weatherInfo.getWeather());
		String weatherImg = weatherInfo.getDaypicurl();
		// A null or empty picture name skips setWeatherIcon, so the previous icon level stays.
		if (weatherImg != null && !"".equals(weatherImg)) {
			setWeatherIcon(tempImage, weatherInfo.getDaypicurl());
		}
		temperatureText.setText(weatherInfo.getTemperature());
		airQualityText.setText(weatherInfo.getPM());
		// The advice label is only ever made visible here. Once shown, it keeps its last text when
		// later advice is empty.
		if (!StringUtils.isEmpty(weatherInfo.getAdvice())) {
			airQualityLevel.setVisibility(View.VISIBLE);
			airQualityLevel.setText(weatherInfo.getAdvice());
		}
	}

	@Override
	public void showColumns(List<ColumnData.Resource> list) {
		// Cleared first, so each load replaces the earlier groups instead of adding to them.
		gradeContainer.removeAllViews();
		if (list != null && list.size() > 0) {
			for (ColumnData.Resource model : list) {
                // The static flag is shared by all builders. A list of one resource builds a
                // single group without a title, while two or more groups show titles.
                GradeViewBuilder.hideTitle = list.size() <= 1;
				gradeContainer.addView(gradeViewBuilder.buildView(model));
			}
		}
	}

	public void requestLocation() {
		// With the flag off, there is no permission prompt and weather loads straight from the
		// saved code and name.
		if (AppConfig.enableFlag) {
			// bindToLifecycle ties the subscription to the fragment's lifecycle, so the permission
			// result is not delivered after the bound lifecycle ends.
			permissions.request(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}).compose(bindToLifecycle()).subscribe(PermissionAction.create(this));
		}else{
			presenter.loadWeather(cityCode, cityName);
		}
	}

	public void changeCity(final String city) {
		CityChangeDialog cityChangeDialog = new CityChangeDialog(getActivity(), city);
		cityChangeDialog.setOnCityChangeListener(new CityChangeDialog.CityChangeListener() {
			@Override
			public void onChange() {
				// Only the name is stored; weather is then fetched by city name rather than by
				// code.
				cityName = city;
				SPUtils.getInstance().put("currentcityname", city);
				presenter.loadWeatherByCity(city);
			}

			@Override
			public void onCancel() {
				// Declining keeps the saved city and loads its weather by code and name.
				presenter.loadWeather(cityCode, cityName);
			}
		});
		cityChangeDialog.show();
	}

	@Override
	public void createPresenter() {
		this.presenter = new WeatherPresenterImpl();
	}

	/**
	 * Static, with a weak reference, so pending location messages do not keep a destroyed fragment
	 * reachable.
	 */
	private static class LightHandler extends Handler {

		private WeakReference<LightFragment> fragmentRef;

		private LightHandler(LightFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Ignores messages that arrive after the fragment or its view is gone.
			if (fragmentRef.get() == null || fragmentRef.get().getView() == null) {
				return; // 已离开天气页面
			}
			// Location is one-shot: any message, success or failure, stops the controller before
			// it is handled.
			fragmentRef.get().locator.stopLocation();
			switch (msg.what) {
			case LoadingController.MSG_FAILED:
				fragmentRef.get().presenter.loadWeather(fragmentRef.get().cityCode, fragmentRef.get().cityName);
				break;
			case LoadingController.MSG_LOCATED:
				String resultCity = msg.getData().getString("city", "");
				LogUtils.log("city：" + resultCity);
				// An empty or one-character city is dropped, and no weather load happens for that
				// message.
				if (!StringUtils.isEmpty(resultCity) && resultCity.length() >= 2) {
					// A located city other than the saved one asks the user whether to switch
					if (!fragmentRef.get().cityName.equals(resultCity.replaceFirst("市$", ""))) {
						// A single trailing 市 is stripped before the comparison and before the
						// dialog, e.g. a located "X市" matches a saved "X".
						fragmentRef.get().changeCity(resultCity.replaceFirst("市$", ""));
					} else {
						fragmentRef.get().presenter.loadWeather(fragmentRef.get().cityCode, fragmentRef.get().cityName);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Drops queued location messages so that none are handled after destruction.
			handler.removeCallbacksAndMessages(null);
		}
		if (locator != null) {
			// locator is null when location never started, e.g. when the flag is off or permission
			// was denied.
			locator.release();
		}
	}
}
