/*
 * Connects a WebView page to native Android features. Each @JavascriptInterface method is called
 * from page script and either returns a value at once or answers later by running
 * window.onGetValueCallback(id, value) in the same WebView. Bridge calls arrive off the UI thread,
 * so WebView work and script callbacks are posted to the activity's main looper before touching
 * mWebView. Several methods cast the held activity to BipoActivity or MainActivity, so they need
 * that concrete host. The sign-in services and the last useGaode callback id are kept in fields,
 * and other code can read them through getters.
 */
package com.mellevel.hrandroidmobile.jsinterface;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.mellevel.hrandroidmobile.activities.BipoActivity;
import com.mellevel.hrandroidmobile.activities.MainActivity;
import com.mellevel.hrandroidmobile.activities.SplashActivity;
import com.mellevel.hrandroidmobile.activities.applicationurl.form.ApplicationUrlFormActivity;
import com.mellevel.hrandroidmobile.services.AzureService;
import com.mellevel.hrandroidmobile.services.GoogleService;
import com.mellevel.hrandroidmobile.utils.Constants;
import com.mellevel.hrandroidmobile.utils.LocationUtility;
import com.mellevel.hrandroidmobile.utils.TimezoneMapper;
import com.mellevel.hrandroidmobile.utils.Utility;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppJSInterface extends AppCompatActivity {
    private Activity mActivity;
    private WebView mWebView;
    private SharedPreferences mSharedPreferences;
    private Context mContext;
    private static final String TAG = "AppJS";
    private AzureService azureService;
    private GoogleService googleService;
    /**
     * Timezone IDs that isChina counts as inside China. A fix whose mapped timezone is not one of
     * these five answers false.
     */
    private List<String> chinaCity = Arrays.asList("Asia/Chongqing", "Asia/Shanghai", "Asia/Urumqi", "Asia/Harbin", "Asia/Kashgar");
    /**
     * Stays empty until useGaode stores the page's id here. It is read back through getCallbackID.
     */
    private String callbackId = "";

    public AppJSInterface(Activity pActivity, WebView pWebView) {
        mActivity = pActivity;
        mWebView = pWebView;
    }

    /**
     * Only this constructor sets mSharedPreferences, which loginMicrosoft and logoutMicrosoft
     * read.
     */
    public AppJSInterface(Activity pActivity, WebView pWebView, SharedPreferences pSharedPreferences, Context pContext) {
        mActivity = pActivity;
        mWebView = pWebView;
        mSharedPreferences = pSharedPreferences;
        mContext = pContext;
    }

    @JavascriptInterface
    public String getModel() {
        return Build.MODEL;
    }

    @JavascriptInterface
    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    @JavascriptInterface
    public String getMobileNo() {
        TelephonyManager tMgr = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        String mobileNo = "";
        // Any one of the three permissions is enough to read the number. With none granted the
        // page gets an empty string, and getLine1Number may itself return null or empty when the
        // SIM holds no number.
        if (ActivityCompat.checkSelfPermission(mActivity, android.Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mActivity, android.Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mActivity, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            mobileNo = tMgr.getLine1Number();
            Log.d("phone num", "num:" + mobileNo);
        }
        return mobileNo;
    }

    @JavascriptInterface
    public String getCountryCode() {
        TelephonyManager telephonyManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        String networkCountry = telephonyManager.getNetworkCountryIso();
        Log.d("phone num", "cc:" + networkCountry);
        return networkCountry;
    }

    @JavascriptInterface
    public String getAppVersion() {
        // A fixed string, not read from the installed package, so it changes only when this line
        // does.
        return "26.38.1";
    }

    @JavascriptInterface
    public boolean isOreoOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    @JavascriptInterface
    public boolean isGooglePlayServicesAvailable() {
        return this.isGooglePlayServicesAvailable(mActivity);
    }

    @JavascriptInterface
    public boolean isHarmonyOS() {
        return this.isHarmonyOS(mActivity);
    }

    @JavascriptInterface
    public void notificationConfirm(String pMessage, final String pCallbackName, String pTitle, final String pButtons) {
        // The dialog must be built and shown on the UI thread, while bridge methods run on a
        // background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Default labels. A comma list replaces them; for example "Yes,No,Later" gives Yes
                // and No, and the third label is never used.
                String[] buttons = {"OK", "Cancel"};
                if (pButtons != null && !pButtons.isEmpty()) {
                    buttons = pButtons.split(",");
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                //Disable cancel dialog.
                builder.setCancelable(false);
                builder.setMessage(pMessage);
                if (pTitle != null && !pTitle.isEmpty()) {
                    builder.setTitle(pTitle);
                }
                if (buttons.length > 0) {
                    builder.setPositiveButton(buttons[0], new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int pos) {
                            Log.d("positive button", "pos:" + pos);
                            // Posted to the main looper because evaluateJavascript must run on the
                            // UI thread. pos is DialogInterface.BUTTON_POSITIVE (-1), so the page
                            // gets e.g. window.onGetValueCallback("cb7",-1); the negative button
                            // below sends -2.
                            Handler handler = new Handler(mActivity.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mWebView.evaluateJavascript("window.onGetValueCallback(" + toJsString(pCallbackName) + "," + pos + ")", null);
                                }
                            });
                            AppJSInterface.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                    if (buttons.length > 1) {
                        builder.setNegativeButton(buttons[1], new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int pos) {
                                Log.d("negative button", "neg:" + pos);
                                Handler handler = new Handler(mActivity.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mWebView.evaluateJavascript("window.onGetValueCallback(" + toJsString(pCallbackName) + "," + pos + ")", null);
                                    }
                                });
                                AppJSInterface.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        });
                    }
                }
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    @JavascriptInterface
    public void startActivityResumeListener(String pJson) {
        try {
            JSONObject jsonObject = new JSONObject(pJson);
            // Without a callbackId key nothing is stored. Malformed JSON is printed and ignored,
            // and the log line below runs either way.
            if (jsonObject.has("callbackId")) {
                ((BipoActivity) mActivity).mApplicationUtility.setResumeActivityCallbackId(jsonObject.getString("callbackId"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("resume", "activity json:" + pJson);
    }

    /**
     * Setting the id to null ends the listener set up by startActivityResumeListener.
     */
    @JavascriptInterface
    public void stopActivityResumeListener() {
        ((BipoActivity) mActivity).mApplicationUtility.setResumeActivityCallbackId(null);
    }

    @JavascriptInterface
    public void isChina(final String callbackId) {
        LocationUtility locationUtility = null;
        try {
            // The callback fires once with a fix and turns it into a timezone ID. If the utility
            // or the request throws, the page is instead answered with isChina false.
            locationUtility = new LocationUtility(mActivity);
            locationUtility.requestSingleUpdate(new LocationUtility.LocationCallback() {
                @Override
                public void onChanged(Location location, String address, Boolean hasAddress) {
                    Log.d("Location", location.toString());
                    String timezone = TimezoneMapper.latLngToTimezoneString(location.getLatitude(), location.getLongitude());
                    // A fix mapped to "Asia/Shanghai" gives true; one mapped to "Asia/Hong_Kong"
                    // gives false. The page then receives e.g. window.onGetValueCallback("cb", {
                    // 'isChina': true });
                    boolean isChina = chinaCity.contains(timezone);
                    // A null id means the result is worked out but never sent.
                    if (callbackId != null) {
                        Handler handler = new Handler(mActivity.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.evaluateJavascript("window.onGetValueCallback(" + toJsString(callbackId) + ", { 'isChina': " + String.valueOf(isChina) + " });", null);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            Log.d("err", e.getMessage());
            if (callbackId != null) {
                Handler handler = new Handler(mActivity.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.evaluateJavascript("window.onGetValueCallback(" + toJsString(callbackId) + ", { 'isChina': " + String.valueOf(false) + " });", null);
                    }
                });
            }
        }
    }

    @JavascriptInterface
    public void useGaode(final String callbackId) {
        // Stored before the permission check, so it is kept even on the early return.
        this.callbackId = callbackId;
        final LocationUtility locationUtility = new LocationUtility(this.mActivity);
        // Permission is requested only when both fine and coarse location are denied. In that case
        // this call returns without answering the page.
        if (ActivityCompat.checkSelfPermission(this.mActivity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this.mActivity, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this.mActivity, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, Constants.GET_LAST_BEST_LOCATION);
            return;
        }
        // Uses the last cached fix rather than asking for a new one, so the answer comes at once.
        Location location = locationUtility.getLastBestLocation();
        // Without a known position the page is answered false.
        String timezone = location == null ? "" : TimezoneMapper.latLngToTimezoneString(location.getLatitude(), location.getLongitude());
        // The mapped timezone ID is looked up in Constants.useGaodeCity, and the answer is whether
        // it is listed there.
        final boolean useGaode = Constants.useGaodeCity.contains(timezone);
        if (callbackId != null) {
            Handler handler = new Handler(mActivity.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.evaluateJavascript("window.onGetValueCallback(" + toJsString(callbackId) + ", { 'useGaode': " + String.valueOf(useGaode) + " });", null);
                }
            });
        }
    }

    @JavascriptInterface
    public void openMarketStore(String storeUrl, final String pSuccessCallback, final String pErrorCallback) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(storeUrl));
            // NEW_TASK opens the store in its own task, and NO_HISTORY keeps it off the back stack
            // once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_FROM_BACKGROUND);
            intent.putExtra("com.android.browser.application_id", mActivity.getPackageName());
            mActivity.startActivity(intent);
            // Success is reported as soon as startActivity returns without throwing. A URL that
            // cannot be parsed or has no handler lands in the catch instead.
            Handler handler = new Handler(mActivity.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.evaluateJavascript("window.onGetValueCallback(" + toJsString(pSuccessCallback) + ", true)", null);
                }
            });
        } catch (Exception e) {
            // The exception message may be null, in which case toJsString sends the text "null".
            String errorText = e.getMessage();
            Handler handler = new Handler(mActivity.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.evaluateJavascript("window.onGetValueCallback(" + toJsString(pErrorCallback) + ", " + toJsString(errorText) + ")", null);
                }
            });
        }
    }

    @JavascriptInterface
    public String getFingerprintAuthKey() {
        // Needs the host to be a MainActivity. The log records only that a key was read, not its
        // value.
        String res = ((MainActivity) mActivity).applicationUrlService.getFingerprintAuthKey();
        Log.d("finger get", "key retrieved");
        return res;
    }

    @JavascriptInterface
    public String getFaceIDAuthKey() {
        String res = ((MainActivity) mActivity).applicationUrlService.getFaceIDAuthKey();
        Log.d("face id get", "key retrieved");
        return res;
    }

    @JavascriptInterface
    public void lockDeviceOrientation() {
        // Portrait holds until unlockDeviceOrientation hands the choice back to the system.
        this.mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @JavascriptInterface
    public void unlockDeviceOrientation() {
        this.mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @JavascriptInterface
    public void clearCache(String pJson) {
        try {
            JSONObject jsonObject = new JSONObject(pJson);
            // Nothing is cleared unless the JSON has includeDiskFiles. getBoolean accepts
            // true/false or the strings "true"/"false" and throws for anything else, which lands
            // in the catch.
            if (jsonObject.has("includeDiskFiles")) {
                final boolean includeDiskFiles = jsonObject.getBoolean("includeDiskFiles");

                // WebView.clearCache must run on the UI thread, so all the clearing is posted
                // there together.
                Handler handler = new Handler(this.mActivity.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.clearCache(includeDiskFiles);
                        mActivity.deleteDatabase("webview.db");
                        mActivity.deleteDatabase("webviewCache.db");
                        // Empties the app cache directory. The count includes subdirectories
                        // removed once empty.
                        int del = clearCacheFolder(mActivity.getCacheDir());
                        Log.i(TAG, String.format("Cache pruning completed, %d files deleted", del));
                    }
                });
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @JavascriptInterface
    public void validateJailbroken() {
        ((BipoActivity) mActivity).validateJailbroken();
    }

    @JavascriptInterface
    public void clearCookies(String pJson) {
        // pJson is not read; every cookie is removed.
        Log.d(TAG, "Using clearCookies code for API >= 22");
        CookieManager.getInstance().removeAllCookies(null);
        // flush writes the now-empty cookie store to storage right away.
        CookieManager.getInstance().flush();
    }

    @JavascriptInterface
    public void recreateMainActivity() {
        // Order matters. Data is cleared, the splash screen started and this activity finished
        // before the process is killed, so nothing held in memory carries into the restart.
        Utility.clearPartialApplicationData(mActivity);
        Intent intent = new Intent(mActivity, SplashActivity.class);
        mActivity.startActivity(intent);
        mActivity.finish();
        Process.killProcess(Process.myPid());
    }

    @JavascriptInterface
    public void clearDataOnSuspendedAccount() {
        // Unlike recreateMainActivity, this clears all application data and keeps the process
        // alive, sending the user back to the URL entry form.
        Utility.clearApplicationData(mActivity);
        Intent intent = new Intent(mActivity, ApplicationUrlFormActivity.class);
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    @JavascriptInterface
    public void loginMicrosoft(final String callbackId) {
        // Reuses an existing service if one is set. Both callbacks set it to null, so the next
        // login builds a fresh one.
        if (azureService == null) {
            azureService = new AzureService(mActivity);
        }
        azureService.loginMicrosoft(new AzureService.LoginAzureInterface() {
            @Override
            public void onSuccess(String result) {
                // commit writes at once, so the flag is stored before the page is answered.
                // logoutMicrosoft reads this flag.
                mSharedPreferences.edit().putBoolean("loginWithAzureAD", true).commit();
                // The page gets an object such as {'microsoftUserId': "abc"}. On error the id is
                // an empty string.
                mWebView.evaluateJavascript("window.onGetValueCallback(" + toJsString(callbackId) + ",{ 'microsoftUserId': " + toJsString(result) + "});", null);
                azureService = null;
            }

            @Override
            public void onError(String errorText) {
                mWebView.evaluateJavascript("window.onGetValueCallback(" + toJsString(callbackId) + ",{ 'microsoftUserId': ''});", null);
                azureService = null;
            }
        });
    }

    @JavascriptInterface
    public void logoutMicrosoft() {
        // Signs out only if an earlier loginMicrosoft succeeded and set the flag.
        if (this.mSharedPreferences.getBoolean("loginWithAzureAD", false)) {
            if (azureService == null) {
                azureService = new AzureService(mActivity);
            }
            azureService.logoutMicrosoft();
        }
    }

    /**
     * Any result other than SUCCESS, such as services that are missing, outdated or disabled,
     * gives false.
     */
    public boolean isGooglePlayServicesAvailable(Context context) {
        // 使用 GoogleApiAvailability 檢查可用性
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        return result == ConnectionResult.SUCCESS;
    }

    /**
     * Three checks run in order, and the first hit returns true: the system feature flag, then a
     * non-empty HarmonyOS platform version property, then an EMUI version string containing
     * "harmony" in any case. A failure in one check is logged and the next still runs; with no hit
     * the answer is false.
     */
    public boolean isHarmonyOS(Context context) {
        try {
            if (context.getPackageManager().hasSystemFeature("com.huawei.system.feature.harmony")) {
                return true;
            }
        } catch (Exception e) {
            Log.e("HarmonyOSCheck", "Checking hasSystemFeature failed", e);
        }
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection. Its get
            // method is static, so the receiver passed to invoke is ignored.
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertiesClass.getMethod("get", String.class);

            // 檢查鴻蒙系統標記
            String harmonyProp = (String) getMethod.invoke(systemPropertiesClass, "hw_sc.build.platform.version");
            if (harmonyProp != null && !harmonyProp.isEmpty()) {
                return true;
            }
        } catch (Exception e) {
            Log.e("HarmonyOSCheck", "Checking HarmonyOS system property failed", e);
        }

        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertiesClass.getMethod("get", String.class);
            // 檢查 EMUI 版本字串
            String emuiVersion = (String) getMethod.invoke(systemPropertiesClass, "ro.build.version.emui");
            if (emuiVersion != null && emuiVersion.toLowerCase().contains("harmony")) {
                return true;
            }
        } catch (Exception e) {
            Log.e("HarmonyOSCheck", "Checking EMUI version string failed", e);
        }
        return false;
    }

    @JavascriptInterface
    public void loginGoogle(final String callbackId) {
        if (googleService == null) {
            googleService = new GoogleService(mActivity);
        }
        googleService.signIn(new GoogleService.GoogleSignInCallback() {
            @Override
            public void onResult(String googleEmail) {
                // The email is posted to the main looper because evaluateJavascript must run on
                // the UI thread.
                Handler handler = new Handler(mActivity.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.evaluateJavascript("window.onGetValueCallback(" + toJsString(callbackId) + ",{ 'googleEmail': " + toJsString(googleEmail) + "});", null);
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void logoutGoogle() {
        // Without Play Services nothing is attempted. A failing constructor leaves googleService
        // null, so signOut is skipped.
        if (isGooglePlayServicesAvailable(mActivity)) {
            if (googleService == null) {
                try {
                    googleService = new GoogleService(mActivity);
                } catch (Exception ex) {
                    Log.d("myTag", ex.getMessage());
                }
            }
            if (googleService != null) {
                try {
                    googleService.signOut();
                } catch (Exception ex) {
                    Log.d("myTag", ex.getMessage());
                }
            }
        }
    }

    @JavascriptInterface
    public void close() {
        this.mActivity.finish();
    }

    @JavascriptInterface
    public void openLink(String link) {
        try {
            // The link is appended as is to the googlechrome scheme. If no app handles it,
            // startActivity throws and the plain link is opened with any viewer instead.
            Uri chromeUri = Uri.parse("googlechrome://navigate?url=" + link);
            Intent openURLIntent = new Intent(Intent.ACTION_VIEW, chromeUri);
            openURLIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // if you are calling from outside activity.
            mActivity.startActivity(openURLIntent);
        } catch (Exception ex) {
            try {
                Uri webpage = Uri.parse(link);
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // if you are calling from outside activity.
                mActivity.startActivity(intent);
            } catch (Exception e) {
                // If both attempts fail nothing opens; only a log entry is made.
                Log.e(TAG, String.format("Failed to clean the cache, error %s", e.getMessage()));
            }
        }
    }

    @JavascriptInterface
    public void removeAllToken() {
        // The Firebase calls run on a new thread. The HMS calls below run on the bridge thread
        // itself, and a failure there is printed and ignored.
        if (isGooglePlayServicesAvailable(this.mActivity)) {
            new Thread(
                    () -> {
                        // Deleting and then asking for the token drops the old push token and
                        // requests a new one.
                        FirebaseMessaging.getInstance().deleteToken();
                        FirebaseMessaging.getInstance().getToken();
                    }
            ).start();
        } else if (MainActivity.isHmsAvailable(this.mActivity)) {
            try {
                // The same reset for HMS devices: the instance id is deleted and a token is
                // requested again.
                HmsInstanceId.getInstance(this.mActivity).deleteAAID();
                HmsInstanceId.getInstance(this.mActivity).getToken();
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }
        // Cleared on every path, even when neither push service is available.
        TokenIDJSInterface.pushyTokenId = "";

    }

    /**
     * These getters give other code the sign-in services and the stored useGaode id. Either
     * service may be null, and the id is empty until useGaode runs.
     */
    public AzureService getAzureService() {
        return azureService;
    }

    public GoogleService getGoogleService() {
        return googleService;
    }

    public String getCallbackID() {
        return callbackId;
    }

    @JavascriptInterface
    public void copyTextToClipboard(String copyText) {
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // "text" is only the clip's label; copyText is the content placed on the clipboard.
        ClipData clip = ClipData.newPlainText("text", copyText);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Works depth first. Each subdirectory is emptied by recursion before it is deleted, and both
     * files and directories are counted. For example, a cache holding a/b.txt gives 2: b.txt
     * inside the recursion, then a.
     */
    private int clearCacheFolder(final File dir) {

        int deletedFiles = 0;

        try {


            if (dir != null && dir.isDirectory()) {

                // If listFiles returns null the loop throws. The catch then ends this level and
                // the count so far is returned.
                for (File child : dir.listFiles()) {

                    if (child.isDirectory()) {

                        deletedFiles += clearCacheFolder(child);

                    }

                    // Directories are deleted here too. A directory that still holds files is not
                    // deleted, so it is not counted.
                    if (child.delete()) {

                        deletedFiles++;

                    }

                }

            }


        } catch (Exception e) {
            Log.e(TAG, String.format("Failed to clean the cache, error %s", e.getMessage()));
        }

        return deletedFiles;

    }

    /**
     * Quotes and escapes a value as a JSON string literal so it can be placed inside script; for
     * example cb"1 becomes "cb\"1". A null value becomes the quoted text "null".
     */
    private static String toJsString(String value) {
        return JSONObject.quote(String.valueOf(value));
    }

    @JavascriptInterface
    public boolean isBIPO() {
        // Always true on this bridge.
        return true;
    }

}
