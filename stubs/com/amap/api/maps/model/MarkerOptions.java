// Stand-in for the AMap map SDK's MarkerOptions: nothing is drawn, so the settings are not kept.
package com.amap.api.maps.model;

public class MarkerOptions {
	public MarkerOptions position(LatLng position) { return this; }
	public MarkerOptions draggable(boolean draggable) { return this; }
	public MarkerOptions setFlat(boolean flat) { return this; }
}
