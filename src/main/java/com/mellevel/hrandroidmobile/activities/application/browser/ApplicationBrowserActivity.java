/*
 * Shows one web page in a WebView, loaded from the "url" intent extra, with JavaScript, DOM
 * storage and an "appJSInterface" bridge turned on. The WebViewClient checks every navigation,
 * page start and page finish against case-insensitive host patterns. On a match it stops the page,
 * passes the URL to ForceUpdateActivity and finishes this screen. Links whose scheme is neither
 * http nor https go to other apps through an ACTION_VIEW intent. The close item, the up button and
 * the back callback share one rule: step back through WebView history first, and finish when none
 * is left. The exception is pages flagged by isFlexben, where the page script decides how back is
 * handled.
 */
package com.mellevel.hrandroidmobile.activities.application.browser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;

import com.mellevel.hrandroidmobile.BipoApplication;
import com.mellevel.hrandroidmobile.R;
import com.mellevel.hrandroidmobile.activities.BipoActivity;
import com.mellevel.hrandroidmobile.activities.ForceUpdateActivity;
import com.mellevel.hrandroidmobile.jsinterface.AppJSInterface;
import com.mellevel.hrandroidmobile.utils.Constants;
import com.mellevel.hrandroidmobile.utils.EdgeToEdgeUtil;
import com.google.android.material.appbar.AppBarLayout;

import java.util.regex.Pattern;

public class ApplicationBrowserActivity extends BipoActivity {

    private WebView mWebView;
    private boolean isFlexben;
    /**
     * Holds the activity itself so the anonymous WebViewClient callbacks can hand it to Toast
     * without qualifying this.
     */
    private Context ctx = this;

    /**
     * Compiled once when the class loads, from Constants.FORCE_UPDATE_DOMAIN_PATTERNS. Shared by
     * every instance and read by shouldForceUpdate on each navigation and page event.
     */
    private static final Pattern[] FORCE_UPDATE_DOMAIN_REGEXES = buildForceUpdatePatterns();
    private ContentLoadingProgressBar contentLoadingProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((BipoApplication) getApplication()).getComponent().inject(this);

        setContentView(R.layout.activity_application_browser);
        EdgeToEdgeUtil.install(this, ContextCompat.getColor(this, R.color.colorPrimary));

        mWebView = findViewById(R.id.browser_web_container);
        contentLoadingProgressBar = findViewById(R.id.loadingBar);
        Toolbar toolbar = findViewById(R.id.browser_toolbar);

        //modify color
        if(mApplicationUtility.getPrimaryColor() != null){
            // An unparsable primary color string makes Color.parseColor throw, and the empty catch
            // leaves the toolbar and system bars with the colors already set above.
            try {
                int primaryColor = Color.parseColor(mApplicationUtility.getPrimaryColor());
                toolbar.setBackgroundColor(primaryColor);
                EdgeToEdgeUtil.setBarColor(this, primaryColor);
            } catch (Exception ex) {
            }
        }

        if(mApplicationUtility.getContrastColor() != null){
            toolbar.setTitleTextColor(mApplicationUtility.getContrastColor());
        }

        toolbar.inflateMenu(R.menu.browser_menu);
        toolbar.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()){
                case R.id.close_action:
                    if(mWebView != null) {
                        mWebView.destroy();
                    }
                    finish();
                    return true;
            }
            return false;
        });

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
            // The activity's own action bar is hidden, so the layout's Toolbar carrying
            // browser_menu is the only bar shown.
            getSupportActionBar().hide();
        }

        String url = getIntent().getStringExtra("url");
        boolean isHideActionBar = getIntent().getBooleanExtra("hideActionBar", false);
        if(isHideActionBar){
            AppBarLayout mAppBar = findViewById(R.id.appbar);
            if(mAppBar != null){
                ViewGroup.LayoutParams params = mAppBar.getLayoutParams();
                // Setting the height to zero collapses the app bar while it stays in the view
                // tree.
                params.height = 0;
                mAppBar.setLayoutParams(params);
            }
        }

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // Page scripts reach AppJSInterface as window.appJSInterface. It is added before loadUrl
        // so the first page already sees it.
        mWebView.addJavascriptInterface(new AppJSInterface(ApplicationBrowserActivity.this, mWebView), "appJSInterface");

        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                // When a script closes the window, the whole activity ends with it.
                finish();
            }
        };
        mWebView.setWebChromeClient(chromeClient);

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
                final String requestedUrl = request.getUrl().toString();
                Log.d("should override loading", "url:" + requestedUrl);
                // Force-update hosts are checked before the scheme test, so a matching URL never
                // reaches the external-app branch.
                if (shouldForceUpdate(requestedUrl)) {
                    openForceUpdate(requestedUrl);
                    return true;
                }
                if (!requestedUrl.startsWith("http://") && !requestedUrl.startsWith("https://")) {
                    try {
                        // Non-web schemes are handed to whichever app handles them, and this
                        // screen closes. If startActivity throws, a toast is shown and the
                        // activity finishes, but the request still falls through to the default
                        // handling below.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(requestedUrl));
                        startActivity(intent);
                        finish();
                        return true;
                    } catch (Exception ignore) {
                        Toast.makeText(ctx, R.string.application_not_available, Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                Log.d("old override loading", "url:" + url);
                if (shouldForceUpdate(url)) {
                    openForceUpdate(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Covers URLs that never pass through shouldOverrideUrlLoading, such as the first
                // page given to loadUrl.
                if (shouldForceUpdate(url)) {
                    view.stopLoading();
                    openForceUpdate(url);
                }
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                if (shouldForceUpdate(url)) {
                    view.stopLoading();
                    openForceUpdate(url);
                    return;
                }
                // The progress bar is hidden only for pages that were not diverted to the
                // force-update screen.
                if (contentLoadingProgressBar != null) {
                    contentLoadingProgressBar.hide();
                }
            }
        };
        mWebView.setWebViewClient(webViewClient);

        if(url != null){
            // A url containing "/Api/Account/LoginFromHRMS/" sets isFlexben, which routes back
            // presses to the page script instead of WebView history. A null extra leaves the
            // WebView empty.
            if(url.contains("/Api/Account/LoginFromHRMS/")){
                isFlexben = true;
            }
            mWebView.loadUrl(url);
        }

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if(isFlexben){
                    if (mWebView == null) {
                        finish();
                        return;
                    }
                    // The script result arrives as a JSON-encoded string. Only the literal true
                    // means the page handled the back press; false, null or any other result
                    // finishes the activity.
                    mWebView.evaluateJavascript("window.routingState.handleBackButton()", (backReturn)->{
                        if("true".equals(backReturn)){
                            return;
                        }
                        finish();
                    });
                    return;
                }
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                    return;
                }
                if (mWebView != null) {
                    mWebView.destroy();
                }
                finish();
            }
        });
    }

    private static Pattern[] buildForceUpdatePatterns() {
        // Each entry of Constants.FORCE_UPDATE_DOMAIN_PATTERNS compiles to one pattern at the same
        // index.
        Pattern[] patterns = new Pattern[Constants.FORCE_UPDATE_DOMAIN_PATTERNS.length];
        for (int i = 0; i < Constants.FORCE_UPDATE_DOMAIN_PATTERNS.length; i++) {
            patterns[i] = Pattern.compile(Constants.FORCE_UPDATE_DOMAIN_PATTERNS[i], Pattern.CASE_INSENSITIVE);
        }
        return patterns;
    }

    /**
     * Only the URL's host is tested, and matches() requires the whole host to fit a pattern; path
     * and query are ignored. Empty input, or a URL with no host such as a relative path, returns
     * false.
     */
    private boolean shouldForceUpdate(final String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri != null ? uri.getHost() : null;
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        for (Pattern pattern : FORCE_UPDATE_DOMAIN_REGEXES) {
            if (pattern.matcher(host).matches()) {
                return true;
            }
        }
        return false;
    }

    private void openForceUpdate(final String url) {
        // Page start and page finish both see a force-update URL; the screen opens once.
        if (isFinishing()) return;
        // ForceUpdateActivity receives the blocked URL under extra_redirect_url.
        Intent intent = new Intent(this, ForceUpdateActivity.class);
        intent.putExtra("extra_redirect_url", url);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onNavigateUp() {
        // Same rule as the back callback, but without the isFlexben branch: go back in history if
        // possible, else destroy the WebView and finish.
        if(mWebView != null && mWebView.canGoBack()){
            mWebView.goBack();
        } else {
            if(mWebView != null) {
                mWebView.destroy();
            }
            finish();
        }
        return super.onNavigateUp();
    }
}
