/*
 * A GPS (WGS-84) point. It converts to GCJ-02 by adding TransformUtil.delta, and to BD-09 by going
 * through GCJ-02 first.
 */
package com.valsalix.EvilTransform;

public class WGSPointer extends GeoPointer {
    public WGSPointer(double latitude, double longitude){
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public GCJPointer toGCJPointer() {
        if(TransformUtil.outOfChina(latitude,longitude)){
            return new GCJPointer(latitude,longitude);
        }
        // delta is evaluated at the WGS-84 point itself, not at the result, which is why the
        // inverse in GCJPointer has to iterate.
        double[] d = TransformUtil.delta(latitude, longitude);
        return new GCJPointer(latitude + d[0], longitude + d[1]);
    }

    @Override
    public WGSPointer toWGSPointer() {
        return this;
    }

    public BDPointer toBDPointer() {
        if(TransformUtil.outOfChina(latitude,longitude)){
            return new BDPointer(latitude,longitude);
        }
        // GCJ-02 to BD-09: a fixed offset after small radius and angle corrections in polar form.
        GCJPointer gcj = toGCJPointer();
        double xPi = Math.PI * 3000.0 / 180.0;
        double x = gcj.getLongitude(), y = gcj.getLatitude();
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * xPi);
        // BDPointer takes latitude first: the sine component plus 0.006 is the latitude, and the
        // cosine component plus 0.0065 is the longitude.
        return new BDPointer(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }
}
