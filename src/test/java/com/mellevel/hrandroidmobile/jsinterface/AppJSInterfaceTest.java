/*
 * Tests the appJSInterface object that MainActivity registers on its WebView, calling it directly
 * as the page would. The areas covered are device facts, clipboard, links and store, screen
 * orientation, cache and cookies, the root check, closing, the resume listener and the two
 * restarts. BridgePage builds the activity, webView and server for each test. Its sent and
 * nextStarted helpers wait for the script the page receives or for the next started intent, and
 * that is how asynchronous results are read.
 */
package com.mellevel.hrandroidmobile.jsinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.mellevel.hrandroidmobile.R;
import com.mellevel.hrandroidmobile.TestUtil;
import com.mellevel.hrandroidmobile.activities.SplashActivity;
import com.mellevel.hrandroidmobile.activities.applicationurl.form.ApplicationUrlFormActivity;
import com.mellevel.hrandroidmobile.services.ApplicationUrlService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class AppJSInterfaceTest extends BridgePage {
    private AppJSInterface appJs;

    @Before
    public void bridges() {
        // Fetched again for each test, because BridgePage builds a new MainActivity, with a new
        // bridge, before every test.
        appJs = bridge("appJSInterface");
    }

    @Test
    public void deviceFacts() {
        // Number and country are set on the shadow TelephonyManager the bridge reads; getMobileNo
        // returns the number only after READ_PHONE_NUMBERS is granted.
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("+6591234567");
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkCountryIso("sg");
        assertEquals("", appJs.getMobileNo()); // no phone permission
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS);
        assertEquals("+6591234567", appJs.getMobileNo());
        assertEquals("sg", appJs.getCountryCode());
        // isHarmonyOS follows only the system feature flag on the shadow package manager: false by
        // default, true once the feature is added.
        assertFalse(appJs.isGooglePlayServicesAvailable());
        assertFalse(appJs.isHarmonyOS());
        shadowOf(app.getPackageManager()).setSystemFeature("com.huawei.system.feature.harmony", true);
        assertTrue(appJs.isHarmonyOS());
    }

    @Test
    public void copyOpenAndStoreLinks() {
        appJs.copyTextToClipboard("EMP-042");
        assertEquals("EMP-042", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());

        // Without activity checks every intent counts as startable, so openLink uses its preferred
        // browser scheme wrapped around the link, and openMarketStore opens the market URI and
        // reports success under the "ok" id.
        appJs.openLink("https://hr.example/doc");
        assertEquals("googlechrome://navigate?url=https://hr.example/doc", nextStarted().getDataString());
        appJs.openMarketStore("market://details?id=com.example", "ok", "err");
        assertEquals("market://details?id=com.example", nextStarted().getDataString());
        assertEquals("window.onGetValueCallback(\"ok\", true)", sent("ok"));

        // Only what the device can open is opened: no Chrome, so the plain link; no store, so the error.
        shadowOf(app).checkActivities(true);
        // With checkActivities on, only intents with a registered ResolveInfo start; registering
        // just the plain VIEW intent makes openLink fall back to the bare link and openMarketStore
        // answer under the "err" id.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://hr.example/doc"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        appJs.openLink("https://hr.example/doc");
        assertEquals("https://hr.example/doc", nextStarted().getDataString());
        appJs.openMarketStore("market://details?id=com.example", "ok", "err");
        assertTrue(sent("err").startsWith("window.onGetValueCallback(\"err\", "));
    }

    @Test
    public void orientationCacheCookiesRootAndClose() throws Exception {
        appJs.lockDeviceOrientation();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        appJs.unlockDeviceOrientation();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());

        // A file in the cache directory shows that includeDiskFiles also clears files on disk;
        // deletion happens later, hence the wait, and the WebView shadow records the flag it was
        // given.
        File cached = new File(activity.getCacheDir(), "js");
        assertTrue(cached.createNewFile());
        appJs.clearCache("{\"includeDiskFiles\":true}");
        TestUtil.waitFor(() -> !cached.exists());
        assertTrue(shadowOf(webView).didClearCacheIncludeDiskFiles());

        // A cookie for the server's address is gone after clearCookies with empty options, so
        // getCookie returns null.
        CookieManager.getInstance().setCookie(server.url("acme"), "session=1");
        appJs.clearCookies("{}");
        assertNull(CookieManager.getInstance().getCookie(server.url("acme")));

        // With the default build tags the check shows no dialog; once the tags are set to
        // "test-keys" it shows a dialog titled with the root_detected string.
        appJs.validateJailbroken();
        TestUtil.waitFor(() -> true);
        assertNull(ShadowDialog.getLatestDialog());
        ShadowBuild.setTags("test-keys");
        appJs.validateJailbroken();
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(activity.getString(R.string.root_detected),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());

        appJs.close();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resumeListenerRecreateAndSuspendedAccount() throws Exception {
        // The callback id comes from the JSON argument; pausing and resuming the controller makes
        // the bridge send that id with true.
        appJs.startActivityResumeListener("{\"callbackId\":\"cb1\"}");
        controller.pause().resume();
        assertEquals("window.onGetValueCallback('cb1',true);", sent("cb1"));

        // A fresh cache file shows that recreateMainActivity clears the cache; it starts
        // SplashActivity, keeps the stored URL and finishes MainActivity.
        File cached = new File(activity.getCacheDir(), "js");
        assertTrue(cached.createNewFile());
        appJs.recreateMainActivity(); // a restart that keeps the stored site
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(cached.exists());
        assertEquals(server.url("acme"), new ApplicationUrlService(activity.getSharedPreference()).getUrl());
        assertTrue(activity.isFinishing());

        // Reads through activity.getSharedPreference, the same store BridgePage saved the URL in,
        // so a null URL shows that this call erased it.
        appJs.clearDataOnSuspendedAccount(); // forgets the site too
        assertEquals(ApplicationUrlFormActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(new ApplicationUrlService(activity.getSharedPreference()).getUrl());
    }
}
