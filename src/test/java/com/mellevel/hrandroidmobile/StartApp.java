/*
 * Drives the whole app through its screens inside one Robolectric test. start installs the
 * declared content providers and builds the launcher activity, then loops: each activity is built
 * and set up with the intent the previous one started, and waitForNextScreen pumps the main looper
 * until that activity starts another. Each screen's visible texts and a PNG are written out before
 * the loop moves on. The company property is used up on the first screen that shows the ID input,
 * so the form is filled at most once.
 */
package com.mellevel.hrandroidmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way Android does, with Robolectric as the host: the manifest's content
 * providers, then its launcher activity under the real BipoApplication, then each activity of this
 * app that the app itself starts. Prints what each screen shows and draws it to
 * target/screens/N-Name.png.
 * With -Dcompany=ID (e.g. http://127.0.0.1:8090/acme for the HR server stand-in) the company-ID
 * form is answered as a user would: Agree, type the ID, press the button.
 * Run: mvn test -Dtest=StartApp [-Dcompany=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String company = System.getProperty("company");
        // The host installs the manifest's content providers (Firebase's start-up one) first.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        new File("target/screens").mkdirs();
        // At most 8 screens, so activities that keep starting each other cannot loop forever. The
        // loop also ends when next becomes null.
        for (int step = 1; next != null && step <= 8; step++) {
            String name = next.getComponent().getClassName();
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next).setup().get();
            // A screen that waits for input leaves started null after 2 s, which is what lets the
            // form filling below run.
            Intent started = waitForNextScreen(activity, 2000);
            System.out.println("\n=== " + step + ". " + name.substring(name.lastIndexOf('.') + 1));
            printTexts(activity.getWindow().getDecorView());
            // Dialogs have windows of their own, so their texts are not found under the activity's
            // decor view.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    printTexts(dialog.getWindow().getDecorView());
                }
            }
            draw(activity.getWindow().getDecorView(), "target/screens/" + step + "-" + activity.getClass().getSimpleName() + ".png");
            EditText input = activity.findViewById(R.id.url_input_text);
            // Runs only when the screen did not move on by itself, a company was given and the
            // screen has the URL input. The positive button (button1) of every shown dialog is
            // pressed before typing.
            if (started == null && company != null && input != null) {
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    dialog.findViewById(android.R.id.button1).performClick();
                }
                input.setText(company);
                activity.findViewById(R.id.client_button).performClick();
                company = null;
                // The longer 15 s wait covers whatever the button does before the next screen
                // starts.
                started = waitForNextScreen(activity, 15000);
            }
            // Only intents naming a component of this package are followed, so an implicit intent
            // or another app's activity ends the loop.
            next = started != null && started.getComponent() != null
                    && app.getPackageName().equals(started.getComponent().getPackageName()) ? started : null;
            if (started != null && next == null) {
                System.out.println("(hands off to another app: " + started + ")");
            }
        }
    }

    private static Intent waitForNextScreen(Activity activity, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        Intent started;
        // getNextStartedActivity consumes the intent it returns, so each one is seen once. The
        // looper is idled between polls so that posted work can run.
        while ((started = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return started;
    }

    private static void printTexts(View view) {
        // Checked before isShown, so a hidden WebView's URL is still printed.
        if (view instanceof WebView) {
            // The host has no web engine: the page the WebView was given is what it would show.
            System.out.println("  [web page " + ((WebView) view).getUrl() + "]");
        }
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Text wins over hint, and a hint is printed in brackets only when the text is empty.
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            } else if (hint != null && hint.length() > 0) {
                System.out.println("  [" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void draw(View view, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Width and height are at least 1 because createBitmap rejects zero, which is the size
            // of a view that was never laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            System.out.println("  (drawn to " + path + ")");
        } catch (Exception | LinkageError e) {
            System.out.println("  (not drawn: " + e + ")");
        }
    }
}
