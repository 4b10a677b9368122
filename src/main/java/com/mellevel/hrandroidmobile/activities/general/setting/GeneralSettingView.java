/*
 * Callbacks the presenter uses to drive the settings screen: loading state, messages, credential
 * prompt and navigation.
 */
package com.mellevel.hrandroidmobile.activities.general.setting;

public interface GeneralSettingView {

    void navigateToMain();

    void showLoading();

    void hideLoading();

    void showMessage(int resId);

    void requestUserAuthorization();
}
