/*
 * Settings screen where the user enters a client ID and sees version information. It implements
 * GeneralSettingView, so GeneralSettingPresenter, bound through data binding together with the
 * shared GeneralSettingForm, controls the loading state, messages, the credential prompt and the
 * return to the main screen. onCreate injects dependencies, styles the toolbar and save button
 * from the stored primary and contrast colours, fills the form with the stored client ID, and
 * starts fetching the server version. The credential dialog stores Basic-auth values and clicks
 * the save button again so the presenter retries.
 */
package com.mellevel.hrandroidmobile.activities.general.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mellevel.hrandroidmobile.BipoApplication;
import com.mellevel.hrandroidmobile.R;
import com.mellevel.hrandroidmobile.activities.BipoActivity;
import com.mellevel.hrandroidmobile.activities.MainActivity;
import com.mellevel.hrandroidmobile.databinding.ActivityGeneralSettingBinding;
import com.mellevel.hrandroidmobile.requests.ApplicationRequest;
import com.mellevel.hrandroidmobile.services.ApplicationUrlService;
import com.mellevel.hrandroidmobile.utils.EdgeToEdgeUtil;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import javax.inject.Inject;

public class GeneralSettingActivity extends BipoActivity implements GeneralSettingView
{
    private TextInputLayout mClientIdInput;
    /**
     * The same instance goes to the layout and to the presenter's save call. Setting its
     * observable fields here updates the bound views.
     */
    private GeneralSettingForm mForm = new GeneralSettingForm();
    private Button mSaveBtn;
    private View mLoading, mVersionLoading;
    private WebView mWebView;

    @Inject
    ApplicationUrlService mApplicationUrlService;
    @Inject
    ApplicationRequest mApplicationRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ((BipoApplication) getApplication()).getComponent().inject(this);
        // Injection on the line above must come first, because the presenter built here receives
        // the injected service and request. Built earlier, it would receive nulls.
        ActivityGeneralSettingBinding dataBinding = DataBindingUtil.setContentView(
                this, R.layout.activity_general_setting);
        dataBinding.setPresenter(new GeneralSettingPresenter(this, mApplicationUrlService, mApplicationRequest, this));
        dataBinding.setForm(mForm);

        // Enable edge-to-edge mode
        EdgeToEdgeUtil.install(this , ContextCompat.getColor(this, R.color.colorPrimary));

        mLoading = findViewById(R.id.loading);
        mVersionLoading = findViewById(R.id.version_loading);
        mSaveBtn = findViewById(R.id.save_btn);
        mClientIdInput = findViewById(R.id.client_id_text_input);

        // The button becomes wrap-content and is centred horizontally only when its parent is a
        // LinearLayout or a FrameLayout. Other margin-based parents get just the width change.
        if (mSaveBtn != null) {
            ViewGroup.LayoutParams lp = mSaveBtn.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (mlp instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) mlp).gravity = Gravity.CENTER_HORIZONTAL;
                } else if (mlp instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) mlp).gravity = Gravity.CENTER_HORIZONTAL;
                }
                mSaveBtn.setLayoutParams(mlp);
            }
            // Converts dp to pixels for the current density and truncates the fraction. For
            // example, at density 1.5, 12dp becomes 18px and 8dp becomes 12px.
            int px12 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, getResources().getDisplayMetrics());
            int px8 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, getResources().getDisplayMetrics());
            mSaveBtn.setPadding(px12, px8, px12, px8);
            mSaveBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);

        // A single parsed colour tints the toolbar, the save button background and the system
        // bars. The drawable's colour filter replaces its own colour with it.
        if (mApplicationUtility.getPrimaryColor() != null)
        {
            Log.d("setting color", "color:" + mApplicationUtility.getPrimaryColor());
            int color = Color.parseColor(mApplicationUtility.getPrimaryColor());
            toolbar.setBackgroundColor(color);
            Drawable buttonDrawable = getResources().getDrawable(R.drawable.bg_primary_radius);
            buttonDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            mSaveBtn.setBackground(buttonDrawable);

            // Any exception from setBarColor is swallowed, so a failure to colour the bars does
            // not stop the rest of setup.
            try {
                EdgeToEdgeUtil.setBarColor(this, color);
            } catch (Exception ex){
                // ignore
            }
        }
        // The contrast colour is used for both the toolbar title and the save button text, so they
        // stay readable on the primary colour.
        if (mApplicationUtility.getContrastColor() != null)
        {
            toolbar.setTitleTextColor(mApplicationUtility.getContrastColor());
            mSaveBtn.setTextColor(mApplicationUtility.getContrastColor());
        }

        setSupportActionBar(toolbar);
        // setSupportActionBar must run before this call, otherwise getSupportActionBar has no
        // toolbar to return.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String clientId = mApplicationUrlService.getClientId();
        mForm.clientId.set(clientId);
        // The version field is cleared while the request below is in flight. The version spinner
        // stays visible until a successful response arrives.
        mForm.applicationVersion.set("");
        doGetApplicationVersion();

        getSupportActionBar().setTitle(R.string.title_activity_general_setting);
    }

    /**
     * Asks the server for its version using the stored application URL and sub client ID. On
     * success it strips one double quote from each end, so a quoted "1.0" becomes 1.0, then hides
     * the version spinner. On error it only logs, which leaves the spinner showing. appVersion is
     * set synchronously, before any response arrives.
     */
    public void doGetApplicationVersion() {

        mApplicationRequest.getApplicationVersion(mApplicationUrlService.getApplicationUrl(), mApplicationUrlService.getSubClientId() , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Each end is checked separately, so a value with only a leading quote loses just
                // that quote.
                if(response.startsWith("\""))
                    response = response.substring(1);
                if(response.endsWith("\""))
                    response = response.substring(0, response.length()-1);

                mForm.applicationVersion.set(response);
                mVersionLoading.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("errresp", "err:" + error.getMessage());
            }
        });

        // This value is fixed and set immediately, independent of the server request that fills
        // applicationVersion.
        mForm.appVersion.set("26.38.1");
    }

    private void attachAsyncBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    /**
     * Clears the stored current URL, then starts MainActivity in a fresh task that replaces the
     * existing one, so Back cannot return to this screen.
     */
    @Override
    public void navigateToMain() {
        mApplicationUtility.setCurrentUrl(null);

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        finish();
    }

    /**
     * The save button is disabled while the presenter's request runs so it cannot be submitted
     * twice. hideLoading enables it again.
     */
    @Override
    public void showLoading() {
        mLoading.setVisibility(View.VISIBLE);
        mSaveBtn.setEnabled(false);
    }

    @Override
    public void hideLoading() {
        mLoading.setVisibility(View.GONE);
        mSaveBtn.setEnabled(true);
    }

    @Override
    public void showMessage(int resId) {
        // Looks up coordinator_layout on each call to use as the Snackbar anchor.
        Snackbar.make(findViewById(R.id.coordinator_layout), resId, Snackbar.LENGTH_LONG).show();
    }

    /**
     * The presenter calls this on an HTTP 401 and leaves the loading state visible. The dialog
     * then either retries or hides the loading state.
     */
    @Override
    public void requestUserAuthorization() {
        AlertDialog.Builder authDialog = new AlertDialog.Builder(this);
        authDialog.create();
        authDialog.setTitle(R.string.auth_required);
        final View viewDialogAuth = LayoutInflater.from(this).inflate(R.layout.dialog_authentication, null);
        authDialog.setView(viewDialogAuth);
        authDialog.setCancelable(false);
        authDialog.setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                EditText etUsername = viewDialogAuth.findViewById(R.id.etAuthUsername);
                EditText etPassword = viewDialogAuth.findViewById(R.id.etAuthPassword);
                String auth = getAuthHeader(etUsername.getText().toString(), etPassword.getText().toString());

                // The credentials are kept in ApplicationUrlService's static fields for the
                // current process and also saved through saveAuthorization before the retry.
                ApplicationUrlService.username = etUsername.getText().toString();
                ApplicationUrlService.password = etPassword.getText().toString();
                ApplicationUrlService.authorizationHeader = auth;

                mApplicationUrlService.saveAuthorization(auth, ApplicationUrlService.username, ApplicationUrlService.password);

                Log.d("auth header", "user:" + ApplicationUrlService.username);

                // Clicking save again re-runs the data-bound save action, which repeats the
                // version check with the new header available.
                mSaveBtn.performClick();


            }
        });
        authDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Cancelling ends the flow, so hideLoading enables the save button again.
                dialog.cancel();
                hideLoading();
            }
        });


        authDialog.show();
    }

    /**
     * Builds a Basic authorization value from "username:password". For example, user "a" and
     * password "b" give "a:b", which Base64-encodes to YTpi, so the result is "Basic YTpi".
     * NO_WRAP keeps the value on one line, as an HTTP header requires.
     */
    private String getAuthHeader(String username, String password){
        String auth = username + ":" + password;
        return "Basic " + Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);
    }
}
