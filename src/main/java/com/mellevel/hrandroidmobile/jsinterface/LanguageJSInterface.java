/*
 * Lets page script store the app language and optionally restart the activity to apply it. setLang
 * writes the code under a fixed key in shared preferences, falling back to the activity's
 * preferences file when none was injected. If asked, it then posts a task to the main thread. For
 * a BipoActivity that task records the WebView's current URL on its utility, and in every case it
 * recreates the activity.
 */
package com.mellevel.hrandroidmobile.jsinterface;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.mellevel.hrandroidmobile.activities.BipoActivity;

import javax.inject.Inject;

public class LanguageJSInterface {
    private Activity mActivity;
    private WebView mWebView;

    @Inject
    SharedPreferences sharedPreferences;

    public LanguageJSInterface(Activity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
    }


    @JavascriptInterface
    public void setLang(String lang, boolean shouldRecreate) {
        Log.d("setlang", "lang:" + lang);
        // mActivity must be non-null here, since no context fallback exists in this class.
        if (sharedPreferences == null) {
            sharedPreferences = mActivity.getSharedPreferences("BIPO_SP_KEY", Context.MODE_PRIVATE);
        }
        sharedPreferences.edit().putString("Application Language", lang).apply();
        if(shouldRecreate) {
            // JavaScript interface calls arrive on a background bridge thread, so reading the
            // WebView URL and recreating the activity are posted to the main looper.
            Handler handler = new Handler(mActivity.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("setlang url", "url:" + mWebView.getUrl());
                    if (mActivity instanceof BipoActivity) {
                        ((BipoActivity) mActivity).mApplicationUtility.setCurrentUrl(mWebView.getUrl());
                    }
                    mActivity.recreate();
                }
            });
        }
    }
}
