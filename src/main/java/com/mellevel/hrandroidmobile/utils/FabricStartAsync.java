/*
 * Starts Fabric with Crashlytics on a background thread, taking the first activity passed to
 * execute as its context.
 */
package com.mellevel.hrandroidmobile.utils;

import android.os.AsyncTask;

import com.mellevel.hrandroidmobile.activities.MainActivity;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class FabricStartAsync extends AsyncTask<MainActivity, String, String> {

    @Override
    protected String doInBackground(MainActivity... mainActivities) {
        // Only the first array element is read; any further activities are ignored.
        Fabric.with(mainActivities[0],new Crashlytics());
        return "Fabric Executed";
    }
}
