// Stand-in for the AMap search SDK's PoiItem: one place of the stand-in's POI file.
package com.amap.api.services.core;

public class PoiItem {
	private LatLonPoint point;
	private String title, snippet;

	public PoiItem(LatLonPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public LatLonPoint getLatLonPoint() { return point; }
	public String getTitle() { return title; }
	public String getSnippet() { return snippet; }
}
