package com.mellevel.hrandroidmobile.activities.facerecognition;

import android.os.Bundle;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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

        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                request.grant(request.getResources());
            }
        });
        webView.addJavascriptInterface(new FaceRecognitionJSInterface(this), "faceRecognitionJSInterface");
        webView.addJavascriptInterface(new GeneralSettingJSInterface(this, webView), "generalSettingJSInterface");
        webView.loadUrl(getIntent().getStringExtra("AWS_URL"));
    }
}
