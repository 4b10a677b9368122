package com.huawei.hms.mlsdk.face;

import android.graphics.Rect;

/**
 * Stand-in for HMS ML Kit's MLFace: a face found by the MLFaceAnalyzer stand-in, with its border
 * in the upright frame.
 */
public class MLFace {
    /**
     * Only the border is kept; HMS ML Kit's MLFace also reports landmarks, features and head
     * angles.
     */
    private final Rect border;

    MLFace(Rect border) {
        this.border = border;
    }

    public Rect getBorder() {
        return border;
    }

    public float getWidth() {
        return border.width();
    }

    public float getHeight() {
        return border.height();
    }
}
