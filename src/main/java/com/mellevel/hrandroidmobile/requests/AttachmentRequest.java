/*
 * Finds the file name an attachment URL would download as. It sends a HEAD request carrying the
 * WebView's cookies and the shared Authorization header, then parses the Content-Disposition
 * header of the reply. The name goes to the listener, or "data.data" when no usable name is found,
 * and network failures go to the error listener. Each call builds and stops its own queue.
 */
package com.mellevel.hrandroidmobile.requests;

import android.content.Context;
import android.webkit.CookieManager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.mellevel.hrandroidmobile.services.ApplicationUrlService;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class AttachmentRequest {
    /**
     * Kept only to create a queue on each getFileName call.
     */
    private Context mContext;

    public AttachmentRequest(Context context) {
        mContext = context;
    }

    public void getFileName(String url, final Response.Listener<String> listener, final Response.ErrorListener errorListener) {

        // Extends Request directly with only an error listener, so deliverResponse below must
        // forward the parsed name to the success listener.
        Request<String> stringRequest = new Request<String>(Request.Method.HEAD, url , errorListener) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                String url = getUrl();
                // Cookies are looked up for this request's URL in the WebView cookie store, so
                // cookies set by pages in the WebView go with this request.
                CookieManager cookieManager = CookieManager.getInstance();
                String cookies = cookieManager.getCookie(url);

                if (cookies != null && !cookies.isEmpty()) {
                    headers.put("Cookie", cookies);
                }
                if(!ApplicationUrlService.authorizationHeader.isEmpty()) {
                    headers.put("Authorization", ApplicationUrlService.authorizationHeader);
                }
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {

                String rawDisposition = response.headers.get("Content-Disposition");
                String fileName = "data.data";

                if (rawDisposition != null) {
                    String[] parts = rawDisposition.split(";");

                    for (String part : parts) {
                        String[] keyVal = part.split("=", 2); // only cares for key=value
                        if (keyVal.length < 2)
                            continue;

                        // A part without "=", such as "attachment", was skipped above. Because of
                        // the breaks, whichever of filename or filename* comes first wins.
                        String key = keyVal[0].trim();

                        if (key.equalsIgnoreCase("filename")) {

                            String val = keyVal[1].trim();
                            // filename="report.pdf" gives report.pdf. An unquoted value is kept as
                            // it is.
                            if (val.startsWith("\"") && val.endsWith("\"")) {
                                val = val.substring(1, val.length() - 1);
                            }
                            fileName = val;
                            break;
                        }

                        if (key.equalsIgnoreCase("filename*")) {
                            String val = keyVal[1].trim();
                            try {
                                // Drops the charset and language before "''" and decodes the rest
                                // as UTF-8 whatever charset is named. "UTF-8''my%20file.pdf" gives
                                // "my file.pdf", and a "+" becomes a space.
                                int tickPos = val.indexOf("''");
                                if (tickPos >= 0) {
                                    val = val.substring(tickPos + 2);
                                }
                                fileName = URLDecoder.decode(val, "UTF-8");
                                break;
                            } catch (Exception e) {
                                // keep the current file name
                                break;
                            }

                        }
                    }
                }

                // A name is returned even when the reply had no Content-Disposition header, so the
                // listener always gets a value on success.
                return Response.success(fileName, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(String response) {
                listener.onResponse(response);
            }

        };

        // A new queue is created and started for every call, and stopped once its request has
        // finished, so its threads end.
        final RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        // REQUEST_FINISHED is raised after success, error or cancel, so the queue is stopped in
        // every case.
        requestQueue.addRequestEventListener(new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(Request<?> request, int event) {
                if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    requestQueue.stop();
                }
            }
        });
        // The event listener is registered before the request is added, so this request's finish
        // event is not missed.
        requestQueue.start();
        requestQueue.add(stringRequest);
    }
}
