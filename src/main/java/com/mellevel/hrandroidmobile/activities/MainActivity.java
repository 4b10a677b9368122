/*
 * Hosts the HR web site inside a WebView and bridges it to native features on the device. Startup
 * injects dependencies, starts a connection-check loader, colors the system bars, restores saved
 * HTTP credentials, configures the WebView, registers JavaScript interfaces and local broadcast
 * receivers, and loads the site. Native results from the camera, scanners, sign-in, file picks and
 * permission prompts come back through onActivityResult and onRequestPermissionsResult. They reach
 * the page as calls to window.onGetValueCallback, carrying the callback id the page supplied
 * earlier. Every resume runs the input-method check before resumeProgram, and page flags read
 * after each load drive the window, clipboard and shared static fields.
 */
package com.mellevel.hrandroidmobile.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.Settings;
import android.security.KeyChain;
import android.security.KeyChainException;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ClientCertRequest;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.mellevel.hrandroidmobile.BipoApplication;
import com.mellevel.hrandroidmobile.R;
import com.mellevel.hrandroidmobile.activities.application.browser.ApplicationBrowserActivity;
import com.mellevel.hrandroidmobile.activities.applicationurl.form.ApplicationUrlFormActivity;
import com.mellevel.hrandroidmobile.activities.noconnection.NoConnectionActivity;
import com.mellevel.hrandroidmobile.broadcastreceiver.NotificationPublisher;
import com.mellevel.hrandroidmobile.jsinterface.AppJSInterface;
import com.mellevel.hrandroidmobile.jsinterface.AppPreferencesJSInterface;
import com.mellevel.hrandroidmobile.jsinterface.BadgeJSInterface;
import com.mellevel.hrandroidmobile.jsinterface.CalendarSyncJSInterface;
import com.mellevel.hrandroidmobile.jsinterface.CameraJSInterface;
import com.mellevel.hrandroidmobile.jsinterface.ColorJSInterface;
import com.mellevel.hrandroidmobile.jsinterface.FaceIDJSInterface;
import com.mellevel.hrandroidmobile.jsinterface.FaceRecognitionJSInterface;
import com.mellevel.hrandroidmobile.jsinterface.FingerprintJSInterface;
import com.mellevel.hrandroidmobile.jsinterface.GeneralSettingJSInterface;
import com.mellevel.hrandroidmobile.jsinterface.GeoLocationJSInterface;
import com.mellevel.hrandroidmobile.jsinterface.IBeaconJSInterface;
import com.mellevel.hrandroidmobile.jsinterface.IMEIJSInterface;
import com.mellevel.hrandroidmobile.jsinterface.LanguageJSInterface;
import com.mellevel.hrandroidmobile.jsinterface.NotificationSettingJSInterface;
import com.mellevel.hrandroidmobile.jsinterface.TokenIDJSInterface;
import com.mellevel.hrandroidmobile.jsinterface.WifiJSInterface;
import com.mellevel.hrandroidmobile.loaders.CheckConnectionLoader;
import com.mellevel.hrandroidmobile.requests.ApplicationRequest;
import com.mellevel.hrandroidmobile.requests.AttachmentRequest;
import com.mellevel.hrandroidmobile.requests.CloudMessagingRequest;
import com.mellevel.hrandroidmobile.services.ApplicationUrlService;
import com.mellevel.hrandroidmobile.services.LanguageService;
import com.mellevel.hrandroidmobile.services.WifiInfoService;
import com.mellevel.hrandroidmobile.utils.CameraUtility;
import com.mellevel.hrandroidmobile.utils.Constants;
import com.mellevel.hrandroidmobile.utils.EdgeToEdgeUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import javax.inject.Inject;

import me.leolin.shortcutbadger.ShortcutBadger;
import me.pushy.sdk.Pushy;
import me.pushy.sdk.util.exceptions.PushyNetworkException;

import net.minidev.json.JSONValue;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import org.json.JSONObject;

/**
 * Implements LoaderCallbacks<Integer> so that CheckConnectionLoader's HTTP status arrives in
 * onLoadFinished, which decides whether the activity stays open or hands over to
 * NoConnectionActivity.
 */
public class MainActivity extends BipoActivity implements LoaderManager.LoaderCallbacks<Integer> {
    /**
     * Stays null until init assigns it, which is why the back handler checks for null before
     * asking the page to navigate.
     */
    private WebView webView = null;
    private TextView textView;
    /**
     * Built by the download listener and kept in this field so the
     * WRITE_EXTERNAL_STORAGE_PERMISSION grant path can enqueue the same request once permission
     * arrives.
     */
    private DownloadManager.Request mDownloadRequest = null;
    /**
     * True while the pick-file dialog is showing and no choice has been made; if the dialog is
     * dismissed in that state, the chrome client is told null so the page's pending file chooser
     * is released.
     */
    private boolean dialogPristine = false;
    /**
     * Set after every page load from window.disableMobileCopyPaste; it gates the clipboard stash
     * in onPause and onDestroy and the restore in resumeProgram.
     */
    private boolean disableCopyPaste = false;
    /**
     * Text taken off the clipboard at pause or destroy; resumeProgram puts it back only when the
     * clipboard is still empty at that point.
     */
    private String clipboardText;
    /**
     * Makes the mobile-notification query run once per activity instance, on the first finished
     * page whose URL does not contain "login".
     */
    private boolean mNotificationSetupDone = false;

    /**
     * Kept as fields, unlike the other JavaScript interfaces, because result and permission
     * handlers must call back into the same instances the page used.
     */
    private CameraJSInterface cameraJSInterface;
    private GeoLocationJSInterface geoLocationJSInterface;
    private CalendarSyncJSInterface calendarSyncJSInterface;
    private IBeaconJSInterface iBeaconJSInterface;
    private IMEIJSInterface iMEIJSInterface;
    private WifiJSInterface wifiJSInterface;
    private AppJSInterface appJSInterface;
    private FaceRecognitionJSInterface faceRecognitionJSInterface;

    private AppChromeClient mChromeClient;
    /**
     * Set whenever the camera intent is dispatched, from the dialog or after a camera permission
     * grant, and read when CAPTURE_IMAGE_REQUEST_CODE returns so the captured file can be rotated.
     */
    private Uri mCurrentPhotoUri;

    @Inject
    CameraUtility mCameraUtility;

    @Inject
    SharedPreferences sharedPreferences;

    @Inject
    public ApplicationUrlService applicationUrlService;

    @Inject
    ApplicationRequest mApplicationRequest;

    private Date lastPause;

    /**
     * All setup is delegated to init, which runs once per activity instance after the base class
     * has created the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Order matters: injection must run before applicationUrlService or the injected preferences
     * are used, setContentView before any findViewById, and both mChromeClient and webView must be
     * assigned before setupWebView installs them.
     */
    public void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // Installs a VM policy built with no detections enabled, replacing whatever VM policy
            // was active for the process.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }

        ((BipoApplication) getApplication()).getComponent().inject(this);
        getSupportActionBar().hide();

        // Loader id 0 with forceLoad starts the connection check immediately; if the status is
        // neither 200 nor 401, onLoadFinished finishes this activity.
        getSupportLoaderManager().initLoader(0, null, this).forceLoad();
        setContentView(R.layout.activity_main);

        EdgeToEdgeUtil.install(this, ContextCompat.getColor(this, R.color.colorPrimary));

        // Color system bars with the saved primary color
        try {
            // The color was persisted by savePrimaryColor on an earlier page load, so the bars are
            // colored before the site renders; a value Color.parseColor rejects throws and leaves
            // the default color in place.
            String primaryColor = applicationUrlService.getPrimaryColor();

            if (!TextUtils.isEmpty(primaryColor)) {
                View bgView = findViewById(R.id.bg_view);
                int color = Color.parseColor(primaryColor);
                bgView.setBackgroundColor(color);

                EdgeToEdgeUtil.setBarColor(this, color);
            }
        } catch (Exception e) {
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }

        // Copies saved credentials into static fields read by onReceivedHttpAuthRequest and the
        // download listener; defaulting to an empty string keeps the later isEmpty checks from
        // seeing null.
        ApplicationUrlService.authorizationHeader = sharedPreferences.getString("AUTH_HEADER", "");
        ApplicationUrlService.username = sharedPreferences.getString("AUTH_USERNAME", "");
        ApplicationUrlService.password = sharedPreferences.getString("AUTH_PASSWORD", "");

        // Created before setupWebView because that method registers it as the WebView's chrome
        // client, and file results later go through it.
        mChromeClient = new AppChromeClient(this);
        webView = findViewById(R.id.web_container);
        textView = findViewById(R.id.main_text);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        setupWebView();
        // Back presses ask the page to handle navigation; evaluateJavascript returns the JSON form
        // of the result, so only a boolean true from window.gotoParent keeps the activity, and any
        // other value, including a missing function, finishes it.
        getOnBackPressedDispatcher().addCallback(
            this,
            new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    if (webView == null) {
                        finish();
                        return;
                    }
                    webView.evaluateJavascript("window.gotoParent()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            if (s != null && s.equals("true")) {
                                // js handles the event, DO NOTHING
                            } else {
                                // not handled, back to parent activity
                                finish();
                            }
                        }
                    });
                }
            }
        );

        // Runs only when no primary color is cached yet; the result arrives JSON-encoded, so
        // "\"#1E88E5\"" becomes #1E88E5 after the quotes are stripped, then it is cached and
        // applied to the bars.
        if (mApplicationUtility.getPrimaryColor() == null) {
            webView.evaluateJavascript("window.primaryColor", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    try {
                        // The text null is what evaluateJavascript returns for an undefined or
                        // null global, so it is treated like an empty result.
                        if (value != null && !value.isEmpty() && !value.equals("null")) {
                            value = value.replace("\"", "");
                            int color = Color.parseColor(value);
                            mApplicationUtility.setPrimaryColor(value);
                            EdgeToEdgeUtil.setBarColor(MainActivity.this, color);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }

        // Reads the text color of the first bg-primary element, or white when there is none. For
        // example "\"rgb(33, 150, 243)\"" loses its quotes, "rgb(" and ")" to give "33, 150, 243",
        // which splits into three parts for Color.rgb; fewer than three parts leaves the contrast
        // color unset.
        if (mApplicationUtility.getContrastColor() == null) {
            webView.evaluateJavascript(
                "!!document.getElementsByClassName('bg-primary')[0] ? window.getComputedStyle(document.getElementsByClassName('bg-primary')[0]).color : \"rgb(255,255,255)\"",
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        value = value.replace("\"", "");
                        value = value.replace("rgb(", "");
                        value = value.replace(")", "");

                        String[] rgbValues = value.split(",");
                        if (rgbValues.length < 3) {
                            return;
                        }
                        try {
                            int color = Color.rgb(Integer.parseInt(rgbValues[0].trim()), Integer.parseInt(rgbValues[1].trim()),
                                Integer.parseInt(rgbValues[2].trim()));
                            mApplicationUtility.setContrastColor(color);
                        } catch (Exception e) {
                        }
                    }
                }
            );
        }

        // The presence of the "Enabled Notifications" key marks that defaults were seeded, so they
        // are written only on the first run and user changes are never overwritten.
        if (sharedPreferences.getString("Enabled Notifications", null) == null) {
            setNotificationSharedPreference();
        }

        // Both receivers listen only on the in-process LocalBroadcastManager under these action
        // strings, which senders must match; onDestroy unregisters them.
        LocalBroadcastManager.getInstance(this).registerReceiver(wifiStateChangeBroadcastReceiver,
            new IntentFilter("wifi_state_change_intent_filter"));
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationBroadcastReceiver,
            new IntentFilter("notification_intent_filter"));

        // Registers every root asset name in mApplicationUtility's asset map with an open stream;
        // shouldInterceptRequest relies only on the names, opening a fresh stream for each
        // matching request.
        try {
            String[] assets = getAssets().list("");
            for (int i = 0; i < assets.length; i++) {
                try {
                    mApplicationUtility.getAsset().put(assets[i], getAssets().open(assets[i]));
                } catch (Exception e) {
                    // a directory entry cannot be opened; the assets after it are still registered
                }
            }
        } catch (Exception e) {
        }

        // On devices with Huawei Mobile Services, push is turned on and a token is fetched in the
        // background; the token is only logged here.
        if (isHmsAvailable(this)) {
            HmsMessaging.getInstance(this).turnOnPush();
            getToken();
        }

        // Each time the soft keyboard opens, the input method is checked again; passing true makes
        // resumeProgram skip the resume callback and the clock-in reload.
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (isOpen) {
                    checkKeyboard(true);
                }
            }
        });
    }

    /**
     * HuaweiApiAvailability reports 0 when services are usable, so any other code, or a null
     * context, yields false.
     */
    public static boolean isHmsAvailable(Context context) {
        boolean isAvailable = false;
        if (null != context) {
            HuaweiApiAvailability availability = HuaweiApiAvailability.getInstance();
            int resultCode = availability.isHuaweiMobileServicesAvailable(context);
            if (0 == resultCode) {
                isAvailable = true;
            }
        }
        Log.i(VolleyLog.TAG, "isHmsAvailable: " + isAvailable);

        return isAvailable;
    }

    /**
     * Runs before onCreate and before injection, so the field is normally still null here; the
     * preference file is read directly and the base context is wrapped with the saved language so
     * resources resolve in it. Injection in init later replaces the field.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        if (sharedPreferences == null) {
            sharedPreferences = newBase.getSharedPreferences("BIPO_SP_KEY", Context.MODE_PRIVATE);
            String preferredLang = sharedPreferences.getString("Application Language", "");
            if (preferredLang != null && preferredLang != "") {
                newBase = LanguageService.changeConfigLanguage(newBase, preferredLang);
            }
        }

        super.attachBaseContext(newBase);
    }

    /**
     * Fetches the HMS push token on a separate thread so the call stays off the main thread; the
     * token is only logged, and an ApiException is logged and otherwise ignored.
     */
    private void getToken() {
        new Thread() {
            @Override
            public void run() {
                try {
                    String appId = AGConnectServicesConfig.fromContext(getApplicationContext()).getString("client/app_id");
                    String pushToken = HmsInstanceId.getInstance(getApplicationContext()).getToken(appId, "HMS");
                    Log.i(VolleyLog.TAG, "get token :" + pushToken);
                } catch (ApiException e) {
                    Log.e(VolleyLog.TAG, "get token failed, " + e);
                }
            }
        }.start();
    }

    /**
     * Reached only from checkKeyboard's callbacks, so this work happens after the keyboard check
     * answers. It opens a pending task-list URL, restores the clipboard, tells the page about the
     * resume and may reload the clock-in page.
     */
    public void resumeProgram(boolean isOpenKeyboard) {
        Log.d("webview url on resume", "url:" + webView.getUrl());
        Log.d("resume", "cb id:" + mApplicationUtility.getResumeActivityCallbackId());
        // The urlTaskList extra is appended to the MOB site URL and loaded only if the result
        // keeps the site's scheme, host and port. For example a suffix starting with "@" followed
        // by another host changes the parsed host and is skipped. The extra is removed so later
        // resumes do not reload it.
        String urlTaskList = getIntent().getStringExtra("urlTaskList");

        if (urlTaskList != null && !urlTaskList.isEmpty()) {
            String siteUrl = applicationUrlService.getMOBSiteURL();
            String taskListUrl = siteUrl + urlTaskList;
            if (isSameSite(taskListUrl, siteUrl)) {
                webView.loadUrl(taskListUrl);
            }
            getIntent().removeExtra("urlTaskList");
        }

        // The stashed text is put back only when the clipboard has no items, a null first item, or
        // null or empty text, so anything copied meanwhile is kept.
        if (disableCopyPaste) {
            try {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copied Text", "");

                Log.d("clipboard", "text:" + clipboard.getPrimaryClip());

                if (clipboard.getPrimaryClip().getItemCount() < 1 ||
                    clipboard.getPrimaryClip().getItemAt(0) == null ||
                    clipboard.getPrimaryClip().getItemAt(0).getText() == null ||
                    clipboard.getPrimaryClip().getItemAt(0).getText().length() < 1) {
                    clip = ClipData.newPlainText("Copied Text", clipboardText);
                    clipboard.setPrimaryClip(clip);
                }
            } catch (Exception e) {
            }
        }

        // The resume callback id is stored in mApplicationUtility by other code; the page is told
        // true for it on real resumes but not on keyboard-open checks.
        if (mApplicationUtility.getResumeActivityCallbackId() != null && !isOpenKeyboard) {
            webView.evaluateJavascript(
                "window.onGetValueCallback('" + mApplicationUtility.getResumeActivityCallbackId() + "',true);", null);
        }

        // On a clock-in page, a reload happens when either location permission is granted and
        // needReload is set. Since needReload is set true again right after, clearing it elsewhere
        // suppresses only the next reload.
        String currentUrl = webView.getUrl();
        if (currentUrl != null && currentUrl.toLowerCase().contains("clockinout")) {
            if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
                GeoLocationJSInterface.needReload && !isOpenKeyboard) {
                webView.loadUrl(currentUrl);
            }
        }
        GeoLocationJSInterface.needReload = true;
    }

    /**
     * Asks the server for the allowed keyboard names and checks the default input method against
     * them. An empty or HTML response, a request error or any exception lets resumeProgram run;
     * only a parsed list with an unmatched non-system default keyboard blocks the app.
     */
    public void checkKeyboard(boolean isOpenKeyboard) {
        SharedPreferences sharedPreferences = getApplication().getSharedPreferences("BIPO_SP_KEY", Context.MODE_PRIVATE);
        String applicationUrl = new ApplicationUrlService(sharedPreferences).getApplicationUrl();
        new CloudMessagingRequest(this).getKeyboardName(applicationUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // JSONValue.parse turns a JSON string body into its unquoted text; for example
                    // "\"com.a,com.b\"" yields com.a,com.b, which splits into two names. A body
                    // that fails to parse throws and falls through to resumeProgram.
                    if (JSONValue.parse(response).toString().trim().equals("") || response.contains("<html>")) {
                        resumeProgram(isOpenKeyboard);
                        return;
                    }

                    String keyboardName = JSONValue.parse(response).toString().trim();
                    String[] keyboards = keyboardName.split(",");
                    boolean isVerified = false;
                    InputMethodManager imeManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    List<InputMethodInfo> enabledInputMethods = imeManager.getInputMethodList();

                    for (InputMethodInfo method : enabledInputMethods) {
                        // The default input method id is read from secure settings, and only the
                        // list entry with that id is examined.
                        String defaultInputMethodId = Settings.Secure.getString(getContentResolver(),
                            Settings.Secure.DEFAULT_INPUT_METHOD);
                        if (method.getId().equals(defaultInputMethodId)) {
                            for (String keyboard : keyboards) {
                                // A system-app keyboard is accepted without a name match;
                                // otherwise the id must contain one listed name, for example id
                                // "com.x/.Ime" with list "com.x" passes.
                                if ((method.getServiceInfo().applicationInfo.flags &
                                        android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0) {
                                    isVerified = true;
                                }
                                if (method.getId().contains(keyboard)) {
                                    isVerified = true;
                                    break;
                                }
                            }
                        }
                    }

                    // The dialog's button and its dismiss listener both finish the activity and
                    // end the process with System.exit(0), so an unverified keyboard always closes
                    // the app.
                    if (!isVerified) {
                        new AlertDialog.Builder(MainActivity.this)
                            .setTitle(R.string.notificationTitle)
                            .setMessage(R.string.keyboard_disabled)
                            .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                    System.exit(0);
                                }
                            }).setOnDismissListener(dialog -> {
                                dialog.dismiss();
                                finish();
                                System.exit(0);
                            })
                            .create()
                            .show();
                    } else {
                        resumeProgram(isOpenKeyboard);
                    }
                } catch (Exception e) {
                    resumeProgram(isOpenKeyboard);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                resumeProgram(isOpenKeyboard);
            }
        });
    }

    /**
     * Every resume goes through the server keyboard check; resumeProgram runs later from its
     * callback rather than directly here.
     */
    @Override
    protected void onResume() {
        super.onResume();

        checkKeyboard(false);
    }

    /**
     * When the page disables copy and paste, the current clipboard text is saved into
     * clipboardText and the clipboard is blanked, so other apps see an empty clipboard while this
     * one is in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (disableCopyPaste) {
            try {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("", "");

                for (int i = 0; i < clipboard.getPrimaryClip().getItemCount(); i++) {
                    Log.d("clipboard", "item:" + i + ", " + clipboard.getPrimaryClip().getItemAt(i).getText());
                }

                if (clipboard.getPrimaryClip().getItemCount() > 0 &&
                    clipboard.getPrimaryClip().getItemAt(0).getText() != null) {
                    clipboardText = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                }

                clipboard.setPrimaryClip(clip);
            } catch (Exception e) {
                Log.d(VolleyLog.TAG, "clipboard err:" + e);
            }
            Log.d("clipboard", "pause text:" + clipboardText);
        }

        Log.d("webview url on pause", "url:" + webView.getUrl());
        lastPause = new Date();

        // Location updates are stopped on pause whenever needReload is set, which resumeProgram
        // always leaves true.
        if (GeoLocationJSInterface.needReload) {
            geoLocationJSInterface.stopRequestLocationUpdate(false);
        }
    }

    /**
     * Only ConnectionResult.SUCCESS counts; states such as an update being required return false
     * and skip the Google result branches.
     */
    public boolean isGooglePlayServicesAvailable(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(context);
        return status == ConnectionResult.SUCCESS;
    }

    /**
     * Branch order matters: the Google branches need Play Services, and the Azure branch takes any
     * request code not matched above it while its service is running. So QR, face recognition,
     * AWS, Tencent, scanner and file results below it are handled only when the Azure service is
     * not running.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isGooglePlayServicesAvailable(getApplicationContext()) && Constants.GOOGLE_SIGN_IN_PERMISSION_REQUEST_CODE == requestCode) {
            appJSInterface.getGoogleService().handleSignInResult(data);
        } else if (isGooglePlayServicesAvailable(getApplicationContext()) && Constants.GOOGLE_CALENDAR_SIGN_IN_REQUEST_CODE == requestCode) {
            if (isGooglePlayServicesAvailable(getApplicationContext()) && resultCode == RESULT_OK) {
                String providerSignIn = calendarSyncJSInterface.getProvider();
                Log.d("signin", data.getDataString() + ", provider:" + providerSignIn);
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                handleSignInResult(task, providerSignIn);
            }
        } else if (isGooglePlayServicesAvailable(getApplicationContext()) && Constants.GOOGLE_CALENDAR_PERMISSION_REQUEST_CODE == requestCode) {
            if (isGooglePlayServicesAvailable(getApplicationContext()) && resultCode == RESULT_OK) {
                GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(this);
                String code = acct.getServerAuthCode();
                sendAuthCode(code, calendarSyncJSInterface.getProvider(), acct.getEmail());
            }
        } else if (Constants.CAPTURE_CAMERA_REQUEST_CODE_OCR == requestCode) {
            // The page is always answered, with an empty image string when the capture was
            // cancelled or no callback id was stored.
            String cbId = cameraJSInterface.getCallbackId();
            String imageDataStr = "";
            if (resultCode == RESULT_OK && cbId != null) {
                imageDataStr = cameraJSInterface.getImageDataStringOCR();
                Log.d("img data str", "str:" + imageDataStr);
            }
            webView.evaluateJavascript("window.onGetValueCallback('" + cbId + "','" + imageDataStr + "');", null);
        } else if (Constants.CAPTURE_CAMERA_REQUEST_CODE == requestCode) {
            String cbId = cameraJSInterface.getCallbackId();
            String imageDataStr = "";

            if (resultCode == RESULT_OK && cbId != null) {
                imageDataStr = cameraJSInterface.getImageDataString();
                Log.d("img data str", "str:" + imageDataStr);
            }

            webView.evaluateJavascript("window.onGetValueCallback('" + cbId + "','" + imageDataStr + "');", null);
        } else if (appJSInterface.getAzureService() != null && appJSInterface.getAzureService().isRunning()) {
            appJSInterface.getAzureService().onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == Constants.QR_SCANNER_CODE) {
            String cbId = cameraJSInterface.getCallbackId();
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

            String scanContents = null;
            if (result != null && result.getContents() != null && cbId != null) {
                scanContents = result.getContents();
            }

            webView.evaluateJavascript("window.onGetValueCallback('" + cbId + "','" + escapeJs(scanContents) + "');", null);
        } else if (Constants.FACE_RECOGNITION_REQUEST_CODE == requestCode) {
            String cbId = faceRecognitionJSInterface.getCallbackId();

            if (resultCode == RESULT_OK) {
                Log.e("RESULT :" + resultCode, String.valueOf(cbId));

                if (cbId != null) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String imageDataStr = faceRecognitionJSInterface.getImageDataString();
                                Log.d("img data str", "str:" + imageDataStr);
                                webView.evaluateJavascript("window.onGetValueCallback('" + cbId + "','" + imageDataStr + "');", null);
                            } catch (Exception e) {
                                Log.e("FaceRecognition", "Error getting image data string: " + e.getMessage());
                                webView.evaluateJavascript("window.onGetValueCallback('" + cbId + "', null, 'Error: " + e.getMessage() + "');", null);
                            }
                        }
                    }, 1000);
                } else {
                    webView.evaluateJavascript("window.onGetValueCallback(null, '');", null);
                }
            } else {
                webView.evaluateJavascript("window.onGetValueCallback('" + cbId + "', '');", null);
            }
        } else if (Constants.CAPTURE_CAMERA_AWS_REQUEST_PERMISSION == requestCode) {
            String strFace = sharedPreferences.getString("AWS_SP_FACE", "");
            String cbId = sharedPreferences.getString("AWS_SP_CALLBACKID", "");

            sharedPreferences.edit().remove("AWS_SP_CALLBACKID").commit();
            sharedPreferences.edit().remove("AWS_SP_FACE").commit();

            webView.evaluateJavascript("window.onGetValueCallback('" + cbId + "','" + strFace + "');", null);
        } else if (Constants.CAPTURE_CAMERA_TENCENT_REQUEST_PERMISSION == requestCode) {
            String strFace = sharedPreferences.getString("TENCENT_SP_FACE", "");
            String cbId = sharedPreferences.getString("TENCENT_SP_CALLBACKID", "");

            sharedPreferences.edit().remove("TENCENT_SP_CALLBACKID").commit();
            sharedPreferences.edit().remove("TENCENT_SP_FACE").commit();

            webView.evaluateJavascript("window.onGetValueCallback('" + cbId + "','" + strFace + "');", null);
        } else if (requestCode == IntentIntegrator.REQUEST_CODE) {
            String cbId = cameraJSInterface.getCallbackId();
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

            String scanContents = null;
            if (scanResult != null && scanResult.getContents() != null && cbId != null) {
                scanContents = scanResult.getContents();
            }

            webView.evaluateJavascript("window.onGetValueCallback('" + cbId + "','" + escapeJs(scanContents) + "');", null);
        } else {
            // Any remaining request code is treated as a file-chooser result; a cancelled result
            // sends null so the WebView's pending chooser callback is released.
            if (resultCode != RESULT_OK) {
                mChromeClient.onFileReceiveValue(null);
                return;
            }

            Uri result = null;
            Uri[] results = null;
            // A multi-select pick arrives as ClipData, so three chosen files become a Uri array of
            // three; a single pick arrives as getData.
            if (Constants.PICK_FILE_REQUEST_CODE == requestCode && data != null) {
                if (data.getClipData() != null) {
                    int count = data.getClipData().getItemCount();
                    int currentItem = 0;
                    results = new Uri[count];
                    while (currentItem < count) {
                        results[currentItem] = data.getClipData().getItemAt(currentItem).getUri();
                        currentItem++;
                    }
                } else {
                    result = data.getData();
                }
            } else if (Constants.CAPTURE_IMAGE_REQUEST_CODE == requestCode) {
                // Camera captures use the URI stored when the camera intent was dispatched, run
                // through mCameraUtility.rotate.
                result = mCameraUtility.rotate(mCurrentPhotoUri);
            }

            // If neither a single URI nor a list was produced, null is sent so the chooser is not
            // left waiting.
            if (result == null && results == null) {
                mChromeClient.onFileReceiveValue(null);
                return;
            }

            if (result != null) {
                mChromeClient.onFileReceiveValue(new Uri[]{result});
            } else if (results != null) {
                mChromeClient.onFileReceiveValue(results);
            }
        }
    }

    /**
     * Only the first grant result is checked. On denial, a camera request answers the file chooser
     * with null, a best-location request tells the page useGaode is false, and other denials
     * simply return.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            if (Constants.REQUEST_CAMERA_PERMISSION == requestCode) {
                mChromeClient.onFileReceiveValue(null);
            } else if (Constants.GET_LAST_BEST_LOCATION == requestCode) {
                // JSONObject.quote produces a double-quoted, escaped literal of the callback id,
                // so the id cannot end the script string early.
                webView.evaluateJavascript("window.onGetValueCallback(" + JSONObject.quote(appJSInterface.getCallbackID()) + ", { 'useGaode': false });", null);
            }
            return;
        }

        // Each grant replays the action that asked for permission, using parameters the interface
        // stored before the request, such as the callback id, maximum size, quality and camera
        // choice for takePicture.
        if (Constants.REQUEST_CAMERA_PERMISSION == requestCode) {
            mCurrentPhotoUri = mCameraUtility.dispatchTakePictureIntent(this, Constants.CAPTURE_IMAGE_REQUEST_CODE);
        } else if (Constants.CAPTURE_CAMERA_REQUEST_PERMISSION == requestCode) {
            cameraJSInterface.takePicture(
                cameraJSInterface.getCallbackId(),
                cameraJSInterface.getMaxWidth(),
                cameraJSInterface.getMaxHeight(),
                cameraJSInterface.getQuality(),
                cameraJSInterface.getUseFrontCamera()
            );
        } else if (Constants.WRITE_EXTERNAL_STORAGE_PERMISSION == requestCode) {
            // Enqueues the request the download listener built and stored earlier.
            DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            dm.enqueue(mDownloadRequest);
        } else if (Constants.START_LOCATION_REQUEST_CODE == requestCode) {

        } else if (Constants.STOP_LOCATION_REQUEST_CODE == requestCode) {
            geoLocationJSInterface.stopRequestLocationUpdate();
        } else if (Constants.READ_PHONE_STATE == requestCode) {
            iMEIJSInterface.getIMEINumbers();
        } else if (Constants.START_NEW_LOCATION_REQUEST_CODE == requestCode) {

        } else if (Constants.GET_LAST_BEST_LOCATION == requestCode) {
            appJSInterface.useGaode(appJSInterface.getCallbackID());
        } else if (Constants.GET_LOCATION_FOR_WIFI == requestCode) {
            wifiJSInterface.startWifiInfoListener("");
        } else if (Constants.CAPTURE_CAMERA_OCR_REQUEST_PERMISSION == requestCode) {
            cameraJSInterface.takePictureOCR(cameraJSInterface.getCallbackId());
        } else if (Constants.CAPTURE_CAMERA_AWS_REQUEST_PERMISSION == requestCode) {
            faceRecognitionJSInterface.doFaceRecognitionAWS(faceRecognitionJSInterface.getCallbackId(),
                sharedPreferences.getString("AWS_URL", ""));
        } else if (Constants.CAPTURE_CAMERA_TENCENT_REQUEST_PERMISSION == requestCode) {
            faceRecognitionJSInterface.doFaceRecognitionTencent(faceRecognitionJSInterface.getCallbackId(),
                sharedPreferences.getString("TENCENT_URL", ""));
        }
    }

    /**
     * The id and arguments are ignored; every loader created here checks the application URL
     * through applicationUrlService.
     */
    @Override
    public Loader<Integer> onCreateLoader(int id, Bundle args) {
        return new CheckConnectionLoader(this, applicationUrlService);
    }

    /**
     * Any status other than 200 or 401 opens NoConnectionActivity and finishes this one; 401
     * counts as reachable because the server answered and the WebView handles the authentication
     * prompt.
     */
    @Override
    public void onLoadFinished(Loader<Integer> loader, Integer statusCode) {
        Log.d("load finish", "a:" + loader.toString() + "isconnected:" + statusCode);

        if (statusCode != HttpURLConnection.HTTP_OK && statusCode != HttpURLConnection.HTTP_UNAUTHORIZED) {
            startActivity(new Intent(this, NoConnectionActivity.class));
            finish();
        }
    }

    @Override
    public void onLoaderReset(Loader<Integer> loader) {

    }

    /**
     * Shows a camera-or-document dialog for a page file input. The buttons clear dialogPristine
     * and then hide the dialog, which does not fire the dismiss listener, so null is reported only
     * when the user closes the dialog without choosing.
     */
    public void launchPickFileIntent() {
        LayoutInflater li = LayoutInflater.from(this);
        final View view = li.inflate(R.layout.dialog_pick_file_camera, null);
        View cameraButton = view.findViewById(R.id.camera);
        View fileButton = view.findViewById(R.id.document);

        final AlertDialog alertDialog = new AlertDialog.Builder(this)
            .setTitle(R.string.choose_an_action)
            .setView(view)
            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dialogPristine) {
                        mChromeClient.onFileReceiveValue(null);
                    }
                }
            })
            .create();

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPristine = false;
                alertDialog.hide();

                // Without camera permission the request goes to onRequestPermissionsResult, which
                // dispatches the camera intent on grant or answers the chooser with null on
                // denial.
                if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA}, Constants.REQUEST_CAMERA_PERMISSION);
                } else {
                    mCurrentPhotoUri = mCameraUtility.dispatchTakePictureIntent(MainActivity.this, Constants.CAPTURE_IMAGE_REQUEST_CODE);
                }
            }
        });
        fileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogPristine = false;
                alertDialog.hide();

                Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
                getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
                getContentIntent.setType("*/*");

                // Multi-select is enabled only when the stored "multiple" preference is exactly
                // the text true; a missing key defaults to false.
                String isAllowMultiple = sharedPreferences.getString("multiple", "false");

                if (isAllowMultiple.equals("true")) {
                    getContentIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                }

                startActivityForResult(Intent.createChooser(getContentIntent, "Select a File to Upload)"), Constants.PICK_FILE_REQUEST_CODE);
            }
        });

        dialogPristine = true;
        alertDialog.show();
    }

    /**
     * Configures the WebView, installs its clients, creates the interfaces that result handlers
     * use, starts the first load and registers the JavaScript bridges. The view stays invisible
     * until onPageFinished reveals it on a page that is not the login redirect.
     */
    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setDomStorageEnabled(true);
        }

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVisibility(View.INVISIBLE);

        webView.setWebChromeClient(mChromeClient);

        // A fixed text zoom of 100 keeps page text from following the system font-size setting.
        webView.getSettings().setTextZoom(100);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("override url", "url:" + url);
                return handleOverrideUrlLoading(url) || super.shouldOverrideUrlLoading(view, url);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                Log.d("override url > lolipop", "url:" + url);

                return handleOverrideUrlLoading(url) || super.shouldOverrideUrlLoading(view, request);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Log.d("old url", url);

                String[] keys = mApplicationUtility.getAsset().keySet().toArray(new String[0]);

                for (int i = 0; i < keys.length; i++) {
                    if (url.endsWith(keys[i])) {
                        // A new stream each time: a response's stream is read to its end and closed.
                        try {
                            return new WebResourceResponse("text/javascript", "UTF-8", getAssets().open(keys[i]));
                        } catch (IOException e) {
                        }
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Log.d("request url", "url:" + request.getUrl().toString());
                String requestUrl = request.getUrl().toString();

                String[] keys = mApplicationUtility.getAsset().keySet().toArray(new String[0]);

                for (int i = 0; i < keys.length; i++) {
                    if (requestUrl.endsWith(keys[i])) {
                        // A new stream each time: a response's stream is read to its end and closed.
                        try {
                            return new WebResourceResponse("text/javascript", "UTF-8", getAssets().open(keys[i]));
                        } catch (IOException e) {
                        }
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (shouldForceUpdate(url)) {
                    view.stopLoading();
                    Intent intent = new Intent(MainActivity.this, ForceUpdateActivity.class);
                    intent.putExtra("extra_redirect_url", url);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                if (handler.useHttpAuthUsernamePassword() && !TextUtils.isEmpty(ApplicationUrlService.username)) {
                    handler.proceed(ApplicationUrlService.username, ApplicationUrlService.password);
                } else {
                    requestUserAuthorization(handler);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                Log.d("webview", "http error: " + errorResponse.getReasonPhrase());
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.d("webview", "error: " + error.toString());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.d("webview", "old error: " + description);

                if (errorCode == WebViewClient.ERROR_TIMEOUT) {
                    Intent intent = new Intent(MainActivity.this, NoConnectionActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // A login page carrying a return URL sends the WebView back to the MOB site root
                // instead of showing it.
                if (url.contains("Login?ReturnUrl")) {
                    webView.loadUrl(applicationUrlService.getMOBSiteURL());
                    return;
                }
                if (webView.getVisibility() != View.VISIBLE) {
                    webView.setVisibility(View.VISIBLE);
                }

                if(!mNotificationSetupDone) {
                    if(url != null && !url.toLowerCase().contains("login")) {
                        //fetch notification enabled and register if needed
                        mNotificationSetupDone = true;

                        mApplicationRequest.getMobileNotificationEnabled(applicationUrlService.getApplicationUrl(),
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // The body is a JSON string, so it is lowercased and compared
                                    // with a quoted true; "\"True\"" enables notifications. The
                                    // result is stored in the static
                                    // Constants.mobileNotificationEnabled, and no error listener
                                    // is given.
                                    Constants.mobileNotificationEnabled = "\"true\"".equals(response.toLowerCase());
                                    // When enabled, notification permission is requested on
                                    // Android 13 and later, Pushy registration runs in the
                                    // background if the device is not registered, and Pushy.listen
                                    // is called every time.
                                    if(Constants.mobileNotificationEnabled) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.POST_NOTIFICATIONS)
                                                != PackageManager.PERMISSION_GRANTED) {
                                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, Constants.REQUEST_POST_NOTIFICATIONS_PERMISSION);
                                            }
                                        }

                                        // Check whether the mobile device has already been registered for push notifications
                                        if (!Pushy.isRegistered(getApplicationContext())) {
                                            // Register user for push notifications
                                            new RegisterForPushNotificationsAsync().execute();
                                        }

                                        // Listen for push notifications
                                        Pushy.listen(MainActivity.this);
                                    }
                                }
                            },
                            null
                        );
                    }
                }

                // Wi-Fi details are set as window globals through escapeJs; a null value becomes
                // the string 'null' in the page.
                String wifiSSID = new WifiInfoService(MainActivity.this).getWifiSSID();
                String wifiMac = new WifiInfoService(MainActivity.this).getWifiMacAddress();

                view.evaluateJavascript("window.wifiSSID = '" + escapeJs(wifiSSID) + "'", null);
                view.evaluateJavascript("window.wifiMacAddress = '" + escapeJs(wifiMac) + "'", null);

                // The primary-color read is chained inside the className callback, so it runs only
                // after that first evaluation returns.
                view.evaluateJavascript("document.body.className", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        //set primary color
                        view.evaluateJavascript("window.primaryColor", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                if (value != null && !value.isEmpty() && !value.equals("null")) {
                                    value = value.replace("\"", "");

                                    if (mApplicationUtility.getPrimaryColor() != null &&
                                        mApplicationUtility.getPrimaryColor() == value) {
                                        return;
                                    }

                                    // A new color is cached in mApplicationUtility and persisted
                                    // with savePrimaryColor, which init reads on the next launch
                                    // to color the bars before the page loads.
                                    mApplicationUtility.setPrimaryColor(value);
                                    applicationUrlService.savePrimaryColor(value);

                                    try {
                                        int color = Color.parseColor(value);
                                        EdgeToEdgeUtil.setBarColor(MainActivity.this, color);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        });
                    }
                });

                // Same parsing as in init, but "rgba(" is also stripped, so "rgba(0, 0, 0, 0.5)"
                // becomes "0, 0, 0, 0.5" and only the first three parts are used, dropping alpha.
                view.evaluateJavascript(
                    "!!document.getElementsByClassName('bg-primary')[0] ? window.getComputedStyle(document.getElementsByClassName('bg-primary')[0]).color : \"rgb(255,255,255)\"",
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            value = value.replace("\"", "");
                            value = value.replace("rgb(", "");
                            value = value.replace("rgba(", "");
                            value = value.replace(")", "");

                            String[] rgbValues = value.split(",");
                            if (rgbValues.length < 3) {
                                return;
                            }
                            try {
                                int color = Color.rgb(Integer.parseInt(rgbValues[0].trim()),
                                    Integer.parseInt(rgbValues[1].trim()), Integer.parseInt(rgbValues[2].trim()));
                                mApplicationUtility.setContrastColor(color);
                            } catch (Exception e) {
                            }
                        }
                    }
                );

                // FLAG_SECURE is cleared on every load and set again only when the page reports
                // true, so screenshot blocking follows the current page.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                view.evaluateJavascript("window.disableMobileScreenshot", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String flag) {
                        Log.d(VolleyLog.TAG, "disable mobile screenshot:" + flag);
                        if ("true".equals(flag)) {
                            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                                WindowManager.LayoutParams.FLAG_SECURE);
                        }
                    }
                });

                view.evaluateJavascript("window.disableMobileCopyPaste", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String flag) {
                        Log.d(VolleyLog.TAG, "disable mobile copy paste:" + flag);
                        // Only a boolean true matches, because evaluateJavascript returns JSON and
                        // a string value would arrive with quotes.
                        disableCopyPaste = "true".equals(flag);
                    }
                });

                // Tenant and client id go into static Constants fields with quotes stripped; when
                // the global is undefined the stored value is the text null.
                view.evaluateJavascript("window.MSADTenant", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String tenant) {
                        Log.d(VolleyLog.TAG, "MSADTenant: " + tenant);
                        Constants.TENANT = tenant.replace("\"", "");
                    }
                });

                view.evaluateJavascript("window.MSADAndroidAppId", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String appId) {
                        Log.d(VolleyLog.TAG, "MSADAndroidAppId: " + appId);
                        Constants.CLIENT_ID = appId.replace("\"", "");
                    }
                });
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedClientCertRequest(WebView view, final ClientCertRequest request) {
                String host = null;

                try {
                    host = new URL(view.getUrl()).getHost();
                } catch (MalformedURLException e) {
                    Log.d("onReceivedClientCert", "Failed to create url");
                }

                android.security.KeyChainAliasCallback aliasCallback = new android.security.KeyChainAliasCallback() {
                    @Override
                    public void alias(final String alias) {
                        try {
                            if (alias != null) {
                                request.proceed(KeyChain.getPrivateKey(MainActivity.this, alias),
                                    KeyChain.getCertificateChain(MainActivity.this, alias));
                            } else {
                                request.cancel();
                            }
                        } catch (KeyChainException keyChainException) {
                            Log.e("onReceivedClientCert", "Failed to get keys via keychain exception");
                            request.cancel();
                        } catch (InterruptedException interruptedException) {
                            Log.e("onReceivedClientCert", "Failed to get keys due to interruption");
                            request.cancel();
                        }
                    }
                };

                KeyChain.choosePrivateKeyAlias(MainActivity.this, aliasCallback, new String[]{"RSA"}, null, host, -1, null);
            }
        });

        // The interfaces are created after the WebViewClient is set; the ones kept in fields are
        // the instances result and permission handlers call back into.
        appJSInterface = new AppJSInterface(this, webView, sharedPreferences, this);
        calendarSyncJSInterface = new CalendarSyncJSInterface(this);
        cameraJSInterface = new CameraJSInterface(this);
        geoLocationJSInterface = new GeoLocationJSInterface(this, webView);
        iBeaconJSInterface = new IBeaconJSInterface(this, webView);
        iMEIJSInterface = new IMEIJSInterface(this, this);
        wifiJSInterface = new WifiJSInterface(this, this);
        faceRecognitionJSInterface = new FaceRecognitionJSInterface(this);

        webView.setDownloadListener(mDownloadListener);

        // A URL left in mApplicationUtility is loaded once and then cleared so the next launch
        // opens the site root; otherwise the MOB site URL is loaded.
        String currentUrl = mApplicationUtility.getCurrentUrl();

        if (mApplicationUtility.getCurrentUrl() != null) {
            webView.loadUrl(currentUrl);
            mApplicationUtility.setCurrentUrl(null);
        } else {
            webView.loadUrl(applicationUrlService.getMOBSiteURL());
        }

        // The second argument is the global name the page calls, so renaming any of them breaks
        // the page's bridge.
        webView.addJavascriptInterface(new GeneralSettingJSInterface(this, webView), "generalSettingJSInterface");
        webView.addJavascriptInterface(wifiJSInterface, "wifiJSInterface");
        webView.addJavascriptInterface(geoLocationJSInterface, "geoLocationJSInterface");
        webView.addJavascriptInterface(iBeaconJSInterface, "iBeaconJSInterface");
        webView.addJavascriptInterface(new TokenIDJSInterface(this), "tokenIDJSInterface");
        webView.addJavascriptInterface(iMEIJSInterface, "iMEIJSInterface");
        webView.addJavascriptInterface(new BadgeJSInterface(this), "badgeJSInterface");
        webView.addJavascriptInterface(new NotificationSettingJSInterface(this), "notificationSettingJSInterface");
        webView.addJavascriptInterface(new FingerprintJSInterface(this, getSupportFragmentManager(), webView, this),
            "fingerprintJSInterface");
        webView.addJavascriptInterface(new LanguageJSInterface(this, webView), "languageJSInterface");
        webView.addJavascriptInterface(new ColorJSInterface(this, webView), "colorJSInterface");
        webView.addJavascriptInterface(appJSInterface, "appJSInterface");
        webView.addJavascriptInterface(cameraJSInterface, "cameraJSInterface");
        webView.addJavascriptInterface(new AppPreferencesJSInterface(this, sharedPreferences), "appPreferencesJSInterface");
        webView.addJavascriptInterface(calendarSyncJSInterface, "calendarSyncJSInterface");
        webView.addJavascriptInterface(new FaceIDJSInterface(this, webView, this), "faceIDJSInterface");
        webView.addJavascriptInterface(faceRecognitionJSInterface, "faceRecognitionJSInterface");
    }

    /**
     * Returns true when the URL was handled natively. The prefix lengths set the substrings:
     * "mailto:" is 7 characters, "tel:" is 4 and "bp-webview:" is 11, so the rest of the URL
     * becomes the address, number or target page.
     */
    private boolean handleOverrideUrlLoading(String url) {
        if (shouldForceUpdate(url)) {
            Intent intent = new Intent(MainActivity.this, ForceUpdateActivity.class);
            intent.putExtra("extra_redirect_url", url);
            startActivity(intent);
            finish();
            return true;
        }

        if (url.startsWith("mailto:")) {
            sendEmail(url.substring(7));
            return true;
        } else if (url.startsWith("tel:")) {
            callNumber(url.substring(4));
            return true;
        } else if (url.startsWith("bp-webview:")) {
            Intent intent = new Intent(MainActivity.this, ApplicationBrowserActivity.class);
            intent.putExtra("url", url.substring(11));
            intent.putExtra("hideActionBar", true);
            startActivity(intent);
            return true;
        } else if (url.startsWith("https://teams.microsoft.com/")) {
            Intent intent = new Intent(MainActivity.this, ApplicationBrowserActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("hideActionBar", true);
            startActivity(intent);
            return true;
        } else if (url.startsWith("lark://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            return true;
        } else if (url.startsWith("company-notice-url:")) {
            try {
                Uri uri = Uri.parse("googlechrome://navigate?url=" + url.replace("company-notice-url:", ""));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                Uri uri = Uri.parse(url.replace("company-notice-url:", ""));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            return true;
        }

        return false;
    }

    /**
     * Compiled once when the class loads, case-insensitive, from
     * Constants.FORCE_UPDATE_DOMAIN_PATTERNS.
     */
    private static final Pattern FORCE_UPDATE_DOMAIN_REGEXES[] = buildForceUpdatePatterns();

    private static Pattern[] buildForceUpdatePatterns() {
        Pattern patterns[] = new Pattern[Constants.FORCE_UPDATE_DOMAIN_PATTERNS.length];
        for (int i = 0; i < Constants.FORCE_UPDATE_DOMAIN_PATTERNS.length; i++) {
            patterns[i] = Pattern.compile(Constants.FORCE_UPDATE_DOMAIN_PATTERNS[i], Pattern.CASE_INSENSITIVE);
        }

        return patterns;
    }

    private boolean shouldForceUpdate(String url) {
        // Check to see whether we should force the user to update
        if (TextUtils.isEmpty(url)) {
            // An empty URL never forces an update.
            return false;
        }

        // Only the host is tested, and matches() requires the whole host to fit the pattern; a URL
        // without a host, such as a tel: link, returns false.
        Uri uri = Uri.parse(url);
        String urlHost = uri != null ? uri.getHost() : null;
        if (TextUtils.isEmpty(urlHost)) {
            return false;
        }

        for (Pattern domainPattern : FORCE_UPDATE_DOMAIN_REGEXES) {
            if (domainPattern.matcher(urlHost).matches()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Copies the address to the clipboard, then offers a chooser built from a SEND intent with a
     * SENDTO intent as an extra initial option; when no app can handle it, nothing happens.
     */
    private void sendEmail(String email) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied Text", email);
        clipboard.setPrimaryClip(clip);
        Intent mailtoIntent = new Intent(Intent.ACTION_SENDTO);
        mailtoIntent.setType("text/plain");
        mailtoIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});

        Intent emailSelectorIntent = new Intent(Intent.ACTION_SEND);
        emailSelectorIntent.setType("text/plain");
        emailSelectorIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        emailSelectorIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{mailtoIntent});
        try {
            startActivity(Intent.createChooser(emailSelectorIntent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {

        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; if no dialer exists, nothing
     * happens.
     */
    private void callNumber(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {

        }
    }

    /**
     * Reads the pending-approval count from the server and shows it on the launcher icon; a body
     * that is not a whole number is treated as 0, which clears the badge.
     */
    private void updateBadger() {
        new CloudMessagingRequest(this).getPendingApprovalCount(
            applicationUrlService.getApplicationUrl(),
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    int count;
                    try {
                        count = Integer.parseInt(response);
                    } catch (Exception e) {
                        if (e.getMessage() != null) {
                            Log.d("error response: ", "err:" + e.getMessage());
                        }
                        count = 0;
                    }

                    ShortcutBadger.applyCount(MainActivity.this, count);
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (volleyError != null && volleyError.getMessage() != null) {
                        Log.d("error request: ", "err:" + volleyError.getMessage());
                    }
                }
            }
        );
    }

    /**
     * Runs a script in the WebView with no result callback; it must be called on the main thread
     * like any other WebView call.
     */
    public void evaluateJavascript(String script) {
        webView.evaluateJavascript(script, null);
    }

    // Checks that a URL has the same scheme, host and port as the site URL
    private static boolean isSameSite(String url, String siteUrl) {
        // Tabs, line breaks and carriage returns are removed and backslashes become slashes before
        // parsing, so both strings are compared as a browser would read them. Ports are compared
        // as parsed, so an explicit :443 (443) differs from no port (-1).
        if (url == null || siteUrl == null) {
            return false;
        }
        Uri uri = Uri.parse(url.replaceAll("[\\t\\n\\r]", "").replace('\\', '/'));
        Uri site = Uri.parse(siteUrl.replaceAll("[\\t\\n\\r]", "").replace('\\', '/'));
        String siteHost = site.getHost();
        String siteScheme = site.getScheme();
        return siteHost != null && siteHost.equalsIgnoreCase(uri.getHost())
            && siteScheme != null && siteScheme.equalsIgnoreCase(uri.getScheme())
            && site.getPort() == uri.getPort();
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        // Backslashes are escaped first so later escapes are not doubled. U+2028 and U+2029 are
        // escaped because they end a line inside a JavaScript string literal. A null value becomes
        // the bare text null, which inside quotes is the string 'null'.
        if (value == null) {
            return "null";
        }
        return value.replace("\\", "\\\\")
            .replace("'", "\\'")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
            .replace("\u2028", "\\u2028")
            .replace("\u2029", "\\u2029");
    }

    /**
     * Seeds the first-run defaults: every notification type on, scheduling off, and a quiet window
     * from 22:00 to 08:00. Each apply writes in the background.
     */
    public void setNotificationSharedPreference() {
        sharedPreferences.edit().putString("Enabled Notifications", "true").apply();
        sharedPreferences.edit().putString("DL", "true").apply();
        sharedPreferences.edit().putString("LV", "true").apply();
        sharedPreferences.edit().putString("CL", "true").apply();
        sharedPreferences.edit().putString("OT", "true").apply();
        sharedPreferences.edit().putString("Scheduled Notifications", "false").apply();
        sharedPreferences.edit().putString("Start Time", "22:00").apply();
        sharedPreferences.edit().putString("End Time", "08:00").apply();
    }

    /**
     * Posts to the main looper because WebView calls must run on the main thread. The script
     * checks that window.onGetValueCallback exists before passing the calendar callback id, auth
     * code and email.
     */
    public void sendAuthCode(String code, String provider, String email) {
        Log.d("auth code", "email:" + email);
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("if(!!window.onGetValueCallback) window.onGetValueCallback('" +
                    calendarSyncJSInterface.getCallbackId() + "'," + "{authCode: '" + code + "', email: '" + email + "'});", null);
            }
        });
        Log.d("finishauthcode", "success myb");
    }

    /**
     * Only a successful task is forwarded to sendAuthCode; a failed task, or an exception while
     * reading it, is logged and the page gets no callback.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask, String provider) {
        try {
            Log.d("handle sign", "prov:" + provider + ", task:" + completedTask + ",is complete:" + completedTask.isComplete() +
                ", is success:" + completedTask.isSuccessful() + ", er:" + completedTask.getException());

            if (completedTask.isSuccessful()) {
                GoogleSignInAccount acct = completedTask.getResult();
                String auth = acct.getServerAuthCode();
                String email = acct.getEmail();
                Log.d(VolleyLog.TAG, "email: " + email);

                sendAuthCode(auth, provider, email);
            }
        } catch (Exception e) {
            Log.w(VolleyLog.TAG, "handleSignInResult:error", e);
        }
    }

    /**
     * Shows a non-cancelable prompt for HTTP credentials. Login passes the typed values to the
     * handler without saving them, and Cancel opens the application URL form and finishes this
     * activity.
     */
    private void requestUserAuthorization(final HttpAuthHandler handler) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.create();

        builder.setTitle(R.string.auth_required);
        LayoutInflater inflater = LayoutInflater.from(this);
        final View viewDialogAuth = inflater.inflate(R.layout.dialog_authentication, null);
        builder.setView(viewDialogAuth);

        builder.setCancelable(false);
        builder.setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                EditText etAuthUsername = viewDialogAuth.findViewById(R.id.etAuthUsername);
                EditText etAuthPassword = viewDialogAuth.findViewById(R.id.etAuthPassword);
                handler.proceed(etAuthUsername.getText().toString(), etAuthPassword.getText().toString());
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                Intent formIntent = new Intent(MainActivity.this, ApplicationUrlFormActivity.class);
                startActivity(formIntent);
                finish();
            }
        });

        builder.show();
    }

    /**
     * Receivers are unregistered and iBeacon monitoring stopped before super.onDestroy, and the
     * clipboard is stashed and blanked as in onPause when copy and paste are disabled.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wifiStateChangeBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationBroadcastReceiver);
        iBeaconJSInterface.stopIBeaconMonitorListener();
        if (disableCopyPaste) {
            try {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copied Text", "");

                if (clipboard.getPrimaryClip().getItemCount() > 0 &&
                    clipboard.getPrimaryClip().getItemAt(0).getText() != null) {
                    clipboardText = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                }

                clipboard.setPrimaryClip(clip);
            } catch (Exception e) {
            }
            Log.d("clipboard", "destroy text:" + clipboardText);
        }
        super.onDestroy();
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Asks the server for the attachment's file name, then builds and enqueues a download. A MIME
     * type is derived from the extension only when the WebView gave none; for example "Report.PDF"
     * gives pdf and application/pdf. A name with no dot, or an unknown extension, has no slash, so
     * no type is set.
     */
    private DownloadListener mDownloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(final String url, String userAgent, String contentDisposition, final String mimeType,
                                    long contentLength) {
            new AttachmentRequest(MainActivity.this).getFileName(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String fileName) {
                    mDownloadRequest = new DownloadManager.Request(Uri.parse(url));
                    String extension = fileName.substring(fileName.lastIndexOf('.') + 1);
                    extension = extension.toLowerCase();

                    switch (extension) {
                        case "png":
                        case "gif":
                            extension = "image/" + extension;
                            break;
                        case "jpg":
                        case "jpeg":
                            extension = "image/jpeg";
                            break;
                        case "svg":
                            extension = "image/svg+xml";
                            break;
                        case "pdf":
                            extension = "application/pdf";
                            break;
                        case "zip":
                            extension = "application/zip";
                            break;
                        case "doc":
                        case "docx":
                            extension = "application/msword";
                            break;
                        case "ppt":
                        case "pptx":
                            extension = "application/vnd.ms-powerpoint";
                            break;
                        case "xls":
                        case "xlsx":
                            extension = "application/vnd.ms-excel";
                            break;
                    }

                    if (mimeType.isEmpty() && extension.contains("/")) {
                        mDownloadRequest.setMimeType(extension);
                    }

                    mDownloadRequest.allowScanningByMediaScanner();
                    mDownloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    // The file is saved in the app's external files directory under the server's
                    // name. The WebView's cookies and any saved Authorization header are added
                    // because DownloadManager does not share the WebView's session.
                    mDownloadRequest.setDestinationInExternalFilesDir(getApplicationContext(), null, fileName);

                    String cookie = CookieManager.getInstance().getCookie(url);
                    mDownloadRequest.addRequestHeader("Cookie", cookie);

                    if (!ApplicationUrlService.authorizationHeader.isEmpty()) {
                        mDownloadRequest.addRequestHeader("Authorization", ApplicationUrlService.authorizationHeader);
                    }

                    DownloadManager mgr = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    mgr.enqueue(mDownloadRequest);
                }
            }, null);
        }
    };

    /**
     * Registers with Pushy on a background thread and stores the token in
     * TokenIDJSInterface.pushyTokenId. A PushyNetworkException is treated like success and returns
     * null, while any other exception is returned and logged in onPostExecute.
     */
    private class RegisterForPushNotificationsAsync extends AsyncTask<Void, Void, Exception> {
        protected Exception doInBackground(Void... params) {
            try {
                String deviceToken = Pushy.register(getApplicationContext());

                Log.d("MyApp", "Pushy device token: " + deviceToken);
                TokenIDJSInterface.pushyTokenId = deviceToken;
            } catch (PushyNetworkException exc) {
                return null;
            } catch (Exception exc) {
                return exc;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Exception exc) {
            // Registration failed?
            if (exc != null) {
                Log.d("Pushy Exception", "exc:" + exc.toString());
                return;
            }
        }
    }

    /**
     * Reads a URL's body in the background; doInBackground always returns null, so onPostExecute
     * receives null.
     */
    private class GetHtml extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                readHtml(params[0]);
            } catch (Throwable ignored) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String html) {
            super.onPostExecute(html);
        }

        /**
         * Joins the lines without line breaks; a malformed URL or read error returns whatever was
         * read so far, possibly empty, and the reader is always closed in finally.
         */
        private String readHtml(String urlString) {
            URL url;
            BufferedReader reader = null;
            String html = "";
            String line;

            try {
                url = new URL(urlString);
                reader = new BufferedReader(new InputStreamReader(url.openStream()));
                while ((line = reader.readLine()) != null) {
                    html += line;
                }
            } catch (MalformedURLException e) {
            } catch (IOException e) {

            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            return html;
        }
    }

    /**
     * Shows a local notification from the broadcast's title and body, then asks the page to check
     * the push token for the reported source. The fixed notification id 1 means each new
     * notification replaces the previous one, and tapping opens MainActivity.
     */
    private BroadcastReceiver notificationBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String notificationSource = intent.getStringExtra("NOTIFICATION_SOURCE");
            String title = intent.getStringExtra("NOTIFICATION_TITLE");
            String body = intent.getStringExtra("NOTIFICATION_BODY");

            // Sets an ID for the notification
            int notificationId = 1;
            NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_bipo_notification)
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setAutoCancel(true)
                    .setLights(Color.RED, 1000, 1000)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

            Intent notifyIntent = new Intent(context, MainActivity.class);

            PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                    context,
                    0,
                    notifyIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            builder.setContentIntent(resultPendingIntent);

            NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            //Set the channel into builder
            String channelId = "my_channel_01";
            // The same channel id is used every time; on Android O and later the channel is
            // created with high importance, and creating it again with the same id leaves the
            // existing channel in place.
            builder.setChannelId(channelId);

            //Initializing the notification channel only for Android O and above, required for android notification
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId, Constants.CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }

            Notification notification = builder.build();

            Intent notificationIntent = new Intent(context, NotificationPublisher.class);
            notificationIntent.putExtra("NOTIFICATION_ID", notificationId);
            notificationIntent.putExtra("NOTIFICATION", notification);

            //Post the Notification to the notification manager
            notificationManager.notify(notificationId, builder.build());

            String deviceId = "";

            // The first branch gets the Firebase token asynchronously and calls the page from its
            // success listener; the second reuses the stored Pushy token; the last fetches the HMS
            // token synchronously. Each builds a Check URL from the application URL, the source
            // and the token.
            if (notificationSource == "Firebase") {
                FirebaseMessaging.getInstance().getToken()
                    .addOnSuccessListener(new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String token) {
                            if (!TextUtils.isEmpty(token)) {
                                String urlString = applicationUrlService.getApplicationUrl() +
                                    "/Api/CloudMessaging/" + notificationSource +
                                    "/Check?pToken=" + token;

                                webView.evaluateJavascript("if(!!window.checkTokenAndUpdate) window.checkTokenAndUpdate('" +
                                    urlString + "');", null);
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                        }
                    })
                    .addOnCanceledListener(new OnCanceledListener() {
                        @Override
                        public void onCanceled() {

                        }
                    })
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            Log.v(VolleyLog.TAG, "This is the token : " + (task.isSuccessful() ? task.getResult() : task.getException()));
                        }
                    });
            } else if (notificationSource == "Pushy") {
                deviceId = TokenIDJSInterface.pushyTokenId;
            } else {
                String appId;
                try {
                    appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
                    deviceId = HmsInstanceId.getInstance(context).getToken(appId, "HMS");
                } catch (ApiException e) {
                    e.printStackTrace();
                }

            }

            // The Firebase branch leaves deviceId empty, so this shared call runs only for tokens
            // obtained synchronously above; a null or empty token skips the page call.
            if (deviceId != null && !deviceId.equals("")) {
                String urlString = applicationUrlService.getApplicationUrl() +
                    "/Api/CloudMessaging/" + notificationSource +
                    "/Check?pToken=" + deviceId;

                webView.evaluateJavascript("if(!!window.checkTokenAndUpdate) window.checkTokenAndUpdate('" +
                    urlString + "');", null);
            }
        }
    };

    /**
     * Updates the page's Wi-Fi globals and, when a Wi-Fi info callback id is pending, answers it
     * on the main looper. JSONObject.quote makes each value a JSON string and escapeJs makes it
     * fit the outer single-quoted literal, so an SSID Office arrives as {"ssid":"Office",...}.
     */
    private BroadcastReceiver wifiStateChangeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String newSSID = intent.getStringExtra("SSID");
            final String newMacAddress = intent.getStringExtra("MacAddress");

            webView.evaluateJavascript("window.wifiSSID = '" + escapeJs(newSSID) + "'", null);
            webView.evaluateJavascript("window.wifiMacAddress = '" + escapeJs(newMacAddress) + "'", null);

            if (mApplicationUtility.getWifiInfoCallbackId() != null) {
                Handler handler = new Handler(MainActivity.this.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.evaluateJavascript("window.onGetValueCallback(\"" + mApplicationUtility.getWifiInfoCallbackId() +
                            "\", '{\"ssid\":" + escapeJs(JSONObject.quote(newSSID)) + ",\"macAddress\":" + escapeJs(JSONObject.quote(newMacAddress)) + "}')", null);
                    }
                });
            }
        }
    };
}
