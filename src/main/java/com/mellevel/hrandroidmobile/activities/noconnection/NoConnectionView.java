/*
 * Screen actions the no-connection presenter drives: navigation, credential request, loading
 * indicator and string-resource messages.
 */
package com.mellevel.hrandroidmobile.activities.noconnection;

public interface NoConnectionView {
    void backToApplicationUrlFormActivity();
    void navigateToMain();
    void requestUserAuthorization();
    void showLoading();
    void showMessage(int messageId);
    void hideLoading();
}
