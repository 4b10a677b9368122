/*
 * Callbacks that ApplicationUrlPresenter uses to drive the client ID screen.
 */
package com.mellevel.hrandroidmobile.activities.applicationurl.form;

public interface ApplicationUrlFormView {
    void navigateToMain();
    void showMessage(int resId);
    void showLoading();
    void hideLoading();
    void requestUserAuthorization();
}
