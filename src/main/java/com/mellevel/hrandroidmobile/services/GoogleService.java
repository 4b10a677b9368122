/*
 * Wraps Google Sign-In for an activity and reports the account's email, or an empty string on
 * failure, to a GoogleSignInCallback. signIn stores the callback, then either answers from the
 * last signed-in account or revokes access and opens the account picker. The activity then passes
 * the picker's result to handleSignInResult, which reports through the stored callback.
 */
package com.mellevel.hrandroidmobile.services;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.mellevel.hrandroidmobile.utils.Constants;

public class GoogleService {
    Activity mActivity;
    GoogleSignInClient mGoogleSignInClient;
    String TAG = "GoogleService";
    GoogleSignInOptions gso;
    /**
     * signIn sets this and handleSignInResult reads it, so handleSignInResult needs an earlier
     * signIn.
     */
    GoogleSignInCallback mGoogleSignInCallback;

    public GoogleService(final Activity activity){
        mActivity=activity;

        // Default sign-in options that request only the email.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Built directly, so signOut right after construction has the client on any thread.
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
    }

    /**
     * With a cached account the callback fires immediately. Otherwise access is revoked first and
     * the account picker opens with request code Constants.GOOGLE_SIGN_IN_PERMISSION_REQUEST_CODE,
     * whose result must be passed to handleSignInResult.
     */
    public void signIn(final GoogleSignInCallback googleSignInCallback) {
        mGoogleSignInCallback = googleSignInCallback;
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mActivity);
        if(account==null) {
            // These options also request an ID token and a server auth code, and the same options
            // are used both to revoke access and to build the picker intent.
            final GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestScopes(new Scope("email"))
                    .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                    .requestServerAuthCode("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                    .build();
            // This client is separate from the field; signOut still uses the client built in the
            // constructor.
            GoogleSignInClient revokeClient = GoogleSignIn.getClient(mActivity, gso);
            revokeClient.revokeAccess()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            // onComplete fires whether revocation succeeded or failed, so the
                            // picker opens in both cases.
                            Intent signInIntent = GoogleSignIn.getClient(mActivity, gso).getSignInIntent();
                            mActivity.startActivityForResult(signInIntent, Constants.GOOGLE_SIGN_IN_PERMISSION_REQUEST_CODE);
                        }
                    });

        }
        else{
            googleSignInCallback.onResult(account.getEmail());
        }
    }

    public void handleSignInResult(Intent data) {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, and the callback
            // then gets an empty string instead of an email.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            mGoogleSignInCallback.onResult(account.getEmail());
        } catch (ApiException e) {
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
            mGoogleSignInCallback.onResult("");
        }
    }

    public void signOut() {
        mGoogleSignInClient.signOut();
    }

    /**
     * Called with an email on success, or with an empty string when handleSignInResult fails.
     */
    public interface GoogleSignInCallback{
        void onResult(String email);
    }
}
