package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's AMapLocationClientOption (no registry serves that SDK). The
 * stand-in client never locates, so the options change nothing; they are accepted and dropped.
 */
public class AMapLocationClientOption {

	public enum AMapLocationMode {
		Battery_Saving
	}

	public void setLocationMode(AMapLocationMode mode) {
	}

	public void setNeedAddress(boolean needAddress) {
	}

	public void setOnceLocation(boolean onceLocation) {
	}

	/**
	 * Always false, even after setOnceLocationLatest(true); the SDK returns the set value.
	 */
	public boolean isOnceLocationLatest() {
		return false;
	}

	public void setOnceLocationLatest(boolean onceLocationLatest) {
	}

	public void setWifiActiveScan(boolean wifiActiveScan) {
	}

	public void setMockEnable(boolean mockEnable) {
	}

	public void setInterval(long interval) {
	}
}
