/*
 * Robolectric tests of MainActivity against a local HR server started for each test, whose URL is
 * stored in the app's preferences before the activity starts. Tests reach the activity's WebView
 * and its client, chrome client and download listener through Robolectric shadows, and call their
 * hooks directly as the page would. PageView and LoginPrompt record what the activity does to a
 * page's scripts and to an HTTP auth request. storeCredentials, chooseFile and keyboard prepare
 * the server, dialog and input-method state the tests share. The static TokenIDJSInterface token
 * is reset after each test.
 */
package com.mellevel.hrandroidmobile.activities;

import static com.mellevel.hrandroidmobile.TestUtil.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.inputmethod.*;
import android.webkit.*;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.NetworkDispatcher;
import com.mellevel.hrandroidmobile.R;
import com.mellevel.hrandroidmobile.TestUtil;
import com.mellevel.hrandroidmobile.activities.application.browser.ApplicationBrowserActivity;
import com.mellevel.hrandroidmobile.activities.noconnection.NoConnectionActivity;
import com.mellevel.hrandroidmobile.jsinterface.AppJSInterface;
import com.mellevel.hrandroidmobile.jsinterface.AppPreferencesJSInterface;
import com.mellevel.hrandroidmobile.jsinterface.BadgeJSInterface;
import com.mellevel.hrandroidmobile.jsinterface.TokenIDJSInterface;
import com.mellevel.hrandroidmobile.services.ApplicationUrlService;
import com.mellevel.hrandroidmobile.utils.Constants;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.InputStream;
import java.util.*;

import hrserver.HrServer;

/** The main screen, started as the app starts it with the HR server stand-in's URL stored. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Same preference file as the app's, so values saved here are what MainActivity reads, and the
     * reverse.
     */
    private final ApplicationUrlService urls = new ApplicationUrlService(app.getSharedPreferences("BIPO_SP_KEY", Context.MODE_PRIVATE));
    private HrServer server;

    /** Stands for the page's WebView: keeps every script evaluated on it with its callback. */
    static class PageView extends WebView {
        /**
         * Keyed by script text, so a test fetches the callback for one exact script. Evaluating
         * the same script twice keeps only the latest callback.
         */
        final Map<String, ValueCallback<String>> scripts = new HashMap<>();

        PageView(Context context) {
            super(context);
        }

        @Override
        public void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Nothing is run here: the test answers each callback itself by calling
            // onReceiveValue.
            scripts.put(script, callback);
        }
    }

    /** Starts the HR server stand-in and stores its URL as the company ID form leaves it. */
    public static HrServer startServer() throws Exception {
        HrServer server = new HrServer(0);
        server.start();
        new ApplicationUrlService(RuntimeEnvironment.getApplication().getSharedPreferences("BIPO_SP_KEY", Context.MODE_PRIVATE))
                .saveUrl(server.url("acme"));
        return server;
    }

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        // The token is static, so it is cleared to keep one test's value out of the next.
        TokenIDJSInterface.pushyTokenId = "";
    }

    public static MainActivity start() {
        // setup takes the activity through create, start, postCreate, resume and visible, so its
        // WebView has already loaded the stored URL.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static WebViewClient client(MainActivity activity) {
        return shadowOf(activity.getWebView()).getWebViewClient();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The server asks for Basic credentials, and the app has them stored. */
    private String storeCredentials() {
        // The same pair goes to the server and into preferences. The returned header is what tests
        // expect the app to send.
        server.setBasicAuth("ann", "pw");
        String basic = "Basic " + Base64.getEncoder().encodeToString("ann:pw".getBytes());
        urls.saveAuthorization(basic, "ann", "pw");
        return basic;
    }

    @Test
    public void siteLoadsWithBridgesCredentialsPageHooksAndConnectionCheck() {
        String basic = storeCredentials();
        // Cleared first, so the later wait proves that the page hook sets it again.
        Constants.mobileNotificationEnabled = false;
        MainActivity activity = start();
        WebView webView = activity.getWebView();
        assertEquals(server.url("acme") + "/MOB", shadowOf(webView).getLastLoadedUrl());
        assertEquals(basic, ApplicationUrlService.authorizationHeader);
        // Every bridge the page relies on must be registered under its name with JSInterface
        // appended.
        for (String name : ("generalSetting wifi geoLocation iBeacon tokenID iMEI badge notificationSetting fingerprint language "
                + "color app camera appPreferences calendarSync faceID faceRecognition").split(" ")) {
            assertNotNull(name, shadowOf(webView).getJavascriptInterface(name + "JSInterface"));
        }
        // the connection check is not authenticated: 401 keeps the screen
        waitFor(() -> !activity.getSupportLoaderManager().hasRunningLoaders());
        assertFalse(activity.isFinishing());

        PageView page = new PageView(activity);
        client(activity).onPageFinished(page, server.url("acme") + "/MOB");
        // Values come back JSON-encoded, as a WebView returns them, and the colour is stored with
        // its quotes removed.
        page.scripts.get("document.body.className").onReceiveValue("\"\"");
        page.scripts.get("window.primaryColor").onReceiveValue("\"#336699\"");
        assertEquals("#336699", urls.getPrimaryColor());
        waitFor(() -> Constants.mobileNotificationEnabled);
        // The same page hook turns notifications on and makes a permission request with request
        // code 113.
        assertEquals(113, shadowOf(activity).getLastRequestedPermission().requestCode);

        // a page kept in ApplicationUtility (e.g. across a language change) is loaded instead, once
        activity.mApplicationUtility.setCurrentUrl(server.url("acme") + "/MOB#/leave");
        assertEquals(server.url("acme") + "/MOB#/leave", shadowOf(start().getWebView()).getLastLoadedUrl());
        assertNull(activity.mApplicationUtility.getCurrentUrl());

        // With an address no server answers, the connection check fails and the activity finishes
        // into the no-connection screen.
        urls.saveUrl("http://127.0.0.1:1/acme");
        MainActivity offline = start();
        waitFor(offline::isFinishing);
        assertEquals(NoConnectionActivity.class.getName(), next(offline).getComponent().getClassName());
    }

    /** The WebView's handler for a page's 401: records the credentials given, or the cancel. */
    static class LoginPrompt extends HttpAuthHandler {
        /**
         * What useHttpAuthUsernamePassword reports: true lets the stored pair be used, and false
         * means that pair already failed.
         */
        final boolean storedUsable;
        /**
         * Null until the activity answers, then "user:password" or "cancel".
         */
        String answer;

        LoginPrompt(boolean storedUsable) {
            this.storedUsable = storedUsable;
        }

        @Override
        public boolean useHttpAuthUsernamePassword() {
            return storedUsable;
        }

        @Override
        public void proceed(String user, String password) {
            answer = user + ":" + password;
        }

        @Override
        public void cancel() {
            answer = "cancel";
        }
    }

    @Test
    public void pageLoginUsesStoredCredentialsThenAsks() {
        storeCredentials();
        MainActivity activity = start();
        LoginPrompt first = new LoginPrompt(true);
        // While the stored credentials are usable, the activity proceeds with them at once and
        // shows no dialog.
        client(activity).onReceivedHttpAuthRequest(activity.getWebView(), first, "127.0.0.1", "HR");
        assertEquals("ann:pw", first.answer);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // the stored pair failed: the user is asked
        LoginPrompt retry = new LoginPrompt(false);
        client(activity).onReceivedHttpAuthRequest(activity.getWebView(), retry, "127.0.0.1", "HR");
        // logIn fills the dialog the activity opened. The answer reaches the handler through the
        // main looper, which is why the test waits.
        TestUtil.logIn("bob", "pw2");
        waitFor(() -> retry.answer != null);
        assertEquals("bob:pw2", retry.answer);
    }

    @Test
    public void linksFromThePageOpenTheirHandlers() {
        MainActivity activity = start();
        WebViewClient client = client(activity);
        WebView webView = activity.getWebView();

        // A mailto link is copied to the clipboard and started wrapped in another intent's
        // EXTRA_INTENT, which carries the address.
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:hr@acme.test"));
        assertEquals("hr@acme.test", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        Intent mail = next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"hr@acme.test"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:+6561234567"));
        Intent dial = next(activity);
        assertEquals(Intent.ACTION_DIAL + " tel:+6561234567", dial.getAction() + " " + dial.getDataString());

        // A bp-webview: prefix and the meeting host both open the in-app browser, with the prefix
        // removed and the action bar hidden.
        for (String link : new String[]{"bp-webview:https://flex.test/a", "https://teams.microsoft.com/l/meetup"}) {
            assertTrue(client.shouldOverrideUrlLoading(webView, link));
            Intent browser = next(activity);
            assertEquals(ApplicationBrowserActivity.class.getName(), browser.getComponent().getClassName());
            assertEquals(link.replace("bp-webview:", ""), browser.getStringExtra("url"));
            assertTrue(browser.getBooleanExtra("hideActionBar", false));
        }
        // An app-link scheme is handed to the system unchanged, while the company-notice-url:
        // prefix is rewritten into another app's navigate link carrying the target URL.
        assertTrue(client.shouldOverrideUrlLoading(webView, "lark://applink/chat"));
        assertEquals("lark://applink/chat", next(activity).getDataString());
        assertTrue(client.shouldOverrideUrlLoading(webView, "company-notice-url:https://notice.test/1"));
        assertEquals("googlechrome://navigate?url=https://notice.test/1", next(activity).getDataString());

        // Links on the company's own site stay in the WebView (false) and start nothing.
        assertFalse(client.shouldOverrideUrlLoading(webView, server.url("acme") + "/MOB#/payslip"));
        assertNull(next(activity));
        // A host that requires the update starts ForceUpdateActivity with the URL as
        // extra_redirect_url and closes the main screen, even when the host is written in upper
        // case.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://HCM2.hrportal.example/login"));
        Intent update = next(activity);
        assertEquals(ForceUpdateActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("https://HCM2.hrportal.example/login", update.getStringExtra("extra_redirect_url"));
        assertTrue(activity.isFinishing());
    }

    /** Opens the page's file chooser, presses a button of its dialog; returns what the page gets. */
    private static Uri[][] chooseFile(MainActivity activity, int button) {
        Uri[][] answer = new Uri[1][];
        // The params argument is null. The answer array is filled when the activity calls the
        // page's ValueCallback.
        shadowOf(activity.getWebView()).getWebChromeClient().onShowFileChooser(activity.getWebView(), uris -> answer[0] = uris, null);
        // The activity shows its own choice dialog, and the button pressed picks the document or
        // camera path.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return answer;
    }

    @Test
    public void fileUploadAnswersThePageWithPickedFilesPhotoOrNone() {
        MainActivity activity = start();
        ((AppPreferencesJSInterface) shadowOf(activity.getWebView()).getJavascriptInterface("appPreferencesJSInterface")).set("multiple", "true");
        Uri[][] answer = chooseFile(activity, R.id.document);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        Intent getContent = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        assertTrue(getContent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        ClipData clip = ClipData.newRawUri("", Uri.parse("content://docs/1"));
        clip.addItem(new ClipData.Item(Uri.parse("content://docs/2")));
        Intent picked = new Intent();
        picked.setClipData(clip);
        // A multi-select result comes as ClipData, and every item's URI is passed to the page in
        // order.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        assertArrayEquals(new Uri[]{Uri.parse("content://docs/1"), Uri.parse("content://docs/2")}, answer[0]);

        answer = chooseFile(activity, R.id.document);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Cancel still answers the page, with an empty array, so the page's chooser can open
        // again.
        assertEquals(0, answer[0].length);

        answer = chooseFile(activity, R.id.camera);
        // Without the camera permission, the camera button first requests it (request code 102),
        // and a refusal answers the page with no files.
        assertEquals(102, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(102, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertArrayEquals(new Uri[0], answer[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        answer = chooseFile(activity, R.id.camera);
        // With the permission held, the camera starts at once. On success the page gets the
        // EXTRA_OUTPUT URI the activity chose for the photo, because the result intent is null.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)}, answer[0]);
    }

    private static long volleyThreads() {
        // Counts Volley's live network threads, so a test can wait until a request queue it caused
        // has stopped.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void attachmentDownloadIsQueuedWithNameHeadersAndType() {
        String basic = storeCredentials();
        // The name the server reports for the attachment. The download destination must end in it,
        // with its case kept.
        server.attachmentFileName = "Claims.XLSX";
        MainActivity activity = start();
        long threads = volleyThreads();
        String url = server.url("acme") + "/Attachment/Download/42";
        CookieManager.getInstance().setCookie(url, "sid=s3");
        // Content disposition and mime type are empty and the length is 0, so the name has to come
        // from the server, through the HEAD request asserted below.
        shadowOf(activity.getWebView()).getDownloadListener().onDownloadStart(url, "UA", "", "", 0);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        waitFor(() -> downloads.getRequestCount() == 1);
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals(url, shadowOf(request).getUri().toString());
        assertEquals("application/vnd.ms-excel", shadowOf(request).getMimeType());
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/Claims.XLSX"));
        // The queued request carries the WebView's cookie for the URL and then the stored Basic
        // header, in that order.
        assertEquals("[Pair{Cookie sid=s3}, Pair{Authorization " + basic + "}]", shadowOf(request).getRequestHeaders().toString());
        assertTrue(server.requests.contains("HEAD /acme/Attachment/Download/42"));
        waitFor(() -> volleyThreads() <= threads); // the file-name request's queue has stopped
    }

    @Test
    public void bundledAssetIsServedOnEveryLoad() throws Exception {
        MainActivity activity = start();
        // Asked twice because each answer's stream is read to its end, and the second load must
        // still get the asset's content.
        for (int load = 0; load < 2; load++) {
            WebResourceResponse asset = client(activity).shouldInterceptRequest(activity.getWebView(), server.url("acme") + "/agconnect-services.json");
            try (InputStream data = asset.getData()) {
                assertTrue(new String(data.readAllBytes()).contains("app_id"));
            }
        }
    }

    @Test
    public void pushBroadcastShowsNotificationAndAsksPageToCheckToken() {
        MainActivity activity = start();
        // Set after start, so the check URL the page is given carries this token.
        TokenIDJSInterface.pushyTokenId = "pushy-7";
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("notification_intent_filter")
                .putExtra("NOTIFICATION_SOURCE", "Pushy").putExtra("NOTIFICATION_TITLE", "Leave approved")
                .putExtra("NOTIFICATION_BODY", "Your leave on 3 May was approved."));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1);
        // Posted with notification id 1. The body is set as big text, so both the title and the
        // full body are checked.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("Leave approved", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your leave on 3 May was approved.", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("if(!!window.checkTokenAndUpdate) window.checkTokenAndUpdate('" + server.url("acme")
                + "/Api/CloudMessaging/Pushy/Check?pToken=pushy-7');", shadowOf(activity.getWebView()).getLastEvaluatedJavascript());

        // A main screen that is gone no longer hears the app's broadcasts.
        ActivityController<MainActivity> gone = Robolectric.buildActivity(MainActivity.class).setup();
        // The last evaluated script is captured after destroy, so the comparison below shows that
        // the Wi-Fi broadcast changed nothing.
        gone.pause().stop().destroy();
        String last = shadowOf(gone.get().getWebView()).getLastEvaluatedJavascript();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("wifi_state_change_intent_filter").putExtra("SSID", "Home"));
        ShadowLooper.idleMainLooper();
        assertEquals(last, shadowOf(gone.get().getWebView()).getLastEvaluatedJavascript());
    }

    @Test
    public void pendingActionsNotificationOpensTheListOnce() {
        // A badge count of 2 posts the pending-actions notification with id 99, and its content
        // intent starts the activity as a tap would.
        new BadgeJSInterface(app).updateBadge("2");
        Notification pending = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(99);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, shadowOf(pending.contentIntent).getSavedIntent()).create();
        WebView webView = controller.get().getWebView();
        ((AppJSInterface) shadowOf(webView).getJavascriptInterface("appJSInterface")).startActivityResumeListener("{\"callbackId\":\"resume-1\"}");
        controller.start().postCreate(null).resume();
        // The first resume, coming from the notification, loads the pending-action list.
        waitFor(() -> (urls.getMOBSiteURL() + "/SSWorkflow/PendingAction").equals(shadowOf(webView).getLastLoadedUrl()));
        webView.loadUrl(urls.getMOBSiteURL() + "/SSWorkflow/5"); // the user opens item 5
        // An empty script replaces the last evaluated one, so the next wait can only match a fresh
        // resume callback.
        webView.evaluateJavascript("", null);
        controller.pause().resume();
        waitFor(() -> "window.onGetValueCallback('resume-1',true);".equals(shadowOf(webView).getLastEvaluatedJavascript()));
        // The second resume calls back the page without reloading the list, so the item the user
        // opened stays loaded.
        assertEquals(urls.getMOBSiteURL() + "/SSWorkflow/5", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backAsksThePageFirst() {
        MainActivity activity = start();
        // Back first asks the page through window.gotoParent(), and the activity acts on the
        // string the page returns.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("window.gotoParent()", shadowOf(activity.getWebView()).getLastEvaluatedJavascript());
        // "true" means the page handled back itself, so the activity stays, while "null" below
        // finishes it.
        shadowOf(activity.getWebView()).getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        assertFalse(activity.isFinishing());
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(activity.getWebView()).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertTrue(activity.isFinishing());
    }

    /** Makes the given keyboard the device's only and default one. */
    private static void keyboard(String packageName, boolean system) {
        // Builds an InputMethodInfo from a made-up service. FLAG_SYSTEM on its application marks
        // it as part of the system image.
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = packageName;
        info.serviceInfo.name = packageName + ".Ime";
        info.serviceInfo.applicationInfo = new ApplicationInfo();
        info.serviceInfo.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        InputMethodInfo ime = new InputMethodInfo(info, false, null, null, 0, false);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).setInputMethodInfoList(List.of(ime));
        // The list holds only this keyboard and the secure setting names it as the default, so any
        // way the activity looks up the keyboard finds the same one.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ime.getId());
    }

    @Test
    public void keyboardNotAllowedByServerClosesTheApp() {
        // A comma-separated allow list from the server. com.sneaky.kb is not on it and is not
        // flagged as system.
        server.keyboardNames = "com.allowed.kb,com.other.allowed";
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        ((AppJSInterface) shadowOf(activity.getWebView()).getJavascriptInterface("appJSInterface"))
                .startActivityResumeListener("{\"callbackId\":\"resume-1\"}");
        controller.start().postCreate(null);
        // allowed, or a system keyboard: the program resumes (the page's resume callback is called)
        for (String allowed : new String[]{"com.other.allowed", "com.vendor.kb"}) {
            // The vendor keyboard is not on the list but is flagged as system, and it still
            // passes.
            keyboard(allowed, allowed.startsWith("com.vendor"));
            controller.resume();
            waitFor(() -> "window.onGetValueCallback('resume-1',true);".equals(shadowOf(activity.getWebView()).getLastEvaluatedJavascript()));
            // Resets the last script, so the next resume's callback is seen afresh.
            activity.getWebView().evaluateJavascript("", null);
            assertNull(ShadowDialog.getLatestDialog());
            controller.pause();
        }
        keyboard("com.sneaky.kb", false);
        controller.resume();
        // With a non-system keyboard that is not on the list, resume shows the keyboard-disabled
        // dialog instead of calling back the page.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.keyboard_disabled),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
