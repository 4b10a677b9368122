/*
 * Base for the grid-specific points: it holds the two coordinates in degrees and makes each
 * subclass provide its conversions to GCJ-02 and WGS-84.
 */
package com.valsalix.EvilTransform;

/**
 * A latitude/longitude pair on one of the map grids: WGS-84 (GPS), GCJ-02 (maps in China) or
 * BD-09 (Baidu).
 */
public abstract class GeoPointer {
    protected double latitude;
    protected double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public abstract GCJPointer toGCJPointer();

    public abstract WGSPointer toWGSPointer();
}
