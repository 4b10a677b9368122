/*
 * Only the box is kept, whereas ML Kit's Face also gives landmarks, contours and head angles.
 */
package com.google.mlkit.vision.face;

import android.graphics.Rect;

/**
 * Stand-in for ML Kit's Face: a face found by the FaceDetector stand-in, with its box in the
 * upright image.
 */
public class Face {
    private final Rect boundingBox;

    Face(Rect boundingBox) {
        this.boundingBox = boundingBox;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }
}
