/*
 * Gives page script a stable device identifier. getIMEINumbers returns a JSON string whose imei1
 * is a random UUID kept in shared preferences and whose imei2 is a dash. The preferences come from
 * injection when present. Otherwise they come from the activity, or from the context when there is
 * no activity, and are then cached in the field for later calls. A private helper uses reflection
 * to find a TelephonyManager method by name and calls it with or without a slot index. It raises
 * its own checked exception when the lookup fails, or when a slot below 1 yields nothing.
 */
package com.mellevel.hrandroidmobile.jsinterface;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.UUID;

import javax.inject.Inject;

public class IMEIJSInterface {
    private Context mContext;
    /**
     * May be null, in which case mContext supplies the preferences file.
     */
    private Activity mActivity;

    @Inject
    SharedPreferences sharedPreferences;

    public IMEIJSInterface(Activity activity, Context context) {
        mActivity = activity;
        mContext = context;
    }

    @JavascriptInterface
    public String getIMEINumbers() {
        // Injection fills this field when the injector has run; otherwise the file is opened once
        // here and kept, so later calls skip this branch.
        if (sharedPreferences == null) {
            if (mActivity == null) {
                // With no activity, mContext must be non-null here or the call throws.
                sharedPreferences = mContext.getSharedPreferences("BIPO_SP_KEY", Context.MODE_PRIVATE);
            } else {
                sharedPreferences = mActivity.getSharedPreferences("BIPO_SP_KEY", Context.MODE_PRIVATE);
            }
        }
        
        // A random UUID is stored once and reported in place of the device IMEI
        String uuid;
        String savedUUID = sharedPreferences.getString("IMEI_UUID", "");
        if (savedUUID == "") {
            uuid = UUID.randomUUID().toString();
            // apply() writes to disk asynchronously but updates the in-memory preferences at once,
            // so a later call in the same process reads this UUID back.
            sharedPreferences.edit().putString("IMEI_UUID", uuid).apply();
        } else {
            uuid = savedUUID;
        }

        // A UUID string holds only hex digits and hyphens, so plain concatenation yields valid
        // JSON, for example {"imei1":"<uuid>","imei2":"-"}.
        return "{\"imei1\":\"" + uuid + "\",\"imei2\":\"" + "-" + "\"}";
    }

    /**
     * Carries the predicted method name as its message, so a caller can tell which lookup failed.
     */
    private static class GeminiMethodNotFoundException extends Exception {

        private static final long serialVersionUID = -996812356902545308L;

        public GeminiMethodNotFoundException(String info) {
            super(info);
        }
    }

    /**
     * Scans the public methods of the runtime TelephonyManager class for a name equal to
     * predictedMethodName, ignoring case. A matching method that takes parameters is fetched again
     * as name(int) and called with slotID. A parameterless match is called only when slotID is
     * below 1; otherwise the result becomes an empty string. The scan stops at the first result
     * that is neither null nor empty.
     */
    private static String getDeviceIdBySlot(Context context,
                                                   String predictedMethodName, int slotID, boolean isReflect) throws GeminiMethodNotFoundException {

        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Class<?> telephonyClass;
        String imei = null;
        Object result;

        try {
            telephonyClass = Class.forName(telephony.getClass().getName());
            Method[] methods = telephonyClass.getMethods();
            String methodNames = "";

            result = null;

            for (Method m : methods) {
                // Only when isReflect is set are the names starting with get collected, so only
                // then can the toast dump below run.
                if (isReflect && m.getName().startsWith("get")) {
                    methodNames += m.getName() + ",";
                }
                if (m.getName().equalsIgnoreCase(predictedMethodName)) {
                    Log.d("method",
                            "length:" + (m.getParameterTypes().length)
                                    + "name:" + m.getName() + ",predicted:"
                                    + predictedMethodName + ",:"
                                    + m.getName().equalsIgnoreCase(predictedMethodName));
                    if (m.getParameterTypes().length > 0) {
                        // Throws NoSuchMethodException when no overload takes a single int; the
                        // catch below turns that into GeminiMethodNotFoundException.
                        Method reflectMethod = telephonyClass.getMethod(m.getName(), int.class);
                        result = reflectMethod.invoke(telephony, slotID);
                    } else {
                        if (slotID < 1) {
                            Method reflectMethod = telephonyClass.getMethod(predictedMethodName);
                            result = reflectMethod.invoke(telephony);
                        } else {
                            result="";
                        }
                    }
                    Log.d("ob phone", "phone:" + result);
                    if (result != null && !result.equals("")) {
                        break;
                    }
                }
            }

            // Shows the collected names in toasts of at most 500 characters, and only when nothing
            // was found. For 1200 characters the loop shows 0–500 and 500–1000, then sees 1500 >
            // 1200 and shows 1000–1200 before stopping.
            if (result == null && methodNames.length()>0) {
                int start = 0;
                int increment = 500;
                boolean show = true;
                while (show) {
                    if ((start + increment) > methodNames.length()) {
                        Toast.makeText(
                                context,
                                "methods:"
                                        + methodNames.substring(start,
                                        methodNames.length()), Toast.LENGTH_LONG)
                                .show();
                        show = false;
                        break;
                    }
                    Toast.makeText(
                            context,
                            "methods:"
                                    + methodNames.substring(start,
                                    start + increment),
                            Toast.LENGTH_LONG).show();
                    start += increment;
                }
            }

            // An empty result is returned as is. A null result throws for a slot below 1 and
            // returns null for higher slots.
            if (result != null) {
                imei = result.toString();
            } else {
                if (slotID < 1) {
                    // This bare exception is caught just below and rethrown as
                    // GeminiMethodNotFoundException, so callers only ever see that checked type.
                    throw new Exception();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new GeminiMethodNotFoundException(predictedMethodName);
        }
        return imei;
    }
}
