/*
 * Answers two JavaScript actions with a location lookup. getLocation returns the current position
 * and address as a JSON object, and getDistance returns the straight-line distance from the
 * current position to a given point. handleAction stores the mode and target in fields, checks the
 * coarse-location permission, and then either starts LoadingController at once or waits for
 * onRequestPermissionResult. LoadingController reports back through locationHandler, which stops
 * the lookup, cancels the timer and answers the pending callbackContext with a result or an error.
 */
package com.eldero.android.jssdklib.device;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.eldero.android.location.LoadingController;
import com.eldero.android.jssdklib.BaseCordovaPlugin;

import java.text.DecimalFormat;
import java.util.Timer;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取GPS坐标系统或两点间直线距离（单位千米）
 */
public class GetLocationPlugin extends BaseCordovaPlugin {
    /**
     * Formats kilometres with at least one integer digit and exactly two decimals, so 3.14159
     * becomes "3.14".
     */
    private DecimalFormat distanceFormat = new DecimalFormat("######0.00");
    private Timer timeoutTimer;
    /**
     * "0" selects the getLocation reply and "1" selects the distance reply in locationHandler.
     */
    private String requestMode;
    /**
     * Target point as "latitude,longitude", split on the comma when the fix arrives. It is empty
     * for getLocation.
     */
    private String coordinates;
    private LoadingController locationHelper;

    private void requestLocation(){
        if(cordova.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)){
            locationHelper.startLocation();
        } else {
            cordova.requestPermission(this,1,Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    }

    @Override
    protected boolean handleAction(String action, JSONArray args) throws JSONException {
        // A new controller and timer are created on every call, so each request replaces the
        // objects held by these fields.
        locationHelper =  new LoadingController(locationHandler);
        timeoutTimer = new Timer();
        if("getLocation".equals(action)){
            requestMode = "0";
            coordinates = "";
            requestLocation();
        } else if ("getDistance".equals(action)){
            requestMode = "1";
            coordinates = args.getString(0);
            requestLocation();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        locationHelper.release();
        if(timeoutTimer != null){
            timeoutTimer.cancel();
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode,permissions,grantResults);
        // Only request code 1 with its first result granted resumes the lookup. Anything else,
        // including an empty result array, fails the pending callback with an error.
        if(requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            locationHelper.startLocation();
        } else {
            Toast.makeText(cordova.getActivity(),"无法获取权限",Toast.LENGTH_SHORT).show();
            callbackContext.error("无法获取权限");
        }
    }

    private Handler locationHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // A fix arrived. Latitude, longitude, address, city and district are read from the
                // message bundle, with 0 or empty defaults for missing keys.
                case LoadingController.MSG_LOCATED:
                /*******获取经纬度*********/
                    locationHelper.stopLocation();
                    if(timeoutTimer != null){
                        timeoutTimer.cancel();
                    }
                    Bundle locationBundle = msg.getData();
                    JSONObject finalResult = new JSONObject();
                    try {
                        finalResult.put("latitude",locationBundle.getDouble("latitude",0));//经纬度
                        finalResult.put("longitude",locationBundle.getDouble("longitude",0));
                        finalResult.put("detailAddress",locationBundle.getString("addrStr",""));//城市.地址
                        finalResult.put("cityName",locationBundle.getString("city",""));//城市
                        // An empty city only triggers a toast to the user; the result is still
                        // built and sent.
                        if("".equals(locationBundle.getString("city",""))){
                            Toast.makeText(cordova.getActivity(),"定位失败！",Toast.LENGTH_SHORT).show();
                        }
                        finalResult.put("region",locationBundle.getString("district",""));//地区
                        PluginResult getLocateResult = new PluginResult(PluginResult.Status.OK,finalResult);
                        if("0".equals(requestMode)){
                            callbackContext.sendPluginResult(getLocateResult);
                        } else {
                            double myLat = locationBundle.getDouble("latitude",0);
                            double myLon = locationBundle.getDouble("longitude",0);
                            // For "30.5,114.3" this gives lat 30.5 and lon 114.3. A missing comma
                            // or a non-number ends in the catch below, which returns a coordinate
                            // format error.
                            String[] coordinate = coordinates.split(",");
                            double lat = Double.parseDouble(coordinate[0]);
                            double lon = Double.parseDouble(coordinate[1]);
                            // LoadingController computes the distance from the target and the
                            // current fix, and the value is sent as text with a km suffix, such as
                            // "12.34km".
                            double distance = locationHelper.getDistance(lat,lon,myLat,myLon);
                            callbackContext.success(distanceFormat.format(distance)+"km");
                        }
                    } catch (JSONException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                        callbackContext.error("坐标格式错误");
                    }
                    break;
                // The controller's failure message is reported to the page as a timeout, after the
                // lookup is stopped.
                case LoadingController.MSG_FAILED:
                    locationHelper.stopLocation();
                    if(timeoutTimer != null){
                        timeoutTimer.cancel();
                    }
                    callbackContext.error("定位超时");
                    Toast.makeText(cordova.getActivity(),"定位超时！",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
