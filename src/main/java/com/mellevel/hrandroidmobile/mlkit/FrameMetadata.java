/*
 * An immutable description of one camera frame. CameraSource builds it from the preview size and a
 * rotation of 0, 90, 180 or 270, and BitmapUtils and the frame processors read it to size and turn
 * NV21 data.
 */
package com.mellevel.hrandroidmobile.mlkit;

/**
 * Size of a camera frame as the camera delivers it, and the clockwise rotation in degrees that
 * turns it upright.
 */
public class FrameMetadata {
    private final int width;
    private final int height;
    private final int rotation;

    public FrameMetadata(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }
}
