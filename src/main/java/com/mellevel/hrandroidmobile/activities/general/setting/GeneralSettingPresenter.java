/*
 * Checks an entered client ID and switches the app over to it. save trims the ID, shows the
 * loading state and asks the server through checkVersion. A non-empty reply moves to the main
 * screen. If the ID differs from the previous one, push tokens are first cleared at the old server
 * on a background thread and then removed locally. An empty reply or an error shows a message and
 * hides the loading state, except for HTTP 401, which asks the view for credentials and leaves the
 * loading state visible.
 */
package com.mellevel.hrandroidmobile.activities.general.setting;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mellevel.hrandroidmobile.R;
import com.mellevel.hrandroidmobile.jsinterface.AppJSInterface;
import com.mellevel.hrandroidmobile.jsinterface.TokenIDJSInterface;
import com.mellevel.hrandroidmobile.models.AddTokenPayload;
import com.mellevel.hrandroidmobile.requests.ApplicationRequest;
import com.mellevel.hrandroidmobile.requests.CloudMessagingRequest;
import com.mellevel.hrandroidmobile.services.ApplicationUrlService;
import com.mellevel.hrandroidmobile.utils.Utility;

import org.json.JSONObject;

import java.net.HttpURLConnection;

public class GeneralSettingPresenter {

    private GeneralSettingView mView;
    private ApplicationUrlService mApplicationUrlService;
    private ApplicationRequest mApplicationRequest;
    private Activity mActivity;

    public GeneralSettingPresenter(GeneralSettingView view, ApplicationUrlService applicationUrlService, ApplicationRequest applicationRequest, Activity activity)
    {
        mView = view;
        mApplicationUrlService = applicationUrlService;
        mApplicationRequest = applicationRequest;
        mActivity = activity;
    }

    public void save(final GeneralSettingForm form)
    {
        // Trimming makes " abc " and "abc" the same client ID for both the lookup and the
        // comparison below.
        final String clientId = form.clientId.get().trim();
        mApplicationUrlService.getApplicationUrl(clientId);


        // Loading stays visible until a callback below hides it or the view navigates away.
        mView.showLoading();


        mApplicationRequest.checkVersion(clientId, mApplicationUrlService, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null && !response.isEmpty()) {




                    // Token cleanup is done only when the new ID differs from the stored old one.
                    // Re-saving the same ID goes straight to navigation.
                    if(!mApplicationUrlService.getOldClientId().equals(clientId)) {
                        // A separate service instance over the same "BIPO_SP_KEY" preferences
                        // supplies the previous server URL to clear tokens against.
                        SharedPreferences applicationSharedPreferences = mActivity.getApplication().getSharedPreferences("BIPO_SP_KEY", Context.MODE_PRIVATE);
                        ApplicationUrlService applicationUrlService = new ApplicationUrlService(applicationSharedPreferences);
                        String url = applicationUrlService.getOldUrl();


                        final TokenIDJSInterface tokenIDJSInterface = new TokenIDJSInterface(mActivity);
                        AppJSInterface appJSInterface = new AppJSInterface(mActivity, null);

                        // Token IDs are read on this background thread when the payload is built.
                        // Both clear callbacks are empty, so the outcome of the clear is not used.
                        new Thread(new Runnable() {
                            public void run() {
                                CloudMessagingRequest cloudMessagingRequest = new CloudMessagingRequest(mActivity);
                                cloudMessagingRequest.clearToken(url, new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject res) {

                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                    }
                                }, new AddTokenPayload(tokenIDJSInterface.getFCMTokenID(), tokenIDJSInterface.getHMSTokenID(), tokenIDJSInterface.getPushyTokenID()));
                                // Local tokens are removed once the payload above has read them,
                                // without waiting for the server-side clear.
                                appJSInterface.removeAllToken();
                            }
                        }).start();
                    }
                    
                    // Navigation starts right after the thread is launched and does not wait for
                    // token cleanup to finish.
                    mView.navigateToMain();
                }
                else {
                    mView.showMessage(R.string.invalid_client_id);
                    mView.hideLoading();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                int message;
                // The network check comes first, so an offline device gets the no-connection
                // message rather than a credential prompt.
                if (!Utility.isNetworkAvailable(mActivity)) {
                    message = R.string.no_internet_connection_found_;
                } else if (error != null && error.networkResponse != null && error.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    //Request Authentication
                    mView.requestUserAuthorization();
                    // Returning here skips hideLoading. The credential dialog either retries the
                    // save or hides the loading state when cancelled.
                    return;
                } else {
                    message = R.string.invalid_client_id;
                }
                mView.showMessage(message);
                mView.hideLoading();
            }
        });
    }
}
