/*
 * Starts a calendar sign-in requested by the web page. authorize stores the provider and callback
 * id, and only when the provider is "google" in any letter case does it build sign-in options
 * asking for the two calendar scopes and email, revoke any earlier grant, then launch the sign-in
 * screen from the main activity. The getters give back the provider and callback id of the latest
 * authorize call, for use once the sign-in result arrives.
 */
package com.mellevel.hrandroidmobile.jsinterface;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.mellevel.hrandroidmobile.activities.MainActivity;
import com.mellevel.hrandroidmobile.utils.Constants;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class CalendarSyncJSInterface {
    private MainActivity mainActivity;
    /**
     * Kept past the call because the sign-in result arrives later, in MainActivity; each authorize
     * call overwrites both.
     */
    private String provider, callbackId;

    public CalendarSyncJSInterface(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @JavascriptInterface
    public void authorize(String provider, String callbackId) {
        this.provider = provider;
        this.callbackId = callbackId;

        // Providers other than "google" still overwrite the two fields above but start no sign-in.
        switch (provider.toLowerCase()) {
            case "google":
                final GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestScopes(
                                new Scope("https://www.googleapis.com/auth/calendar.readonly"),
                                new Scope("https://www.googleapis.com/auth/calendar"),
                                new Scope(Scopes.EMAIL)
                        )
                        .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                        .requestServerAuthCode("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                        .build();

                GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(mainActivity, gso);
                // revoke any previous grant so the user is asked to sign in again
                googleSignInClient.revokeAccess().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // Runs whether the revoke succeeded or failed, since the task result is
                        // not checked; a fresh client built from the same options supplies the
                        // sign-in intent.
                        Intent signInIntent = GoogleSignIn.getClient(mainActivity, gso).getSignInIntent();
                        signInIntent.putExtra("Extra Provider", provider);
                        // The sign-in result returns to the activity under this request code.
                        mainActivity.startActivityForResult(signInIntent, Constants.GOOGLE_CALENDAR_SIGN_IN_REQUEST_CODE);
                    }
                });
                break;
            default:
                break;
        }
    }

    public String getProvider() {
        return provider;
    }

    public String getCallbackId() {
        return callbackId;
    }

}
