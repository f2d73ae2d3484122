/*
 * Place chosen on a map: numeric coordinates plus title and detail text, all fixed in the
 * constructor.
 */
package com.lanvovik.bean;

/**
 * 地图选点的地点：坐标、名称、详细地址
 */
public class MapAddressBean {
	private double longitude;
	private double latitude;
	private String title;
	private String detail;

	/**
	 * Longitude comes before latitude; swapping them moves the point without any error.
	 */
	public MapAddressBean(double longitude, double latitude, String title, String detail) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.title = title;
		this.detail = detail;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getTitle() {
		return title;
	}

	public String getDetail() {
		return detail;
	}
}
