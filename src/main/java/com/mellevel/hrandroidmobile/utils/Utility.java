/*
 * Static helpers with no shared state: a root check, two levels of on-disk clean-up that share one
 * recursive delete, and a connectivity check.
 */
package com.mellevel.hrandroidmobile.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.mellevel.hrandroidmobile.modules.ApplicationModule;

import java.io.File;

/**
 * Device checks and data clean-up shared by the screens and the page's bridges.
 */
public class Utility {

    private static final String[] SU_PATHS = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su",
            "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};

    /**
     * A test-keys build or an su binary in one of the usual places means the device is rooted.
     */
    public static boolean isDeviceRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Forgets everything the app stored: its preferences and every file of its data folder.
     */
    public static void clearApplicationData(Context context) {
        // commit writes synchronously, so the cleared preferences are on disk before the folder
        // below is emptied.
        context.getSharedPreferences(ApplicationModule.SP_KEY, Context.MODE_PRIVATE).edit().clear().commit();
        // The kept name applies only to direct children of the data folder, because the recursive
        // calls pass "" and so delete deeper entries named lib.
        deleteChildren(new File(context.getApplicationInfo().dataDir), "lib");
    }

    /**
     * Clears the cached files but keeps the preferences, so the restarted app opens the same site.
     */
    public static void clearPartialApplicationData(Context context) {
        deleteChildren(context.getCacheDir(), "");
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is not yet connected counts as unavailable, and so does having
        // no active network (null).
        return info != null && info.isConnected();
    }

    /**
     * Depth-first: a folder is emptied before delete is called on it, because File.delete removes
     * a directory only when it is empty. For a plain file listFiles gives null, which ends the
     * recursion there.
     */
    private static void deleteChildren(File dir, String keep) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (!child.getName().equals(keep)) {
                deleteChildren(child, "");
                child.delete();
            }
        }
    }
}
