/*
 * Finds the device position with the platform LocationManager and reports it to the caller's
 * Handler. Success sends what=456 with a Bundle of coordinates, plus address fields when reverse
 * geocoding succeeds; failure sends what=123. startLocation prefers the newest last-known fix
 * across the enabled providers. Without one, it registers a single listener on every enabled
 * provider and removes it at the first update. Geocoding runs on a new thread, so results reach
 * the Handler through its own looper.
 */
package com.eldero.android.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenghj.android.utilslibrary.Utils;

import java.util.List;
import java.util.Locale;

/**
 * 定位帮助类：基于系统 LocationManager 定位，Geocoder 反查地址。
 * 成功时向 handler 发送 what=456（Bundle：latitude、longitude、addrStr、city、district），失败发送 what=123。
 */
public class LoadingController {
	public static final int MSG_LOCATED = 456;
	public static final int MSG_FAILED = 123;

	private final Handler handler;
	private final LocationManager manager;
	private LocationListener listener;

	public LoadingController(Handler handler) {
		this.handler = handler;
		this.manager = (LocationManager) Utils.getContext().getSystemService(Context.LOCATION_SERVICE);
	}

	/** 开始定位：先用最近一次位置，否则等待下一次定位 */
	public void startLocation() {
		// Removes any listener left from an earlier call, so two registrations never run at once.
		stopLocation();
		try {
			List<String> providers = manager.getProviders(true);
			Location last = null;
			for (String provider : providers) {
				Location l = manager.getLastKnownLocation(provider);
				// Keeps the most recent fix: fixes with times 1000 and 2000 ms keep the one at
				// 2000.
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
			}
			if (last != null) {
				deliver(last);
				return;
			}
			// With no fix and no enabled provider, no update can ever arrive, so it fails at once.
			if (providers.isEmpty()) {
				handler.sendEmptyMessage(MSG_FAILED);
				return;
			}
			listener = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					// removeUpdates drops the listener from every provider, so later updates from
					// the other providers are not delivered a second time.
					stopLocation();
					deliver(location);
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}
			};
			for (String provider : providers) {
				// A minimum time and distance of zero ask for the first update as soon as
				// possible, and callbacks run on the main looper.
				manager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			handler.sendEmptyMessage(MSG_FAILED);
		}
	}

	public void stopLocation() {
		if (listener != null) {
			manager.removeUpdates(listener);
			listener = null;
		}
	}

	public void release() {
		stopLocation();
	}

	/** 两点间直线距离（千米） */
	public double getDistance(double lat1, double lon1, double lat2, double lon2) {
		float[] result = new float[1];
		Location.distanceBetween(lat1, lon1, lat2, lon2, result);
		// distanceBetween gives metres, so 1500 m becomes 1.5 km.
		return result[0] / 1000d;
	}

	/** 在后台线程反查地址后发送结果 */
	private void deliver(final Location location) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bundle bundle = new Bundle();
				bundle.putDouble("latitude", location.getLatitude());
				bundle.putDouble("longitude", location.getLongitude());
				try {
					List<Address> addresses = new Geocoder(Utils.getContext(), Locale.getDefault())
							.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
					if (addresses != null && !addresses.isEmpty()) {
						Address address = addresses.get(0);
						// Address line indexes start at 0, and a max index of -1 means there are
						// no lines, so an empty string is stored.
						bundle.putString("addrStr", address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "");
						bundle.putString("city", address.getLocality());
						bundle.putString("district", address.getSubLocality());
					}
				} catch (Exception e) {
					// 地址反查失败时只给出经纬度
				}
				Message msg = handler.obtainMessage(MSG_LOCATED);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}).start();
	}
}
