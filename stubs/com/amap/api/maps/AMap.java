// Stand-in for the AMap map SDK's AMap: keeps the camera and tells the listener of each move on the main thread.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

public class AMap {
	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
		void onCameraChangeFinish(CameraPosition position);
	}

	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10);
	private OnCameraChangeListener listener;
	private UiSettings uiSettings = new UiSettings();

	public void showIndoorMap(boolean show) {}

	public UiSettings getUiSettings() { return uiSettings; }

	public void setOnCameraChangeListener(OnCameraChangeListener listener) { this.listener = listener; }

	/** Like a map that redraws after the call: the listener hears of the move after the caller returns. */
	public void moveCamera(CameraUpdate update) {
		final CameraPosition moved = new CameraPosition(update.target != null ? update.target : camera.target, update.zoom);
		camera = moved;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onCameraChange(moved);
					listener.onCameraChangeFinish(moved);
				}
			}
		});
	}

	public Marker addMarker(MarkerOptions options) { return new Marker(); }
}
