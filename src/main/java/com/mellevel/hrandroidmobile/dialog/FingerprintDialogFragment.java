/*
 * Runs a BiometricPrompt from onCreate, with this fragment as its host, and turns each prompt
 * callback into one string for the Callback passed to newInstance. The fragment shows no dialog
 * window of its own. A rejected finger goes straight to the callback. Every other outcome goes
 * through finish, which reports and then ends the host activity.
 */
package com.mellevel.hrandroidmobile.dialog;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.mellevel.hrandroidmobile.R;

/**
 * Asks for the fingerprint through androidx.biometric's prompt, which is the dialog shown, and
 * hands the outcome to the callback in FaceIDJSInterface's words: "success", "failed" (each
 * rejected finger, the prompt stays open), "unavailable" or the error text, escaped as
 * FaceIDJSInterface escapes it for a single-quoted JS string. A final outcome also closes the
 * screen that shows the dialog.
 */
public class FingerprintDialogFragment extends DialogFragment {

    public interface Callback {
        void onFinished(String result);
    }

    /**
     * Set only in newInstance, and every result path calls it.
     */
    private Callback mCallback;

    public static FingerprintDialogFragment newInstance(Callback callback) {
        FingerprintDialogFragment fragment = new FingerprintDialogFragment();
        fragment.mCallback = callback;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, DialogFragment would also create its own Dialog window alongside the
        // prompt.
        setShowsDialog(false);
        // Checked before building the prompt, so a device without usable strong biometrics reports
        // unavailable and ends the activity without showing anything.
        if (BiometricManager.from(requireContext()).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) != BiometricManager.BIOMETRIC_SUCCESS) {
            finish("unavailable");
            return;
        }
        // The main-thread executor delivers the callbacks on the UI thread, where finishing the
        // activity is allowed.
        BiometricPrompt biometricPrompt = new BiometricPrompt(this, ContextCompat.getMainExecutor(requireContext()),
                new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                // Example: the text Can't read becomes Can\'t read. Backslashes are doubled first,
                // so the ones added for quotes are not doubled again.
                finish(String.valueOf(errString).replace("\\", "\\\\").replace("'", "\\'"));
            }

            @Override
            public void onAuthenticationFailed() {
                // Skips finish, so the host activity stays open and the callback can receive
                // several failed results before a final one.
                mCallback.onFinished("failed");
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                finish("success");
            }
        });
        biometricPrompt.authenticate(new BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.auth_required))
                .setNegativeButtonText(getString(R.string.cancel))
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                .build());
    }

    private void finish(String result) {
        // The callback receives the result before the host activity is finished.
        mCallback.onFinished(result);
        requireActivity().finish();
    }
}
