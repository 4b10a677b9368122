package com.google.mlkit.vision.face;

import java.util.concurrent.Executor;

/**
 * Stand-in for ML Kit's FaceDetectorOptions. The detector stand-in finds the same face whatever
 * mode is set, so only the executor is kept.
 */
public class FaceDetectorOptions {
    public static final int LANDMARK_MODE_NONE = 1;
    public static final int CONTOUR_MODE_NONE = 1;
    public static final int PERFORMANCE_MODE_FAST = 1;

    private final Executor executor;

    private FaceDetectorOptions(Executor executor) {
        this.executor = executor;
    }

    Executor getExecutor() {
        return executor;
    }

    public static class Builder {
        private Executor executor;

        public Builder setLandmarkMode(int landmarkMode) {
            return this;
        }

        public Builder setContourMode(int contourMode) {
            return this;
        }

        public Builder setClassificationMode(int classificationMode) {
            return this;
        }

        public Builder setPerformanceMode(int performanceMode) {
            return this;
        }

        /**
         * This value is ignored too: a box of any size counts here, while ML Kit drops faces whose
         * head is narrower than this fraction of the image width.
         */
        public Builder setMinFaceSize(float minFaceSize) {
            return this;
        }

        public Builder enableTracking() {
            return this;
        }

        public Builder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public FaceDetectorOptions build() {
            return new FaceDetectorOptions(executor);
        }
    }
}
