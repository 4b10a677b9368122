package com.huawei.hms.api;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for Huawei HMS Core's HuaweiApiAvailability: HMS is available when the HMS Core
 * package (com.huawei.hwid) is installed on the device.
 */
public class HuaweiApiAvailability {
    private static final HuaweiApiAvailability instance = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return instance;
    }

    /** 0 (success) when HMS Core is installed, else 1 (service missing). */
    public int isHuaweiMobileServicesAvailable(Context context) {
        try {
            // Only presence is checked, whereas HMS Core's own check also reports an outdated or
            // disabled package.
            context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }
}
