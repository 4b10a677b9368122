/*
 * Exercises the beacon, Wi-Fi and device-ID bridges that MainActivity registers on its WebView,
 * using Robolectric shadows in place of radios and reading back the JavaScript each bridge sends
 * to the page. setUp saves a server URL before building the activity, so every test starts from a
 * set-up activity and its web container. bridge() looks up a registered interface by its page-side
 * name. sent() drains the main looper before reading the last evaluated script. Beacon scans are
 * simulated by calling the library's registered range notifiers directly with a list of beacons.
 */
package com.mellevel.hrandroidmobile.jsinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.webkit.WebView;

import com.mellevel.hrandroidmobile.R;
import com.mellevel.hrandroidmobile.activities.MainActivity;
import com.mellevel.hrandroidmobile.services.ApplicationUrlService;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DeviceBridgeTest {
    /**
     * The monitor test passes this upper-cased but expects it back lower-case, so a match shows
     * that the UUID filter ignores case.
     */
    private static final String UUID = "2f234454-cf6d-4a0f-adf2-f4911ba9ffa6";
    private MainActivity activity;
    private WebView webView;

    @Before
    public void setUp() {
        // Saved in the same preference file the app reads, before the activity is built, so the
        // activity starts with a server URL in place.
        new ApplicationUrlService(RuntimeEnvironment.getApplication().getSharedPreferences("BIPO_SP_KEY", Context.MODE_PRIVATE))
                .saveUrl("http://127.0.0.1:1/acme");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.web_container);
    }

    @SuppressWarnings("unchecked")
    private <T> T bridge(WebView view, String name) {
        // Unchecked cast: the caller's target type must be the class registered under that name,
        // or the assignment throws ClassCastException.
        return (T) shadowOf(view).getJavascriptInterface(name);
    }

    private String sent() {
        // Idling first runs any posted evaluateJavascript work; without it the script read here
        // could still be an earlier one.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    private Beacon beacon(String uuid, String mac) {
        // Every test beacon has id2 7, id3 9 and name Door, which appear as major, minor and
        // bluetoothName in the expected callbacks.
        return new Beacon.Builder().setId1(uuid).setId2("7").setId3("9").setBluetoothAddress(mac).setBluetoothName("Door").build();
    }

    /** What the library does at the end of each scan cycle. */
    private void scanSees(Beacon... beacons) {
        // Each notifier gets the same list and a null region, so the bridge's notifiers must not
        // rely on the region.
        for (RangeNotifier notifier : BeaconManager.getInstanceForApplication(activity).getRangingNotifiers()) {
            notifier.didRangeBeaconsInRegion(Arrays.asList(beacons), null);
        }
    }

    @Test
    public void beaconListenersReportWhatTheScanSeesAndStopEndsTheScan() {
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        IBeaconJSInterface beacons = bridge(webView, "iBeaconJSInterface");
        BeaconManager manager = BeaconManager.getInstanceForApplication(activity);
        JobScheduler jobs = activity.getSystemService(JobScheduler.class);
        // Without BLUETOOTH_CONNECT it asks for it and does not scan.
        beacons.startIBeaconWarmUp();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(manager.getRangedRegions().isEmpty());

        // Once BLUETOOTH_CONNECT is granted, a second warm-up ranges exactly one region.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        beacons.startIBeaconWarmUp();
        assertEquals(1, manager.getRangedRegions().size());
        // uuids is a comma-separated list; the unknown entry "other" is harmless, and any listed
        // UUID can match.
        beacons.startIBeaconMonitorListener("{'callbackId': 'm', 'uuids': 'other," + UUID.toUpperCase() + "'}");
        // Only the second beacon matches, so the callback carries MAC ending 02, with major and
        // minor as bare numbers.
        scanSees(beacon("11111111-2222-3333-4444-555555555555", "00:11:22:33:44:01"), beacon(UUID, "00:11:22:33:44:02"));
        assertEquals("window.onGetValueCallback('m',{'bluetoothMacAddress':'00:11:22:33:44:02','uuid': '" + UUID
                + "','major':7, 'minor':9});", sent());
        // An empty scan is still reported, with '-' for address and UUID and -99 for major and
        // minor.
        scanSees();
        assertEquals("window.onGetValueCallback('m',{'bluetoothMacAddress':'-','uuid': '-','major':-99, 'minor':-99});", sent());

        // The list listener sends every beacon of a scan as a JSON array string, with major and
        // minor as strings.
        beacons.startIBeaconListListener("{'callbackId': 'l'}");
        scanSees(beacon(UUID, "00:11:22:33:44:02"));
        assertEquals("window.onGetValueCallback('l','[{\"bluetoothName\":\"Door\",\"bluetoothMacAddress\":\"00:11:22:33:44:02\","
                + "\"uuid\":\"" + UUID + "\",\"major\":\"7\",\"minor\":\"9\"}]');", sent());
        // Still one ranging notifier after both listeners start, so the second listener does not
        // add another notifier.
        assertEquals(1, manager.getRangingNotifiers().size());

        // Stopping must both end ranging and leave no pending JobScheduler job.
        beacons.stopIBeaconMonitorListener();
        assertTrue(manager.getRangedRegions().isEmpty());
        assertTrue(jobs.getAllPendingJobs().isEmpty());
    }

    /**
     * Installs a connected WifiInfo on the shadow WifiManager, then broadcasts a network change so
     * a registered listener reacts.
     */
    private void connect(String ssid, String bssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(activity.getSystemService(WifiManager.class)).setConnectionInfo(info);
        activity.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    @Test
    public void wifiDetailsAndChangeListener() throws Exception {
        WifiJSInterface wifi = bridge(webView, "wifiJSInterface");
        connect("Office", "aa:bb:cc:dd:ee:01");
        assertEquals("Office", wifi.getWifiSSID());
        assertEquals("aa:bb:cc:dd:ee:01", wifi.getWifiMacAddress());
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        LinkProperties link = new LinkProperties();
        // IPv6 is added first, so getWifiIPAddress(false) must pick the IPv4 entry rather than the
        // first listed; the IPv6 answer is compared as InetAddress because its text form can vary.
        link.addLinkAddress(new LinkAddress(InetAddress.getByName("2001:db8::20"), 64));
        link.addLinkAddress(new LinkAddress(InetAddress.getByName("192.168.1.20"), 24));
        shadowOf(connectivity).setLinkProperties(connectivity.getActiveNetwork(), link);
        assertEquals("192.168.1.20", wifi.getWifiIPAddress(false));
        assertEquals(InetAddress.getByName("2001:db8::20"), InetAddress.getByName(wifi.getWifiIPAddress(true)));

        // The listener needs location permission: it asks (109) and answers "".
        assertEquals("", wifi.startWifiInfoListener("{\"callbackId\": \"w\"}"));
        assertEquals(109, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // After the grant, the start call returns the current network at once; later changes
        // arrive through the callback.
        assertEquals("{\"ssid\":\"Office\",\"macAddress\":\"aa:bb:cc:dd:ee:01\"}", wifi.startWifiInfoListener("{\"callbackId\": \"w\"}"));
        connect("Home", "aa:bb:cc:dd:ee:02");
        assertEquals("window.onGetValueCallback(\"w\", '{\"ssid\":\"Home\",\"macAddress\":\"aa:bb:cc:dd:ee:02\"}')", sent());

        wifi.stopWifiInfoListener();
        // After stop, joining another network sends nothing: the last script still names Home.
        connect("Cafe", "aa:bb:cc:dd:ee:03");
        assertEquals("window.onGetValueCallback(\"w\", '{\"ssid\":\"Home\",\"macAddress\":\"aa:bb:cc:dd:ee:02\"}')", sent());
    }

    @Test
    public void deviceIdIsOneStoredUuid() {
        String ids = this.<IMEIJSInterface>bridge(webView, "iMEIJSInterface").getIMEINumbers();
        // imei1 is a lower-case UUID-shaped ID and imei2 is always '-'.
        assertTrue(ids, ids.matches("\\{\"imei1\":\"[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}\",\"imei2\":\"-\"}"));
        // A second activity must report the same ID, so it is stored and reused rather than made
        // again.
        WebView next = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.web_container);
        assertEquals(ids, this.<IMEIJSInterface>bridge(next, "iMEIJSInterface").getIMEINumbers());
    }
}
