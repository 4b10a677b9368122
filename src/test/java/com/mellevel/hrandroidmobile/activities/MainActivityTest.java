package com.mellevel.hrandroidmobile.activities;

import static com.mellevel.hrandroidmobile.TestUtil.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Pair;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mellevel.hrandroidmobile.R;
import com.mellevel.hrandroidmobile.activities.application.browser.ApplicationBrowserActivity;
import com.mellevel.hrandroidmobile.activities.noconnection.NoConnectionActivity;
import com.mellevel.hrandroidmobile.jsinterface.AppJSInterface;
import com.mellevel.hrandroidmobile.jsinterface.AppPreferencesJSInterface;
import com.mellevel.hrandroidmobile.jsinterface.TokenIDJSInterface;
import com.mellevel.hrandroidmobile.services.ApplicationUrlService;
import com.mellevel.hrandroidmobile.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import hrserver.HrServer;

/** The main screen, started as the app starts it with the HR server stand-in's URL stored. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("BIPO_SP_KEY", Context.MODE_PRIVATE);
    private HrServer server;

    /** A WebView standing for the page: keeps every script evaluated on it with its callback. */
    static class PageView extends WebView {
        final Map<String, ValueCallback<String>> scripts = new HashMap<>();

        PageView(Context context) {
            super(context);
        }

        @Override
        public void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.put(script, callback);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new HrServer(0);
        server.start();
        new ApplicationUrlService(prefs).saveUrl(server.url("acme"));
    }

    @After
    public void tearDown() {
        server.stop();
        TokenIDJSInterface.pushyTokenId = "";
    }

    public static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
    }

    public static WebViewClient client(MainActivity activity) {
        return shadowOf(activity.getWebView()).getWebViewClient();
    }

    @Test
    public void siteLoadsWithBridgesCredentialsPageHooksAndConnectionCheck() {
        server.setBasicAuth("ann", "pw");
        String basic = "Basic " + Base64.getEncoder().encodeToString("ann:pw".getBytes());
        new ApplicationUrlService(prefs).saveAuthorization(basic, "ann", "pw");
        Constants.mobileNotificationEnabled = false;
        MainActivity activity = start();
        WebView webView = activity.getWebView();
        assertEquals(server.url("acme") + "/MOB", shadowOf(webView).getLastLoadedUrl());
        assertEquals(basic, ApplicationUrlService.authorizationHeader);
        assertEquals("ann", ApplicationUrlService.username);
        for (String name : new String[]{"generalSettingJSInterface", "wifiJSInterface", "geoLocationJSInterface",
                "iBeaconJSInterface", "tokenIDJSInterface", "iMEIJSInterface", "badgeJSInterface",
                "notificationSettingJSInterface", "fingerprintJSInterface", "languageJSInterface", "colorJSInterface",
                "appJSInterface", "cameraJSInterface", "appPreferencesJSInterface", "calendarSyncJSInterface",
                "faceIDJSInterface", "faceRecognitionJSInterface"}) {
            assertNotNull(name, shadowOf(webView).getJavascriptInterface(name));
        }
        // the server answers 401 to the unauthenticated check: the screen stays
        waitFor(() -> !activity.getSupportLoaderManager().hasRunningLoaders());
        assertFalse(activity.isFinishing());

        PageView page = new PageView(activity);
        client(activity).onPageFinished(page, server.url("acme") + "/MOB");
        page.scripts.get("document.body.className").onReceiveValue("\"\"");
        page.scripts.get("window.primaryColor").onReceiveValue("\"#336699\"");
        assertEquals("#336699", new ApplicationUrlService(prefs).getPrimaryColor());
        waitFor(() -> Constants.mobileNotificationEnabled);
        assertEquals(113, shadowOf(activity).getLastRequestedPermission().requestCode);

        // a page kept by ApplicationUtility (e.g. before a language change) is loaded instead, once
        activity.mApplicationUtility.setCurrentUrl(server.url("acme") + "/MOB#/leave");
        assertEquals(server.url("acme") + "/MOB#/leave", shadowOf(start().getWebView()).getLastLoadedUrl());
        assertNull(activity.mApplicationUtility.getCurrentUrl());

        new ApplicationUrlService(prefs).saveUrl("http://127.0.0.1:1/acme");
        MainActivity offline = start();
        waitFor(offline::isFinishing);
        assertEquals(NoConnectionActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linksFromThePageOpenTheirHandlers() {
        MainActivity activity = start();
        WebViewClient client = client(activity);
        WebView webView = activity.getWebView();

        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:hr@acme.test"));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hr@acme.test", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"hr@acme.test"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:+6561234567"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+6561234567", dial.getDataString());

        for (String[] link : new String[][]{{"bp-webview:https://flex.test/a", "https://flex.test/a"},
                {"https://teams.microsoft.com/l/meetup", "https://teams.microsoft.com/l/meetup"}}) {
            assertTrue(client.shouldOverrideUrlLoading(webView, link[0]));
            Intent browser = shadowOf(activity).getNextStartedActivity();
            assertEquals(ApplicationBrowserActivity.class.getName(), browser.getComponent().getClassName());
            assertEquals(link[1], browser.getStringExtra("url"));
            assertTrue(browser.getBooleanExtra("hideActionBar", false));
        }

        assertTrue(client.shouldOverrideUrlLoading(webView, "lark://applink/chat"));
        assertEquals("lark://applink/chat", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(webView, "company-notice-url:https://notice.test/1"));
        assertEquals("googlechrome://navigate?url=https://notice.test/1", shadowOf(activity).getNextStartedActivity().getDataString());

        assertFalse(client.shouldOverrideUrlLoading(webView, server.url("acme") + "/MOB#/payslip"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        assertTrue(client.shouldOverrideUrlLoading(webView, "https://HCM2.hrportal.example/login"));
        Intent update = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForceUpdateActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("https://HCM2.hrportal.example/login", update.getStringExtra("extra_redirect_url"));
        assertTrue(activity.isFinishing());
    }

    /** Opens the page's file chooser and returns what it answers, after the given choice. */
    private static Uri[][] chooseFile(MainActivity activity, int button) {
        Uri[][] answer = new Uri[1][];
        shadowOf(activity.getWebView()).getWebChromeClient().onShowFileChooser(activity.getWebView(), uris -> answer[0] = uris, null);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return answer;
    }

    @Test
    public void fileUploadAnswersThePageWithPickedFilesPhotoOrNone() {
        MainActivity activity = start();
        ((AppPreferencesJSInterface) shadowOf(activity.getWebView()).getJavascriptInterface("appPreferencesJSInterface")).set("multiple", "true");
        Uri[][] answer = chooseFile(activity, R.id.document);
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        Intent getContent = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        assertTrue(getContent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Intent picked = new Intent();
        ClipData clip = ClipData.newRawUri("", Uri.parse("content://docs/1"));
        clip.addItem(new ClipData.Item(Uri.parse("content://docs/2")));
        picked.setClipData(clip);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        assertArrayEquals(new Uri[]{Uri.parse("content://docs/1"), Uri.parse("content://docs/2")}, answer[0]);

        answer = chooseFile(activity, R.id.document);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, answer[0].length);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        answer = chooseFile(activity, R.id.camera);
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)}, answer[0]);
    }

    @Test
    public void attachmentDownloadIsQueuedWithNameHeadersAndType() {
        server.setBasicAuth("ann", "pw");
        String basic = "Basic " + Base64.getEncoder().encodeToString("ann:pw".getBytes());
        new ApplicationUrlService(prefs).saveAuthorization(basic, "ann", "pw");
        server.attachmentFileName = "Claims.XLSX";
        MainActivity activity = start();
        String url = server.url("acme") + "/Attachment/Download/42";
        CookieManager.getInstance().setCookie(url, "sid=s3");
        shadowOf(activity.getWebView()).getDownloadListener().onDownloadStart(url, "UA", "", "", 0);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        waitFor(() -> downloads.getRequestCount() == 1);
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals(url, shadowOf(request).getUri().toString());
        assertEquals("application/vnd.ms-excel", shadowOf(request).getMimeType());
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/Claims.XLSX"));
        List<String> headers = new ArrayList<>();
        for (Pair<String, String> header : shadowOf(request).getRequestHeaders()) {
            headers.add(header.first + ": " + header.second);
        }
        assertTrue(headers.toString(), headers.contains("Cookie: sid=s3") && headers.contains("Authorization: " + basic));
        assertTrue(server.requests.contains("HEAD /acme/Attachment/Download/42"));
    }

    @Test
    public void pushBroadcastShowsNotificationAndAsksPageToCheckToken() {
        MainActivity activity = start();
        TokenIDJSInterface.pushyTokenId = "pushy-7";
        Intent push = new Intent("notification_intent_filter").putExtra("NOTIFICATION_SOURCE", "Pushy")
                .putExtra("NOTIFICATION_TITLE", "Leave approved").putExtra("NOTIFICATION_BODY", "Your leave on 3 May was approved.");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(push);
        waitFor(() -> shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size() == 1);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("Leave approved", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your leave on 3 May was approved.", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("if(!!window.checkTokenAndUpdate) window.checkTokenAndUpdate('" + server.url("acme")
                + "/Api/CloudMessaging/Pushy/Check?pToken=pushy-7');", shadowOf(activity.getWebView()).getLastEvaluatedJavascript());
    }

    @Test
    public void backAsksThePageFirst() {
        MainActivity activity = start();
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("window.gotoParent()", shadowOf(activity.getWebView()).getLastEvaluatedJavascript());
        shadowOf(activity.getWebView()).getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        assertFalse(activity.isFinishing());
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(activity.getWebView()).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertTrue(activity.isFinishing());
    }

    private static void keyboard(String packageName, boolean system) {
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = packageName;
        info.serviceInfo.name = packageName + ".Ime";
        info.serviceInfo.applicationInfo = new ApplicationInfo();
        info.serviceInfo.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        InputMethodInfo ime = new InputMethodInfo(info, false, null, null, 0, false);
        shadowOf((InputMethodManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE))
                .setInputMethodInfoList(List.of(ime));
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ime.getId());

    }

    @Test
    public void keyboardNotAllowedByServerClosesTheApp() {
        server.keyboardNames = "com.allowed.kb,com.other.allowed";
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        ((AppJSInterface) shadowOf(activity.getWebView()).getJavascriptInterface("appJSInterface"))
                .startActivityResumeListener("{\"callbackId\":\"resume-1\"}");
        controller.start().postCreate(null);
        for (String allowed : new String[]{"com.allowed.kb", "com.other.allowed", "com.vendor.kb"}) {
            keyboard(allowed, allowed.startsWith("com.vendor"));
            controller.resume();
            waitFor(() -> "window.onGetValueCallback('resume-1',true);".equals(shadowOf(activity.getWebView()).getLastEvaluatedJavascript()));
            activity.getWebView().evaluateJavascript("", null);
            assertNull(ShadowDialog.getLatestDialog());
            controller.pause();
        }

        keyboard("com.sneaky.kb", false);
        controller.resume();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.keyboard_disabled), message.getText().toString());
    }
}
