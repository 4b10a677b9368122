/*
 * Opens a non-cancelable fingerprint dialog as soon as it is created. The dialog's result is
 * passed to the page in the shared web view held by FingerprintJSInterface by calling
 * window.onAuthenticated with that result.
 */
package com.mellevel.hrandroidmobile.activities.fingerprint;

import android.os.Bundle;
import android.util.Log;

import com.mellevel.hrandroidmobile.activities.BipoActivity;
import com.mellevel.hrandroidmobile.dialog.FingerprintDialogFragment;
import com.mellevel.hrandroidmobile.jsinterface.FingerprintJSInterface;

public class FingerprintActivity extends BipoActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FingerprintDialogFragment dialogFragment = FingerprintDialogFragment.newInstance(new FingerprintDialogFragment.Callback() {
            @Override
            public void onFinished(String result) {
                // The !! check makes the script do nothing when the page defines no
                // onAuthenticated handler.
                String jsCallback = "if(!!window.onAuthenticated) window.onAuthenticated('" + result + "')";
                FingerprintJSInterface.mWebView.evaluateJavascript(jsCallback, null);
                Log.d("dialogResult", "res:" + result);
            }
        });
        // Because the dialog cannot be cancelled, back presses and outside taps cannot dismiss it,
        // so only the dialog's own flow closes it.
        dialogFragment.setCancelable(false);
        dialogFragment.show(getSupportFragmentManager(), "FINGERPRINT_DIALOG");
        setTitle("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
