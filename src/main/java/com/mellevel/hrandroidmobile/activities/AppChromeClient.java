/*
 * Connects a WebView's chrome events to MainActivity. It shows page-load progress in a progress
 * bar and a percentage label. It also turns a page's file-input request into a picker launched by
 * the activity, and the result comes back later through onFileReceiveValue. The pending callback
 * is held between those two calls, so the picked files must be delivered through this same
 * instance.
 */
package com.mellevel.hrandroidmobile.activities;

import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mellevel.hrandroidmobile.R;

public class AppChromeClient extends WebChromeClient {

    private MainActivity activity;
    private ProgressBar progressBar;
    private TextView loadingProgress;
    /**
     * Pending chooser callback from the page; it is null when no chooser is waiting.
     */
    private ValueCallback<Uri[]> filePathCallback;

    AppChromeClient(MainActivity activity) {
        this.activity = activity;
        // Views are looked up once here, so the activity's layout must already be set when this
        // client is built.
        this.progressBar = activity.findViewById(R.id.progress_bar);
        this.loadingProgress = activity.findViewById(R.id.loading_progress);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        this.filePathCallback = filePathCallback;
        activity.launchPickFileIntent();
        // Returning true tells WebView the chooser is handled here, which obliges a later call to
        // the callback; onFileReceiveValue makes that call.
        return true;
    }

    public void onFileReceiveValue(@Nullable Uri[] uris) {
        if(this.filePathCallback != null) {
            // Use an empty Uri array if no file was picked
            filePathCallback.onReceiveValue(uris == null ? new Uri[0] : uris);
            // Clearing the callback makes any further delivery a no-op until the page opens a new
            // chooser.
            this.filePathCallback = null;
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // newProgress runs from 0 to 100; for example, 45 sets the bar to 45 and the label to
        // "45%".
        progressBar.setProgress(newProgress);
        loadingProgress.setText(newProgress + "%");
    }
}
