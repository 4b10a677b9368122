/*
 * Client ID entry screen. The data-bound layout gets an ApplicationUrlForm and an
 * ApplicationUrlPresenter, and the presenter drives this activity through the
 * ApplicationUrlFormView callbacks. showLoading and hideLoading switch the spinner and the submit
 * button's enabled state together. A privacy dialog appears on every creation, and choosing
 * Disagree ends the process. When the server asks for credentials, requestUserAuthorization
 * collects them, saves a Basic header through the service and submits again by clicking the
 * button.
 */
package com.mellevel.hrandroidmobile.activities.applicationurl.form;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.mellevel.hrandroidmobile.BipoApplication;
import com.mellevel.hrandroidmobile.R;
import com.mellevel.hrandroidmobile.activities.MainActivity;
import com.mellevel.hrandroidmobile.databinding.FormApplicationUrlActivityBinding;
import com.mellevel.hrandroidmobile.requests.ApplicationRequest;
import com.mellevel.hrandroidmobile.services.ApplicationUrlService;
import com.mellevel.hrandroidmobile.utils.EdgeToEdgeUtil;
import com.google.android.material.snackbar.Snackbar;

import javax.inject.Inject;

public class ApplicationUrlFormActivity extends AppCompatActivity implements ApplicationUrlFormView {

    @Inject
    ApplicationUrlService service;
    @Inject
    ApplicationRequest mApplicationRequest;

    private View loadingView;
    private EditText editText;
    private LinearLayout bgLayout;
    private View buttonView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((BipoApplication) getApplication()).getComponent().inject(this);

        if(getSupportActionBar() != null){
            getSupportActionBar().hide();
        }

        FormApplicationUrlActivityBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.form_application_url_activity, getContentLayout(), false);
        setContentView(binding.getRoot());
        int statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary);
        // Falls back to colorPrimary when the service has no color or the stored string makes
        // Color.parseColor throw.
        try{
            String primaryColor = service.getPrimaryColor();
            if(primaryColor != null && primaryColor != "") {
                statusBarColor = Color.parseColor(primaryColor);
            }
        }catch (Exception ex){
        }
        EdgeToEdgeUtil.install(this, statusBarColor);

        loadingView = findViewById(R.id.loading);
        buttonView = findViewById(R.id.client_button);
        editText = findViewById(R.id.url_input_text);
        doGetApplicationVersion();

        ApplicationUrlForm form = new ApplicationUrlForm("");
        // The presenter gets this activity twice: as its view for the callbacks, and as the
        // Activity used for the network check.
        ApplicationUrlPresenter presenter = new ApplicationUrlPresenter(this, service, new ApplicationRequest(this), this);
        binding.setForm(form);
        binding.setPresenter(presenter);

        // Enter on key-down triggers the same click as the submit button; every other key event is
        // left to the EditText.
        editText.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    buttonView.performClick();
                    return true;
                }
            }
            return false;
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(Html.fromHtml("I have read and agree to <a href=\"https://www.hrportal.example/legal/privacy\">Privacy Statement</a>"));
        builder.setCancelable(false);

        // A null listener just dismisses the dialog. Because the dialog is not cancelable, back
        // presses and outside taps cannot dismiss it.
        builder.setPositiveButton("Agree", null);
        builder.setNegativeButton("Disagree", (dialog, id) -> {
            // Disagree kills the app's own process outright instead of finishing the activity.
            android.os.Process.killProcess(android.os.Process.myPid());
        });

        AlertDialog dialog = builder.create();
        dialog.show();

        // The message view exists only after show(). LinkMovementMethod makes the link in the HTML
        // message tappable.
        TextView messageText = dialog.findViewById(android.R.id.message);
        if (messageText != null) {
            messageText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    protected ViewGroup getContentLayout() {
        return findViewById(R.id.layoutContent);
    }

    @SuppressLint("SetTextI18n")
    public void doGetApplicationVersion(){
        TextView versionText = findViewById(R.id.txtVersion);
        if(versionText != null){
            // The label is fixed text, not read from the package info.
            versionText.setText("ver 26.38.1");
        }
    }

    @Override
    public void navigateToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void showMessage(int resId) {
        // If the layout has no coordinator_layout, the message is silently dropped.
        View coordinatorView = findViewById(R.id.coordinator_layout);
        if(coordinatorView != null){
            Snackbar.make(coordinatorView, resId, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void showLoading() {
        if(loadingView != null){
            loadingView.setVisibility(View.VISIBLE);
        }
        if(buttonView != null){
            buttonView.setEnabled(false);
        }
    }

    @Override
    public void hideLoading() {
        if(loadingView != null){
            // INVISIBLE keeps the spinner's space, so the layout does not shift when loading ends.
            loadingView.setVisibility(View.INVISIBLE);
        }
        if(buttonView != null){
            buttonView.setEnabled(true);
        }
    }

    @Override
    public void requestUserAuthorization() {
        android.app.AlertDialog.Builder promptLogin = new android.app.AlertDialog.Builder(this);
        promptLogin.setTitle(R.string.auth_required);
        /**Inflate external layout to alert dialog**/
        View promptLoginView = LayoutInflater.from(this).inflate(R.layout.dialog_authentication, null);
        promptLogin.setView(promptLoginView);
        promptLogin.setCancelable(false);
        // The credentials go into the shared static fields of ApplicationUrlService and into
        // saveAuthorization. The button click then resubmits the form so the request can use them.
        promptLogin.setPositiveButton(R.string.login, (dialog, which) -> {
            EditText etAuthUsername = promptLoginView.findViewById(R.id.etAuthUsername);
            EditText etAuthPassword = promptLoginView.findViewById(R.id.etAuthPassword);
            String authorizationHeader = getAuthHeader(etAuthUsername.getText().toString(), etAuthPassword.getText().toString());
            ApplicationUrlService.username = etAuthUsername.getText().toString();
            ApplicationUrlService.password = etAuthPassword.getText().toString();
            ApplicationUrlService.authorizationHeader = authorizationHeader;
            service.saveAuthorization(authorizationHeader, ApplicationUrlService.username, ApplicationUrlService.password);
            Log.d("auth header", "user:" + ApplicationUrlService.username);
            if(buttonView != null) {
                buttonView.performClick();
            }
        });
        promptLogin.setNegativeButton(R.string.cancel, (dialog, which) -> {
            // Cancel has to re-enable the button, because the presenter returns on a 401 without
            // hiding the loading state.
            dialog.cancel();
            hideLoading();
        });
        promptLogin.show();
    }

    private String getAuthHeader(String username, String password){
        String userPass = username + ":" + password;
        // Example: "ab" and "cd" join as "ab:cd", which encodes to "YWI6Y2Q=", giving "Basic
        // YWI6Y2Q=". NO_WRAP keeps the header on a single line.
        return "Basic " + Base64.encodeToString(userPass.getBytes(), Base64.NO_WRAP);
    }
}
