package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's AMapLocationListener (no registry serves that SDK).
 */
public interface AMapLocationListener {
	public void onLocationChanged(AMapLocation location);
}
