package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.common.ApiException;

import java.util.UUID;

/**
 * Stand-in for Huawei HMS Core's HmsInstanceId (push tokens): a token is made on first request,
 * kept in the app's preferences and forgotten by deleteAAID.
 */
public class HmsInstanceId {
    private final Context context;
    private final SharedPreferences preferences;

    private HmsInstanceId(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("hms_instance_id", Context.MODE_PRIVATE);
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context.getApplicationContext());
    }

    /** The token of the app id in the app's AGConnect config, for the "HMS" scope. */
    public String getToken() throws ApiException {
        return getToken(AGConnectServicesConfig.fromContext(context).getString("client/app_id"), "HMS");
    }

    /** Fails without HMS Core or an app id; otherwise returns the kept token, made if none is. */
    public String getToken(String appId, String scope) throws ApiException {
        if (HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context) != 0) {
            throw new ApiException("HMS Core is not installed");
        }
        if (appId == null || appId.isEmpty()) {
            throw new ApiException("No app id in agconnect-services.json");
        }
        String key = appId + "/" + scope;
        String token = preferences.getString(key, null);
        if (token == null) {
            // The token is made on the device as 32 random hex characters, with no request to HMS
            // Core, whose getToken obtains tokens from its push service.
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(key, token).apply();
        }
        return token;
    }

    /** Forgets the app's tokens, so the next getToken makes a new one. */
    public void deleteAAID() throws ApiException {
        preferences.edit().clear().apply();
    }
}
