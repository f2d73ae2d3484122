// Stand-in for the AMap location SDK: reports the last known fix of Android's LocationManager, with the address from Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {
	private Context context;
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private AMapLocationListener listener;

	public AMapLocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setLocationOption(AMapLocationClientOption option) { this.option = option; }
	public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }

	/** Answers once, on the main thread: error code 0 with the newest last known fix of any provider, else 1. */
	public void startLocation() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onLocationChanged(locate());
			}
		});
	}

	private AMapLocation locate() {
		AMapLocation loc = new AMapLocation();
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String p : lm.getAllProviders()) {
			Location l = lm.getLastKnownLocation(p);
			if (l != null && (best == null || l.getTime() > best.getTime()))
				best = l;
		}
		if (best == null) {
			loc.errorCode = 1;
			return loc;
		}
		// These are Android's WGS-84 coordinates as the provider gave them, whereas the AMap SDK
		// reports positions in mainland China in GCJ-02 coordinates.
		loc.latitude = best.getLatitude();
		loc.longitude = best.getLongitude();
		if (option.needAddress) {
			try {
				List<Address> list = new Geocoder(context).getFromLocation(loc.latitude, loc.longitude, 1);
				if (list != null && !list.isEmpty()) {
					Address a = list.get(0);
					loc.city = text(a.getLocality());
					loc.district = text(a.getSubLocality());
					loc.street = text(a.getThoroughfare());
					loc.streetNum = text(a.getSubThoroughfare());
					loc.poiName = text(a.getFeatureName());
					loc.aoiName = text(a.getPremises());
				}
			} catch (IOException e) {
			}
		}
		return loc;
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}
}
