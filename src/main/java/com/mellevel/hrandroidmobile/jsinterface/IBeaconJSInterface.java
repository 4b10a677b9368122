/*
 * Lets the page scan for iBeacons through IBeaconUtility and receive results through
 * window.onGetValueCallback. Each start call parses a JSON parameter into callbackId and a UUID
 * list, makes sure Bluetooth permission and power are available through enableBluetooth, and then
 * registers a listener. The monitor form reports the first beacon matching a wanted UUID, or a
 * placeholder. The list form reports every beacon seen as a JSON array. Results are posted to the
 * main looper before reaching the WebView, and callbackId and uuids are shared by both listeners
 * and replaced on each start.
 */
package com.mellevel.hrandroidmobile.jsinterface;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.mellevel.hrandroidmobile.utils.IBeaconUtility;

import java.util.ArrayList;
import java.util.Collection;

import org.altbeacon.beacon.Beacon;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IBeaconJSInterface {

    /**
     * Stored in the BIPO_SP_KEY preferences; once true, enableBluetooth never prompts for the
     * Bluetooth permissions again.
     */
    private static final String PREF_BT_PERMISSION_ASKED = "ibeacon_bt_permission_asked";

    /**
     * The default "" is not null, so results are sent, to callback id '', even before the page
     * supplies one.
     */
    private String callbackId = "";
    private Activity mActivity;
    private WebView mWebView;
    private IBeaconUtility iBeaconUtility;
    private ArrayList<String> uuids = new ArrayList<>();
    /**
     * Set only when enableBluetooth switches the adapter on; disableBluetooth turns Bluetooth off
     * only when this flag is set.
     */
    private boolean isBluetoothOnByApp = false;
    private String logTAG = "BeaconJSInterface";

    public IBeaconJSInterface(Activity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
        iBeaconUtility = new IBeaconUtility(mActivity);
    }

    @JavascriptInterface
    public void startIBeaconWarmUp() {
        // Warms up only when Bluetooth is usable; otherwise nothing happens beyond a possible
        // permission prompt.
        if (enableBluetooth()) {
            iBeaconUtility.warmUp();
        }
    }

    @JavascriptInterface
    public void startIBeaconMonitorListener(String data) {
       // Parsed before the Bluetooth check, so callbackId and uuids are updated even when the call
       // returns early.
       getJSONData(data);
        if (!enableBluetooth()) {
            return;
        }

        // Normally set by the constructor; it is recreated here only if it was somehow null.
        if (iBeaconUtility == null) {
            iBeaconUtility = new IBeaconUtility(mActivity);
        }

        iBeaconUtility.startListener(new IBeaconUtility.IBeaconInterface() {
            @Override
            public void update(Collection<Beacon> beacons) {
               // Beacons are checked in the order given, and the first whose UUID matches any
               // wanted UUID, ignoring case, is sent before update returns, so at most one beacon
               // is reported per update. When nothing matches, including an empty collection or an
               // empty uuids list, the "-" placeholder with major and minor -99 is sent.
               for(Beacon beacon: beacons)
               {
                      for(int index=0; index<uuids.size(); index++)
                      {
                          if(beacon.getId1().toString().equalsIgnoreCase(uuids.get(index)))
                          {
                             // Falls back to "0" when an identifier cannot be read; major and
                             // minor are later inserted unquoted, as JavaScript numbers.
                             String major = "0";
                             String minor = "0";

                             try{
                                 major =  beacon.getId2().toString();
                             }catch (Exception e){

                             }

                             try{
                                 minor =  beacon.getId3().toString();
                             }catch (Exception e){

                             }

                             evaluateJavaScript(beacon.getBluetoothAddress(),beacon.getId1().toString(), major,minor);
                              return;
                          }
                      }
               }

               evaluateJavaScript("-","-","-99","-99");
            }
        });
    }

    @JavascriptInterface
    public void startIBeaconListListener(String data) {
        getJSONData(data);
        if (!enableBluetooth()) {
            return;
        }
        iBeaconUtility.startListener(new IBeaconUtility.IBeaconInterface() {
            @Override
            public void update(Collection<Beacon> beacons) {
               // Declared outside the loop, but both are reassigned for every beacon, so values do
               // not carry over.
               String major = "";
               String minor = "";

                JSONArray iBeaconList = new JSONArray();

               for(Beacon beacon: beacons)
               {

                   try{
                       major =  beacon.getId2().toString();
                   }catch (Exception e){
                       major = "0";
                   }

                   try{
                       minor =  beacon.getId3().toString();
                   }catch (Exception e){
                       minor = "0";
                   }

                   try {

                       JSONObject beaconObject = new JSONObject();
                       beaconObject.put("bluetoothName", beacon.getBluetoothName());
                       beaconObject.put("bluetoothMacAddress", beacon.getBluetoothAddress());
                       beaconObject.put("uuid", beacon.getId1().toString());
                       beaconObject.put("major", major);
                       beaconObject.put("minor", minor);
                       iBeaconList.put(beaconObject);

                   } catch (JSONException e) {
                       e.printStackTrace();
                   }

               }

               // Sent on every update, even when no beacon was seen; the page then receives "[]".
               evaluateJSONJavaScript(iBeaconList);
            }
        });
    }

    @JavascriptInterface
    public void stopIBeaconMonitorListener() {
        if (iBeaconUtility != null) {
            iBeaconUtility.stopListener();
        }
    }

    private void getJSONData(String param) {
        // Cleared first, so a call without "uuids" or with malformed JSON leaves an empty filter,
        // while callbackId keeps its previous value when the key is absent. Splitting "a,b" gives
        // ["a","b"]; spaces are kept, so "a, b" yields " b", which never matches a beacon UUID.
        uuids.clear();
        try {
            JSONObject json = new JSONObject(param);

            if (json.has("callbackId")) {
                callbackId = json.getString("callbackId");
            }

            if (json.has("uuids")) {
                String uuidList = json.getString("uuids");
                String[] items = uuidList.split(",");

                for (String item : items) {
                    uuids.add(item);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void evaluateJavaScript(String bluetoothMacAddress, String uuid, String major, String minor) {

        Log.v(logTAG, "bluetooth: " + bluetoothMacAddress + " uuid: " + uuid + " major: " + major
                + " minor: " + minor);
        // The MAC address and UUID are quoted in the script, while major and minor are inserted as
        // bare values.
        if (callbackId != null) {
            new Handler(mActivity.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    String jsStr = "window.onGetValueCallback('" + callbackId + "',{" +
                            "'bluetoothMacAddress':'" + bluetoothMacAddress + "'," +
                            "'uuid': '" + uuid + "'," +
                            "'major':" + major + ", "
                            + "'minor':" + minor + "});";
                    mWebView.evaluateJavascript(jsStr, null);
                }
            });
        }
    }

    /**
     * The page receives the array as one JSON string and has to parse it itself.
     */
    private void evaluateJSONJavaScript(JSONArray iBeaconList) {

            if (callbackId != null) {
                new Handler(mActivity.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // the JSON text is passed as a single-quoted JavaScript string literal
                        String escapedList = iBeaconList.toString()
                                .replace("\\", "\\\\").replace("'", "\\'");
                        String jsStr = "window.onGetValueCallback('" + callbackId + "'," +
                                "'" + escapedList + "');";
                        Log.v(logTAG,jsStr);
                        mWebView.evaluateJavascript(jsStr, null);
                    }
                });
            }
    }

    private boolean enableBluetooth() {
        // Android 12 以上需要動態申請 BLUETOOTH_CONNECT 權限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ActivityCompat.checkSelfPermission(mActivity, android.Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
                isBluetoothOnByApp = true;
                bluetoothAdapter.enable();
                Toast.makeText(mActivity, "Enabling Bluetooth..",Toast.LENGTH_SHORT).show();
            }
            return true;
        } else {
            // 申請 BLUETOOTH_CONNECT 權限，只申請一次
            SharedPreferences preferences = mActivity.getSharedPreferences("BIPO_SP_KEY", Context.MODE_PRIVATE);
            // The flag is written before the request, so after one prompt, declining leaves every
            // later call returning false without asking again. Request code 2 is the one the
            // activity's permission result sees.
            if (!preferences.getBoolean(PREF_BT_PERMISSION_ASKED, false)) {
                preferences.edit().putBoolean(PREF_BT_PERMISSION_ASKED, true).apply();
                ActivityCompat.requestPermissions(mActivity, new String[]{
                        android.Manifest.permission.BLUETOOTH_CONNECT,
                        android.Manifest.permission.BLUETOOTH_SCAN
                }, 2);
            }
            return false;
        }
    }

    /**
     * On Android 12 and above without BLUETOOTH_CONNECT it requests both permissions every time,
     * with no once-only flag, and returns without changing Bluetooth.
     */
    private void disableBluetooth() {
        // Android 12 以上需要動態申請 BLUETOOTH_CONNECT 權限
        if (ActivityCompat.checkSelfPermission(mActivity, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ActivityCompat.requestPermissions(mActivity, new String[]{
                    android.Manifest.permission.BLUETOOTH_CONNECT,
                    android.Manifest.permission.BLUETOOTH_SCAN
            }, 2);
            return;
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Turns the adapter off only if enableBluetooth turned it on and it is still enabled, then
        // clears the flag.
        if (isBluetoothOnByApp && bluetoothAdapter.isEnabled()) {
            isBluetoothOnByApp = false;
            bluetoothAdapter.disable();
        }
    }



}
