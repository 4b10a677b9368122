/*
 * Launcher screen that routes the user. After injection it opens MainActivity when
 * ApplicationUrlService returns a stored application URL, or ApplicationUrlFormActivity when it
 * returns null. It then finishes itself, so it never stays on the back stack.
 */
package com.mellevel.hrandroidmobile.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mellevel.hrandroidmobile.BipoApplication;
import com.mellevel.hrandroidmobile.activities.applicationurl.form.ApplicationUrlFormActivity;
import com.mellevel.hrandroidmobile.requests.ApplicationRequest;
import com.mellevel.hrandroidmobile.services.ApplicationUrlService;

import javax.inject.Inject;

public class SplashActivity extends AppCompatActivity {

    @Inject
    ApplicationUrlService applicationUrlService;

    @Inject
    ApplicationUrlService service;

    @Inject
    ApplicationRequest mApplicationRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // inject modules, the location of injection is important
        ((BipoApplication) getApplication()).getComponent().inject(this);

        startActivity(new Intent(this, getNextActivity()));
        // Finishing means back from the next screen exits the app instead of returning here.
        finish();
    }

    // Decides which activity should be opened next
    public Class getNextActivity() {

        // if app url is present
        if(applicationUrlService.getApplicationUrl() != null) {
            return MainActivity.class;
        }

        return ApplicationUrlFormActivity.class;
    }
}
