/*
 * Checks ForceUpdateActivity both as MainActivity opens it and as it is started directly. The
 * first test stores a company ID, lets MainActivity's WebViewClient meet a host that requires the
 * update, and builds the screen from the intent MainActivity started. The second starts the screen
 * with other redirect URLs and expects it to hand on to MainActivity at once. A fresh server is
 * started before each test and stopped after it.
 */
package com.mellevel.hrandroidmobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.mellevel.hrandroidmobile.R;
import com.mellevel.hrandroidmobile.services.ApplicationUrlService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import hrserver.HrServer;

@RunWith(RobolectricTestRunner.class)
public class ForceUpdateActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private HrServer server;

    @Before
    public void setUp() throws Exception {
        // Also saves the server's URL in preferences, which MainActivity reads when it starts.
        server = MainActivityTest.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void forceUpdateHostShowsMessageClientCodeAndButtonsAndSwallowsBack() {
        // the company ID as the form stores it
        new ApplicationUrlService(app.getSharedPreferences("BIPO_SP_KEY", Context.MODE_PRIVATE)).saveClientId("ACME-01");
        MainActivity main = MainActivityTest.start();
        // Loading this host is what makes MainActivity start the update screen. That intent then
        // builds the screen with setup, so it runs through to resumed.
        MainActivityTest.client(main).shouldOverrideUrlLoading(main.getWebView(), "https://uat.hrportal.example/Login");
        ForceUpdateActivity screen = Robolectric.buildActivity(ForceUpdateActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        assertEquals(app.getString(R.string.force_update_copy), text(screen, R.id.tv_force_update_message));
        assertEquals("ACME-01", text(screen, R.id.tv_client_id_value));
        screen.findViewById(R.id.tv_copy_client_id).performClick();
        // Copy puts the stored ID on the clipboard and confirms with a toast.
        assertEquals("ACME-01", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.text_copied), ShadowToast.getTextOfLatestToast());
        // no Play services on this device: the store button offers AppGallery
        assertEquals(app.getString(R.string.huawei_app_gallery), text(screen, R.id.btn_primary_store));
        assertEquals(app.getString(R.string.hrms_server), text(screen, R.id.btn_secondary_server));
        screen.findViewById(R.id.btn_secondary_server).performClick();
        // The secondary button opens the download page in an outside activity.
        assertEquals("https://downloads.example/download-app.html", shadowOf(screen).getNextStartedActivity().getDataString());
        screen.getOnBackPressedDispatcher().onBackPressed();
        // Back is consumed and the screen stays open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void otherHostsHandStraightToMain() {
        // A missing (null) extra is covered too. Both cases finish during create, so create alone
        // is enough.
        for (String url : new String[]{"https://xdev.hrportal.example/", null}) {
            Intent intent = new Intent(app, ForceUpdateActivity.class).putExtra("extra_redirect_url", url);
            ForceUpdateActivity screen = Robolectric.buildActivity(ForceUpdateActivity.class, intent).create().get();
            assertTrue(screen.isFinishing());
            assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
