/*
 * Lets the web page set the system bar color through EdgeToEdgeUtil.setBarColor.
 */
package com.mellevel.hrandroidmobile.jsinterface;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.mellevel.hrandroidmobile.utils.EdgeToEdgeUtil;

public class ColorJSInterface {

    private Activity mActivity;
    private WebView mWebView;

    public ColorJSInterface(Activity mActivity, WebView mWebView) {
        this.mActivity = mActivity;
        this.mWebView = mWebView;
    }

    /**
     * 상태표시줄 색 변경
     * @param color
     */
    @JavascriptInterface
    public void changeStatusBarColor(String color) {
        Log.d("set color","color:"+color);
        try {
            // 3자리 색상 코드를 6자리로 확장
            if (color != null) {
                String hex = color.replace("#","");
                hex = hex.trim();
                // Only a three-digit code is rebuilt, e.g. "#abc" becomes "#aabbcc"; other input
                // reaches parseColor unchanged, which accepts "#RRGGBB", "#AARRGGBB" or a color
                // name.
                if (hex.replace("#","").trim().length() == 3) {
                    color = "#" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
                }
            }
            // A null or unparseable color throws here and the empty catch drops it, so the bar
            // keeps its color.
            int finalColor = Color.parseColor(color);
            EdgeToEdgeUtil.setBarColor(mActivity, finalColor);
        } catch(Exception e) {
        }
    }
}
