/*
 * Builds fixed detector settings, one for the ML Kit face detector and one for the Huawei face
 * analyzer; nothing is read from stored preferences.
 */
package com.mellevel.hrandroidmobile.mlkit.preference;

import com.google.mlkit.vision.face.FaceDetectorOptions;
import com.huawei.hms.mlsdk.face.MLFaceAnalyzerSetting;

public class PreferenceUtils {

    /**
     * Turns off landmarks and contours, uses fast mode, ignores faces smaller than 0.1 of the
     * image, and turns on tracking. The classification mode is passed as the raw value 1.
     */
    public static FaceDetectorOptions getFaceDetectorOptions() {
        return new FaceDetectorOptions.Builder()
                .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_NONE)
                .setContourMode(FaceDetectorOptions.CONTOUR_MODE_NONE)
                .setClassificationMode(1)
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
                .setMinFaceSize(0.1f)
                .enableTracking()
                .build();
    }

    /**
     * Passes performance type 2 as a raw value, disables pose, and turns off tracing.
     */
    public static MLFaceAnalyzerSetting getHuaweiAnalyzerSetting() {
        return new MLFaceAnalyzerSetting
                    .Factory()
                        .setPerformanceType(2)
                        .setPoseDisabled(true)
                        .setTracingAllowed(false)
                        .create();
    }
}
