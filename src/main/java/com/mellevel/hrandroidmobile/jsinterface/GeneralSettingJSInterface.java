/*
 * Gives the page settings navigation, activity recreation and device details. Each of the three
 * constructors sets the WebView and at most one activity. viewGeneralSetting and recreate act only
 * when the MainActivity constructor was used and do nothing otherwise. getModel and getOSVersion
 * work with any constructor.
 */
package com.mellevel.hrandroidmobile.jsinterface;

import android.os.Build;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.mellevel.hrandroidmobile.activities.BipoActivity;
import com.mellevel.hrandroidmobile.activities.MainActivity;
import com.mellevel.hrandroidmobile.activities.facerecognition.FaceRecognitionAWSActivity;
import com.mellevel.hrandroidmobile.activities.general.setting.GeneralSettingActivity;

public class GeneralSettingJSInterface {

    private MainActivity mActivity;
    private FaceRecognitionAWSActivity faceActivity;
    private WebView mWebView;
    private boolean hasPromptedUpdate = false;

    public GeneralSettingJSInterface(WebView mWebView) {
        this.mWebView = mWebView;
    }

    public GeneralSettingJSInterface(MainActivity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    public GeneralSettingJSInterface(FaceRecognitionAWSActivity activity, WebView webView) {
        faceActivity = activity;
        mWebView = webView;
    }

    @JavascriptInterface
    public void viewGeneralSetting() {
        // With either of the other constructors mActivity is null, so the call is silently
        // ignored.
        if (mActivity != null) {
            BipoActivity.startActivity(mActivity, GeneralSettingActivity.class, mWebView);
        }
    }

    @JavascriptInterface
    public void recreate() {
        if (mActivity != null) {
            // JavascriptInterface methods run on a WebView background thread, so the recreate is
            // posted to the activity's main looper. Activity.recreate must run on the UI thread.
            new Handler(mActivity.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mActivity.recreate();
                }
            });
        }
    }

    @JavascriptInterface
    public String getModel() {
        // Read straight from android.os.Build, so it describes the device the app runs on;
        // getOSVersion likewise returns the release string, such as "14".
        return Build.MODEL;
    }

    @JavascriptInterface
    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }
}
