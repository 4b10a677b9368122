/*
 * Takes a pending count from page script and sets the launcher icon badge with ShortcutBadger. For
 * a positive count it also posts a notification with id 99 that opens MainActivity at the
 * pending-action workflow path; zero or a negative count cancels it. Because the id is fixed, each
 * update replaces the last notification instead of adding another.
 */
package com.mellevel.hrandroidmobile.jsinterface;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.mellevel.hrandroidmobile.R;
import com.mellevel.hrandroidmobile.activities.MainActivity;
import com.mellevel.hrandroidmobile.utils.Constants;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BadgeJSInterface {
    private Context mContext;

    public BadgeJSInterface(Context pContext) {
        mContext = pContext;
    }

    @JavascriptInterface
    public void updateBadge(String pBadge) {
        Log.d("badge", pBadge + ":badge");
        // Null or empty input changes nothing.
        if (pBadge == null || pBadge.isEmpty()) {
            return;
        }
        try {
            // Text that is not a number, such as "abc", throws here, and the empty catch leaves
            // the badge and notification unchanged.
            int badge = Integer.parseInt(pBadge);
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            ShortcutBadger.applyCount(mContext, badge);
            if (badge > 0) {
                SharedPreferences sp = mContext.getSharedPreferences("BIPO_SP_KEY", Context.MODE_PRIVATE);
                String language = sp.getString("Application Language", null);
                Intent notificationIntent = new Intent(mContext, MainActivity.class);
                notificationIntent.putExtra("urlTaskList", "/SSWorkflow/PendingAction");
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
                stackBuilder.addNextIntentWithParentStack(notificationIntent);
                // FLAG_UPDATE_CURRENT refreshes the extras of a matching pending intent, and
                // FLAG_IMMUTABLE is required when targeting newer platforms.
                PendingIntent notificationPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                NotificationCompat.Builder notifBuilder =
                        new NotificationCompat.Builder(mContext, "bipo_badge_channel")
                                .setContentTitle(mContext.getText(R.string.badge_notification_title))
                                .setContentText(mContext.getText(R.string.badge_notification_content_0) + pBadge + mContext.getText(R.string.badge_notification_content_1))
                                .setSmallIcon(R.drawable.ic_bipo_notification)
                                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                                .setNumber(badge)
                                .setAutoCancel(true)
                                .setContentIntent(notificationPendingIntent);
                // From Oreo on, a notification needs its channel to exist. Creating a channel with
                // the same id again is allowed, so this runs on every update.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    NotificationChannel bipoBadgeChannel = new NotificationChannel(
                            "bipo_badge_channel",
                            Constants.BADGE_CHANNEL_NAME,
                            NotificationManager.IMPORTANCE_MIN
                    );
                    notificationManager.createNotificationChannel(bipoBadgeChannel);
                }
                // Posting with id 99 again replaces the earlier badge notification.
                notificationManager.notify(99, notifBuilder.build());
            } else {
                notificationManager.cancel(99);
            }
        } catch (Exception ignored) {
        }
    }
}
