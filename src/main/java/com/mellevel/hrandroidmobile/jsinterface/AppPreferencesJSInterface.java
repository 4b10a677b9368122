/*
 * Lets page script read and write the app's SharedPreferences as plain string pairs. A missing key
 * reads as an empty string, and set saves in the background through apply.
 */
package com.mellevel.hrandroidmobile.jsinterface;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

public class AppPreferencesJSInterface {
    private Context mContext;
    private SharedPreferences mSharedPreferences;

    public AppPreferencesJSInterface(Context pContext, SharedPreferences pSharedPreferences) {
        mContext = pContext;
        mSharedPreferences = pSharedPreferences;
    }

    @JavascriptInterface
    public String get(String pKey) {
        return mSharedPreferences.getString(pKey, "");
    }

    @JavascriptInterface
    public void set(String pKey, String pValue) {
        mSharedPreferences.edit().putString(pKey, pValue).apply();
    }
}
