/*
 * Gets device position fixes from the platform LocationManager for callers that want one fix, a
 * stream of fixes or the last cached fix. Every fix passes through deliver, which first reports it
 * to the page when a WebView and a non-empty log callback id were given, and then calls the
 * caller's LocationCallback. The streaming listener is kept in a field so that
 * stopLocationManagerUpdate can remove it, while one-shot requests keep no state.
 */
package com.mellevel.hrandroidmobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;

import org.json.JSONObject;

/**
 * Position fixes from the platform LocationManager, GPS and network providers, delivered on the
 * main thread.
 */
public class LocationUtility {
    private Activity mActivity;
    private WebView mWebView;
    /**
     * A null or empty id turns the page report in deliver off.
     */
    private String logCallbackId;
    private LocationManager locationManager;
    /**
     * Set only by requestLocationUpdate, and only the latest one is what stopLocationManagerUpdate
     * removes.
     */
    private LocationListener locationListener;

    /**
     * The platform gives no address with a fix, so address is "" and hasAddress false. A caller
     * treats a non-empty address as already resolved.
     */
    public interface LocationCallback {
        void onChanged(Location location, String address, Boolean hasAddress);
    }

    public LocationUtility(Activity activity) {
        this(activity, null, null);
    }

    /**
     * With a log callback id, each fix is also reported to the page's log callback.
     */
    public LocationUtility(Activity activity, WebView webView, String logCallbackId) {
        mActivity = activity;
        mWebView = webView;
        this.logCallbackId = logCallbackId;
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * One fix from GPS, or from the network when GPS is off. Without location permission this
     * throws SecurityException.
     */
    public void requestSingleUpdate(LocationCallback callback) {
        String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        // The main looper makes the fix, and so deliver and the caller's callback, run on the UI
        // thread, where WebView calls must be made.
        locationManager.requestSingleUpdate(provider, location -> deliver(location, callback), Looper.getMainLooper());
    }

    /**
     * Every fix from the enabled GPS and network providers until stopLocationManagerUpdate. Without
     * location permission it asks for it (START_NEW_LOCATION_REQUEST_CODE) and starts nothing.
     */
    public void requestLocationUpdate(LocationCallback callback) {
        // The request is made only when fine and coarse are both refused, so either one granted
        // lets the updates start.
        if (ActivityCompat.checkSelfPermission(mActivity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(mActivity, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION}, Constants.START_NEW_LOCATION_REQUEST_CODE);
            // Returns before locationListener is set, so nothing is registered for this callback.
            return;
        }
        locationListener = location -> deliver(location, callback);
        // Both providers share one listener, so fixes from each arrive interleaved through the
        // same callback, at most about once a second per provider (1000 ms minimum time) and with
        // no minimum distance.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, 1000, 0, locationListener, Looper.getMainLooper());
            }
        }
    }

    public void stopLocationManagerUpdate() {
        // Null until requestLocationUpdate has passed its permission check, and in that case there
        // is nothing to remove.
        if (locationListener != null) locationManager.removeUpdates(locationListener);
    }

    /**
     * The newer of the last GPS and network fixes, or null when there is neither.
     */
    public Location getLastBestLocation() {
        Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location network = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        // Example: a GPS fix at time 1000 and a network fix at 2000 return the network fix, and
        // equal times return GPS. With GPS null the network fix is returned, even when it is null
        // too.
        if (gps == null || (network != null && network.getTime() > gps.getTime())) {
            return network;
        }
        return gps;
    }

    private void deliver(Location location, LocationCallback callback) {
        // JSONObject.quote adds the double quotes and escaping for the id and the provider, while
        // latitude, longitude and accuracy go in as plain text inside single quotes, for example
        // 'latitude': '1.3'.
        if (mWebView != null && logCallbackId != null && !logCallbackId.isEmpty()) {
            mWebView.evaluateJavascript("window.onGetValueCallback(" + JSONObject.quote(logCallbackId) + ",{ 'latitude': '" +
                    location.getLatitude() + "', 'longitude': '" + location.getLongitude() + "', 'provider': " +
                    JSONObject.quote(location.getProvider()) + ", 'result': 'accuracy " + location.getAccuracy() +
                    " m', 'statusCode': '200', 'deviceType': 'Android' });", null);
        }
        callback.onChanged(location, "", false);
    }
}
