/*
 * Checks in the background whether the stored server answers. loadInBackground opens an HTTP
 * connection to the URL from ApplicationUrlService.getMOBSiteURL and delivers its status code, and
 * any IO failure becomes -1.
 */
package com.mellevel.hrandroidmobile.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.mellevel.hrandroidmobile.services.ApplicationUrlService;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Delivers the HTTP status of the stored server's mobile site, or -1 when no answer came (no
 * stored URL, no network, timeout).
 */
public class CheckConnectionLoader extends AsyncTaskLoader<Integer> {
    private final ApplicationUrlService mApplicationUrlService;

    public CheckConnectionLoader(Context context, ApplicationUrlService applicationUrlService) {
        super(context);
        mApplicationUrlService = applicationUrlService;
    }

    @Override
    public Integer loadInBackground() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(mApplicationUrlService.getMOBSiteURL()).openConnection();
            // Connecting and reading each give up after 15 seconds. A timeout throws an
            // IOException, so it also yields -1.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try {
                // Any status, 404 or 500 included, is delivered as it is. The finally releases the
                // connection even when reading the status throws.
                return connection.getResponseCode();
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return -1;
        }
    }
}
