/*
 * Drives the home screen's light channel tab under PortalRunner, with Geocoder.getFromLocation
 * shadowed so that any coordinates resolve to the city held in ShanghaiGeocoder.city. Before each
 * test, inShanghai resets that city and grants permissions. The open helpers build on one another:
 * openLightTab starts HomeSlideActivity and selects the second channel tab,
 * openLightChannelLocated first plants a network fix in the shadow LocationManager, and
 * openLightChannel also waits for the city question dialog. The tests then accept the dialog,
 * decline it or avoid it, and check the weather, city name, saved city code and the light app
 * grids.
 */
package com.eldero.android.product.base.light.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.eldero.android.jssdklib.intent.WebviewActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.indexFrame.activity.HomeSlideActivity;
import com.eldero.android.test.AppDriver;
import com.eldero.android.test.PortalRunner;
import com.fenghj.android.utilslibrary.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The Config shadow covers every test in the class, so the app's reverse geocoding always yields
 * exactly one Address and never reaches a real service.
 */
@RunWith(PortalRunner.class)
@Config(shadows = LightFragmentTest.ShanghaiGeocoder.class)
public class LightFragmentTest {

    /** The platform's geocoder service: every place is in one city, Shanghai unless a test moves it. */
    @Implements(Geocoder.class)
    public static class ShanghaiGeocoder {
        /**
         * Static because the tests never hold the shadow instance. It also outlives a test, which
         * is why inShanghai sets it back.
         */
        static String city = "上海市";

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality(city);
            return Collections.singletonList(address);
        }
    }

    private HomeSlideActivity activity;

    @Before
    public void inShanghai() {
        // The third test moves the city to Harbin, and the static field would otherwise carry
        // Harbin into the next test.
        ShanghaiGeocoder.city = "上海市";
        AppDriver.grantUserPermissions();
    }

    private void openLightTab() {
        activity = AppDriver.start(HomeSlideActivity.class);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.home_tablayout);
        // The channel tabs may be added after start, so this waits for all five before selecting
        // index 1; selecting earlier could find no tab at that index.
        AppDriver.until("channel tabs", () -> tabs.getTabCount() == 5);
        tabs.getTabAt(1).select();
        AppDriver.idle();
    }

    private void openLightChannelLocated() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        // The shadow geocoder ignores these coordinates; what matters is that a fix exists and has
        // a current timestamp.
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        here.setTime(System.currentTimeMillis());
        // The provider is enabled and the fix is set before openLightTab, so a location is already
        // available when the tab opens.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        openLightTab();
    }

    private void openLightChannel() {
        openLightChannelLocated();
        // The dialog can appear after the tab opens, and another dialog may be the latest one, so
        // this waits for a dialog that has the city title view.
        AppDriver.until("the city question", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.citydialog_title) != null);
        assertEquals("定位到当前城市在上海,是否切换至上海?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.citydialog_title)).getText().toString());
    }

    /**
     * Each child of add_grad_view is one group of apps with its own apply_grid_view; group 0 holds
     * web apps and group 1 native ones, as the first test shows.
     */
    private GridView grid(int group) {
        ViewGroup groups = (ViewGroup) activity.findViewById(R.id.add_grad_view);
        return (GridView) groups.getChildAt(group).findViewById(R.id.apply_grid_view);
    }

    @Test
    public void switchesToTheLocatedCityAndOpensLightApps() {
        openLightChannel();
        // Confirming the switch makes the screen load Shanghai's weather (小雨, 15~19℃) and stores
        // the new city code.
        ShadowDialog.getLatestDialog().findViewById(R.id.locationcitydialogchange).performClick();
        AppDriver.until("Shanghai's weather", () -> "小雨".equals(((TextView) activity.findViewById(R.id.weather_temp_txt)).getText().toString()));
        assertEquals("上海", ((TextView) activity.findViewById(R.id.city_txt)).getText().toString());
        assertEquals("15~19℃", ((TextView) activity.findViewById(R.id.temperature_txt)).getText().toString());
        // The code is kept in SPUtils under currentcitycode, and the third test seeds this same
        // key.
        assertEquals("101020100", SPUtils.getInstance().getString("currentcitycode", ""));

        AppDriver.until("the light apps", () -> ((ViewGroup) activity.findViewById(R.id.add_grad_view)).getChildCount() == 2);
        assertEquals(2, grid(0).getAdapter().getCount());
        // Position 0 of the first grid starts WebviewActivity with the page address in the URL
        // extra; the first item of the second grid opens a WrapFragmentActivity instead.
        grid(0).performItemClick(null, 0, 0);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://client-portal.example/jmportal/pages/bus.html", web.getStringExtra("URL"));

        grid(1).performItemClick(null, 0, 0);
        Activity wrap = AppDriver.follow(activity);
        assertTrue(wrap instanceof WrapFragmentActivity);
        AppDriver.until("the native light app", () -> AppDriver.visibleTexts(wrap).contains("户籍办理"));
    }

    @Test
    public void keepsTheSavedCityWhenTheUserDeclines() {
        openLightChannel();
        // Declining keeps the previously saved city, which the assertions show is Beijing, with
        // its weather and air quality text.
        ShadowDialog.getLatestDialog().findViewById(R.id.locationcitydialogcancle).performClick();
        AppDriver.until("Beijing's weather", () -> "晴".equals(((TextView) activity.findViewById(R.id.weather_temp_txt)).getText().toString()));
        assertEquals("北京", ((TextView) activity.findViewById(R.id.city_txt)).getText().toString());
        assertEquals("空气良好，适宜出行", ((TextView) activity.findViewById(R.id.airquality_level)).getText().toString());
    }

    @Test
    public void showsTheSavedCitysWeatherWhenLocationIsRefusedOrTheSameCity() {
        // With coarse location denied, the denial is delivered straight to the fragment tagged
        // RxPermissions, and the saved city's weather must still load.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        openLightTab();
        String[] asked = {Manifest.permission.ACCESS_COARSE_LOCATION};
        activity.getFragmentManager().findFragmentByTag("RxPermissions")
                .onRequestPermissionsResult(42, asked, new int[] {PackageManager.PERMISSION_DENIED});
        AppDriver.until("Beijing's weather", () -> "晴".equals(((TextView) activity.findViewById(R.id.weather_temp_txt)).getText().toString()));
        // The first screen is finished before the second scenario starts a new one.
        activity.finish();

        // located in the saved three-character city: no question, its weather
        AppDriver.grantUserPermissions();
        // The geocoded locality and the saved name now differ only by the 市 suffix. The screen
        // must treat them as the same city: it shows Harbin's weather and asks no question.
        ShanghaiGeocoder.city = "哈尔滨市";
        SPUtils.getInstance().put("currentcityname", "哈尔滨");
        SPUtils.getInstance().put("currentcitycode", "101050101");
        openLightChannelLocated();
        AppDriver.until("Harbin's weather", () -> "小雪".equals(((TextView) activity.findViewById(R.id.weather_temp_txt)).getText().toString()));
        assertEquals("哈尔滨", ((TextView) activity.findViewById(R.id.city_txt)).getText().toString());
        // Passes either when no dialog exists or when the latest dialog is not the city question.
        assertTrue(ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(R.id.citydialog_title) == null);
    }
}
