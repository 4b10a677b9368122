package com.mellevel.hrandroidmobile.services;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiInfoService {
	public static final String SSID_KEY = "SSID";
	public static final String MAC_ADDRESS_KEY = "MacAddress";
	private Context mContext = null;
	
	public WifiInfoService(Context context) {
		mContext = context;
	}
	
	/**
	 * This is the access point's BSSID, not this device's MAC. It is "" while not connected.
	 */
	public String getWifiMacAddress() {
		WifiInfo mInfo = getWifiInfo();
		String mBssId = "";
		if (mInfo == null) {
			return mBssId;
		}
		
		mBssId = mInfo.getBSSID();
		return mBssId;
	}
	
	public String getWifiSSID() {
		WifiInfo mInfo = getWifiInfo();
		String mSSID = "";
		if (mInfo == null) {
			return mSSID;
		}

		mSSID = mInfo.getSSID();
		// Android reports a UTF-8 SSID wrapped in double quotes, and this strips them:
		// "\"Office\"" becomes Office. A value without both quotes is returned unchanged.
		if (mSSID.startsWith("\"") && mSSID.endsWith("\"")) {
			mSSID = mSSID.substring(1, mSSID.length() - 1);
		}
		return mSSID;
	}

	/**
	 * Returns null when Wi-Fi is off, when there is no connection info, or when association has
	 * not reached COMPLETED. Callers then get "" rather than details of a half-finished
	 * connection.
	 */
	private WifiInfo getWifiInfo() {
		WifiManager mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		if (!mWifiManager.isWifiEnabled()) {
			return null;	
		}
		
		WifiInfo mInfo = mWifiManager.getConnectionInfo();
		if (mInfo == null) {
			return null;	
		}
		
		if (SupplicantState.COMPLETED != mInfo.getSupplicantState()) {
			return null;
		}
		return mInfo;
	}
}
