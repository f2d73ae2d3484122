// Stand-in for the AMap map SDK's Marker: nothing is drawn, so removing does nothing.
package com.amap.api.maps.model;

public class Marker {
	public void remove() {}
}
