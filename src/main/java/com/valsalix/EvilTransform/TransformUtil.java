/*
 * The maths of the WGS-84 to GCJ-02 step that WGSPointer applies and GCJPointer inverts:
 * outOfChina gates every conversion, and delta gives the amount to add.
 */
package com.valsalix.EvilTransform;

/**
 * The published WGS-84 to GCJ-02 offset: Krasovsky 1940 ellipsoid and the usual polynomial and
 * sine terms around (35N, 105E).
 */
public class TransformUtil {
    /**
     * Semi-major axis in metres and squared eccentricity of that ellipsoid.
     */
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    public static boolean outOfChina(double latitude, double longitude) {
        // A plain latitude and longitude box rather than a border, so points inside it but outside
        // the country still get the offset.
        return longitude < 72.004 || longitude > 137.8347 || latitude < 0.8293 || latitude > 55.8271;
    }

    /** The GCJ-02 offset {dLat, dLng} in degrees at a WGS-84 point. */
    static double[] delta(double latitude, double longitude) {
        double x = longitude - 105.0, y = latitude - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y / 30.0 * Math.PI)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        // The sums above come out in metres. These lines turn them into degrees, using the
        // meridian radius A(1-EE)/(1-EE sin²φ)^1.5 for latitude and the parallel radius A cos
        // φ/sqrt(1-EE sin²φ) for longitude.
        double radLat = latitude / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLat, dLng};
    }
}
