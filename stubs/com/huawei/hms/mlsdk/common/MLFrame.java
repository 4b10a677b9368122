package com.huawei.hms.mlsdk.common;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.Image;

import java.nio.ByteBuffer;

/**
 * Stand-in for HMS ML Kit's MLFrame. It keeps the frame's luminance (from a bitmap, an NV21 buffer
 * or the Y plane of a camera image) and its quadrant, the rotation in steps of 90 degrees, so the
 * face analyzer stand-in can find what differs from the frame's background.
 */
public class MLFrame {
    public static final int SCREEN_FIRST_QUADRANT = 0;
    public static final int SCREEN_SECOND_QUADRANT = 1;
    public static final int SCREEN_THIRD_QUADRANT = 2;
    public static final int SCREEN_FOURTH_QUADRANT = 3;

    /** Luminance difference from the background above which a pixel counts as foreground. */
    private static final int THRESHOLD = 32;

    private final int width;
    private final int height;
    private final int quadrant;
    private final int[] luminance;

    private MLFrame(int width, int height, int quadrant, int[] luminance) {
        this.width = width;
        this.height = height;
        this.quadrant = quadrant;
        this.luminance = luminance;
    }

    public static MLFrame fromBitmap(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            // Only this weighted grey value per pixel is kept, so colour is lost; HMS ML Kit's
            // fromBitmap keeps the bitmap itself for its analyzers.
            pixels[i] = (299 * Color.red(pixels[i]) + 587 * Color.green(pixels[i]) + 114 * Color.blue(pixels[i])) / 1000;
        }
        return new MLFrame(bitmap.getWidth(), bitmap.getHeight(), SCREEN_FIRST_QUADRANT, pixels);
    }

    /** The buffer holds an NV21 frame, whose first width x height bytes are its luminance. */
    public static MLFrame fromByteBuffer(ByteBuffer data, Property property) {
        int[] luminance = new int[property.width * property.height];
        for (int i = 0; i < luminance.length; i++) {
            luminance[i] = data.get(i) & 0xff;
        }
        return new MLFrame(property.width, property.height, property.quadrant, luminance);
    }

    /** Reads the luminance from the image's first (Y) plane. */
    public static MLFrame fromMediaImage(Image image, int quadrant) {
        // Only the Y plane is read and the U and V planes are dropped, whereas HMS ML Kit's frame
        // takes the whole image.
        Image.Plane plane = image.getPlanes()[0];
        int[] luminance = new int[image.getWidth() * image.getHeight()];
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                luminance[y * image.getWidth() + x] =
                        plane.getBuffer().get(y * plane.getRowStride() + x * plane.getPixelStride()) & 0xff;
            }
        }
        return new MLFrame(image.getWidth(), image.getHeight(), quadrant, luminance);
    }

    /**
     * Stand-in only: the box, in the upright frame, that bounds the pixels whose luminance differs
     * from the top-left (border) pixel's; null when no pixel does.
     */
    public Rect foregroundBounds() {
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (Math.abs(luminance[y * width + x] - luminance[0]) > THRESHOLD) {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x + 1);
                    bottom = Math.max(bottom, y + 1);
                }
            }
        }
        if (right < 0) {
            return null;
        }
        // Turns the box clockwise with the frame, quadrant times 90 degrees.
        switch (quadrant) {
            case SCREEN_SECOND_QUADRANT:
                return new Rect(height - bottom, left, height - top, right);
            case SCREEN_THIRD_QUADRANT:
                return new Rect(width - right, height - bottom, width - left, height - top);
            case SCREEN_FOURTH_QUADRANT:
                return new Rect(top, width - right, bottom, width - left);
            default:
                return new Rect(left, top, right, bottom);
        }
    }

    public static class Property {
        private int width;
        private int height;
        private int quadrant;

        public static class Creator {
            private final Property property = new Property();

            public Creator setWidth(int width) {
                property.width = width;
                return this;
            }

            public Creator setHeight(int height) {
                property.height = height;
                return this;
            }

            /** The caller passes NV21, the only format this stand-in reads. */
            public Creator setFormatType(int formatType) {
                // The argument is dropped, so a buffer in any other format is still read as NV21
                // luminance; HMS ML Kit's creator stores the format in the property.
                return this;
            }

            public Creator setQuadrant(int quadrant) {
                property.quadrant = quadrant;
                return this;
            }

            public Property create() {
                return property;
            }
        }
    }
}
