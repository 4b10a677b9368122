/*
 * Stores the notification settings view passed to its constructor and defines no other behaviour.
 */
package com.mellevel.hrandroidmobile.activities.notification.setting;

public class NotificationSettingPresenter {
    private NotificationSettingView mView;

    public NotificationSettingPresenter(NotificationSettingView view){
        this.mView = view;
    }
}
