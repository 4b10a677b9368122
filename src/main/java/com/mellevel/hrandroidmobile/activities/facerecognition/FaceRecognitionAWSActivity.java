/*
 * Builds the shared face-recognition WebView, adds two JavaScript bridges and loads the page URL
 * passed under AWS_URL. Injection runs right after super.onCreate, so injected members are ready
 * before the page and bridges are set up.
 */
package com.mellevel.hrandroidmobile.activities.facerecognition;

import android.os.Bundle;
import android.webkit.WebView;

import com.mellevel.hrandroidmobile.BipoApplication;
import com.mellevel.hrandroidmobile.activities.BipoActivity;
import com.mellevel.hrandroidmobile.jsinterface.FaceRecognitionJSInterface;
import com.mellevel.hrandroidmobile.jsinterface.GeneralSettingJSInterface;

/**
 * Web screen of the AWS face recognition: loads the AWS_URL page, lets it use the camera (the app
 * holds the permission, asked before this screen opens) and closes when the page hands its key to
 * onFinishFaceRecognitionAWS.
 */
public class FaceRecognitionAWSActivity extends BipoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((BipoApplication) getApplication()).getComponent().inject(this);

        WebView webView = FaceRecognitionTencentActivity.faceRecognitionPage(this);
        // Both bridges are added before loadUrl, so the first page load can already call
        // faceRecognitionJSInterface and generalSettingJSInterface.
        webView.addJavascriptInterface(new FaceRecognitionJSInterface(this), "faceRecognitionJSInterface");
        webView.addJavascriptInterface(new GeneralSettingJSInterface(this, webView), "generalSettingJSInterface");
        webView.loadUrl(getIntent().getStringExtra("AWS_URL"));
    }
}
