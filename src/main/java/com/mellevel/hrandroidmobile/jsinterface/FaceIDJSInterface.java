/*
 * Exposes the device's strong biometric check to the web page. isAvailable reports support as the
 * text "true" or "false", setFaceIDAuthKey hands a key to MainActivity's applicationUrlService,
 * and doFaceID moves to the main thread, then either reports "unavailable" or shows a
 * BiometricPrompt. Each outcome of doFaceID goes back through window.onAuthenticated in the page,
 * when defined, as "success", "failed", "unavailable" or the error message.
 */
package com.mellevel.hrandroidmobile.jsinterface;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.mellevel.hrandroidmobile.activities.MainActivity;

import java.util.concurrent.Executor;

import javax.inject.Inject;

public class FaceIDJSInterface {
    /**
     * Static and set by each constructor, so all instances report to the WebView of the most
     * recently built one.
     */
    public static WebView mWebView;
    private Context mContext;
    @Inject
    SharedPreferences sharedPreferences;
    private Activity mActivity;

    public FaceIDJSInterface(Context mContext, WebView mWebView, Activity mActivity) {
        this.mContext = mContext;
        this.mWebView = mWebView;
        this.mActivity = mActivity;
    }

    /**
     * 생체 인증 사용 가능 여부
     * @return
     */
    @JavascriptInterface
    public String isAvailable() {
        BiometricManager biometricManager = BiometricManager.from(mActivity);
        int canAuthenticate = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        // Any other status, such as no hardware or nothing enrolled, gives "false".
        if (canAuthenticate == BiometricManager.BIOMETRIC_SUCCESS) {
            return "true";
        } else {
            return "false";
        }
    }

    /**
     * 서버에서 face ID 로그인 키를 받아옴
     * @param key
     */
    @JavascriptInterface
    public void setFaceIDAuthKey(String key) {
        // The key goes to MainActivity's applicationUrlService, so the Context given to the
        // constructor must be a MainActivity or the cast throws.
        Log.d("face id key","key received");
        ((MainActivity)mContext).applicationUrlService.saveFaceIDAuthKey(key);
    }

    /**
     * Face ID facility 사용
     */
    @JavascriptInterface
    public void doFaceID() {
        // The WebView calls bridges on its own thread; the prompt must be built on the main one.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Posting a call to this same method and returning means the steps below run once, on
            // the main thread.
            mActivity.runOnUiThread(this::doFaceID);
            return;
        }
        // check if biometric authentication is available on the device
        if (!isBiometricAvailable()) {
            // The guard makes the call a no-op on a page without window.onAuthenticated.
            mWebView.evaluateJavascript("if(!!window.onAuthenticated) window.onAuthenticated('"+"unavailable"+"')", null);
            return;
        }

        Executor executor = ContextCompat.getMainExecutor(mActivity);
        // The cast needs the Activity to be a FragmentActivity; callbacks run on the main
        // executor, where evaluateJavascript may be called.
        BiometricPrompt biometricPrompt = new BiometricPrompt((FragmentActivity)mActivity,
                executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                // Backslashes are doubled before quotes are escaped, so a message like can't
                // becomes can\'t and can't close the JavaScript string early; reversing the order
                // would double the backslash added for each quote.
                String escaped = String.valueOf(errString).replace("\\", "\\\\").replace("'", "\\'");
                mWebView.evaluateJavascript("if(!!window.onAuthenticated) window.onAuthenticated('"+escaped+"')", null);
            }

            @Override
            public void onAuthenticationFailed() {
                // Called for each unrecognized attempt while the prompt stays open, so the page
                // may get "failed" several times before a final result.
                mWebView.evaluateJavascript("if(!!window.onAuthenticated) window.onAuthenticated('"+"failed"+"')", null);
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                mWebView.evaluateJavascript("if(!!window.onAuthenticated) window.onAuthenticated('"+"success"+"')", null);
                Log.d("dialogResult","res:"+result);
            }
        });

        // The negative button is needed when only biometrics are allowed; tapping Cancel is
        // reported through onAuthenticationError.
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Face Authentication")
                .setSubtitle("Authentication is required to continue")
                .setDescription("This app uses biometric authentication to protect your data.")
                .setNegativeButtonText("Cancel")
                .build();

        biometricPrompt.authenticate(promptInfo);
    }

    // check if face id is setup on the physical device
    private boolean isBiometricAvailable() {
        BiometricManager biometricManager = BiometricManager.from(mActivity);
        int canAuthenticate = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        if (canAuthenticate == BiometricManager.BIOMETRIC_SUCCESS) {
            return true;
        } else
            return false;
    }

}
