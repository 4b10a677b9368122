package com.google.mlkit.vision.face;

/**
 * Stand-in for ML Kit's FaceDetection: hands out a new face detector stand-in.
 */
public class FaceDetection {

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector(options);
    }
}
