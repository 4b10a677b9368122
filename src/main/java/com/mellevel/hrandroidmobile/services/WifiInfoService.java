/*
 * Reports the BSSID and the unquoted SSID of the Wi-Fi network, or an empty string for either.
 * Both getters go through getWifiInfo, which gives null unless Wi-Fi is on and the supplicant
 * state is COMPLETED.
 */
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
	
	public String getWifiMacAddress() {
		WifiInfo info = getWifiInfo();
		String bssId = "";
		if (info == null) {
			return bssId;
		}
		
		bssId = info.getBSSID();
		return bssId;
	}
	
	public String getWifiSSID() {
		WifiInfo info = getWifiInfo();
		String ssid = "";
		if (info == null) {
			return ssid;
		}

		ssid = info.getSSID();
		// Android reports UTF-8 names wrapped in double quotes, so "Office" becomes Office, while
		// a name without quotes is returned unchanged.
		if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	private WifiInfo getWifiInfo() {
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		if (!wifiManager.isWifiEnabled()) {
			return null;	
		}
		
		WifiInfo info = wifiManager.getConnectionInfo();
		if (info == null) {
			return null;	
		}
		
		if (SupplicantState.COMPLETED != info.getSupplicantState()) {
			return null;
		}
		return info;
	}
}
