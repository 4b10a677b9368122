/*
 * Ranges iBeacons for one activity through the altbeacon BeaconManager, over a single region with
 * no identifiers set, so every beacon the parser accepts is reported. Each public call fetches the
 * per-process manager through beaconManager, which also registers the iBeacon layout parser, so
 * any of them may be called first. warmUp only starts ranging, startListener swaps in one range
 * notifier that forwards each cycle's beacons to the caller's IBeaconInterface, and stopListener
 * stops ranging and drops the notifiers.
 */
package com.mellevel.hrandroidmobile.utils;

import android.app.Activity;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Region;

import java.util.Collection;

/**
 * iBeacon ranging over the altbeacon library, in one region that matches every iBeacon.
 */
public class IBeaconUtility {
    private static final String IBEACON_LAYOUT = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24";
    private Activity mActivity;
    /**
     * The same instance is used by warmUp, startListener and stopListener, so the ranging they
     * start and stop is always for this one region.
     */
    private Region region = new Region("iBeacon", null, null, null);

    /**
     * Called once a scan cycle with the beacons seen in it, an empty collection when none was.
     */
    public interface IBeaconInterface {
        void update(Collection<Beacon> beacons);
    }

    public IBeaconUtility(Activity activity) {
        mActivity = activity;
    }

    /**
     * The library's manager is one per process and is taken only once beacons are asked for; the
     * iBeacon parser is added to it once.
     */
    private BeaconManager beaconManager() {
        BeaconManager beaconManager = BeaconManager.getInstanceForApplication(mActivity);
        BeaconParser parser = new BeaconParser().setBeaconLayout(IBEACON_LAYOUT);
        if (!beaconManager.getBeaconParsers().contains(parser)) {
            beaconManager.getBeaconParsers().add(parser);
        }
        return beaconManager;
    }

    /**
     * Starts scanning before any listener, so beacons are already being seen when one starts.
     */
    public void warmUp() {
        beaconManager().startRangingBeacons(region);
    }

    /**
     * Replaces any earlier listener and scans until stopListener.
     */
    public void startListener(IBeaconInterface listener) {
        BeaconManager beaconManager = beaconManager();
        // Clears every range notifier on the shared manager, including any not added through this
        // class, so only the new listener receives cycles from here on.
        beaconManager.removeAllRangeNotifiers();
        beaconManager.addRangeNotifier((beacons, rangedRegion) -> listener.update(beacons));
        beaconManager.startRangingBeacons(region);
    }

    public void stopListener() {
        BeaconManager beaconManager = beaconManager();
        beaconManager.stopRangingBeacons(region);
        beaconManager.removeAllRangeNotifiers();
    }
}
