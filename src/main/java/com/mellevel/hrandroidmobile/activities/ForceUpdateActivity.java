/*
 * Screen that blocks use of the app while an update is required. onCreate reads the redirect URL
 * extra. If its host matches no force-update pattern, it forwards to MainActivity and finishes.
 * Otherwise it shows the update message, the stored client ID with a copy action, a store button
 * chosen by service availability and a download-server button, and it consumes back presses. Links
 * go through openDeepLink, which falls back to openUrl, and openUrl shows a toast when the URL is
 * empty or no app opens it.
 */
package com.mellevel.hrandroidmobile.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.ContextCompat;

import com.mellevel.hrandroidmobile.BipoApplication;
import com.mellevel.hrandroidmobile.R;
import com.mellevel.hrandroidmobile.services.ApplicationUrlService;
import com.mellevel.hrandroidmobile.utils.Constants;
import com.mellevel.hrandroidmobile.utils.EdgeToEdgeUtil;
import com.mellevel.hrandroidmobile.utils.ServiceAvailabilityUtil;

import java.util.regex.Pattern;

import javax.inject.Inject;

public class ForceUpdateActivity extends BipoActivity {

    /**
     * Intent extra key for the URL whose host decides whether this screen is shown at all.
     */
    public static final String EXTRA_REDIRECT_URL = "extra_redirect_url";

    @Inject
    ApplicationUrlService applicationUrlService;

    private TextView tvMessage;
    private TextView tvClientIdValue;
    private Button btnPrimary;
    private Button btnSecondary;
    private SharedPreferences mSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((BipoApplication) getApplication()).getComponent().inject(this);
        // Opens its own handle on the same preferences file instead of using the injected field.
        mSharedPreferences = getSharedPreferences("BIPO_SP_KEY", MODE_PRIVATE);

        String redirectUrl = getIntent().getStringExtra(EXTRA_REDIRECT_URL);
        // For example, a missing extra, or a value like "not a url" whose parsed host is null,
        // returns false and sends the user straight on to MainActivity.
        if (!isForceUpdateRequired(redirectUrl)) {
            Intent mainIntent = new Intent(this, MainActivity.class);
            // CLEAR_TOP drops any activities above an existing MainActivity in the task, and
            // finish() removes this screen so back cannot return to it.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);
            finish();
            return;
        }

        setContentView(R.layout.activity_force_update);
        EdgeToEdgeUtil.install(this, ContextCompat.getColor(this, R.color.colorPrimary));

        tvMessage = findViewById(R.id.tv_force_update_message);
        tvClientIdValue = findViewById(R.id.tv_client_id_value);
        btnPrimary = findViewById(R.id.btn_primary_store);
        btnSecondary = findViewById(R.id.btn_secondary_server);
        TextView tvCopyClientId = findViewById(R.id.tv_copy_client_id);
        TextView tvClientIdLabel = findViewById(R.id.tv_client_id_label);
        String clientId = mSharedPreferences.getString("Client ID SP_KEY", "");
        // The value "-" is treated like an empty ID: the label, the value and the copy action are
        // hidden together.
        if (TextUtils.isEmpty(clientId) || "-".equals(clientId)) {
            tvClientIdLabel.setVisibility(View.GONE);
            tvClientIdValue.setVisibility(View.GONE);
            tvCopyClientId.setVisibility(View.GONE);
        } else {
            tvClientIdValue.setText(clientId);
        }
        tvMessage.setText(getString(R.string.force_update_copy));

        tvCopyClientId.setOnClickListener( view -> {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies whatever text the value view shows, under the client_id string as the clip
            // label.
            ClipData clipData = ClipData.newPlainText(getString(R.string.client_id), tvClientIdValue.getText().toString());
            // If the clipboard service is unavailable, nothing is copied and no toast appears.
            if (clipboardManager != null) {
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(ForceUpdateActivity.this, R.string.text_copied, Toast.LENGTH_SHORT).show();
            }
        });

        bindButtonsByPlatform();

        // An enabled callback that does nothing consumes every back press, so the buttons are the
        // only ways forward.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back navigation is blocked while an update is required
            }
        });
    }

    private void bindButtonsByPlatform() {
        String redirectUrl = getIntent().getStringExtra(EXTRA_REDIRECT_URL);
        // The primary button targets the Play Store when ServiceAvailabilityUtil reports Google
        // services, and the other store otherwise.
        if (ServiceAvailabilityUtil.isGmsAvailable(this)) {
            btnPrimary.setText(R.string.google_play_store);
            btnPrimary.setOnClickListener(view -> {
                // The market: link is tried first; if starting it throws, for example because no
                // app handles the scheme, the https store page is opened instead.
                openDeepLink("market://details?id=com.mellevel.hrms", "https://play.google.com/store/apps/details?id=com.mellevel.hrms&hl=en");
            });
        } else {
            btnPrimary.setText(R.string.huawei_app_gallery);
            btnPrimary.setOnClickListener(view -> {
                openDeepLink("", "");
            });
        }

        btnSecondary.setVisibility(View.VISIBLE);
        btnSecondary.setText(R.string.hrms_server);
        // Always shown, whichever store the primary button uses.
        btnSecondary.setOnClickListener(view -> {
            openUrl("https://downloads.example/download-app.html");
        });
    }

    private void openIosAppStore(View view) {
        String appId = "id0000000000";
        openDeepLink("itms-apps://itunes.apple.com/app/" + appId, "https://apps.apple.com/app/" + appId);
    }

    private void openDeepLink(String deepLinkUrl, String fallbackUrl) {
        // Any exception from starting the deep-link intent leads to the fallback URL; openUrl
        // catches its own failures, so nothing escapes this method.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkUrl));
            startActivity(intent);
        } catch (Exception ignored) {
            openUrl(fallbackUrl);
        }
    }

    private void openUrl(String url) {
        // A null or empty URL shows the not-available toast and starts nothing.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, R.string.application_not_available, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, R.string.application_not_available, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isForceUpdateRequired(String redirectUrl) {
        // Returns true only when the URL has a non-empty host that fully matches one of
        // Constants.FORCE_UPDATE_DOMAIN_PATTERNS, ignoring case.
        if (TextUtils.isEmpty(redirectUrl)) {
            return false;
        }
        Uri redirectUri = Uri.parse(redirectUrl);
        String redirectHost = redirectUri != null ? redirectUri.getHost() : null;
        if (TextUtils.isEmpty(redirectHost)) {
            return false;
        }
        for (String pattern: Constants.FORCE_UPDATE_DOMAIN_PATTERNS) {
            // matches() requires the whole host to match; for example, a pattern "example\\.com"
            // does not match "app.example.com". Patterns are compiled on each call and checked in
            // order, and the first match ends the loop.
            if (Pattern.compile(pattern, Pattern.CASE_INSENSITIVE)
                    .matcher(redirectHost).matches()) {
                return true;
            }
        }
        return false;
    }
}
