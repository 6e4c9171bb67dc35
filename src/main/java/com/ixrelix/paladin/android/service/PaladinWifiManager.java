/*
 * Reports which Wi-Fi network the device is on, or null when that can't be determined. The
 * constructor caches the system WifiManager, and getConnectedSSID delegates to
 * getCurrentConnectionInfo. That method asks ConnectivityManager whether Wi-Fi is connected before
 * reading the connection info, and it logs and swallows any exception.
 */
package com.ixrelix.paladin.android.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.ixrelix.paladin.android.PaladinLog;

public class PaladinWifiManager {
	
	public static final String TAG = "PaladinWifiManager";
	
	private WifiManager mWifiManager;
	private Context context;

	public PaladinWifiManager (Context context) {
		this.context = context;
		mWifiManager = _getWifiManager();
	}
	
	public String getConnectedSSID() {

		WifiInfo connectedInfo = getCurrentConnectionInfo();
		String connectedSSID = null;
		if (connectedInfo != null) {
			connectedSSID = connectedInfo.getSSID();
		}
		return connectedSSID;

	}
	
	public WifiInfo getCurrentConnectionInfo() {
		WifiInfo currentInfo = null;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// A null NetworkInfo or a null mWifiManager throws here, and the catch turns that into
			// a null result.
			if (networkInfo.isConnected()) {
				WifiInfo tmpInfo = mWifiManager.getConnectionInfo();
				// Connection info with an empty SSID is treated as no connection.
				if (tmpInfo != null && !TextUtils.isEmpty(tmpInfo.getSSID())) {
					currentInfo = tmpInfo;
				}
			}
		} catch (Exception e) {
			PaladinLog.e(TAG, "unable to get current connection info", e);
		}
		
		return currentInfo;
	}
	
	private WifiManager _getWifiManager() {
		try { 
			// Any failure makes this return null, which getCurrentConnectionInfo later reports
			// through its catch.
			if (mWifiManager == null)
				mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return mWifiManager;
		} catch (Exception e) {
			return null;
		}
	}
}
