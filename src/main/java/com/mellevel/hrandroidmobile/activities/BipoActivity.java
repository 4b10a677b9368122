/*
 * Base activity for screens such as ForceUpdateActivity. It applies a saved language before the
 * context is attached and exposes the injected shared preferences. It also offers a rooted-device
 * check that shows an alert which cannot be dismissed and then wipes the app's data and ends the
 * process. A static helper starts another activity from any context.
 */
package com.mellevel.hrandroidmobile.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.mellevel.hrandroidmobile.R;
import com.mellevel.hrandroidmobile.services.LanguageService;
import com.mellevel.hrandroidmobile.utils.ApplicationUtility;
import com.mellevel.hrandroidmobile.utils.Utility;

import javax.inject.Inject;

public class BipoActivity extends AppCompatActivity {

    @Inject
    public ApplicationUtility mApplicationUtility;

    @Inject
    SharedPreferences sharedPreferences;

    @Override
    protected void attachBaseContext(Context base) {
        // Apply the saved application language when sharedPreferences is not yet initialised
        if(sharedPreferences == null) {
            // attachBaseContext runs before the subclasses request injection in onCreate, so the
            // field is normally still null here. The preferences are therefore read straight from
            // the base context, from the same file ForceUpdateActivity opens.
            sharedPreferences = base.getSharedPreferences("BIPO_SP_KEY", Context.MODE_PRIVATE);
            String language = sharedPreferences.getString("Application Language","");
            if(language != null && !language.isEmpty()) {
                // Wraps base in a context configured for the saved language; an empty stored value
                // keeps the system language.
                base = LanguageService.changeConfigLanguage(base, language);
            }
        }

        super.attachBaseContext(base);

    }

    public static void startActivity(Context context, Class<?> activityClass, WebView webView) {
        // A plain intent with no extras or flags; only the target class is used.
        Intent intent = new Intent(context, activityClass);
        context.startActivity(intent);
    }

    public void validateJailbroken() {
        // Nothing happens on a device that is not reported as rooted.
        if (Utility.isDeviceRooted()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(BipoActivity.this);
            builder.setTitle(R.string.root_detected);
            builder.setMessage(R.string.root_alert);
            // Not cancelable, so back presses and outside taps cannot close the alert; only OK
            // continues.
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // App data is cleared before the process is killed, because nothing runs after
                    // killProcess.
                    Utility.clearApplicationData(BipoActivity.this);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
            AlertDialog alertDialog = builder.create();
            // Showing through runOnUiThread lets callers run this check from a background thread,
            // since dialogs must be shown on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    alertDialog.show();
                }
            });
        }
    }

    public SharedPreferences getSharedPreference() {
        return sharedPreferences;
    }
}
