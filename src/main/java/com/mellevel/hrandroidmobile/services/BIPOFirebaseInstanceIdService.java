/*
 * Receives new Firebase Cloud Messaging registration tokens and reports them to the tenant server.
 * It reads the stored application URL from the BIPO_SP_KEY preferences through a new
 * ApplicationUrlService, then sends the token with CloudMessagingRequest.updateFCMToken. An empty
 * token or a missing URL only logs a warning, and nothing is sent.
 */
package com.mellevel.hrandroidmobile.services;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.mellevel.hrandroidmobile.requests.CloudMessagingRequest;
import com.google.firebase.messaging.FirebaseMessagingService;

public class BIPOFirebaseInstanceIdService extends FirebaseMessagingService {

    private final static String TAG = "BIPOFirebaseInstanceId";

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.v(TAG, "FCM Token refreshed: " + token);
        if (!TextUtils.isEmpty(token)) {
            // Builds its own ApplicationUrlService over the named preferences file instead of
            // using injection.
            SharedPreferences sharedPreferences = getApplication().getSharedPreferences("BIPO_SP_KEY", MODE_PRIVATE);
            ApplicationUrlService applicationUrlService = new ApplicationUrlService(sharedPreferences);
            String applicationUrl = applicationUrlService.getApplicationUrl();
            if (!TextUtils.isEmpty(applicationUrl)) {
                CloudMessagingRequest cloudMessagingRequest = new CloudMessagingRequest(getApplicationContext());
                cloudMessagingRequest.updateFCMToken(token, applicationUrl, null, null);
            } else {
                Log.w(TAG, "Application URL is null or empty, can't update FCM token.");
            }
        } else {
            Log.w(TAG, "Received empty FCM token!");
        }
    }
}
