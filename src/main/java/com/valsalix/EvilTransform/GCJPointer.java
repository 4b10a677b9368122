/*
 * A point already on the GCJ-02 grid: it converts to itself, and it converts to WGS-84 by
 * inverting the forward offset of WGSPointer numerically.
 */
package com.valsalix.EvilTransform;

public class GCJPointer extends GeoPointer {
    public GCJPointer(double latitude, double longitude){
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public GCJPointer toGCJPointer() {
        return this;
    }

    @Override
    public WGSPointer toWGSPointer() {
        // Outside the box the forward transform is the identity, so the inverse is the identity
        // too.
        if(TransformUtil.outOfChina(latitude,longitude)){
            return new WGSPointer(latitude,longitude);
        }
        // The offset has no closed inverse: each step moves the guess by what its forward
        // transform misses, which settles within millimetres after a few steps.
        double lat = latitude, lng = longitude;
        for (int i = 0; i < 5; i++) {
            // Example: if the guess maps 0.002 degrees north of the target, the next guess moves
            // 0.002 degrees south.
            GCJPointer guess = new WGSPointer(lat, lng).toGCJPointer();
            lat += latitude - guess.latitude;
            lng += longitude - guess.longitude;
        }
        return new WGSPointer(lat, lng);
    }
}
