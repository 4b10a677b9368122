/*
 * Interface with no methods, implemented by the notification settings activity.
 */
package com.mellevel.hrandroidmobile.activities.notification.setting;

public interface NotificationSettingView {
}
