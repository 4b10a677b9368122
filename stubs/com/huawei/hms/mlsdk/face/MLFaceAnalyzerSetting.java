package com.huawei.hms.mlsdk.face;

/**
 * Stand-in for HMS ML Kit's MLFaceAnalyzerSetting. The analyzer stand-in finds the same face
 * whatever is set, so the factory keeps no values.
 */
public class MLFaceAnalyzerSetting {

    public static class Factory {
        public Factory setPerformanceType(int performanceType) {
            return this;
        }

        public Factory setPoseDisabled(boolean poseDisabled) {
            return this;
        }

        public Factory setTracingAllowed(boolean tracingAllowed) {
            return this;
        }

        public MLFaceAnalyzerSetting create() {
            return new MLFaceAnalyzerSetting();
        }
    }
}
