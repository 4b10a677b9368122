/*
 * Turns a latitude/longitude pair into a street address using several reverse-geocoding sources:
 * the Google Geocoding API, LocationIQ, Baidu and Gaode over HTTP through one shared Volley queue,
 * plus the platform Geocoder on the device. Each address method parses its provider's JSON into
 * one string, passes every outcome to evaluateLogRequest, and then answers an ApiRequestCallback
 * once with onSuccess or onError, so a caller can move on to another provider when one fails. The
 * raw request methods instead give the unparsed reply to the caller's own Volley listeners. Page
 * logging runs only while logCallbackId is set, on the activity's main thread, against the held
 * WebView.
 */
package com.mellevel.hrandroidmobile.requests;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.valsalix.EvilTransform.BDPointer;
import com.valsalix.EvilTransform.GCJPointer;
import com.valsalix.EvilTransform.WGSPointer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance owns one Volley RequestQueue that every request method adds to. Volley delivers
 * listener calls on the main thread by default, so the provider callbacks reach callers there.
 */
public class ApiRequest {
    Activity mActivity;
    /**
     * Page that receives each lookup's log entry through window.onGetValueCallback.
     */
    WebView mWebView;
    /**
     * Tag for most log lines here; some handlers log under their own short tags instead.
     */
    String logTag = "ApiRequest";
    private RequestQueue requestQueue;
    /**
     * While null, evaluateLogRequest still posts its task, but the task skips the page call. It is
     * set by the three-argument constructor or by setLogCallbackId.
     */
    String logCallbackId = null;
    /**
     * Each lookup answers once: onSuccess with the address unescaped, or onError with the
     * provider name. Both carry the coordinates the caller passed in.
     */
    public interface ApiRequestCallback {
        void onSuccess(double latitude, double longitude, String result);
        void onError(String provider, double latitude, double longitude);
    }
    /**
     * Builds and starts the queue from the activity. No callback id is set, so page logging stays
     * off until setLogCallbackId is called.
     */
    public ApiRequest(Activity activity, WebView webView){
        this.mActivity = activity;
        this.mWebView = webView;
        this.requestQueue = Volley.newRequestQueue(activity);
        this.requestQueue.start();
    }
    /**
     * Same as the two-argument constructor, except that page logging is on from the start with the
     * given id.
     */
    public ApiRequest(Activity activity, WebView webView, String logCallbackId){
        this.mActivity = activity;
        this.mWebView = webView;
        this.logCallbackId = logCallbackId;
        this.requestQueue = Volley.newRequestQueue(activity);
        this.requestQueue.start();
    }
    /**
     * Leaves mActivity and mWebView null. Instances made here are suited only to the raw request
     * methods getGeoLocation, getLocationIQGeoLocation and getBaiduLocation, which touch neither
     * field.
     */
    public ApiRequest(Context context){
        this.requestQueue = Volley.newRequestQueue(context);
        this.requestQueue.start();
    }
    /**
     * Queues a raw Google reverse-geocode GET and returns the request so the caller can keep or
     * cancel it. The caller's listeners get the JSON text or the VolleyError unparsed, and nothing
     * is logged to the page.
     */
    public Request<String> getGeoLocation(double lat, double lng, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        String url = "https://maps.googleapis.com/maps/api/geocode/json?&latlng="+ lat +"," + lng + "&key=YOUR_GOOGLE_API_KEY";
        Request<String> request = new StringRequest(
                Request.Method.GET, url,
                responseListener,
                errorListener
        ) {
        };
        // Retry policy used by every request here: a 60000 ms first timeout and one retry. Volley
        // grows the timeout by timeout times multiplier on each retry, so the retry waits 60000 +
        // 60000 × 1 = 120000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(60000,1,1f));
        requestQueue.add(request);
        return request;
    }

    /**
     * Same pattern as getGeoLocation, for LocationIQ. The coordinates go in as separate lat and
     * lon parameters, and format=json requests a JSON reply.
     */
    public Request<String> getLocationIQGeoLocation(double lat, double lng, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        String url = "https://us1.locationiq.com/v1/reverse.php?key=YOUR_LOCATIONIQ_KEY&lat="+ lat +"&lon=" + lng + "&format=json";
        Request<String> request = new StringRequest(
                Request.Method.GET, url,
                responseListener,
                errorListener
        ) {
        };
        request.setRetryPolicy(new DefaultRetryPolicy(60000,1,1f));
        requestQueue.add(request);
        return request;
    }

    /**
     * Coordinates are sent exactly as given while the URL declares coord_type=bd09ll, so callers
     * must already hold BD-09 values. getBaiduAddress does that conversion itself.
     */
    public Request<String> getBaiduLocation(double lat, double lng, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        String url = "http://api.map.baidu.com/cloudrgc/v1?location="+ lat +"," + lng + "&geotable_id=YOUR_GEOTABLE_ID&coord_type=bd09ll&ak=YOUR_BAIDU_AK";
        Request<String> request = new StringRequest(
                Request.Method.GET, url,
                responseListener,
                errorListener
        ) {
        };
        request.setRetryPolicy(new DefaultRetryPolicy(60000,1,1f));
        requestQueue.add(request);
        return request;
    }

    /**
     * Converts the input to BD-09, queries Baidu and answers through the callback. The callback
     * always receives the original lat and lng, not the converted pair, so callers can match
     * answers to their own input.
     */
    public void getBaiduAddress(double lat, double lng, ApiRequestCallback cb) {
        // Baidu expects BD-09 coordinates
        WGSPointer loc = new WGSPointer(lat, lng);
        BDPointer baidu = loc.toBDPointer();
        // Latitude comes first in this location parameter, the reverse of the Gaode URL.
        String url = "http://api.map.baidu.com/cloudrgc/v1?location="+ baidu.getLatitude() +"," + baidu.getLongitude() + "&geotable_id=YOUR_GEOTABLE_ID&coord_type=bd09ll&ak=YOUR_BAIDU_AK";
        Request<String> request = new StringRequest(
                Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(logTag, "Baidu resp:" + response);
                        // Starts empty, so a body that is not JSON or lacks formatted_address ends
                        // in onError rather than in a success with no text.
                        String address = "";
                        try {
                            JSONObject jsonResult = new JSONObject(response);
                            // formatted_address is read only from the top level of the reply; any
                            // other shape leaves the address empty.
                            if (jsonResult.has("formatted_address")) {
                                address = jsonResult.getString("formatted_address");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Logged as status 200 whatever the reply holds, since only the success
                        // listener runs here. An empty result is logged as Empty address before
                        // the callback fires.
                        evaluateLogRequest(lat, lng, (!address.isEmpty()) ? address : "Empty address", "Baidu", 200);
                        if (address.isEmpty()) {
                            Log.v(logTag, "Baidu can't address");
                            cb.onError("Baidu", lat, lng);
                        } else {
                            Log.v(logTag, "Baidu address " + address);
                            cb.onSuccess(lat, lng, address);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(logTag, "Baidu error" + error);
                        String responseBody = "";
                        // Stays 999 when the error carries no networkResponse, as with a timeout
                        // or no connection, so the log still gets a status value.
                        int status = 999;
                        try {
                            if (error.networkResponse != null) {
                                status = error.networkResponse.statusCode;
                                // Decodes the error body with the charset named in the response
                                // headers; HttpHeaderParser falls back to ISO-8859-1 when none is
                                // given.
                                responseBody = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers));
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // With no body, the VolleyError's own message is logged instead. That
                        // message may be null, which evaluateLogRequest turns into the text null.
                        if (responseBody.isEmpty()) {
                            responseBody = error.getMessage();
                        } else if (responseBody.isEmpty()) {
                            responseBody = "Can't get error";
                        }
                        evaluateLogRequest(lat, lng, responseBody, "Baidu", status);
                        if (error != null) {
                            error.printStackTrace();
                            Log.d("baiduloc", "err:" + error.getMessage());
                        }
                        // Every transport failure answers onError after logging, which lets a
                        // caller fall through to the next provider.
                        cb.onError("Baidu", lat, lng);
                    }
                }
        );
        request.setRetryPolicy(new DefaultRetryPolicy(60000,1,1f));
        requestQueue.add(request);
    }

    /**
     * Converts to GCJ-02, asks Gaode for a reverse geocode, and reports in the same way as
     * getBaiduAddress, under the provider name Gaode.
     */
    public void getGaodeLocation(double lat, double lng, ApiRequestCallback cb) {
        // Gaode (AMap) expects GCJ-02 coordinates, longitude first
        WGSPointer loc = new WGSPointer(lat, lng);
        GCJPointer gaode = loc.toGCJPointer();
        // The location parameter is longitude then latitude, so a converted pair of latitude 39.9
        // and longitude 116.4 is sent as 116.4,39.9.
        String url = "http://restapi.amap.com/v3/geocode/regeo?key=YOUR_AMAP_KEY&location="+ gaode.getLongitude() +"," + gaode.getLatitude() + "&poitype=Business Offices " +
                "&radius=1&extensions=all&batch=false&roadlevel=";
        Request<String> request = new StringRequest(
                Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("baiduloc", "resp:" + response);
                        String address = "";
                        try {
                            JSONObject jsonResult = new JSONObject(response);
                            // getJSONObject throws when regeocode is absent; the catch turns that
                            // into an empty address and an onError.
                            JSONObject regeocode = jsonResult.getJSONObject("regeocode");
                            if (regeocode.has("formatted_address")) {
                                address = regeocode.getString("formatted_address");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        evaluateLogRequest(lat, lng, (!address.isEmpty()) ? address : "Empty address", "Gaode", 200);
                        if (address.isEmpty()) {
                            Log.v(logTag, "Gaode can't address");
                            cb.onError("Gaode", lat, lng);
                        } else {
                            Log.v(logTag, "Gaode address " + address);
                            cb.onSuccess(lat, lng, address);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(logTag, "Gaode error" + error);
                        String responseBody = "";
                        int status = 999;
                        try {
                            if (error.networkResponse != null) {
                                status = error.networkResponse.statusCode;
                                responseBody = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers));
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        if (responseBody.isEmpty()) {
                            responseBody = error.getMessage();
                        } else if (responseBody.isEmpty()) {
                            responseBody = "Can't get error";
                        }
                        evaluateLogRequest(lat, lng, responseBody, "Gaode", status);
                        if (error != null) {
                            error.printStackTrace();
                        }
                        cb.onError("Gaode", lat, lng);
                    }
                }
        );
        request.setRetryPolicy(new DefaultRetryPolicy(60000,1,1f));
        requestQueue.add(request);
    }

    /**
     * Runs the platform Geocoder synchronously on the calling thread, so this method blocks until
     * the lookup ends. The callback then fires on that same thread before the method returns.
     */
    public void getGeocoderAddress(double lat, double lng, ApiRequestCallback cb) {
            // Locale.getDefault() makes the returned address text follow the device language.
            Geocoder geocoder = new  Geocoder(this.mActivity.getApplicationContext(), Locale.getDefault());
            String loc = "";
            try {
                // Asks for at most one match. An IOException, such as no network or no geocoder
                // backend, leaves loc empty and leads to onError.
                List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
                if (addresses != null) {
                    if (addresses.size() != 0) {
                        if (addresses.get(0) != null) {
                            Address addr = addresses.get(0);
                            // Joins address lines from index 0 through getMaxAddressLineIndex(),
                            // the last line's index. When that index is -1 no line is taken and
                            // the parts below are used instead.
                            for (int x = 0; x <= addr.getMaxAddressLineIndex(); x++) {
                                // The separator is added only after the first line, so lines A and
                                // B become A, B.
                                if (!loc.isEmpty()) loc += ", ";
                                loc += addr.getAddressLine(x);
                            }
                            // Build the address from its parts when no address lines were collected
                            if (loc.isEmpty()) {
                                // The parts are joined in a fixed order (feature, thoroughfare,
                                // admin area, postal code, country), and null parts are skipped.
                                // With only feature 12, thoroughfare Main St and country Spain,
                                // loc becomes 12, Main St, Spain.
                                if (addr.getFeatureName() != null) {
                                    if (!loc.isEmpty()) loc += ", ";
                                    Log.d("feature","feat:"+addr.getFeatureName());
                                    loc += addr.getFeatureName();
                                }
                                if (addr.getThoroughfare() != null) {
                                    if (!loc.isEmpty()) loc += ", ";
                                    Log.d("throughfare","thoroughfare:"+addr.getThoroughfare());
                                    loc += addr.getThoroughfare();
                                }
                                if (addr.getAdminArea() != null) {
                                    if (!loc.isEmpty()) loc += ", ";
                                    Log.d("admin","admin:"+addr.getAdminArea());
                                    loc += addr.getAdminArea();
                                }
                                if (addr.getPostalCode() != null) {
                                    if (!loc.isEmpty()) loc += ", ";
                                    Log.d("pc","pc:"+addr.getPostalCode());
                                    loc += addr.getPostalCode();
                                }
                                if (addr.getCountryName() != null) {
                                    if (!loc.isEmpty()) loc += ", ";
                                    Log.d("cc","pc:"+addr.getCountryName());
                                    loc += addr.getCountryName();
                                }
                            }
                        }
                    }
                }
            }catch (IOException e) {
                e.printStackTrace();
            }
            // Status 200 is a fixed value here because there is no HTTP exchange; the Geocoder
            // name marks the on-device source in the page log.
            evaluateLogRequest(lat, lng, (!loc.isEmpty())?loc:"Empty address", "Geocoder", 200);
            if (loc.isEmpty()){
                Log.v(logTag, "Geocoder can't address");
                cb.onError("Geocoder", lat, lng);
            }else {
                Log.v(logTag, "Geocoder address " + loc);
                cb.onSuccess(lat, lng, loc);
            }
    }

    /**
     * Queries the Google Geocoding API and keeps the formatted_address of the first entry in
     * results. Zero results, or a missing results array, leave the address empty and answer
     * onError.
     */
    public void getGoogleAddress(double lat, double lng, ApiRequestCallback cb) {
        String url = "https://maps.googleapis.com/maps/api/geocode/json?&latlng="+ lat +"," + lng + "&key=YOUR_GOOGLE_API_KEY";
        Request<String> request = new StringRequest(
                Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String address = "";
                        try {
                            JSONObject jsonResult = new JSONObject(response);
                            // Checks the length before reading index 0, so an empty results list
                            // ends as an empty address.
                            if (jsonResult.getJSONArray("results").length() > 0 )
                                if (jsonResult.getJSONArray("results").get(0) != null)
                                    address = jsonResult.getJSONArray("results").getJSONObject(0).getString("formatted_address");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        evaluateLogRequest(lat, lng, (!address.isEmpty())?address:"Empty address", "Google", 200);
                        if ( address.isEmpty()) {
                            Log.v(logTag, "Google can't get address");
                            cb.onError("Google", lat, lng);
                        }else{
                            Log.v(logTag, "Google address " + address);
                            cb.onSuccess(lat, lng, address);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String responseBody = "";
                        int status = 999;
                        try{
                            // Each part of the error is checked for null before use, so a
                            // networkResponse without data or headers still yields its status
                            // code.
                            if (error != null) {
                                if (error.networkResponse != null){
                                    if (error.networkResponse.data != null && error.networkResponse.headers != null)
                                        responseBody = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers));
                                    status = error.networkResponse.statusCode;
                                }
                            }

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }catch (Exception e){
                            // Any other exception raised while decoding replaces the body with its
                            // own message when that message is not empty.
                            if (!e.getMessage().isEmpty())
                                responseBody = e.getMessage();
                        }

                        // An empty body takes the VolleyError message as the logged result, while
                        // a body that is already null is passed on as is.
                        if (responseBody != null) {
                            if (responseBody.isEmpty()) {
                                responseBody = error.getMessage();
                            } else if (responseBody.isEmpty()) {
                                responseBody = "Can't get error";
                            }
                        }
                        evaluateLogRequest(lat, lng, responseBody, "Google", status);
                        if (error != null) {
                            Log.d("err1","resp: "+error.getMessage());
                        }
                        cb.onError("Google", lat, lng);
                    }
                }
        );
        request.setRetryPolicy(new DefaultRetryPolicy(60000,1,1f));
        requestQueue.add(request);
    }

    /**
     * Queries LocationIQ and uses display_name, the whole address as one string, as the result.
     * getString throws when that key is absent, so the catch turns such a reply into an empty
     * address and onError.
     */
    public void getLocationIQAddress(double lat, double lng, ApiRequestCallback cb) {
        String url = "https://us1.locationiq.com/v1/reverse.php?key=YOUR_LOCATIONIQ_KEY&lat="+ lat +"&lon=" + lng + "&format=json";
        Request<String> request = new StringRequest(
                Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String address = "";
                        try {
                            JSONObject jsonResult = new JSONObject(response);
                            if (jsonResult.getString("display_name")!= null)
                                address = jsonResult.getString("display_name");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        evaluateLogRequest(lat, lng, (!address.isEmpty())?address:"Empty address", "LocationIQ", 200);
                        if ( address.isEmpty()) {
                            Log.v(logTag, "LocationIQ can't get address");
                            cb.onError("LocationIQ", lat, lng);
                        } else {
                            Log.v(logTag, "LocationIQ address " + address);
                            cb.onSuccess(lat, lng, address);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        int status = 999;
                        String responseBody = "";
                        try{
                            if (error != null) {
                                if (error.networkResponse != null){
                                    if (error.networkResponse.data != null && error.networkResponse.headers != null)
                                        responseBody = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers));
                                    status = error.networkResponse.statusCode;
                                }
                            }

                        } catch (UnsupportedEncodingException e) {

                        }catch (Exception e){
                            // The message is checked for null before use, so an exception without
                            // one keeps whatever body was already decoded.
                            if (e.getMessage() != null)
                                if (!e.getMessage().isEmpty())
                                    responseBody = e.getMessage();
                        }
                        if (responseBody != null) {
                            if (responseBody.isEmpty()) {
                                responseBody = error.getMessage();
                            } else if (responseBody.isEmpty()) {
                                responseBody = "Can't get error";
                            }
                        }
                        evaluateLogRequest(lat, lng, responseBody, "LocationIQ", status);
                        if (error != null){
                            Log.d("err","resp: "+error.getMessage()+", use google instead");
                        }
                        Log.v(logTag, "LocationIQ can't get address");
                        cb.onError("LocationIQ", lat, lng);
                    }
                }
        );
        request.setRetryPolicy(new DefaultRetryPolicy(60000,1,1f));
        requestQueue.add(request);
    }

    /**
     * Sets or replaces the id passed to the page callback. The id is read only when each posted
     * log task runs, so a change also applies to log tasks already queued.
     */
    public void setLogCallbackId(String id){
        this.logCallbackId = id;
        Log.v("setLogCallbackId", id);
    }

    /**
     * Hands one lookup outcome to the page. The work is posted to the activity's main looper
     * because WebView methods must run on the UI thread, and getGeocoderAddress may call this from
     * any thread.
     */
    public void evaluateLogRequest(final double lat, final double lng, final String result, final String provider, final int statusCode){
        Log.v("LocationManagerAndroid ", provider);
        Handler h = new Handler(mActivity.getMainLooper());
        h.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // result goes through JSONObject.quote, so quotes and line breaks become a
                        // valid script string, and String.valueOf turns a null result into null
                        // text. The other values sit in single-quoted literals, so lat 1.5, lng
                        // 2.5, provider Google and status 200 give 'latitude': '1.5', 'longitude':
                        // '2.5', 'provider': 'Google', 'statusCode': '200', all as strings.
                        if (logCallbackId != null)
                            mWebView.evaluateJavascript("window.onGetValueCallback('" + logCallbackId + "',{ 'latitude': '" + lat + "', 'longitude': '" + lng + "', 'provider': '" + provider + "','result': " + JSONObject.quote(String.valueOf(result)) + ", 'statusCode': '" + statusCode + "', 'deviceType': 'Android'  });", null);
                    }
                }
        );
    }
}
