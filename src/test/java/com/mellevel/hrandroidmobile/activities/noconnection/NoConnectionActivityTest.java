package com.mellevel.hrandroidmobile.activities.noconnection;

import static com.mellevel.hrandroidmobile.TestUtil.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.loader.app.LoaderManager;

import com.google.android.material.textfield.TextInputLayout;
import com.mellevel.hrandroidmobile.R;
import com.mellevel.hrandroidmobile.TestUtil;
import com.mellevel.hrandroidmobile.activities.MainActivity;
import com.mellevel.hrandroidmobile.activities.applicationurl.form.ApplicationUrlFormActivity;
import com.mellevel.hrandroidmobile.services.ApplicationUrlService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hrserver.HrServer;

@RunWith(RobolectricTestRunner.class)
public class NoConnectionActivityTest {
    private final ApplicationUrlService service = new ApplicationUrlService(RuntimeEnvironment.getApplication()
            .getSharedPreferences("BIPO_SP_KEY", Context.MODE_PRIVATE));
    private HrServer server;

    @Before
    public void setUp() throws Exception {
        ApplicationUrlService.authorizationHeader = "";
        server = new HrServer(0);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void mainOpensThisScreenUnlessTheStoredServerAnswers200Or401() {
        service.saveUrl(server.url("gone"));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestUtil.waitFor(main::isFinishing);
        assertEquals(NoConnectionActivity.class.getName(), nextStarted(main));

        service.saveUrl(server.url("acme"));
        server.setBasicAuth("ann", "pw");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoaderManager loaders = LoaderManager.getInstance((MainActivity) main);
        TestUtil.waitFor(() -> !loaders.hasRunningLoaders());
        assertTrue(server.requests.contains("GET /acme/MOB"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void retryChecksTheStoredId() {
        service.saveClientId(server.url("acme"));
        Activity screen = Robolectric.buildActivity(NoConnectionActivity.class).setup().get();
        screen.findViewById(R.id.retry).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(screen));
        assertEquals(server.url("acme"), service.getUrl());
    }

    @Test
    public void reenterChecksTheTypedIdAndBackReturnsToTheForm() {
        service.saveClientId(server.url("gone"));
        server.clients.add("beta");
        Activity screen = Robolectric.buildActivity(NoConnectionActivity.class).setup().get();
        EditText id = ((TextInputLayout) screen.findViewById(R.id.client_id_text_input)).getEditText();
        assertEquals(server.url("gone"), id.getText().toString());
        id.setText(server.url("beta") + " ");
        screen.findViewById(R.id.reenter).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(screen));
        assertEquals(server.url("beta"), service.getClientId());

        Activity again = Robolectric.buildActivity(NoConnectionActivity.class).setup().get();
        ((ViewGroup) again.findViewById(R.id.coordinator_layout)).getChildAt(0).performClick();
        assertEquals(ApplicationUrlFormActivity.class.getName(), nextStarted(again));
        assertTrue(again.isFinishing());
    }
}
