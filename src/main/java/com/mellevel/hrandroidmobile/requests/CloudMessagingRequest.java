/*
 * Sends push-notification and workflow calls to the server's CloudMessaging and Workflow APIs over
 * one Volley queue made in the constructor. Token checks read the current Pushy token from
 * TokenIDJSInterface or fetch the Firebase token synchronously. Token updates also send two device
 * ids, read as JSON from IMEIJSInterface, and all of these values go as query parameters. Most
 * requests carry the static Authorization header from ApplicationUrlService when it is non-empty,
 * and the pending-count and clear calls also send the WebView's cookies. Responses reach the
 * caller's listeners unchanged.
 */
package com.mellevel.hrandroidmobile.requests;

import android.content.Context;
import android.webkit.CookieManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mellevel.hrandroidmobile.jsinterface.IMEIJSInterface;
import com.mellevel.hrandroidmobile.jsinterface.TokenIDJSInterface;
import com.mellevel.hrandroidmobile.models.AddTokenPayload;
import com.mellevel.hrandroidmobile.services.ApplicationUrlService;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudMessagingRequest {
    /**
     * Used to build the IMEIJSInterface that supplies the device ids.
     */
    private Context mContext;
    private RequestQueue requestQueue;
    private static final String path = "/Api/CloudMessaging";


    public CloudMessagingRequest(Context context) {
        mContext = context;
        requestQueue = Volley.newRequestQueue(context);
        requestQueue.start();
    }


    public Request<String> checkPushyToken(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Read at call time from a static field. Null becomes an empty value, so the check is
        // still sent, with an empty pToken.
        String pToken = TokenIDJSInterface.pushyTokenId;
        pToken = (pToken == null) ? "" : pToken;

        String urlAPI = url + "/Api/CloudMessaging/Pushy/Check?pToken=" + pToken;

        Request<String> request = new StringRequest(Request.Method.GET, urlAPI, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  headers = new HashMap<>();
                if(!ApplicationUrlService.authorizationHeader.isEmpty()) {
                    headers.put("Authorization", ApplicationUrlService.authorizationHeader);
                }
                return headers;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        requestQueue.add(request);
        return request;
    }

    public Request<String> checkFirebaseToken(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        String fToken = "";

        // Tasks.await blocks until the token task completes, and the Tasks API refuses to wait on
        // the main thread, so this method must run off the UI thread. If the task fails or the
        // wait is interrupted, fToken stays empty and the check is still sent.
        Task<String> tokenTask = FirebaseMessaging.getInstance().getToken();
        try {
            Tasks.await(tokenTask);
            fToken = tokenTask.getResult();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        fToken = (fToken == null) ? "" : fToken;

        // The Firebase token goes into the query as it is, under the same pToken name the Pushy
        // check uses.
        String urlAPI = url + "/Api/CloudMessaging/Firebase/Check?pToken=" + fToken;

        Request<String> request = new StringRequest(Request.Method.GET, urlAPI, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                if(!ApplicationUrlService.authorizationHeader.isEmpty()) {
                    headers.put("Authorization", ApplicationUrlService.authorizationHeader);
                }
                return headers;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        requestQueue.add(request);
        return request;
    }


    public Request<String> getPendingApprovalCount(String url, final Response.Listener<String> listener, final Response.ErrorListener errorListener) {
        String urlAPI = url + "/Api/Workflow/PendingApproval/Count";

        // Sends the WebView's cookies for this URL as well as the Authorization header. No retry
        // policy is set, so Volley's default applies instead of the 60 s policy used elsewhere.
        StringRequest strReq = new StringRequest(Request.Method.GET, urlAPI, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  headers = new HashMap<>();
                String url = getUrl();
                CookieManager cookieManager = CookieManager.getInstance();
                String cookies = cookieManager.getCookie(url);
                headers.put("Cookie", cookies);
                if(!ApplicationUrlService.authorizationHeader.isEmpty()) {
                    headers.put("Authorization", ApplicationUrlService.authorizationHeader);
                }
                return headers;
            }
        };

        requestQueue.add(strReq);
        return strReq;
    }

    public Request<String> updateFCMToken(String fcmToken, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        String deviceID1 = "";
        String deviceID2 = "";
        // getIMEINumbers returns a JSON string, and each id is parsed separately. If parsing
        // fails, the ids not yet read stay empty and the update is still sent.
        String imeiJson = new IMEIJSInterface(null, mContext).getIMEINumbers();
        try{
            deviceID1 = new JSONObject(imeiJson).getString("imei1");
            deviceID2 = new JSONObject(imeiJson).getString("imei2");
        }catch (Exception e){ }

        fcmToken = (fcmToken == null) ? "" : fcmToken;

        // With token "t" and ids "1" and "2", this builds
        // url/Api/CloudMessaging/UpdateFCMToken?pFCMToken=t&pDeviceID1=1&pDeviceID2=2, with the
        // values inserted as they are.
        String urlAPI = url + "/Api/CloudMessaging/UpdateFCMToken?pFCMToken=" + fcmToken + "&pDeviceID1=" + deviceID1 + "&pDeviceID2=" + deviceID2;
        Request<String> request = new StringRequest(Request.Method.GET, urlAPI, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  headers = new HashMap<>();
                if(!ApplicationUrlService.authorizationHeader.isEmpty()) {
                    headers.put("Authorization", ApplicationUrlService.authorizationHeader);
                }
                return headers;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        requestQueue.add(request);
        return request;
    }

    /**
     * Same flow as updateFCMToken, but the token is sent as pHMSToken to UpdateHMSToken.
     */
    public Request<String> updateHMSToken(String hmsToken, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        String deviceID1 = "";
        String deviceID2 = "";
        String imeiJson = new IMEIJSInterface(null, mContext).getIMEINumbers();
        try{
            deviceID1 = new JSONObject(imeiJson).getString("imei1");
            deviceID2 = new JSONObject(imeiJson).getString("imei2");
        }catch (Exception e){ }


        hmsToken = (hmsToken == null) ? "" : hmsToken;


String urlAPI = url + "/Api/CloudMessaging/UpdateHMSToken?pHMSToken=" + hmsToken + "&pDeviceID1=" + deviceID1 + "&pDeviceID2=" + deviceID2;
Request<String> request = new StringRequest(Request.Method.GET, urlAPI, listener, errorListener) {
@Override
public Map<String, String> getHeaders() throws AuthFailureError {
Map<String, String>  headers = new HashMap<>();
        if(!ApplicationUrlService.authorizationHeader.isEmpty()) {
        headers.put("Authorization", ApplicationUrlService.authorizationHeader);
        }
        return headers;
        }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        requestQueue.add(request);
        return request;
    }


    /**
     * Unlike the other calls, this sends no Authorization header and uses Volley's default retry
     * policy. The platform parameter is fixed to android.
     */
    public Request<String> getKeyboardName(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        String urlAPI = url + "/Api/CloudMessaging/GetKeyboardName?pPlatform=android";

        StringRequest strReq = new StringRequest(Request.Method.GET, urlAPI, listener, errorListener);

        requestQueue.add(strReq);
        return strReq;
    }

    /**
     * POSTs the payload to url/Api/CloudMessaging/Clear and hands the parsed JSON reply to the
     * listener. The request is not returned, so callers cannot cancel it.
     */
    public void clearToken(String url, final Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, AddTokenPayload addTokenPayload) {
        final String clearUrl = url + "/Api/CloudMessaging/Clear";
        // Gson serializes the payload, and JSONObject parses it again because JsonObjectRequest
        // takes a JSONObject body. If that parse fails, an empty object is posted.
        Gson gson = new Gson();
        String payloadJson = gson.toJson(addTokenPayload);

        JSONObject addTokenJson = new JSONObject();
        try {
            addTokenJson = new JSONObject(payloadJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,clearUrl,addTokenJson, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  headers = new HashMap<>();
                CookieManager cookieManager = CookieManager.getInstance();
                // Cookies are looked up for the final clearUrl captured from the method, rather
                // than through getUrl.
                String cookies = cookieManager.getCookie(clearUrl);
                headers.put("Cookie", cookies);
                if(!ApplicationUrlService.authorizationHeader.isEmpty()) {
                    headers.put("Authorization", ApplicationUrlService.authorizationHeader);
                }
                return headers;
            }
        };

        requestQueue.add(jsonObjReq);

    }


}
