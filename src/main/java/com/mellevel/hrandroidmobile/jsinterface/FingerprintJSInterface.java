/*
 * Exposes fingerprint features to the page shown in a WebView. The page can ask whether
 * fingerprint login is usable, store an auth key through the hosting activity's URL service, and
 * open the fingerprint screen. The constructor keeps the context and stores the WebView in a
 * static field that every instance shares. setFingerprintAuthKey casts that context to
 * MainActivity. doFingerprint clears GeoLocationJSInterface's static reload flag and then hands
 * the shared WebView to the activity it starts.
 */
package com.mellevel.hrandroidmobile.jsinterface;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.fragment.app.FragmentManager;

import com.mellevel.hrandroidmobile.R;
import com.mellevel.hrandroidmobile.activities.BipoActivity;
import com.mellevel.hrandroidmobile.activities.MainActivity;
import com.mellevel.hrandroidmobile.activities.fingerprint.FingerprintActivity;
import com.mellevel.hrandroidmobile.services.LanguageService;

import javax.inject.Inject;

public class FingerprintJSInterface {

    /**
     * Static, so each new instance replaces the WebView seen by all instances; doFingerprint
     * passes whichever one was stored last.
     */
    public static WebView mWebView;
    private Context mContext;
    private FragmentManager mFragmentManager;
    private Activity mActivity;

    @Inject
    SharedPreferences sharedPreferences;

    public FingerprintJSInterface(Context context, FragmentManager fm, WebView webView, Activity activity) {
        mContext = context;
        mFragmentManager = fm;
        mWebView = webView;
        mActivity = activity;
    }

    /**
     * Has three outcomes rather than a boolean: "false" when no sensor is found, the localized
     * not-enrolled message when the sensor has no enrolled fingerprints, and "true" otherwise. The
     * page must therefore compare text.
     */
    @JavascriptInterface
    public String isAvailable() {

        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(mContext);

        if (!fingerprintManager.isHardwareDetected()) {
            return "false";
        } else if (!fingerprintManager.hasEnrolledFingerprints()) {
            // The field is null when the object was built without injection, so it falls back to
            // the private BIPO_SP_KEY preferences file.
            if (sharedPreferences == null) {
                sharedPreferences = mContext.getSharedPreferences("BIPO_SP_KEY", Context.MODE_PRIVATE);
            }
            String lang = sharedPreferences.getString("Application Language", "");
            // The message is read from the Resources of the context returned for the saved
            // language, so its text follows that setting rather than the default configuration.
            Resources res = LanguageService.changeConfigLanguage(mContext, lang).getResources();

            Log.d("res lang", "lang:" + res.getString(R.string.fingerprint_not_enrolled));

            return res.getString(R.string.fingerprint_not_enrolled);

        } else {
            return "true";
        }
    }

    /**
     * Works only when the constructor received a MainActivity as its context; with any other
     * context the cast throws ClassCastException back into the bridge call.
     */
    @JavascriptInterface
    public void setFingerprintAuthKey(String key) {
        Log.d("finger key", "key set");
        ((MainActivity) mContext).applicationUrlService.saveFingerprintAuthKey(key);
    }

    @JavascriptInterface
    public void doFingerprint() {
        // The shared flag is set to false before the fingerprint activity starts and stays false
        // until some other code sets it again.
        GeoLocationJSInterface.needReload = false;
        BipoActivity.startActivity(mContext, FingerprintActivity.class, mWebView);
    }
}
