/*
 * Exercises ApplicationUrlFormActivity, where a client id is typed, checked against a local
 * HrServer and then saved. Each test resets the static ApplicationUrlService.authorizationHeader
 * and starts a server on a free port. The tests cover the privacy dialog: agreeing keeps the form,
 * and declining kills the process. They also cover the spaces and upper case in a typed id, the
 * invalid-id and no-internet messages, and the Basic-auth prompt with its retry.
 */
package com.mellevel.hrandroidmobile.activities.applicationurl.form;

import static com.mellevel.hrandroidmobile.TestUtil.nextStarted;
import static com.mellevel.hrandroidmobile.TestUtil.snackbar;
import static com.mellevel.hrandroidmobile.TestUtil.urls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.mellevel.hrandroidmobile.R;
import com.mellevel.hrandroidmobile.TestUtil;
import com.mellevel.hrandroidmobile.activities.MainActivity;
import com.mellevel.hrandroidmobile.services.ApplicationUrlService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import hrserver.HrServer;

@RunWith(RobolectricTestRunner.class)
public class ApplicationUrlFormActivityTest {
    private HrServer server;

    @Before
    public void setUp() throws Exception {
        // Static, so without this reset a header set by an earlier test would carry over into the
        // next.
        ApplicationUrlService.authorizationHeader = "";
        // Port 0 lets the system choose a free port; server.url builds addresses on whatever port
        // was chosen.
        server = new HrServer(0);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a new form, types the id and submits it either with an Enter key-down on the input or
     * with the button, so both submit paths are exercised.
     */
    private static Activity send(String id, boolean enter) {
        Activity form = Robolectric.buildActivity(ApplicationUrlFormActivity.class).setup().get();
        EditText input = form.findViewById(R.id.url_input_text);
        input.setText(id);
        if (enter) {
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        } else {
            form.findViewById(R.id.client_button).performClick();
        }
        return form;
    }

    @Test
    public void agreedPrivacyThenTypedIdIsCheckedSavedAndMainOpens() {
        Activity form = Robolectric.buildActivity(ApplicationUrlFormActivity.class).setup().get();
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-thread work so the dialog's dismissal has taken effect before
        // isShowing is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(privacy.isShowing());
        // The id is upper-cased and padded with spaces below. The stored URL must equal the
        // original address, while the stored client id keeps the upper case and loses only the
        // spaces.
        String typed = server.url("acme").toUpperCase();
        ((EditText) form.findViewById(R.id.url_input_text)).setText("  " + typed + " ");
        form.findViewById(R.id.client_button).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(form));
        assertEquals(server.url("acme"), urls().getUrl());
        assertEquals(typed, urls().getClientId());

        // A second form shows the privacy dialog again. Declining it kills the process, which is
        // polled with waitFor rather than checked at once.
        Robolectric.buildActivity(ApplicationUrlFormActivity.class).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestUtil.waitFor(() -> ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void unknownIdIsInvalidAndOfflineIsNoInternet() {
        Activity form = send(server.url("nobody"), true);
        assertEquals(form.getString(R.string.invalid_client_id), snackbar(form));

        // With no active network, the same unknown id yields the no-internet message instead of
        // the invalid-id one.
        shadowOf((ConnectivityManager) form.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Activity offline = send(server.url("nobody"), false);
        assertEquals(form.getString(R.string.no_internet_connection_found_), snackbar(offline));
    }

    @Test
    public void unauthorizedAsksForCredentialsAndRetriesWithSavedBasicHeader() {
        server.setBasicAuth("ann", "s3cret");
        Activity form = send(server.url("acme"), false);
        TestUtil.cancelLogIn(); // Continue can be pressed again
        assertTrue(form.findViewById(R.id.client_button).isEnabled());
        form.findViewById(R.id.client_button).performClick();
        TestUtil.logIn("ann", "s3cret");
        assertEquals(MainActivity.class.getName(), nextStarted(form));
        // After the retry succeeds, a Basic header is persisted under AUTH_HEADER in the
        // BIPO_SP_KEY preferences.
        assertEquals("Basic YW5uOnMzY3JldA==", form.getSharedPreferences("BIPO_SP_KEY", 0).getString("AUTH_HEADER", null));
    }
}
