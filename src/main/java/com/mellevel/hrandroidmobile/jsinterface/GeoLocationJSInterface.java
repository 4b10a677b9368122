/*
 * Streams the device location to the page and attaches a street address. A start call from the
 * page records options and replaces the LocationUtility, which reports each fix to onChanged.
 * onChanged either reuses the last address when the fix is close enough or starts a
 * reverse-geocode lookup through ApiRequest. ApiRequest calls back onSuccess to store the address,
 * or onError to try the next provider in requestSequence. Every reported fix ends in
 * evaluateLocation, which converts coordinates when asked and writes them to window.locationInfo
 * and the page callback on the main thread. canRequest, currentAddress and addressLocation are
 * shared by these callbacks.
 */
package com.mellevel.hrandroidmobile.jsinterface;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;

import com.mellevel.hrandroidmobile.requests.ApiRequest;
import com.mellevel.hrandroidmobile.utils.Constants;
import com.mellevel.hrandroidmobile.utils.LocationUtility;
import com.mellevel.hrandroidmobile.utils.TimezoneMapper;
import com.valsalix.EvilTransform.GeoPointer;
import com.valsalix.EvilTransform.WGSPointer;

import java.util.ArrayList;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoLocationJSInterface implements ApiRequest.ApiRequestCallback, LocationUtility.LocationCallback {
    private Activity mActivity;
    private WebView mWebView;
    private String logCallbackId = "";
    private ApiRequest mApiRequest;
    /**
     * False while a lookup chain is pending; onSuccess and the end of the onError chain set it
     * back to true.
     */
    private boolean canRequest = true;
    /**
     * Derived from the latest fix's time zone; it selects the GCJ conversion in evaluateLocation
     * and the Gaode branch in onError, and stopRequestLocationUpdate resets it.
     */
    private boolean isChina = false;
    private boolean useBaidu = false;
    private boolean useWGSToGCJ = false;
    /**
     * Coordinates at which currentAddress was resolved; new fixes are measured against this point
     * using distanceFilter.
     */
    private Location addressLocation = null;
    /**
     * Metres; 50 unless the page passes its own value to a start call.
     */
    private int distanceFilter = 50;
    private String tagLocationManagerAndroid = "LocationManagerAndroid";
    private LocationUtility locationUtility;

    /**
     * When null, evaluateLocation still sets window.locationInfo but skips
     * window.onGetValueCallback.
     */
    private String callbackId = null;
    private String timezone = "";
    private String currentAddress = "";
    /**
     * Once set, the next fix from a mock provider ends location updates.
     */
    private String falsifyLocationCallbackId = null;

    // 2 minutes in milliseconds
    private static final int TWO_MINUTES = 1000 * 60 * 2;

    /**
     * Static and shared across instances; FingerprintJSInterface sets it to false.
     */
    public static boolean needReload = true;

    @Inject
    SharedPreferences sharedPreferences;

    public GeoLocationJSInterface(Activity activity, WebView webView) {
        this.mActivity = activity;
        this.mWebView = webView;
        mApiRequest = new ApiRequest(activity, webView);
    }

    /**
     * Order walked by onError. onChanged always starts with the Geocoder, so after a failure the
     * chain moves to LocationIQ and then Google, or Gaode in China.
     */
    private ArrayList<String> requestSequence = new ArrayList<String>() {{
        add("Geocoder");
        add("LocationIQ");
        add("Google");
    }};

    @Override
    public void onChanged(Location location, String address, Boolean hasAddress) {
        // If mock location falsify listener exists, move the map and stop location manager

        if (falsifyLocationCallbackId != null && location.isFromMockProvider()) {
            // Sent before the stop below clears callbackId, so the page's callback gets it too.
            evaluateLocation(999, 999, "illegal GPS");
            new Handler(mActivity.getMainLooper()).post(() -> {
                // The global gets the 999 marker values as strings, while the falsify callback
                // receives the mock fix's real coordinates.
                mWebView.evaluateJavascript("window.locationInfo = { 'latitude': '999', 'longitude': '999', 'address': '' }", null);

                if (falsifyLocationCallbackId != null) {
                    String jsStr = "window.onGetValueCallback('" + falsifyLocationCallbackId + "', " +
                            "{ 'latitude': " + location.getLatitude() + ", 'longitude': " + location.getLongitude() + "});";
                    mWebView.evaluateJavascript(jsStr, null);
                }
            });

            // The posted runnable reads falsifyLocationCallbackId, not callbackId, so clearing
            // callbackId here does not stop it.
            stopRequestLocationUpdate();

            return;
        }
        // Address reuse: when an address is held and the new fix lies within distanceFilter metres
        // of where that address was resolved, the fix is sent with it and no time-zone check or
        // lookup runs. With a 50 m filter, a fix 30 m away reuses the address, while one 80 m away
        // continues below.
        if (!this.currentAddress.isEmpty()) {
            if (location != null && addressLocation != null) {
                if (addressLocation.distanceTo(location) <= distanceFilter) {
                    Log.d(tagLocationManagerAndroid, "too close to current best location: " + location.distanceTo(addressLocation));
                    Log.d(tagLocationManagerAndroid, "currentAddress: " + this.currentAddress);

                    if (!this.currentAddress.isEmpty()) {
                        evaluateLocation(location.getLatitude(), location.getLongitude(), this.currentAddress);
                        return;
                    }
                }
            }
        }
        // isChina checking function
        try {
            // When the mapper or the lookup throws, isChina keeps the value from the previous fix.
            timezone = TimezoneMapper.latLngToTimezoneString(location.getLatitude(), location.getLongitude());
            isChina = Constants.chinaCity.contains(timezone);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        Boolean isValidLocation = true;

        Log.v("isChina", isChina + "");
        // A non-empty address is stored as if a lookup had succeeded.
        if (!address.isEmpty()) {
            onSuccess(location.getLatitude(), location.getLongitude(), address);
        } else if (canRequest && address.isEmpty() && isValidLocation) {
            canRequest = false;
            mApiRequest.getGeocoderAddress(location.getLatitude(), location.getLongitude(), this);
        }
        // Sends whatever currentAddress holds now, which is the previous address while a lookup is
        // pending. A fix that came with its own address has already been sent once by onSuccess,
        // so it is sent twice.
        evaluateLocation(location.getLatitude(), location.getLongitude(), this.currentAddress);
    }

    @Override
    public void onSuccess(double latitude, double longitude, String address) {
        canRequest = true;
        this.currentAddress = address;
        // The empty provider name does not matter, because only latitude and longitude are used
        // for distanceTo.
        if (addressLocation == null) addressLocation = new Location(""); // ensure addressLocation is not null
        addressLocation.setLatitude(latitude);
        addressLocation.setLongitude(longitude);
        evaluateLocation(latitude, longitude, address);

    }

    @Override
    public void onError(String source, double latitude, double longitude) {
        // A source not in the list, or the last one, yields "" and the chain ends; until then a
        // lookup stays in flight, so new fixes start none of their own.
        String nextProvider;
        // Try to find the index of the current source in the request sequence
        int index = requestSequence.indexOf(source);
        // Example: "LocationIQ" is index 1 of 3, so the next provider is "Google". "Google" is the
        // last entry, so the result is "" and canRequest becomes true.
        if (index >= 0 && requestSequence.size() != index + 1) {
            nextProvider = requestSequence.get(index + 1);
        } else {
            nextProvider = "";
        }
        canRequest = nextProvider.isEmpty();
        Log.v("onError nextProvider", nextProvider);
        if (!canRequest) {
            switch (nextProvider) {
                case "Geocoder":
                    mApiRequest.getGeocoderAddress(latitude, longitude, this);
                    break;
                case "LocationIQ":
                    mApiRequest.getLocationIQAddress(latitude, longitude, this);
                    break;
                case "Google":
                    // Uses the isChina value from the most recent fix, not from the fix being
                    // looked up.
                    if (!isChina) {
                        mApiRequest.getGoogleAddress(latitude, longitude, this);
                    }else {
                        mApiRequest.getGaodeLocation(latitude, longitude, this);
                    }
                    break;
            }
        }
    }

    public void newStartRequestLocationUpdate()
    {
        // Each start stops the previous LocationUtility and creates a new one, so the field holds
        // the only one running and stopRequestLocationUpdate stops it.
        if (locationUtility != null) locationUtility.stopLocationManagerUpdate();
        // The new utility gets logCallbackId as it stands now, so the JSON start form sets it
        // before calling here.
        locationUtility = new LocationUtility(mActivity, mWebView, logCallbackId);
        locationUtility.requestLocationUpdate(this);
    }

    @JavascriptInterface
    public void startRequestLocationUpdateAsync(boolean useWGSToGCJ, String callbackId, int distanceFilter) {
        this.useWGSToGCJ = useWGSToGCJ;
        this.distanceFilter = distanceFilter;
        this.callbackId = callbackId;

        Log.d("wgstogcj", useWGSToGCJ + ":bool");
        Log.d("distanceFilter", this.distanceFilter + "m");
        newStartRequestLocationUpdate();
    }

    @JavascriptInterface
    public void startRequestLocationUpdateAsyncWithParam(String param) {
        try {
            JSONObject json = new JSONObject(param);
            if (json.has("useWGSToGCJ")) {
                useWGSToGCJ = json.getBoolean("useWGSToGCJ");
            }
            if (json.has("useBaidu")) {
                useBaidu = json.getBoolean("useBaidu");
            }
            if (json.has("callbackId")) {
                callbackId = json.getString("callbackId");
            }
            if (json.has("logCallbackId")) {
                logCallbackId = json.getString("logCallbackId");
                // The same id is passed to ApiRequest so its lookups can report to that page
                // callback.
                mApiRequest.setLogCallbackId(logCallbackId);
            }
            if (json.has("distanceFilter")){
                distanceFilter = json.getInt("distanceFilter");
            }
            Log.d("requestloc", "param:" + param);
            Log.d("wgstogcj", useWGSToGCJ + ":bool");
            Log.d("use baidu", useBaidu + ":bool");
            Log.d("distanceFilter", distanceFilter + "m");
            newStartRequestLocationUpdate();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void startLocationFalsifyListener(String callbackId) {
        this.falsifyLocationCallbackId = callbackId;
        Log.d("falsify", callbackId + ":id");
    }

    @JavascriptInterface
    public void stopRequestLocationUpdate() {
        try {
            this.callbackId = null;
            isChina = false;
            timezone = "";
            LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);

            if (ActivityCompat.checkSelfPermission(mActivity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(mActivity, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            // stop the location updates started by newStartRequestLocationUpdate
            locationUtility.stopLocationManagerUpdate();

        } catch (Exception e) {
            Log.d("stopreqloc", "e:" + e.getMessage());
        }
    }

    /**
     * Converts the coordinates when needed, then posts them to the page only when the GPS provider
     * is enabled; otherwise the fix is dropped without notice.
     */
    private void evaluateLocation(double wgsLatitude, double wgsLongitude, String address) {
        // With useWGSToGCJ, a fix in China goes to the page on the GCJ-02 grid of China's maps.
        GeoPointer point = new WGSPointer(wgsLatitude, wgsLongitude);
        if (useWGSToGCJ && isChina) point = point.toGCJPointer();
        double latitude = point.getLatitude(), longitude = point.getLongitude();
        LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            String safeAddress = escapeJsString(address);
            // Captured before posting, so a stop that clears callbackId before the runnable runs
            // still lets this send reach the page.
            String pageCallbackId = callbackId;
            new Handler(mActivity.getMainLooper()).post(() -> {
                mWebView.evaluateJavascript("window.locationInfo = { " +
                                "'latitude': '" + latitude + "', " +
                                "'longitude': '" + longitude + "', " +
                                "'address': '" + safeAddress + "' }",
                        null);

                if (pageCallbackId != null) {
                    String jsStr = "window.onGetValueCallback('" + pageCallbackId + "'," +
                            "{ 'latitude': '" + latitude + "', 'longitude': '" + longitude + "', " +
                            "'address': '" + safeAddress + "' });";
                    mWebView.evaluateJavascript(jsStr, null);
                }
            });
        }
    }

    // Escapes text for use inside a single-quoted JavaScript string literal
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Stops updates, and unless isFalsify is true, restores the page callback so a later
     * newStartRequestLocationUpdate sends to it again.
     */
    public void stopRequestLocationUpdate(boolean isFalsify) {
        String backCallbackId = callbackId;

        stopRequestLocationUpdate();

        if (!isFalsify) {
            callbackId = backCallbackId;
        }
    }

    /**
     * Posts one lookup record (coordinates, provider, result text, status code) to the page's log
     * callback on the main thread; nothing is sent when logCallbackId is null.
     */
    private void  evaluateLogRequest(double latitude, double longitude, String result, String provider, int statusCode){
        Log.v("LocationManagerAndroid ",provider);
        new Handler(mActivity.getMainLooper()).post(() -> {
            if (logCallbackId != null) {
                String jsStr = "window.onGetValueCallback('" + logCallbackId + "'," +
                        "{ 'latitude': '" + latitude + "', 'longitude': '" + longitude + "', " +
                        "'provider': '" + provider + "',"+
                        "'result': '" + result + "', " +
                        "'statusCode': '" + statusCode + "'  });";
                mWebView.evaluateJavascript(jsStr, null);
            }
        });
    }
}
