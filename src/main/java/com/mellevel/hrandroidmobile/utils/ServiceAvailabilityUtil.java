/*
 * Reports whether Google Play services is usable on the device, through GoogleApiAvailability, and
 * passes the HMS check on to MainActivity.isHmsAvailable. MlKitProvider names the three outcomes a
 * caller can choose between.
 */
package com.mellevel.hrandroidmobile.utils;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.mellevel.hrandroidmobile.activities.MainActivity;

/**
 * Tells which mobile services (Google or Huawei) the device offers, and so which ML Kit to use.
 */
public class ServiceAvailabilityUtil {

    public enum MlKitProvider { GOOGLE, HUAWEI, NONE }

    public static boolean isGmsAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public static boolean isHmsAvailable(Context context) {
        return MainActivity.isHmsAvailable(context);
    }
}
