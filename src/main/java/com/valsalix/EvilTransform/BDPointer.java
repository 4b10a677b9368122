/*
 * Holds a point in the offset coordinate system that GCJPointer converts from, shifting longitude
 * and latitude back and removing small sine and cosine corrections in polar form; the WGS
 * conversion is chained through the GCJ result.
 */
package com.valsalix.EvilTransform;

public class BDPointer extends GeoPointer {
    public BDPointer(){}

    public BDPointer(double latitude, double longitude){
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public GCJPointer toGCJPointer() {
        // Points outside China pass through with unchanged coordinates.
        if(TransformUtil.outOfChina(latitude,longitude)){
            return new GCJPointer(latitude,longitude);
        }
        double x = longitude - 0.0065, y = latitude - 0.006, xPi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        double gg_lng = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        return new GCJPointer(gg_lat,gg_lng);
    }

    @Override
    public WGSPointer toWGSPointer() {
        // Goes through the GCJ step first, then relies on GCJPointer's own WGS conversion.
        return new BDPointer(latitude,longitude).toGCJPointer().toWGSPointer();
    }
}
