// Stand-in for the AMap map SDK's UiSettings: nothing is drawn, so its setters do nothing.
package com.amap.api.maps;

public class UiSettings {
	public void setZoomControlsEnabled(boolean enabled) {}
}
