package com.huawei.hms.push;

import android.content.Context;

/**
 * Stand-in for Huawei HMS Core's HmsMessaging: turnOnPush records that the app lets HMS show its
 * notification messages.
 */
public class HmsMessaging {
    private final Context context;

    private HmsMessaging(Context context) {
        this.context = context;
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging(context.getApplicationContext());
    }

    public void turnOnPush() {
        // HMS Core's turnOnPush returns a Task and asks HMS Core to allow notifications; this stub
        // returns nothing and only sets a local flag.
        context.getSharedPreferences("hms_messaging", Context.MODE_PRIVATE).edit().putBoolean("push_on", true).apply();
    }
}
