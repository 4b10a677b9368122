/*
 * Holds the client id the user types on the no-connection screen, in an observable field that data
 * binding can read and update.
 */
package com.mellevel.hrandroidmobile.activities.noconnection;

import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableField;

public class NoConnectionForm extends BaseObservable {
    public final ObservableField<String> clientId;

    public NoConnectionForm(){
        this.clientId = new ObservableField<>();
    }
}
