/*
 * Re-checks a client id with the server and tells the view where to go next. retry uses the id
 * already held by ApplicationUrlService, and reenter uses the trimmed text from the form. Both go
 * through checkClientId, which shows loading and passes the id to ApplicationRequest.checkVersion
 * with a success listener and an error listener. A non-empty response navigates to the main
 * screen. An empty response or most errors show a message and hide loading. An HTTP 401 instead
 * asks the view for credentials.
 */
package com.mellevel.hrandroidmobile.activities.noconnection;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mellevel.hrandroidmobile.R;
import com.mellevel.hrandroidmobile.requests.ApplicationRequest;
import com.mellevel.hrandroidmobile.services.ApplicationUrlService;
import com.mellevel.hrandroidmobile.utils.Utility;

import java.net.HttpURLConnection;

public class NoConnectionPresenter {
    private NoConnectionView mView;
    private ApplicationUrlService mApplicationUrlService;
    private ApplicationRequest mApplicationRequest;
    private Activity mActivity;

    public NoConnectionPresenter(NoConnectionView view, ApplicationUrlService applicationUrlService, ApplicationRequest applicationRequest, Activity activity){
        this.mView = view;
        this.mApplicationUrlService = applicationUrlService;
        this.mApplicationRequest = applicationRequest;
        this.mActivity = activity;
    }

    public void retry(){
        this.checkClientId(this.mApplicationUrlService.getClientId());
    }

    public void reenter(NoConnectionForm form){
        // Surrounding spaces are removed, so " abc " is checked as "abc".
        this.checkClientId(form.clientId.get().trim());
    }

    public void backToApplicationUrlFormActivity(){
        this.mView.backToApplicationUrlFormActivity();
    }

    private void checkClientId(String clientId){
        this.mView.showLoading();
        this.mApplicationRequest.checkVersion(clientId, this.mApplicationUrlService, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A null or empty body is treated as an invalid client id, not as success.
                if(response != null && !response.isEmpty()){
                    // Loading is not hidden on this path; the view leaves the screen instead.
                    mView.navigateToMain();
                }else{
                    //ClientId invalid
                    mView.showMessage(R.string.invalid_client_id);
                    mView.hideLoading();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                int errorMessage;
                // Connectivity is tested first, so with no network even a 401 shows the
                // no-internet message.
                if (!Utility.isNetworkAvailable(mActivity)) {
                    // No internet
                    errorMessage = R.string.no_internet_connection_found_;
                }else if (error !=null && error.networkResponse != null && error.networkResponse.statusCode== HttpURLConnection.HTTP_UNAUTHORIZED) {
                    // Unauthorize, ask for credential
                    mView.requestUserAuthorization();
                    // Returning skips showMessage and hideLoading, so the loading indicator stays
                    // as it is.
                    return;
                }else{
                    //ClientId invalid
                    errorMessage = R.string.invalid_client_id;
                }

                mView.showMessage(errorMessage);
                mView.hideLoading();
            }
        });
    }
}
