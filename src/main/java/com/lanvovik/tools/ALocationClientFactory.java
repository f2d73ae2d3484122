/*
 * Builds AMap location clients from a caller-supplied option and listener; createOnceOption gives
 * an option for one fix that includes the address.
 */
package com.lanvovik.tools;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 定位客户端
 */
public class ALocationClientFactory {

	public static AMapLocationClient createLocationClient(Context context,
			AMapLocationClientOption option, AMapLocationListener listener) {
		AMapLocationClient client = new AMapLocationClient(context);
		client.setLocationOption(option);
		client.setLocationListener(listener);
		// The client is only configured here: no location request starts until the caller starts
		// it.
		return client;
	}

	/**
	 * 单次定位，返回地址信息
	 */
	public static AMapLocationClientOption createOnceOption() {
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setOnceLocation(true);
		option.setNeedAddress(true);
		return option;
	}
}
