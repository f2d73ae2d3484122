/*
 * Reports whether the device has a connected network.
 */
package com.lanvovik.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetTools {
	private Context context;

	public NetTools(Context context) {
		this.context = context;
	}

	// 是否有可用的网络连接
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null; a network still connecting reports false.
		return info != null && info.isConnected();
	}
}
