/*
 * Robolectric tests of NoConnectionActivity: how MainActivity sends the user there or stays open
 * depending on the stored server address, and how the screen's retry and re-enter buttons store an
 * id and hand control back to MainActivity. Each test gets its own HrServer, started before and
 * stopped after, and all stored addresses and ids go through urls() from TestUtil. A screen reads
 * the stored id when it is built, so a test saves the id before opening the screen.
 */
package com.mellevel.hrandroidmobile.activities.noconnection;

import static com.mellevel.hrandroidmobile.TestUtil.nextStarted;
import static com.mellevel.hrandroidmobile.TestUtil.urls;
import static com.mellevel.hrandroidmobile.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.loader.app.LoaderManager;

import com.google.android.material.textfield.TextInputLayout;
import com.mellevel.hrandroidmobile.R;
import com.mellevel.hrandroidmobile.activities.MainActivity;
import com.mellevel.hrandroidmobile.activities.applicationurl.form.ApplicationUrlFormActivity;
import com.mellevel.hrandroidmobile.services.ApplicationUrlService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hrserver.HrServer;

@RunWith(RobolectricTestRunner.class)
public class NoConnectionActivityTest {
    private HrServer server;

    @Before
    public void setUp() throws Exception {
        // The header is a static field that outlives a single test, so it is reset here and every
        // test starts from the same value.
        ApplicationUrlService.authorizationHeader = "";
        server = new HrServer(0);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup() runs create, start and resume, so the returned screen already shows the stored id.
     */
    private static Activity open() {
        return Robolectric.buildActivity(NoConnectionActivity.class).setup().get();
    }

    @Test
    public void mainOpensThisScreenUnlessTheStoredServerAnswers200Or401() {
        // With the "gone" path stored, MainActivity's check leads straight to
        // NoConnectionActivity.
        urls().saveUrl(server.url("gone"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(NoConnectionActivity.class.getName(), nextStarted(main));

        urls().saveUrl(server.url("acme"));
        server.setBasicAuth("ann", "pw");
        MainActivity kept = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity's check runs in a loader, so the test waits until no loader is running;
        // otherwise isFinishing could be read before the check has decided.
        waitFor(() -> !LoaderManager.getInstance(kept).hasRunningLoaders());
        assertFalse(kept.isFinishing());
    }

    @Test
    public void retryChecksTheStoredId() {
        urls().saveClientId(server.url("acme"));
        Activity screen = open();
        screen.findViewById(R.id.retry).performClick();
        // Retry stores the id it checked as the application URL, which is why getUrl returns the
        // value saved with saveClientId.
        assertEquals(MainActivity.class.getName(), nextStarted(screen));
        assertEquals(server.url("acme"), urls().getUrl());
    }

    @Test
    public void reenterChecksTheTypedIdAndBackReturnsToTheForm() {
        urls().saveClientId(server.url("gone"));
        server.clients.add("beta");
        Activity screen = open();
        EditText id = ((TextInputLayout) screen.findViewById(R.id.client_id_text_input)).getEditText();
        assertEquals(server.url("gone"), id.getText().toString());
        // The trailing space shows the typed id is trimmed: the stored client id is
        // server.url("beta") without the space.
        id.setText(server.url("beta") + " ");
        screen.findViewById(R.id.reenter).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(screen));
        assertEquals(server.url("beta"), urls().getClientId());

        Activity again = open();
        ((ViewGroup) again.findViewById(R.id.coordinator_layout)).getChildAt(0).performClick();
        assertEquals(ApplicationUrlFormActivity.class.getName(), nextStarted(again));
    }
}
