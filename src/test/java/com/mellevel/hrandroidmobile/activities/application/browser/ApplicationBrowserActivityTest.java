/*
 * Drives ApplicationBrowserActivity from end to end against a local HrServer started through
 * MainActivityTest helpers. A bp-webview: link handled by MainActivity's WebViewClient yields the
 * Intent that opens the browser. That same Intent is reused to build three fresh browser screens.
 * One checks the loaded URL, the collapsed app bar and the hand-off of non-web links. One checks
 * the redirect to ForceUpdateActivity, and one checks the page bridge and the close menu item.
 */
package com.mellevel.hrandroidmobile.activities.application.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.mellevel.hrandroidmobile.R;
import com.mellevel.hrandroidmobile.TestUtil;
import com.mellevel.hrandroidmobile.activities.ForceUpdateActivity;
import com.mellevel.hrandroidmobile.activities.MainActivity;
import com.mellevel.hrandroidmobile.activities.MainActivityTest;
import com.mellevel.hrandroidmobile.jsinterface.AppJSInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import hrserver.HrServer;

@RunWith(RobolectricTestRunner.class)
public class ApplicationBrowserActivityTest {
    /**
     * Started before and stopped after every test, so each test gets its own server.
     */
    private HrServer server;

    @Before
    public void setUp() throws Exception {
        server = MainActivityTest.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }


    /**
     * A main-frame GET with a user gesture and no headers, so the request-taking
     * shouldOverrideUrlLoading can be called directly; only the URL varies between calls.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void browserFromPageLinkLoadsClosesAndHandsOffOtherLinks() {
        Context app = RuntimeEnvironment.getApplication();
        MainActivity main = MainActivityTest.start();
        // The string form of the override is used here; the browser Intent it produces loads only
        // the part after the bp-webview: prefix, as the assertion on the loaded URL shows.
        MainActivityTest.client(main).shouldOverrideUrlLoading(main.getWebView(), "bp-webview:https://flex.test/home");
        Intent open = shadowOf(main).getNextStartedActivity();

        ApplicationBrowserActivity browser = Robolectric.buildActivity(ApplicationBrowserActivity.class, open).setup().get();
        WebView webView = browser.findViewById(R.id.browser_web_container);
        assertEquals("https://flex.test/home", shadowOf(webView).getLastLoadedUrl());
        // A height of 0 means the app bar takes no space on this screen.
        assertEquals(0, browser.findViewById(R.id.appbar).getLayoutParams().height);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // False means a link on the same host stays inside the WebView and is loaded there.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://flex.test/claims")));
        // A non-http scheme is consumed with true. It is handed out through an Intent whose data
        // is the unchanged URL, and the browser then finishes.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("whatsapp://send?text=hi")));
        assertEquals("whatsapp://send?text=hi", shadowOf(browser).getNextStartedActivity().getDataString());
        assertTrue(browser.isFinishing());

        // A new screen is built from the same Intent because the previous one is already
        // finishing.
        browser = Robolectric.buildActivity(ApplicationBrowserActivity.class, open).setup().get();
        webView = browser.findViewById(R.id.browser_web_container);
        // This host is not loaded. The browser starts ForceUpdateActivity with the URL in
        // extra_redirect_url and finishes, as the next lines check.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request("https://dev.hrportal.example/")));
        Intent update = shadowOf(browser).getNextStartedActivity();
        assertEquals(ForceUpdateActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("https://dev.hrportal.example/", update.getStringExtra("extra_redirect_url"));
        assertTrue(browser.isFinishing());

        browser = Robolectric.buildActivity(ApplicationBrowserActivity.class, open).setup().get();
        // The object registered under appJSInterface is the one the page script would call, so
        // calling it directly tests the bridge.
        AppJSInterface page = (AppJSInterface) shadowOf((WebView) browser.findViewById(R.id.browser_web_container)).getJavascriptInterface("appJSInterface");
        TestUtil.fromPage(() -> page.copyTextToClipboard("X"));
        // The copied text is read back from the system clipboard through the application context.
        assertEquals("X", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        Toolbar toolbar = browser.findViewById(R.id.browser_toolbar);
        assertEquals(app.getString(R.string.close), toolbar.getMenu().findItem(R.id.close_action).getTitle().toString());
        // Invoking the menu item by its id goes through the same handler as a tap and must finish
        // the browser.
        toolbar.getMenu().performIdentifierAction(R.id.close_action, 0);
        assertTrue(browser.isFinishing());
    }
}
