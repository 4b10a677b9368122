/*
 * Holds the client ID entered on the form, which ApplicationUrlPresenter reads and trims.
 */
package com.mellevel.hrandroidmobile.activities.applicationurl.form;

public class ApplicationUrlForm {
    public String clientId;

    public ApplicationUrlForm() {

    }

    public ApplicationUrlForm(String clientId) {
        this.clientId = clientId;
    }
}
