/*
 * Reports push notification tokens to page script from three providers. getFCMTokenID asks
 * Firebase Messaging when Google Play services are available, waiting at most five seconds.
 * getHMSTokenID asks HmsInstanceId for a token, using the app id from the AGConnect config, when
 * HMS is available. getPushyTokenID registers with Pushy only when notifications are enabled and
 * caches the token in a static field. On failure FCM returns a dash, while HMS and Pushy return an
 * empty string.
 */
package com.mellevel.hrandroidmobile.jsinterface;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.android.volley.VolleyLog;
import com.mellevel.hrandroidmobile.utils.Constants;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.common.ApiException;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import me.pushy.sdk.Pushy;
import me.pushy.sdk.util.exceptions.PushyException;

public class TokenIDJSInterface {

    private Context mContext;
    /**
     * Static, so a token registered through one instance is returned by every other; empty means
     * not yet registered or registration failed.
     */
    public static String pushyTokenId = "";

    public TokenIDJSInterface (Context context) {
        mContext = context;
    }

    /**
     * Returns false for a null context without querying HMS; any status other than SUCCESS also
     * counts as unavailable.
     */
    public static boolean isHmsAvailable(Context context) {
        boolean ret = false;
        if (context != null) {
            HuaweiApiAvailability availability = HuaweiApiAvailability.getInstance();
            int resultCode = availability.isHuaweiMobileServicesAvailable(context);

            if (resultCode == ConnectionResult.SUCCESS) {
                ret = true;
            }
        }

        Log.i(VolleyLog.TAG, "isHmsAvailable: " + ret);
        return ret;
    }

    public boolean isGooglePlayServicesAvailable(Context context) {
        final GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        return googleApiAvailability.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    @JavascriptInterface
    public String getFCMTokenID() { // return FCM Token ID
        if (isGooglePlayServicesAvailable(mContext)) {
            Task<String> task = FirebaseMessaging.getInstance().getToken();
            try {
                // Blocks the calling bridge thread until the token task ends or 5000 ms pass; a
                // timeout, failure or interrupt falls through to the dash below.
                Tasks.await(task, 5000, TimeUnit.MILLISECONDS) ;
                return task.getResult();
            }
            catch (ExecutionException e) {
                e.printStackTrace();
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
            catch (TimeoutException e) {
                e.printStackTrace();
            }
        }
        return "-";
    }

    @JavascriptInterface
    public String getPushyTokenID() {
        // Registration is tried again on each call while the cached token is empty, for example
        // after a failed attempt or while notifications are disabled.
        if (pushyTokenId.isEmpty()) {
            try {
                if (Constants.mobileNotificationEnabled) {
                    pushyTokenId = Pushy.register(mContext);
                }
            }
            catch (PushyException e) {
                e.printStackTrace();
            }
        }
        return pushyTokenId; // return Pushy Token ID
    }

    @JavascriptInterface
    public String getHMSTokenID() { // return HMS Token ID
        if (isHmsAvailable(mContext)) {
            try {
                // The app id comes from the AGConnect services configuration and is passed to
                // getToken together with the scope string HMS.
                String appId = AGConnectServicesConfig.fromContext(mContext).getString("client/app_id");
                return HmsInstanceId.getInstance(mContext).getToken(appId, "HMS");
            }
            catch (ApiException e) {
                e.printStackTrace();
            }

        }
        return "";
    }
}
