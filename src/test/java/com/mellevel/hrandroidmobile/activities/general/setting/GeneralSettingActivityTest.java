/*
 * Tests GeneralSettingActivity against a local HrServer that accepts one extra client id. Setup
 * stores one server address as both the URL and the client id before building the screen, so the
 * screen opens already showing that id. Saving a different id must start MainActivity in a fresh
 * task, store the new URL and make the old server clear the push token. An unknown id shows a
 * message, and a server that needs Basic auth prompts for credentials and accepts a retry. A last
 * test checks that the page bridge opens this screen.
 */
package com.mellevel.hrandroidmobile.activities.general.setting;

import static com.mellevel.hrandroidmobile.TestUtil.nextStarted;
import static com.mellevel.hrandroidmobile.TestUtil.urls;
import static com.mellevel.hrandroidmobile.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.mellevel.hrandroidmobile.R;
import com.mellevel.hrandroidmobile.TestUtil;
import com.mellevel.hrandroidmobile.activities.MainActivity;
import com.mellevel.hrandroidmobile.jsinterface.GeneralSettingJSInterface;
import com.mellevel.hrandroidmobile.jsinterface.TokenIDJSInterface;
import com.mellevel.hrandroidmobile.services.ApplicationUrlService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hrserver.HrServer;

@RunWith(RobolectricTestRunner.class)
public class GeneralSettingActivityTest {
    private HrServer server;
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        // The header is static, so it is cleared to keep a value from an earlier test out of this
        // one.
        ApplicationUrlService.authorizationHeader = "";
        server = new HrServer(0);
        server.start();
        // Registers a second client so that saving its address later is accepted as valid.
        server.clients.add("beta");
        urls().saveUrl(server.url("acme"));
        urls().saveClientId(server.url("acme"));
        screen = Robolectric.buildActivity(GeneralSettingActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void save(String id) {
        ((TextInputLayout) screen.findViewById(R.id.client_id_text_input)).getEditText().setText(id);
        screen.findViewById(R.id.save_btn).performClick();
    }

    /**
     * Returns the text of the container's second child view, so it depends on that view being a
     * TextView at index 1.
     */
    private String shown(int container) {
        return ((TextView) ((ViewGroup) screen.findViewById(container)).getChildAt(1)).getText().toString();
    }

    @Test
    public void showsIdAndVersionsAndSavingANewIdClearsOldTokensAndOpensMain() {
        // The token is set on the static field and also registered with the server, so switching
        // client must make the old server clear it.
        TokenIDJSInterface.pushyTokenId = "pushy-1";
        server.tokens.add("pushy-1");
        EditText id = ((TextInputLayout) screen.findViewById(R.id.client_id_text_input)).getEditText();
        assertEquals(server.url("acme"), id.getText().toString());
        // The server version arrives asynchronously and is polled; once it shows, the loading
        // indicator must be gone.
        waitFor(() -> shown(R.id.version_container).equals("2024.1"));
        assertEquals(View.GONE, screen.findViewById(R.id.version_loading).getVisibility());
        // Checked without waiting, so the app version is already present right after setup.
        assertEquals("26.38.1", shown(R.id.app_version_container));

        save(server.url("beta"));
        // Saving switches client asynchronously, so the test waits for the start before inspecting
        // its flags.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // A new task in place of the old one: no old main screen under the new one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, shadowOf(screen).peekNextStartedActivity().getFlags());
        assertEquals(MainActivity.class.getName(), nextStarted(screen));
        assertEquals(server.url("beta"), urls().getUrl());
        // Clearing goes to the old client's path, as the recorded request shows, not to the newly
        // saved one.
        waitFor(() -> server.clearedTokens.contains("pushy-1"));
        assertTrue(server.requests.contains("POST /acme/Api/CloudMessaging/Clear"));
    }

    @Test
    public void invalidIdShowsMessageAndUnauthorizedAsksForCredentials() {
        save(server.url("nobody"));
        assertEquals(screen.getString(R.string.invalid_client_id), TestUtil.snackbar(screen));

        // From here the server demands Basic auth, so the previously valid id now leads to a login
        // prompt.
        server.setBasicAuth("ann", "pw");
        save(server.url("acme"));
        TestUtil.cancelLogIn(); // Save can be pressed again
        assertTrue(screen.findViewById(R.id.save_btn).isEnabled());
        save(server.url("acme"));
        TestUtil.logIn("ann", "pw");
        assertEquals(MainActivity.class.getName(), nextStarted(screen));
        // This test checks the in-memory static header, whereas the form test checks the saved
        // preference.
        assertEquals("Basic YW5uOnB3", ApplicationUrlService.authorizationHeader);
    }

    @Test
    public void pageOpensGeneralSettings() {
        // Only built, not set up: the test inspects nothing but the Intent started through the
        // bridge, whose second constructor argument is null here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        new GeneralSettingJSInterface(main, null).viewGeneralSetting();
        assertEquals(GeneralSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
