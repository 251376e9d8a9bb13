/*
 * Reports the device's current connection, either as a rough type code or as a connected flag,
 * from the ConnectivityManager that the single instance fetches once from the application context.
 */
package melnodex.thridpart.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import melnodex.app.BaseApplication;

public class NetworkUtils {

    /**
     * TYPE_NOT means no active network at all, while TYPE_NONE is returned for an active network
     * whose kind the switch below does not classify.
     */
    public static final int TYPE_NONE = 6;
    public static final int TYPE_NOT = 5;
    public static final int TYPE_WIFI = 4;
    public static final int TYPE_4G = 3;
    public static final int TYPE_3G = 2;
    public static final int TYPE_2G = 1;

    private static NetworkUtils instance = null;

    private ConnectivityManager mManager = null;

    private NetworkUtils(Context context) {
        mManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static NetworkUtils getInstance() {
        if (instance == null) {
            instance = new NetworkUtils(BaseApplication.getContext());
        }
        return instance;
    }

    public int getType() {
        int type = TYPE_NONE;

        NetworkInfo networkInfo = mManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            type = TYPE_NOT;
        } else {

            // Mobile subtypes not listed, and transports other than mobile and Wi-Fi, leave the
            // result at TYPE_NONE. For example, an LTE connection gives TYPE_4G (3) and a GPRS one
            // gives TYPE_2G (1).
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    switch (networkInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            type = TYPE_2G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            type = TYPE_3G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            type = TYPE_4G;
                            break;
                    }
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    type = TYPE_WIFI;
                    break;
            }
        }
        return type;
    }

    /**
     * True only when an active network exists and is in the CONNECTED state; a network that is
     * still connecting or has disconnected gives false.
     */
    public boolean isActivite() {
        boolean isActive = false;
        NetworkInfo networkInfo = mManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            isActive = true;
        }
        return isActive;
    }
}
