// Stand-in for the AMap location SDK: one fix; error code 0 means it has a position.
package com.amap.api.location;

public class AMapLocation {
	int errorCode;
	double latitude, longitude;
	String city = "", district = "", street = "", streetNum = "", poiName = "", aoiName = "";

	public int getErrorCode() { return errorCode; }
	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
	public String getCity() { return city; }
	public String getDistrict() { return district; }
	public String getStreet() { return street; }
	public String getStreetNum() { return streetNum; }
	public String getPoiName() { return poiName; }
	public String getAoiName() { return aoiName; }
}
