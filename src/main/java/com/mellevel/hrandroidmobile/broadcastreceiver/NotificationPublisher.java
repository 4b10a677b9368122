/*
 * Receives a broadcast that carries a ready-built Notification and posts it through
 * NotificationManager, so the sender decides both content and id. A missing id extra falls back to
 * 0, so notifications sent without one replace each other.
 */
package com.mellevel.hrandroidmobile.broadcastreceiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Posts the notification carried in the "NOTIFICATION" extra under the "NOTIFICATION_ID" extra.
 */
public class NotificationPublisher extends BroadcastReceiver {
    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
    public static final String NOTIFICATION = "NOTIFICATION";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        notificationManager.notify(intent.getIntExtra(NOTIFICATION_ID, 0), notification);
    }
}
