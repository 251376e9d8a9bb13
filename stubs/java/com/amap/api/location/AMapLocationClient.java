package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AMap location SDK's AMapLocationClient (no registry serves that SDK, and there
 * is no location service here): startLocation reports to the listener, later on the main thread,
 * that no location could be had.
 */
public class AMapLocationClient {
	private AMapLocationListener mListener;

	public AMapLocationClient(Context context) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		mListener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
	}

	/**
	 * Each call reports one failure. A real continuous client keeps reporting at its interval.
	 */
	public void startLocation() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onLocationChanged(new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION,
							"no location service available"));
				}
			}
		});
	}
}
