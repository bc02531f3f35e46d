/*
 * Shows a street-view panorama for a point given through fragment arguments; initView reads the
 * coordinates, shifts them with convertCoordinates and then positions the panorama with indoor
 * guidance turned off.
 */
package com.eldero.android.product.base.traffic.lbsStreet;

import android.os.Bundle;

import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.product.R;
import com.tencent.tencentmap.streetviewsdk.StreetViewPanorama;
import com.tencent.tencentmap.streetviewsdk.StreetViewPanoramaView;

import org.xutils.view.annotation.ViewInject;

/**
 * 功能：腾讯街景
 */

public class LBSStreetFragment extends BaseFragment {

    @ViewInject(R.id.street_view)
    private StreetViewPanoramaView streetView;
    double latitude;
    double longitude;

    public static LBSStreetFragment newInstance(double latitude,double longitude) {
        Bundle bundle = new Bundle();
        bundle.putDouble("LATITUDE", latitude);
        bundle.putDouble("LONGITUDE", longitude);
        LBSStreetFragment fragment = new LBSStreetFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lbs_street_main;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void initView() {
        // Reloading the raw values from the arguments on every initView keeps convertCoordinates
        // from being applied twice to the same point; missing arguments leave the fields as they
        // were.
        Bundle arguments = getArguments();
        if(arguments != null){
            latitude = arguments.getDouble("LATITUDE",0.0);
            longitude = arguments.getDouble("LONGITUDE",0.0);
        }
        convertCoordinates();
        StreetViewPanorama panorama = streetView.getStreetViewPanorama();
        panorama.setIndoorGuidanceEnabled(false);
        panorama.setPosition(latitude,longitude);
    }

    @Override
    protected void initEvent() {

    }

    // Converts the stored coordinates in place before they are shown in the street view.
    public void convertCoordinates(){
        // Example: latitude 39.915 and longitude 116.404 give x 116.3975 and y 39.909; z and theta
        // then differ from that point's polar radius (about 123.05) and angle by at most 0.00002
        // and 0.000003 rad, so the result stays within a few ten-thousandths of a degree of
        // (39.909, 116.3975).
        double x = longitude - 0.0065;
        double y = latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
        longitude = z * Math.cos(theta);	//经度（中心）
        latitude = z * Math.sin(theta);	//纬度（中心）
    }

}
