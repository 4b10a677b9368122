/*
 * Maps a latitude and longitude to a time-zone ID using no data beyond one polygon.
 * latLngToTimezoneString first runs an even-odd ray test against the CHINA outline and falls back
 * to a longitude band only when the point lies outside it.
 */
package com.mellevel.hrandroidmobile.utils;

/**
 * Stand-in for a coordinates-to-time-zone map (no pure-Java one without native code is served):
 * a point inside a coarse outline of mainland China gets "Asia/Shanghai", any other point the
 * whole-hour zone of its longitude, e.g. "Etc/GMT-9" at 135E. Borders are only roughly followed.
 */
public class TimezoneMapper {
    // Mainland China's border and coast, as longitude, latitude pairs
    private static final double[] CHINA = {
            73.5, 39.5, 80.2, 42.2, 80.2, 45.0, 82.5, 45.3, 82.3, 46.8, 83.0, 47.2, 85.5, 47.1,
            87.3, 49.1, 90.9, 45.3, 96.4, 42.7, 105.0, 41.6, 111.9, 43.7, 119.7, 46.8, 116.6, 49.9,
            120.4, 52.7, 123.0, 53.6, 127.5, 49.8, 134.8, 48.4, 131.2, 44.9, 130.6, 42.4, 124.3, 39.8,
            122.8, 37.4, 122.3, 30.0, 119.9, 25.8, 117.5, 23.5, 114.5, 22.58, 113.75, 22.5, 113.0, 21.8,
            111.0, 19.6, 110.0, 18.0, 108.5, 18.6, 108.5, 21.6, 108.0, 21.55, 106.7, 22.8, 105.5, 23.4,
            102.2, 22.4, 101.2, 21.2, 99.2, 22.1, 98.6, 24.1, 97.6, 24.9, 98.7, 27.6, 97.4, 28.3,
            95.5, 29.2, 92.0, 27.9, 88.9, 27.9, 85.0, 28.4, 81.0, 30.2, 78.7, 31.8, 78.0, 35.4,
            75.5, 36.9, 74.9, 37.3
    };

    public static String latLngToTimezoneString(double lat, double lng) {
        boolean inChina = false;
        // j trails i by one vertex and starts at the last pair, so the closing edge from the last
        // vertex back to the first is tested too. Both indexes step by 2 because each vertex takes
        // two slots.
        for (int i = 0, j = CHINA.length - 2; i < CHINA.length; j = i, i += 2) {
            // An edge counts when it straddles the point's latitude and the point lies west of
            // where the edge crosses that latitude. Each such crossing flips inChina, so an odd
            // count means inside. Horizontal edges fail the first test, so the division never sees
            // a zero.
            if ((CHINA[i + 1] > lat) != (CHINA[j + 1] > lat)
                    && lng < CHINA[i] + (CHINA[j] - CHINA[i]) * (lat - CHINA[i + 1]) / (CHINA[j + 1] - CHINA[i + 1])) {
                inChina = !inChina;
            }
        }
        if (inChina) {
            return "Asia/Shanghai";
        }
        // Etc/GMT names carry the inverted sign: UTC+8 is "Etc/GMT-8".
        long hours = Math.round(lng / 15);
        return hours == 0 ? "Etc/GMT" : "Etc/GMT" + (hours > 0 ? "-" : "+") + Math.abs(hours);
    }
}
