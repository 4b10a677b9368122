/*
 * Signs a user in to Azure Active Directory through ADAL and reports either the account's
 * displayable id or an error to a LoginAzureInterface. loginMicrosoft stores the listener and
 * posts a message to a main-looper handler. The handler calls acquireToken with the prompt
 * behavior chosen by the message code. An AtomicBoolean lets only one interactive request start
 * until a callback resets it. The hosting activity must pass its results to onActivityResult for
 * the request to finish, and logoutMicrosoft clears the token cache and the login cookies.
 */
package com.mellevel.hrandroidmobile.services;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;

import com.mellevel.hrandroidmobile.utils.Constants;
import com.microsoft.aad.adal.ADALError;
import com.microsoft.aad.adal.AuthenticationCallback;
import com.microsoft.aad.adal.AuthenticationContext;
import com.microsoft.aad.adal.AuthenticationException;
import com.microsoft.aad.adal.AuthenticationResult;
import com.microsoft.aad.adal.PromptBehavior;

import java.util.concurrent.atomic.AtomicBoolean;

public class AzureService {
    public interface LoginAzureInterface{
        void onSuccess(String email);
        void onError(String error);
    }

    private Activity mActivity;
    private AuthenticationContext mAuthContext;
    private Handler mAcquireTokenHandler;
    /**
     * Acts as a one-at-a-time guard: compareAndSet in the handler claims it, and set(false) in
     * both callback paths releases it.
     */
    private AtomicBoolean sIntSignInInvoked = new AtomicBoolean();
    private LoginAzureInterface azureInterface;
    private String TAG = "AzureJSInterface";
    /**
     * Set true after acquireToken is started and set false when either callback runs.
     */
    private boolean isRunning;
    public AzureService(Activity activity){
        mActivity  = activity;
        String authorityUrl="https://login.microsoftonline.com/" + Constants.TENANT;
        // The false argument turns off authority validation for the tenant authority URL.
        mAuthContext = new AuthenticationContext(activity.getApplicationContext(), authorityUrl, false);
        // Posting through the main looper makes the token request start on the UI thread,
        // whichever thread loginMicrosoft is called from.
        mAcquireTokenHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(final Message msg) {
                if (sIntSignInInvoked.compareAndSet(false, true)) {
                    // 1: sign in with automatic prompt, 2: sign in with forced prompt
                    if (msg.what == Constants.MSG_INTERACTIVE_SIGN_IN_PROMPT_AUTO) {
                        Log.v(TAG, "MSG_INTERACTIVE_SIGN_IN_PROMPT_AUTO");
                        mAuthContext.acquireToken(activity, "https://graph.microsoft.com/", Constants.CLIENT_ID, "http://localhost", PromptBehavior.Auto, getAuthInteractiveCallback());
                    } else if (msg.what == Constants.MSG_INTERACTIVE_SIGN_IN_PROMPT_ALWAYS) {
                        mAuthContext.acquireToken(activity, "https://graph.microsoft.com/", Constants.CLIENT_ID, "http://localhost", PromptBehavior.Always, getAuthInteractiveCallback());

                        Log.v(TAG, "MSG_INTERACTIVE_SIGN_IN_PROMPT_ALWAYS");
                    }
                    isRunning = true;
                }
            }
        };
    }

    /**
     * Must receive the activity's results; ADAL completes the interactive request and fires the
     * callback from here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        mAuthContext.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each call replaces the listener, so a running request reports to the latest one. If a
     * request is already running, the guard makes the handler ignore this message.
     */
    public void loginMicrosoft(LoginAzureInterface loginAzureInterface){
        azureInterface = loginAzureInterface;
        mAcquireTokenHandler.sendEmptyMessage(Constants.MSG_INTERACTIVE_SIGN_IN_PROMPT_AUTO);

    }

    public void logoutMicrosoft(){
        try {
            // Clears cached tokens, then session cookies and the cookies of both Microsoft login
            // hosts; flush writes the cookie changes to storage. Any exception is caught and
            // ignored, so logout never throws.
            mAuthContext.getCache().removeAll();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeSessionCookie();
            removeCookieUrl(cookieManager, "https://login.microsoftonline.com");
            removeCookieUrl(cookieManager, "https://login.live.com");
            cookieManager.flush();
        }catch (Exception e){

        }
    }

    /**
     * Sets each cookie name to an empty value for the URL: a=1; b=2 becomes the two writes a=; and
     * b=;. Returns at once when the URL has no cookies.
     */
    private void removeCookieUrl(CookieManager cookieManager, String url) {
        String cookies = cookieManager.getCookie(url);
        if(cookies==null|| cookies.isEmpty()) return;
        String[] splitCookies = cookies.split(";");
        for (String cookie:splitCookies){
            String[] cookieSplit = cookie.split("=");
            String cookieName = cookieSplit[0].trim();
            cookieManager.setCookie(url,cookieName+"=;");
        }

    }

    /**
     * A new callback is built for each request; both paths clear isRunning and reset the guard
     * after notifying the listener.
     */
    private AuthenticationCallback<AuthenticationResult> getAuthInteractiveCallback(){

        return new AuthenticationCallback<AuthenticationResult>() {

            @Override
            public void onSuccess(final AuthenticationResult result) {
                isRunning = false;
                // An invalid result is reported to the caller as an error, and a new sign-in may start.
                if (result == null || TextUtils.isEmpty(result.getAccessToken())
                        || result.getStatus() != AuthenticationResult.AuthenticationStatus.Succeeded) {
                    Log.v(TAG, "Authentication Result is invalid");
                    azureInterface.onError("");
                    sIntSignInInvoked.set(false);
                }
                else {

                    Log.v(TAG, "ID Token received");
                    // The listener receives the account's displayable id, not the token.
                    azureInterface.onSuccess(result.getUserInfo().getDisplayableId());
                    sIntSignInInvoked.set(false);
                }
            }

            @Override
            public void onError(final Exception exc) {
                isRunning = false;
                Log.e(TAG, "Authentication failed: " + exc.toString());
                if (exc instanceof AuthenticationException) {
                    final ADALError error = ((AuthenticationException) exc).getCode();
                    // Cancel and doze-mode errors are only logged, and every error path still ends
                    // in onError with an empty message. AUTH_FAILED_NO_TOKEN also queues a
                    // forced-prompt retry. That retry starts only if the guard has been reset
                    // below by the time the handler processes it.
                    if (error == ADALError.AUTH_FAILED_CANCELLED) {
                        Log.e(TAG, "The user cancelled the authorization request");
                    } else if (error == ADALError.AUTH_FAILED_NO_TOKEN) {
                        // Launch the Acquire Token in Always prompt.
                        mAcquireTokenHandler.sendEmptyMessage(Constants.MSG_INTERACTIVE_SIGN_IN_PROMPT_ALWAYS);
                    } else if (error == ADALError.NO_NETWORK_CONNECTION_POWER_OPTIMIZATION) {
                        Log.e(TAG, "Device is in doze mode or the app is in standby mode");
                    }
                }
                azureInterface.onError("");
                sIntSignInInvoked.set(false);
            }
        };
    }

    /**
     * True from the start of acquireToken until a callback arrives.
     */
    public boolean isRunning(){
        return isRunning;
    }
}
