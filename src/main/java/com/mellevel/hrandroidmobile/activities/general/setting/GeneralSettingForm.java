/*
 * Observable values for the settings layout: the client ID typed by the user, the two version
 * strings and a hint. The activity fills these fields and the presenter reads the client ID on
 * save.
 */
package com.mellevel.hrandroidmobile.activities.general.setting;

import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableField;

public class GeneralSettingForm extends BaseObservable {

    public final ObservableField<String> clientId = new ObservableField<>();
    public final ObservableField<String> applicationVersion = new ObservableField<>();
    public final ObservableField<String> appVersion = new ObservableField<>();
    public final ObservableField<String> hint = new ObservableField<>();

    public boolean isClientIdIsUrl()
    {
        return clientId.get() != null && (clientId.get().matches("http(s)?://.*"));
    }

}
