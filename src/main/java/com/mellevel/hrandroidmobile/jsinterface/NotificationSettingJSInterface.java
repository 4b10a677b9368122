/*
 * Opens the notification settings screen when page script calls viewNotificationSetting; a null
 * context makes the call do nothing.
 */
package com.mellevel.hrandroidmobile.jsinterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.mellevel.hrandroidmobile.activities.notification.setting.NotificationSettingActivity;

public class NotificationSettingJSInterface {

    private Context mContext;

    public NotificationSettingJSInterface(Context context) {
        mContext = context;
    }

    @JavascriptInterface
    public void viewNotificationSetting() {
        if (mContext == null) {
            return;
        }
        Intent intent = new Intent(mContext, NotificationSettingActivity.class);
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

}
