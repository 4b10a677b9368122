/*
 * Empty form type with a no-argument constructor and no state.
 */
package com.mellevel.hrandroidmobile.activities.notification.setting;

public class NotificationSettingForm {

    public NotificationSettingForm(){
    }
}
