/*
 * Reports which network type a device has, using the platform ConnectivityManager and WifiManager,
 * and reads the Wi-Fi MAC address. checkNetworkStatus and checkConnectionStatus both return one of
 * the int constants below and pick the first match in a fixed order. getBluetooth supplies the
 * Bluetooth entry for checkNetworkStatus, and the class keeps no state.
 */
package com.obbera.d1.auth.network;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;

public class NetworkUtility {

	private static final String TAG = "NetworkUtility";

	/**
	 * Return codes shared by both status checks; NETWORK_NONE (-1) is what each returns when
	 * nothing matches.
	 */
	public static final int NETWORK_NONE = -1;
	public static final int NETWORK_MOBILE = 0;
	public static final int NETWORK_WIFI = 1;
	public static final int NETWORK_BLUETOOTH = 2;

	/**
	 * Uses isAvailable only, not isConnected, and prefers Wi-Fi, then mobile, then Bluetooth: with
	 * Wi-Fi and mobile both available the result is NETWORK_WIFI (1).
	 */
	public static int checkNetworkStatus(final Context context) throws InvocationTargetException {
		final ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo mobile = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		final NetworkInfo wifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		int ret = NETWORK_NONE;

		NetworkInfo bt = getBluetooth(context);

		if (wifi != null && wifi.isAvailable())
			ret = NETWORK_WIFI;
		else if (mobile != null && mobile.isAvailable())
			ret = NETWORK_MOBILE;
		else if (bt != null && bt.isAvailable()) {
			ret = NETWORK_BLUETOOTH;
		}

		return ret;
	}

	/**
	 * Stricter than checkNetworkStatus: a type counts only if it is both available and connected,
	 * and Bluetooth is never considered, so a Bluetooth-only link gives NETWORK_NONE.
	 */
	public static int checkConnectionStatus(final Context context) {
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		int ret = NETWORK_NONE;

		if (wifi != null && wifi.isAvailable() && wifi.isConnected()) {
			ret = NETWORK_WIFI;
		} else
		{
			if (mobile != null && mobile.isAvailable() && mobile.isConnected())
				ret = NETWORK_MOBILE;
		}
		return ret;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private static NetworkInfo getBluetooth(Context context) {
		// Any failure reading the Bluetooth entry is logged and becomes null, which
		// checkNetworkStatus treats as no Bluetooth.
		try {
			ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (conn != null) {
				// BT
				return conn.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);
			}
		} catch (Exception e) {
			Log.d(TAG, "Error get bluetooth status");
		}

		return null;
	}

	public static String getMacAddress(Context context) {
		WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Turns Wi-Fi on first when it is off, then reads the address from the current connection
		// info.
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
		return mWifiManager.getConnectionInfo().getMacAddress();
	}
}
