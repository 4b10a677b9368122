/*
 * Acts as the view half of a presenter pair. onCreate injects the URL service and request, binds a
 * form seeded with the stored client ID, and hands both services and this activity to
 * NoConnectionPresenter. The presenter then drives the screen through the NoConnectionView
 * methods: loading state, snackbar messages, navigation and the authorization dialog. That dialog
 * writes Basic credentials into ApplicationUrlService's static fields and saved storage, then
 * repeats the re-enter check by clicking that button.
 */
package com.mellevel.hrandroidmobile.activities.noconnection;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.mellevel.hrandroidmobile.BipoApplication;
import com.mellevel.hrandroidmobile.R;
import com.mellevel.hrandroidmobile.activities.MainActivity;
import com.mellevel.hrandroidmobile.activities.applicationurl.form.ApplicationUrlFormActivity;
import com.mellevel.hrandroidmobile.databinding.NoConnectionActivityBinding;
import com.mellevel.hrandroidmobile.requests.ApplicationRequest;
import com.mellevel.hrandroidmobile.services.ApplicationUrlService;
import com.mellevel.hrandroidmobile.utils.EdgeToEdgeUtil;
import com.google.android.material.snackbar.Snackbar;

import javax.inject.Inject;

/**
 * Shown when the stored server cannot be reached: retry it, try another ID, or go back to the
 * company-ID form.
 */
public class NoConnectionActivity extends AppCompatActivity implements NoConnectionView {

    @Inject
    ApplicationUrlService mApplicationUrlService;
    @Inject
    ApplicationRequest mApplicationRequest;

    private NoConnectionActivityBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((BipoApplication) getApplication()).getComponent().inject(this);
        // getSupportActionBar returns null when the theme provides no action bar, hence the check.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Must come before the mBinding uses below, which need the inflated views and the
        // generated binding.
        mBinding = DataBindingUtil.setContentView(this, R.layout.no_connection_activity);
        EdgeToEdgeUtil.install(this, ContextCompat.getColor(this, R.color.colorPrimary));

        // The field starts with the stored ID, so re-enter always has a value to trim.
        NoConnectionForm form = new NoConnectionForm();
        form.clientId.set(mApplicationUrlService.getClientId());
        mBinding.setForm(form);
        mBinding.setPresenter(new NoConnectionPresenter(this, mApplicationUrlService, mApplicationRequest, this));
    }

    @Override
    public void backToApplicationUrlFormActivity() {
        // finish removes this screen, so Back from the form does not return here.
        startActivity(new Intent(this, ApplicationUrlFormActivity.class));
        finish();
    }

    @Override
    public void navigateToMain() {
        // This screen is finished after starting main, so it leaves the back stack once the server
        // is reached.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void requestUserAuthorization() {
        AlertDialog.Builder authDialog = new AlertDialog.Builder(this);
        authDialog.setTitle(R.string.auth_required);
        final View viewDialogAuth = LayoutInflater.from(this).inflate(R.layout.dialog_authentication, null);
        authDialog.setView(viewDialogAuth);
        // Not cancelable, so the dialog ends only through Login or Cancel, and only Cancel
        // restores the buttons directly.
        authDialog.setCancelable(false);
        authDialog.setPositiveButton(R.string.login, (dialog, id) -> {
            EditText etUsername = viewDialogAuth.findViewById(R.id.etAuthUsername);
            EditText etPassword = viewDialogAuth.findViewById(R.id.etAuthPassword);
            ApplicationUrlService.username = etUsername.getText().toString();
            ApplicationUrlService.password = etPassword.getText().toString();
            // Example: username u and password p join as u:p, which Base64 turns into the header
            // Basic dTpw. NO_WRAP keeps a line break out of the header value.
            String userPass = ApplicationUrlService.username + ":" + ApplicationUrlService.password;
            ApplicationUrlService.authorizationHeader = "Basic " + Base64.encodeToString(userPass.getBytes(), Base64.NO_WRAP);
            // The static fields hold the credentials for this process, and saveAuthorization also
            // stores them through the service.
            mApplicationUrlService.saveAuthorization(ApplicationUrlService.authorizationHeader, ApplicationUrlService.username, ApplicationUrlService.password);
            // Checks the ID in the field again, now with the Authorization header.
            mBinding.reenter.performClick();
        });
        // showLoading had disabled retry and re-enter, so cancelling must re-enable them through
        // hideLoading or the screen stays stuck.
        authDialog.setNegativeButton(R.string.cancel, (dialog, id) -> {
            dialog.cancel();
            hideLoading();
        });
        authDialog.show();
    }

    @Override
    public void showLoading() {
        // Disabling both buttons while loading keeps a second check from starting before the first
        // reports back.
        mBinding.loading.setVisibility(View.VISIBLE);
        mBinding.retry.setEnabled(false);
        mBinding.reenter.setEnabled(false);
    }

    @Override
    public void showMessage(int messageId) {
        // messageId is a string resource id. The coordinator layout anchors the snackbar.
        Snackbar.make(mBinding.coordinatorLayout, messageId, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void hideLoading() {
        // Mirror of showLoading. It also runs when the authorization dialog is cancelled.
        mBinding.loading.setVisibility(View.GONE);
        mBinding.retry.setEnabled(true);
        mBinding.reenter.setEnabled(true);
    }
}
