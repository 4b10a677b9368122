/*
 * Gives page script Wi-Fi details and a change listener. getWifiMacAddress and getWifiSSID
 * delegate to WifiInfoService. getWifiIPAddress reads the first non-loopback address of the
 * requested family from the active network. After a location permission check,
 * startWifiInfoListener stores the page's callback id on the activity's utility and registers one
 * receiver for network state changes that rebroadcasts SSID and MAC locally. It also publishes the
 * current values as window globals and returns them as JSON. stopWifiInfoListener clears the id
 * and unregisters the receiver.
 */
package com.mellevel.hrandroidmobile.jsinterface;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mellevel.hrandroidmobile.activities.MainActivity;
import com.mellevel.hrandroidmobile.services.WifiInfoService;
import com.mellevel.hrandroidmobile.utils.Constants;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiJSInterface
{
    private String callbackID = "";
    private MainActivity mActivity;
    private WifiInfoService mWifiInfoService;
    private ConnectivityManager mConnectivityManager;
    /**
     * Null while no listener is active. The null check in startWifiInfoListener stops repeated
     * starts from registering a second receiver, and stop resets it so the next start registers
     * again.
     */
    private BroadcastReceiver wifiChangeReceiver;
    public WifiJSInterface (Context context, MainActivity activity){
        mActivity = activity;
        mWifiInfoService = new WifiInfoService(context);
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @JavascriptInterface
    public String getWifiMacAddress() {
        return mWifiInfoService.getWifiMacAddress();

    }

    @JavascriptInterface
    public String getWifiIPAddress(boolean ipv6) {
        try {
            // Uses whichever network is currently active, without checking its transport type.
            LinkProperties linkProperties = mConnectivityManager.getLinkProperties(mConnectivityManager.getActiveNetwork());
            if (linkProperties != null) {
                List<LinkAddress> linkAddresses= linkProperties.getLinkAddresses();
                for (LinkAddress linkAddress: linkAddresses) {
                    InetAddress inetAddress = linkAddress.getAddress();

                    if (!inetAddress.isLoopbackAddress()) {
                        if (ipv6 && inetAddress instanceof Inet6Address) {
                            return inetAddress.getHostAddress(); // for ipv6
                        }
                        if (!ipv6 && inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress(); // for ipv4
                        }
                    }

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached when there are no link properties, no address of the requested family, or any
        // exception.
        return "";
    }

    @JavascriptInterface
    public String getWifiSSID() {
        // WifiInfoService may return null, which JavaScript would receive as null rather than a
        // string.
        return nullToEmpty(mWifiInfoService.getWifiSSID());
    }

    @JavascriptInterface
    public String startWifiInfoListener(String infoString){
        // The listener needs at least one location permission. If neither is held, both are
        // requested. Nothing is registered and "" is returned, so the page
        // must call again after the grant.
        if (ActivityCompat.checkSelfPermission(mActivity,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mActivity,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION },
                    Constants.GET_LOCATION_FOR_WIFI);
            return "";
        }

        try {
            // Malformed JSON or a missing callbackId leaves the stored id unchanged, and the
            // listener is still set up.
            JSONObject jsonObject = new JSONObject(infoString);
            if (jsonObject.has("callbackId")) {
                mActivity.mApplicationUtility.setWifiInfoCallbackId(jsonObject.getString("callbackId"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Relays each Wi-Fi network change to MainActivity's receiver, which updates the page.
        if (wifiChangeReceiver == null) {
            wifiChangeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // SSID and MAC are read afresh from WifiInfoService on each broadcast, not
                    // taken from the incoming intent.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Constants.WIFI_STATE_CHANGE_INTENT_FILTER)
                            .putExtra(WifiInfoService.SSID_KEY, mWifiInfoService.getWifiSSID())
                            .putExtra(WifiInfoService.MAC_ADDRESS_KEY, mWifiInfoService.getWifiMacAddress()));
                }
            };
            // Registered with the activity, and only stopWifiInfoListener unregisters it.
            mActivity.registerReceiver(wifiChangeReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        }

        final String wifiSSID = mWifiInfoService.getWifiSSID();
        final String wifiMacAddress = mWifiInfoService.getWifiMacAddress();

        // evaluateJavascript must run on the UI thread, while this method runs on the bridge
        // thread.
        Handler mainHandler = new Handler(mActivity.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Values are quoted so that quotes in an SSID cannot break out of the script
                mActivity.getWebView().evaluateJavascript("window.wifiSSID = " + JSONObject.quote(String.valueOf(wifiSSID)), null);
                // String.valueOf turns a null value into the text null in these globals, whereas
                // the returned JSON below uses an empty string.
                mActivity.getWebView().evaluateJavascript("window.wifiMacAddress = " + JSONObject.quote(String.valueOf(wifiMacAddress)), null);
            }
        });

        // For SSID Office and MAC aa:bb this yields {"ssid":"Office","macAddress":"aa:bb"}, with
        // JSONObject.quote escaping any quotes or backslashes.
        return "{\"ssid\":" + JSONObject.quote(nullToEmpty(wifiSSID)) + "," +
                "\"macAddress\":" + JSONObject.quote(nullToEmpty(wifiMacAddress)) + "}";
    }

    @JavascriptInterface
    public void stopWifiInfoListener() {
         // Clears the stored callback id and stops relaying changes. It does not check location
         // permission.
         mActivity.mApplicationUtility.setWifiInfoCallbackId(null);
         if (wifiChangeReceiver != null) {
             // unregisterReceiver throws for a receiver that is not registered; the null check and
             // the reset keep a second stop from reaching it.
             mActivity.unregisterReceiver(wifiChangeReceiver);
             wifiChangeReceiver = null;
         }
    }

    private String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
