/*
 * Relays incoming Firebase data messages to in-process listeners and inherits token refresh from
 * the parent unchanged. onCreate fills the injected ApplicationUrlService from the application's
 * Dagger component when that has not already happened. onMessageReceived copies the title, body,
 * workflow type and badge from the data payload into a local broadcast.
 */
package com.mellevel.hrandroidmobile.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mellevel.hrandroidmobile.BipoApplication;
import com.google.firebase.messaging.RemoteMessage;

import javax.inject.Inject;

/**
 * Turns FCM data messages into an in-process broadcast on "notification_intent_filter". Receivers
 * must register for that action with LocalBroadcastManager. New tokens are handled by the parent,
 * since firebase-messaging hands both to the one MESSAGING_EVENT service.
 */
public class BIPOFirebaseMessagingService extends BIPOFirebaseInstanceIdService {

    @Inject
    ApplicationUrlService applicationUrlService;

    @Override
    public void onCreate() {

        super.onCreate();
        // The null check prevents a second injection of an already injected instance; the cast
        // requires the application class to be BipoApplication.
        if (applicationUrlService == null && getApplication() != null) {
            ((BipoApplication) getApplication()).getComponent().inject(this);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        // Any data key may be missing, which gives null; badge and workflowType are put on the
        // intent even when null.
        String badge = message.getData().get("badge");
        Context context = getApplicationContext();
        String workflowType = message.getData().get("workflowType");
        String title = message.getData().get("title");
        String body = message.getData().get("body");
        if (message != null && message.getFrom() != null) {
            Log.d("FCMFrom", "from:" + message.getFrom());
        }

        // A message lacking either title or body produces no broadcast.
        if (title != null && body != null) {
            Intent notificationIntent = new Intent("notification_intent_filter");
            notificationIntent.putExtra("NOTIFICATION_SOURCE", "Firebase");
            notificationIntent.putExtra("NOTIFICATION_TITLE", title);
            notificationIntent.putExtra("NOTIFICATION_BODY", body);
            notificationIntent.putExtra("NOTIFICATION_WORKFLOW_TYPE", workflowType);
            notificationIntent.putExtra("NOTIFICATION_BADGE", badge);
            LocalBroadcastManager.getInstance(context).sendBroadcast(notificationIntent);
        }
    }
}
