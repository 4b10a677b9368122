package com.mellevel.hrandroidmobile.activities.general.setting;

import static com.mellevel.hrandroidmobile.TestUtil.nextStarted;
import static com.mellevel.hrandroidmobile.TestUtil.snackbar;
import static com.mellevel.hrandroidmobile.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.mellevel.hrandroidmobile.R;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import hrserver.HrServer;

@RunWith(RobolectricTestRunner.class)
public class GeneralSettingActivityTest {
    private final ApplicationUrlService service = new ApplicationUrlService(RuntimeEnvironment.getApplication()
            .getSharedPreferences("BIPO_SP_KEY", Context.MODE_PRIVATE));
    private HrServer server;

    @Before
    public void setUp() throws Exception {
        ApplicationUrlService.authorizationHeader = "";
        server = new HrServer(0);
        server.start();
        server.clients.add("beta");
        service.saveUrl(server.url("acme"));
        service.saveClientId(server.url("acme"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Activity open() {
        return Robolectric.buildActivity(GeneralSettingActivity.class).setup().get();
    }

    private static EditText idField(Activity screen) {
        return ((TextInputLayout) screen.findViewById(R.id.client_id_text_input)).getEditText();
    }

    private static String shown(Activity screen, int container) {
        return ((TextView) ((ViewGroup) screen.findViewById(container)).getChildAt(1)).getText().toString();
    }

    @Test
    public void showsIdAndVersionsAndSavingANewIdClearsOldTokensAndOpensMain() {
        TokenIDJSInterface.pushyTokenId = "pushy-1";
        server.tokens.add("pushy-1");
        Activity screen = open();
        assertEquals(server.url("acme"), idField(screen).getText().toString());
        waitFor(() -> shown(screen, R.id.version_container).equals("2024.1"));
        assertEquals(View.GONE, screen.findViewById(R.id.version_loading).getVisibility());
        assertEquals("26.38.1", shown(screen, R.id.app_version_container));

        idField(screen).setText(server.url("beta"));
        screen.findViewById(R.id.save_btn).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(screen));
        assertEquals(server.url("beta"), service.getUrl());
        waitFor(() -> server.clearedTokens.contains("pushy-1"));
        assertTrue(server.requests.contains("POST /acme/Api/CloudMessaging/Clear"));
    }

    @Test
    public void invalidIdShowsMessageAndUnauthorizedAsksForCredentials() {
        Activity screen = open();
        idField(screen).setText(server.url("nobody"));
        screen.findViewById(R.id.save_btn).performClick();
        assertEquals(screen.getString(R.string.invalid_client_id), snackbar(screen));

        server.setBasicAuth("ann", "pw");
        idField(screen).setText(server.url("beta"));
        screen.findViewById(R.id.save_btn).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        android.app.AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) login.findViewById(R.id.etAuthUsername)).setText("ann");
        ((EditText) login.findViewById(R.id.etAuthPassword)).setText("pw");
        login.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(screen));
        assertEquals(server.url("beta"), service.getClientId());
    }

    @Test
    public void pageOpensGeneralSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        new GeneralSettingJSInterface(main, null).viewGeneralSetting();
        assertEquals(GeneralSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
