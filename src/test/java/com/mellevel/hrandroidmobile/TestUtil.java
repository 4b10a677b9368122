/*
 * Helpers shared by the Robolectric tests: waiting for work that finishes off the main thread,
 * calling page bridges as a WebView does, and reading or answering what the screens show.
 * Everything that waits goes through waitFor, which polls a condition while idling the main
 * looper. A stuck test therefore fails with an AssertionError after 15 s instead of hanging.
 */
package com.mellevel.hrandroidmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mellevel.hrandroidmobile.services.ApplicationUrlService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

public final class TestUtil {

    /** Runs the main looper until the condition holds (Volley and loaders answer from real threads); fails after 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 15 s");
            }
            // Idling before each sleep lets results posted back from worker threads run, and the
            // condition usually depends on them.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Calls a bridge as the WebView does, on a thread of its own; rethrows what the call threw, then runs the main looper. */
    public static void fromPage(Runnable call) {
        // A one-element array, because a lambda can only capture effectively final locals. join
        // makes the thread's write visible here before it is read.
        Throwable[] thrown = new Throwable[1];
        Thread page = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        page.start();
        try {
            page.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (thrown[0] != null) {
            throw new AssertionError("bridge call failed", thrown[0]);
        }
        // Runs what the bridge posted to the main thread before the caller checks results.
        ShadowLooper.idleMainLooper();
    }

    public static String nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent, because getNextStartedActivity
        // hands each one out only once.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    public static String snackbar(Activity activity) {
        waitFor(() -> activity.findViewById(R.id.snackbar_text) != null);
        // Waits only for the view to exist, then reads its text at once.
        return ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString();
    }

    /** Answers the credentials dialog that a 401 opens. */
    public static void logIn(String user, String password) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.etAuthUsername)).setText(user);
        ((EditText) dialog.findViewById(R.id.etAuthPassword)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Cancels the credentials dialog that a 401 opens; the next 401 opens a new one. */
    public static void cancelLogIn() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // reset forgets the cancelled dialog, so the next wait in logIn or cancelLogIn finds only
        // a newly opened one.
        ShadowAlertDialog.reset();
        ShadowLooper.idleMainLooper();
    }

    public static ApplicationUrlService urls() {
        // Uses the same preference file name as the tests' other stores, so it reads what the app
        // wrote there.
        return new ApplicationUrlService(RuntimeEnvironment.getApplication().getSharedPreferences("BIPO_SP_KEY", Context.MODE_PRIVATE));
    }
}
