/*
 * Builds and queues Volley GET requests against the server's /Api/Application endpoints, plus a
 * script fetch and a plain GET to any URL. checkVersion turns a typed client id into a domain and
 * client pair, resolves a base URL through ApplicationUrlService, and hands off to getAppVersion.
 * getAppVersion calls itself again on an HTML reply, a redirect or a failed status, and when
 * numbered tries are on it walks domain2 up to domain10 before reporting an error. Only a non-HTML
 * reply saves the working URL and client id through the url service. All requests share the queue
 * made in the constructor, and all but getStoreVersion add an Authorization header from
 * ApplicationUrlService's static field when it is non-empty.
 */
package com.mellevel.hrandroidmobile.requests;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mellevel.hrandroidmobile.services.ApplicationUrlService;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends Volley requests to the Server for application related operations, such as:
 *  1. check Version
 *  2. get Application Version
 *  3. get MobileNotification Enabled
 *  4. get Application Language
 */
public class ApplicationRequest {
    private static final String path = "/Api/Application";
    /**
     * Owned by this instance and used by every method, so all requests run on its dispatcher
     * threads.
     */
    private RequestQueue requestQueue;

    /**
     * Default constructor.
     *
     * @param context the application/activity context.
     */
    public ApplicationRequest(Context context) {
        requestQueue = Volley.newRequestQueue(context);
        requestQueue.start();
    }

    /**
     * to check the client id.
     *
     * @param clientId the original Client-ID.
     * @param urlService the ApplicationUrlService.
     * @param listener the actions after successful response.
     * @param errorListener the actions after error response.
     */
    public void checkVersion(String clientId, ApplicationUrlService urlService, final Response.Listener<String> listener, final Response.ErrorListener errorListener) {
        // Kept unchanged because clientId is reassigned below, and this typed value is what the
        // first successful request saves as the client id.
        final String originalClientId = clientId;
        String url = urlService.getApplicationUrl(clientId);
        // -1 turns off the numbered-domain retries in getAppVersion. It becomes 1 only when the
        // value below is not already a URL.
        int attempt = -1;
        String domain = "hrms";

        // Lowercased copy used for parsing. An id starting with "rnd" in any case is replaced by
        // its resolved URL, so when that URL starts with "http" no splitting happens and attempt
        // stays -1.
        String baseclientIdRemovedRND=clientId.toLowerCase();

        if (baseclientIdRemovedRND.startsWith("rnd")){
            baseclientIdRemovedRND=url;
        }


        if (!baseclientIdRemovedRND.startsWith("http")) {
            // Splits at periods. "abc.xyz.com" has the prefix "abc.xyz" before its last period,
            // which gives domain "abc" and clientId "xyz", and the last segment is dropped.
            // "a.b.c.d" gives domain "a" and clientId "b.c". "abc.xyz" gives domain "abc" and
            // clientId "xyz". All of these come from the lowercased copy.
            if(baseclientIdRemovedRND.contains(".")){
                int lastPeriodIndex = baseclientIdRemovedRND.lastIndexOf('.');
                if(baseclientIdRemovedRND.substring(0, lastPeriodIndex).contains(".")) {
                    int firstPeriodIndex = baseclientIdRemovedRND.substring(0, lastPeriodIndex).indexOf('.');
                    domain = baseclientIdRemovedRND.substring(0, lastPeriodIndex).substring(0, firstPeriodIndex);
                    clientId = baseclientIdRemovedRND.substring(0, lastPeriodIndex).substring(firstPeriodIndex + 1);
                }else{
                    domain = baseclientIdRemovedRND.substring(0, lastPeriodIndex);
                    clientId = baseclientIdRemovedRND.substring(lastPeriodIndex + 1);
                }
                Log.d("check ver ", "domain:"+domain+", client:"+clientId);
                url = urlService.getApplicationUrl(domain,clientId);
                attempt = 1;
            } else {
                // An id with no period keeps the default domain "hrms", its original casing and
                // the URL from getApplicationUrl(clientId), but numbered retries such as "hrms2"
                // are still allowed.
                attempt = 1;
            }
        }
        // originalClientId is passed as domainClientId, which is the value saved as the client id
        // if this first request succeeds.
        getAppVersion(url, originalClientId, clientId, domain, attempt, urlService, listener, errorListener);
    }


    /**
     * to get application version.
     *
     * @param url the original url.
     * @param listener the actions after successful response.
     * @param errorListener the actions after error response.
     * @return a Volley Request object
     */
    public Request<String> getApplicationVersion(String url, String id, final Response.Listener<String> listener, final Response.ErrorListener errorListener) {
        // Unlike getAppVersion, this takes the sub-client id from the caller. A null or empty id
        // adds nothing to the URL.
        if (!TextUtils.isEmpty(id)) {
            id = "/" + id;
        } else {
            id = "";
        }

        Response.Listener<String> wrappedListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A body containing the marker "<!-- Offline -->" is reported to the listener as
                // "-" instead of the page.
                if(response != null && response.contains("<!-- Offline -->")) {
                    listener.onResponse("-");
                } else {
                    listener.onResponse(response);
                }
            }
        };

        Request<String> request = new StringRequest(Request.Method.GET, url + path + "/Version" + id, wrappedListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  headers = new HashMap<>();
                // Volley reads headers when it sends the request, so a header value set after
                // queuing but before sending is still used. A null or empty value adds no header.
                if(ApplicationUrlService.authorizationHeader != null && !ApplicationUrlService.authorizationHeader.isEmpty()) {
                    headers.put("Authorization", ApplicationUrlService.authorizationHeader);
                }
                return headers;
            }
        };

        // 60 s timeout and one retry. With multiplier 1.0 Volley doubles the timeout, so the retry
        // waits up to 120 s.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));

        requestQueue.add(request);

        return request;
    }

    /**
     * Each call queues one GET to url/Api/Application/Version, plus "/subClientId" when one is
     * set. Depending on the reply it finishes, reports an error, or calls itself with a new URL.
     * domainClientId is saved as the client id on success, clientId and domain build the next
     * numbered URL, and attempt counts the numbered tries.
     */
    public Request<String> getAppVersion(final String url, final String domainClientId, final String clientId, final String domain, final int attempt, final ApplicationUrlService urlService,
                                         final Response.Listener<String> listener, final Response.ErrorListener errorListener) {
        String id = urlService.getSubClientId();
        if (!TextUtils.isEmpty(id)) {
            id = "/" + id;
        } else {
            id = "";
        }

        Request<String> request = new StringRequest(Request.Method.GET, url + path + "/Version" + id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Only a body that starts with exactly "<html>" followed by CR LF counts as the
                // wrong page. Any other body, including HTML laid out differently, counts as
                // success.
                if (response.startsWith("<html>\r\n")) {
                    // an HTML page means the url is wrong; try the next numbered domain
                    if (attempt > 0 && attempt < 10) {
                        // With domain "abc", clientId "xyz" and attempt 1, this queues "abc2" and
                        // would save "abc2.xyz". Attempt 9 is the last to retry, so "abc10" is the
                        // final domain tried.
                        String modified = domain + (attempt + 1) + "." + clientId;
                        getAppVersion(urlService.getApplicationUrl(domain + (attempt + 1), clientId), modified, clientId, domain, attempt + 1, urlService, listener, errorListener);
                    } else {
                        // no numbered domain left to try: the caller gets the error
                        errorListener.onErrorResponse(new VolleyError(response));
                    }
                } else {
                    // The previous client id and URL are read and stored before being overwritten,
                    // then the working pair is saved. The listener gets "OK", never the body.
                    urlService.saveOldClientId(urlService.getClientId());
                    urlService.saveOldUrl(urlService.getUrl());
                    urlService.saveUrl(url);
                    urlService.saveClientId(domainClientId);
                    listener.onResponse("OK");
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // An error with neither a response nor a NoConnectionError, such as a timeout with
                // no reply, goes straight to the caller with no retry.
                if((error.networkResponse != null || error instanceof NoConnectionError) == false) {
                    errorListener.onErrorResponse(error);
                } else {
                    // No connection is treated as 404, so it skips the redirect branch and falls
                    // into the numbered-domain step.
                    int code = error.networkResponse != null ? error.networkResponse.statusCode : HttpURLConnection.HTTP_NOT_FOUND;
                    // A redirect without a Location header is handled as any other failed status.
                    if ((code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP || code == HttpURLConnection.HTTP_SEE_OTHER)
                            && error.networkResponse.headers.get("Location") != null) {
                        String location = error.networkResponse.headers.get("Location");
                        String url = "";
                        String clientId = "";
                        String domain = "";
                        if(location.contains("/")) {
                            String[] splitUrl = location.split("/");
                            domain = splitUrl[2];
                            if (domain.contains(":")) {
                                domain = domain.split(":")[0];
                            }
                            // A Location with no path after the host has no client id.
                            clientId = splitUrl.length > 3 ? splitUrl[3] : "";
                            url = splitUrl[0] + "//" + domain + (clientId.isEmpty() ? "" : "/" + clientId);

                        }
                        // The redirect URL is also what gets saved as the client id on success.
                        // attempt is kept, so numbered retries after the redirect build on the
                        // redirected domain.
                        getAppVersion(url, url, clientId, domain, attempt, urlService, listener, errorListener);
                    } else if (attempt > 0 && attempt < 10) {
                            // Same numbered-domain step as the HTML branch, taken for any other
                            // failed status or for no connection.
                            String modified = domain + (attempt + 1) + "." + clientId;
                            getAppVersion(urlService.getApplicationUrl(domain + (attempt + 1), clientId), modified, clientId, domain, attempt + 1, urlService, listener, errorListener);
                    } else {
                        errorListener.onErrorResponse(error);
                    }
                }
            }
        }) {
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
     * Queues GET url/Api/Application/MobileNotificationEnabled and passes the raw body to the
     * listener.
     */
    public Request<String> getMobileNotificationEnabled(String url, final Response.Listener<String> listener, final Response.ErrorListener errorListener) {
        Request<String> request = new StringRequest(Request.Method.GET, url + path + "/MobileNotificationEnabled", listener, errorListener) {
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
     * Queues GET url/Api/Application/Language and passes the body to the listener unchanged.
     */
    public Request<String> getApplicationLanguage(String url, final Response.Listener<String> listener, final Response.ErrorListener errorListener) {
        Request<String> request = new StringRequest(Request.Method.GET, url + path + "/Language", listener, errorListener) {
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
     * Fetches a script by file name from url/wwwroot/dist/, outside the Api path, with the same
     * Authorization handling.
     */
    public Request<String> getJs(String url,String jsFileName, final Response.Listener<String> listener, final Response.ErrorListener errorListener) {
        Request<String> request = new StringRequest(Request.Method.GET, url + "/wwwroot/dist/"+jsFileName, listener, errorListener) {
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
     * Plain GET to the exact URL given: no path is appended and no headers are added.
     */
    public Request<String> getStoreVersion(String url, final Response.Listener<String> listener, final Response.ErrorListener errorListener) {
        Request<String> request =new StringRequest(Request.Method.GET, url, listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));

        requestQueue.add(request);

        return request;
    }
}
