/*
 * Shared base for the bridge tests. Before each test it starts an HrServer, stores its "acme"
 * address as the app URL, resets process-wide singletons, installs the Firebase provider, and then
 * builds MainActivity through setup(). Subclasses get the controller, the activity and its
 * WebView. They fetch bridge objects by the JavaScript name MainActivity registered, and read
 * results through sent and nextStarted, which wait for a result instead of reading once.
 */
package com.mellevel.hrandroidmobile.jsinterface;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.mellevel.hrandroidmobile.TestUtil;
import com.mellevel.hrandroidmobile.activities.MainActivity;
import com.mellevel.hrandroidmobile.services.ApplicationUrlService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import hrserver.HrServer;

/** Base of the bridge tests: MainActivity on the HR server stand-in's page, seen from the page. */
@RunWith(RobolectricTestRunner.class)
public abstract class BridgePage {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected HrServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected WebView webView;

    @Before
    public void openPage() throws Exception {
        server = new HrServer(0);
        server.start();
        // Saved before MainActivity is built, so the activity finds this address when it is
        // created.
        new ApplicationUrlService(app.getSharedPreferences("BIPO_SP_KEY", Context.MODE_PRIVATE)).saveUrl(server.url("acme"));
        // A new process: no singleton of an earlier test's application.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // Instances are cleared before the provider is set up, so the provider's initialisation
        // starts from none.
        FirebaseApp.clearInstancesForTest();
        // The platform installs the manifest's providers before the app runs; Robolectric leaves it to us.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, app.getPackageName() + ".firebaseinitprovider");
        // Built last, once the URL and Firebase are in place.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = activity.getWebView();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    protected <T> T bridge(String name) {
        return (T) shadowOf(webView).getJavascriptInterface(name);
    }

    /** The last script the page was sent, once it contains text. */
    protected String sent(String text) {
        // String.valueOf turns a missing script into the text "null", so the wait does not throw
        // before the page has received any script.
        TestUtil.waitFor(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains(text));
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    protected Intent nextStarted() {
        // A one-element array lets the lambda store the intent; getNextStartedActivity consumes
        // it, so successive calls return started intents in order.
        Intent[] next = new Intent[1];
        TestUtil.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
