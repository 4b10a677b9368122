/*
 * Tests the geolocation and China-related bridge calls by feeding simulated fixes to the shadow
 * LocationManager and watching the JavaScript sent to the WebView. Two Geocoder shadows, picked
 * per test with @Config, make reverse lookups predictable. setUp grants fine location, so updates
 * start without a prompt unless a test denies it again. move() advances the clock before each fix,
 * and expectSent() steps the main looper one task at a time because one fix can lead to several
 * scripts in order. The last test checks the grid conversions on their own.
 */
package com.mellevel.hrandroidmobile.jsinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;

import com.mellevel.hrandroidmobile.R;
import com.mellevel.hrandroidmobile.TestUtil;
import com.mellevel.hrandroidmobile.activities.MainActivity;
import com.mellevel.hrandroidmobile.services.ApplicationUrlService;
import com.valsalix.EvilTransform.GCJPointer;
import com.valsalix.EvilTransform.GeoPointer;
import com.valsalix.EvilTransform.WGSPointer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocationBridgeTest {
    private MainActivity activity;
    private WebView webView;
    private ShadowLocationManager locations;

    /** The device's geocoder: names each point after its rounded coordinates. */
    @Implements(Geocoder.class)
    public static class NamingGeocoder {
        /**
         * Static so that it counts lookups across every Geocoder instance; a test resets it before
         * counting.
         */
        static int lookups;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            lookups++;
            Address address = new Address(Locale.US);
            // Rounding gives, for example, 31.2304/121.4737 as "Point 31/121" and 51.5007/-0.1246
            // as "Point 52/0".
            address.setFeatureName("Point " + Math.round(lat) + "/" + Math.round(lng));
            return Collections.singletonList(address);
        }
    }

    /** A current geocoder: the full address in address lines. */
    @Implements(Geocoder.class)
    public static class LinesGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address address = new Address(Locale.US);
            // Two lines, one with an apostrophe, so the test sees how lines are joined and how
            // quotes are escaped.
            address.setAddressLine(0, "People's Square, Renmin Ave");
            address.setAddressLine(1, "Huangpu, Shanghai 200003");
            return Collections.singletonList(address);
        }
    }

    @Before
    public void setUp() {
        new ApplicationUrlService(RuntimeEnvironment.getApplication().getSharedPreferences("BIPO_SP_KEY", Context.MODE_PRIVATE))
                .saveUrl("http://127.0.0.1:1/acme");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.web_container);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locations = shadowOf(activity.getSystemService(LocationManager.class));
    }

    /**
     * time is the wall-clock value the caller passes, while elapsed realtime comes from the shadow
     * clock; mock marks the fix as coming from a mock provider.
     */
    private Location fix(String provider, double lat, double lng, long time, boolean mock) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(time);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        location.setMock(mock);
        return location;
    }

    private void move(double lat, double lng, boolean mock) {
        // One second per move gives each fix a later time and elapsed realtime than the one
        // before.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, lat, lng, System.currentTimeMillis(), mock));
    }

    /** Runs the main looper task by task until the page was last sent js. */
    private void expectSent(String js) {
        // Stops at the first task after which the page holds js, so an earlier script in the same
        // run is no failure. Running task by task keeps two scripts in order. The cap of 100 makes
        // a missing script fail the assertion instead of looping forever.
        for (int i = 0; i < 100 && !js.equals(shadowOf(webView).getLastEvaluatedJavascript()); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(js, shadowOf(webView).getLastEvaluatedJavascript());
    }

    private void expectAt(GeoPointer point, String address) {
        // Coordinates are sent as quoted doubles, so point must be exactly the point the bridge
        // computed, converted or not.
        expectSent("window.onGetValueCallback('cb',{ 'latitude': '" + point.getLatitude() + "', 'longitude': '"
                + point.getLongitude() + "', 'address': '" + address + "' });");
    }

    @SuppressWarnings("unchecked")
    private <T> T bridge(String name) {
        return (T) shadowOf(webView).getJavascriptInterface(name);
    }

    private void expectNothingSentOn(Runnable action) {
        // Idles first so that scripts already pending are not taken for output of the action.
        shadowOf(Looper.getMainLooper()).idle();
        String last = shadowOf(webView).getLastEvaluatedJavascript();
        action.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(last, shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    @Config(shadows = NamingGeocoder.class)
    public void updatesSendPositionAndAddressOnChinasGridWhenAskedUntilStopped() {
        GeoLocationJSInterface geo = bridge("geoLocationJSInterface");
        NamingGeocoder.lookups = 0;
        // useWGSToGCJ asks for the GCJ grid inside China; distanceFilter is 50, and the 11 m step
        // below falls inside it.
        geo.startRequestLocationUpdateAsyncWithParam("{'useWGSToGCJ': true, 'callbackId': 'cb', 'distanceFilter': 50}");
        move(31.2304, 121.4737, false);
        expectAt(new WGSPointer(31.2304, 121.4737).toGCJPointer(), "Point 31/121");
        // About 11 m on: inside the distance filter, the address is reused without a lookup.
        move(31.2305, 121.4737, false);
        expectAt(new WGSPointer(31.2305, 121.4737).toGCJPointer(), "Point 31/121");
        // Only the first fix was geocoded; the second reused its address.
        assertEquals(1, NamingGeocoder.lookups);
        // Outside China the coordinates go unchanged.
        move(51.5007, -0.1246, false);
        // A point outside China is sent unconverted, and its address needs a new lookup, making
        // two.
        expectAt(new WGSPointer(51.5007, -0.1246), "Point 52/0");

        geo.stopRequestLocationUpdate();
        // After stop, a fix sends no script and triggers no lookup, so the count stays at 2.
        expectNothingSentOn(() -> move(31.2304, 121.4737, false));
        assertEquals(2, NamingGeocoder.lookups);
    }

    @Test
    @Config(shadows = LinesGeocoder.class)
    public void geocodedAddressReachesThePageWithEveryLineAsTheGeocoderGaveIt() {
        GeoLocationJSInterface geo = bridge("geoLocationJSInterface");
        // This overload takes the settings as arguments; false keeps WGS coordinates, which is why
        // the expected point below is not converted.
        TestUtil.fromPage(() -> geo.startRequestLocationUpdateAsync(false, "cb", 50));
        move(31.2304, 121.4737, false);
        // Escaped once for the script's string literal, so the page reads People's Square.
        expectAt(new WGSPointer(31.2304, 121.4737), "People\\'s Square, Renmin Ave, Huangpu, Shanghai 200003");
    }

    @Test
    public void stopAfterASecondStartLeavesNoLocationListener() {
        GeoLocationJSInterface geo = bridge("geoLocationJSInterface");
        TestUtil.fromPage(() -> geo.startRequestLocationUpdateAsync(false, "cb", 50));
        TestUtil.fromPage(() -> geo.startRequestLocationUpdateAsync(false, "cb", 50));
        TestUtil.fromPage(geo::stopRequestLocationUpdate);
        // A second start must replace the first registration, or one stop would leave a listener
        // behind.
        assertEquals(Collections.emptyList(), locations.getLocationUpdateListeners());
    }

    @Test
    public void mockFixIsReportedAsFalsifiedAndStopsUpdates() {
        GeoLocationJSInterface geo = bridge("geoLocationJSInterface");
        // Registers the falsify callback "fake" before updates start, so a mock fix can be
        // reported to it.
        geo.startLocationFalsifyListener("fake");
        geo.startRequestLocationUpdateAsync(false, "cb", 50);
        move(22.3, 114.2, true);
        // A mock fix first answers the update callback with 999.0 coordinates and "illegal GPS"...
        expectSent("window.onGetValueCallback('cb',{ 'latitude': '999.0', 'longitude': '999.0', 'address': 'illegal GPS' });");
        // ...then the falsify callback, with the real coordinates as bare numbers.
        expectSent("window.onGetValueCallback('fake', { 'latitude': 22.3, 'longitude': 114.2});");
        // A later genuine fix sends nothing, so the mock fix stopped updates.
        expectNothingSentOn(() -> move(22.3, 114.2, false));
    }

    @Test
    public void isChinaAndUseGaodeAnswerFromThePositionsTimeZone() {
        AppJSInterface app = bridge("appJSInterface");
        // isChina does not answer at once; it waits for the next fix and answers from it.
        app.isChina("c");
        move(39.9042, 116.4074, false);
        expectSent("window.onGetValueCallback(\"c\", { 'isChina': true });");
        // Tokyo lies inside the box of the GCJ offset but not in China.
        app.isChina("c");
        move(35.6762, 139.6503, false);
        expectSent("window.onGetValueCallback(\"c\", { 'isChina': false });");

        // useGaode takes the newer of the last GPS and network fixes.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 31.23, 121.47, 1000, false));
        // GPS is in Shanghai at time 1000 and network in Singapore at 2000; the newer network fix
        // lies outside China, so the answer is false.
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 1.29, 103.85, 2000, false));
        app.useGaode("g");
        expectSent("window.onGetValueCallback(\"g\", { 'useGaode': false });");
        // Without location permission it asks first, and the grant answers the page.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // GPS is now at 3000, newer than network and inside China, so the answer after the grant
        // is true.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 31.23, 121.47, 3000, false));
        app.useGaode("g2");
        assertEquals(107, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The test delivers the permission result itself, with the same request code the bridge
        // asked with.
        activity.onRequestPermissionsResult(107, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        expectSent("window.onGetValueCallback(\"g2\", { 'useGaode': true });");
        // Refused, or with no position known, the page is answered false.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TestUtil.fromPage(() -> app.useGaode("g3"));
        activity.onRequestPermissionsResult(107, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        expectSent("window.onGetValueCallback(\"g3\", { 'useGaode': false });");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With neither provider holding a fix, there is nothing to judge and the answer is false.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        TestUtil.fromPage(() -> app.useGaode("g4"));
        expectSent("window.onGetValueCallback(\"g4\", { 'useGaode': false });");
    }

    @Test
    public void gridConversionsMoveOnlyPointsInChinaAndReturnNearTheStart() {
        GCJPointer gcj = new WGSPointer(39.908, 116.397).toGCJPointer();
        float[] metres = new float[1];
        // Converting a Beijing point to GCJ must move it between 100 and 1000 m, and converting
        // back must land within 1 cm.
        Location.distanceBetween(39.908, 116.397, gcj.getLatitude(), gcj.getLongitude(), metres);
        assertTrue("moved " + metres[0] + " m", metres[0] > 100 && metres[0] < 1000);
        WGSPointer back = gcj.toWGSPointer();
        Location.distanceBetween(39.908, 116.397, back.getLatitude(), back.getLongitude(), metres);
        assertTrue("back within " + metres[0] + " m", metres[0] < 0.01);
        // Baidu's BD-09 grid, as the Baidu lookup sends it, comes back to GCJ-02 within a metre.
        GCJPointer fromBaidu = new WGSPointer(39.908, 116.397).toBDPointer().toGCJPointer();
        Location.distanceBetween(gcj.getLatitude(), gcj.getLongitude(), fromBaidu.getLatitude(), fromBaidu.getLongitude(), metres);
        assertTrue("BD-09 to GCJ-02 off by " + metres[0] + " m", metres[0] < 1);

        gcj = new WGSPointer(48.8584, 2.2945).toGCJPointer();
        // Outside China the conversion returns the exact input, with a tolerance of 0.
        assertEquals(48.8584, gcj.getLatitude(), 0);
        assertEquals(2.2945, gcj.getLongitude(), 0);
    }
}
