package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's AMapLocation (no registry serves that SDK). The stand-in
 * client never has a location, so it only makes failed results: an error code and its text, no
 * city or province.
 */
public class AMapLocation {
	/** the SDK's code for "no location: no wifi, cell or GPS data" */
	public static final int ERROR_CODE_FAILURE_LOCATION = 13;

	private final int mErrorCode;
	private final String mErrorInfo;

	public AMapLocation(int errorCode, String errorInfo) {
		mErrorCode = errorCode;
		mErrorInfo = errorInfo;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getErrorInfo() {
		return mErrorInfo;
	}

	public String getCity() {
		return null;
	}

	public String getProvince() {
		return null;
	}
}
