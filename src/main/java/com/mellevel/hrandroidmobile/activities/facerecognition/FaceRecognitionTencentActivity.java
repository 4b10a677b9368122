/*
 * Loads the Tencent page in a WebView built by faceRecognitionPage, a static helper the AWS screen
 * also calls, and adds one JavaScript bridge before loading. The helper installs the WebView as
 * the activity's content view, turns on the settings the page relies on, and answers each web
 * permission request by granting exactly the resources that request lists.
 */
package com.mellevel.hrandroidmobile.activities.facerecognition;

import android.os.Bundle;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mellevel.hrandroidmobile.BipoApplication;
import com.mellevel.hrandroidmobile.activities.BipoActivity;
import com.mellevel.hrandroidmobile.jsinterface.FaceRecognitionJSInterface;

/**
 * Web screen of the Tencent face recognition: loads the TENCENT_URL page, lets it use the camera
 * and microphone (the app holds both permissions, asked before this screen opens) and closes when
 * the page hands its key to onFinishFaceRecognitionTencent.
 */
public class FaceRecognitionTencentActivity extends BipoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((BipoApplication) getApplication()).getComponent().inject(this);

        WebView webView = faceRecognitionPage(this);
        webView.addJavascriptInterface(new FaceRecognitionJSInterface(this), "faceRecognitionJSInterface");
        webView.loadUrl(getIntent().getStringExtra("TENCENT_URL"));
    }

    /**
     * The web screen both face recognitions show: the page may use the camera and microphone.
     */
    static WebView faceRecognitionPage(BipoActivity activity) {
        WebView webView = new WebView(activity);
        activity.setContentView(webView);
        // The page script and its bridge calls need JavaScript; without it the interfaces added by
        // addJavascriptInterface are unreachable.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Lets the page start camera and microphone media without a tap inside the WebView.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // A plain WebViewClient keeps link navigations inside this WebView instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                request.grant(request.getResources());
            }
        });
        return webView;
    }
}
