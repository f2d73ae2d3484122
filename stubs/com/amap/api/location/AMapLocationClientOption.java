// Stand-in for the AMap location SDK: the client's settings.
package com.amap.api.location;

public class AMapLocationClientOption {
	boolean needAddress;

	/** The stand-in answers once per startLocation() anyway. */
	public void setOnceLocation(boolean once) {}
	public void setNeedAddress(boolean need) { needAddress = need; }
}
