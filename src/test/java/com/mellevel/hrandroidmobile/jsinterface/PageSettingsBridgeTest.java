/*
 * Tests the page-facing bridges for stored preferences, language, status bar colour and app badge.
 * The activity, webView, controller, server, app and bridge() lookup all come from BridgePage.
 * Tests pass through TestUtil.waitFor before reading results, sometimes with a condition that is
 * already true, so that queued work has run.
 */
package com.mellevel.hrandroidmobile.jsinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.mellevel.hrandroidmobile.TestUtil;
import com.mellevel.hrandroidmobile.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

public class PageSettingsBridgeTest extends BridgePage {

    @Test
    public void preferencesAndLanguage() {
        AppPreferencesJSInterface prefs = bridge("appPreferencesJSInterface");
        // An unset key reads as the empty string, not null.
        assertEquals("", prefs.get("theme"));
        prefs.set("theme", "dark");
        assertEquals("dark", prefs.get("theme"));

        LanguageJSInterface lang = bridge("languageJSInterface");
        lang.setLang("zh-TW", false);
        TestUtil.waitFor(() -> true);
        // With false, the language is stored under "Application Language" and the activity is
        // kept, as the controller check shows.
        assertEquals("zh-TW", activity.getSharedPreference().getString("Application Language", null));
        assertSame(activity, controller.get());
        // Loads a page first so the test can check that the recreated activity reopens it.
        webView.loadUrl(server.url("acme") + "/Leave");
        lang.setLang("ja", true);
        // With true, the activity is recreated; the test waits until the controller holds a
        // different instance.
        TestUtil.waitFor(() -> controller.get() != activity);
        MainActivity recreated = controller.get();
        assertEquals("ja", recreated.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The new activity uses the chosen locale, and its WebView reloads the page that was open.
        assertEquals(server.url("acme") + "/Leave", shadowOf(recreated.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void statusBarColourAndBadge() {
        ColorJSInterface colour = bridge("colorJSInterface");
        colour.changeStatusBarColor("#abc");
        TestUtil.waitFor(() -> true);
        ColorDrawable bar = (ColorDrawable) activity.getWindow().getDecorView().findViewWithTag("bipo_status_bar_scrim").getBackground();
        // "#abc" is expanded to "#aabbcc" and set as the background of a decor view tagged
        // bipo_status_bar_scrim.
        assertEquals(Color.parseColor("#aabbcc"), bar.getColor());

        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        BadgeJSInterface badge = bridge("badgeJSInterface");
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = launcher.activityInfo.name = "com.example.launcher";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
        // A home launcher that also resolves the badge-count broadcast, so that broadcast has a
        // receiver.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);
        // The count comes in as a string; 3 posts notification 99 with number 3, and 0 cancels it.
        badge.updateBadge("3");
        Notification pending = notifications.getNotification(99);
        assertEquals(3, pending.number);
        assertEquals("Pending actions", pending.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("You have 3 pending actions.", pending.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        badge.updateBadge("0");
        assertNull(notifications.getNotification(99));
        // The launcher's count follows (ShortcutBadger's broadcast to the default launcher).
        List<Intent> counts = shadowOf(app).getBroadcastIntents();
        // One broadcast per update, in order: 3, then 0.
        assertEquals(3, counts.get(0).getIntExtra("badge_count", -1));
        assertEquals(0, counts.get(1).getIntExtra("badge_count", -1));
    }
}
