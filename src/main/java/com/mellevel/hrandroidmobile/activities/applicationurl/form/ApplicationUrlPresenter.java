/*
 * Submits a client ID: trims it, passes it to service.getApplicationUrl, shows loading, then lets
 * ApplicationRequest.checkVersion ask the server. Success opens the main screen. Failures become a
 * message, or a credential prompt on HTTP 401.
 */
package com.mellevel.hrandroidmobile.activities.applicationurl.form;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mellevel.hrandroidmobile.R;
import com.mellevel.hrandroidmobile.requests.ApplicationRequest;
import com.mellevel.hrandroidmobile.services.ApplicationUrlService;
import com.mellevel.hrandroidmobile.utils.Utility;

import java.net.HttpURLConnection;

public class ApplicationUrlPresenter
{
    private final ApplicationUrlFormView view;
    private final ApplicationUrlService service;
    private final ApplicationRequest applicationRequest;
    private final Activity mActivity;

    public ApplicationUrlPresenter(final ApplicationUrlFormView view, final ApplicationUrlService service, final ApplicationRequest applicationRequest, final Activity activity)
    {
        this.view = view;
        this.service = service;
        this.applicationRequest = applicationRequest;
        mActivity = activity;
    }

    public void process(final ApplicationUrlForm form)
    {
        // A null clientId skips trimming and is passed on as null.
        if(form.clientId != null) {
            form.clientId = form.clientId.trim();
        }
        service.getApplicationUrl(form.clientId);
        view.showLoading();
        applicationRequest.checkVersion(form.clientId, service, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Loading is not hidden here, because the view finishes when it navigates.
                view.navigateToMain();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError ex) {
                // Order of decisions: with no network, no_internet_connection_found_ is shown
                // whatever the error. With a network, a 401 opens the credential prompt and
                // returns with loading still shown. Any other error, including one with a null
                // networkResponse, shows invalid_client_id.
                int messageId = R.string.invalid_client_id;
                if(!Utility.isNetworkAvailable(mActivity)){
                    messageId = R.string.no_internet_connection_found_;
                } else {
                    if(ex != null && ex.networkResponse != null && ex.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED){
                        view.requestUserAuthorization();
                        return;
                    }
                }
                view.showMessage(messageId);
                view.hideLoading();
            }
        });
    }
}
