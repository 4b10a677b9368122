/*
 * Receives push tokens and data messages from Huawei Mobile Services. A new token is sent to the
 * tenant server at the URL stored in the BIPO_SP_KEY preferences. A message with both a title and
 * a body becomes a local broadcast on notification_intent_filter and also updates the badge
 * through BadgeJSInterface. onCreate fills the injected ApplicationUrlService from the
 * application's Dagger component while it is still null.
 */
package com.mellevel.hrandroidmobile.services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mellevel.hrandroidmobile.BipoApplication;
import com.mellevel.hrandroidmobile.jsinterface.BadgeJSInterface;
import com.mellevel.hrandroidmobile.requests.CloudMessagingRequest;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import javax.inject.Inject;

public class HMSService extends HmsMessageService {
    Context mContext;

    @Inject
    ApplicationUrlService applicationUrlService;

    @Override
    public void onCreate() {
        super.onCreate();
        if (applicationUrlService == null && getApplication() != null) {
            ((BipoApplication) getApplication()).getComponent().inject(this);
        }
    }

    @Override
    public void onNewToken(String token) {
        // Uses a new ApplicationUrlService over the preferences file, not the injected field. The
        // token is sent only when a URL is stored; an empty token is not filtered out here.
        SharedPreferences sharedPreferences = getApplication().getSharedPreferences("BIPO_SP_KEY", MODE_PRIVATE);
        ApplicationUrlService applicationUrlService = new ApplicationUrlService(sharedPreferences);
        String applicationUrl = applicationUrlService.getApplicationUrl();

        if (applicationUrl != null && !applicationUrl.isEmpty()) {
            new CloudMessagingRequest(getApplicationContext()).updateHMSToken(token, applicationUrl, null, null);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        String badge = message.getDataOfMap().get("badge");
        Context context = getApplicationContext();
        String workflowType = message.getDataOfMap().get("workflowType");
        String title = message.getDataOfMap().get("title");
        String body = message.getDataOfMap().get("body");
        if (message != null && message.getFrom() != null) {
            Log.d("HMSFrom", "from:" + message.getFrom());
        }

        // Without both title and body nothing is broadcast and the badge is left unchanged. A null
        // badge or workflow type is passed through as it is.
        if (title != null && body != null) {
            Intent notificationIntent = new Intent("notification_intent_filter");
            notificationIntent.putExtra("NOTIFICATION_SOURCE", "HMS");
            notificationIntent.putExtra("NOTIFICATION_TITLE", title);
            notificationIntent.putExtra("NOTIFICATION_BODY", body);
            notificationIntent.putExtra("NOTIFICATION_WORKFLOW_TYPE", workflowType);
            notificationIntent.putExtra("NOTIFICATION_BADGE", badge);
            LocalBroadcastManager.getInstance(context).sendBroadcast(notificationIntent);
            new BadgeJSInterface(context).updateBadge(badge);
        }
    }

    /**
     * This override and onMessageSent only delegate to HmsMessageService.
     */
    @Override
    public void onSendError(String msgId, Exception e) {
        super.onSendError(msgId, e);
    }

    @Override
    public void onMessageSent(String msgId) {
        super.onMessageSent(msgId);
    }
}
