/*
 * Unlike ML Kit's InputImage, which holds the bitmap or buffer for a detector, this class turns
 * every pixel into a luminance value on creation. It also adds foregroundBounds, which ML Kit's
 * class lacks.
 */
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;

import java.nio.ByteBuffer;

/**
 * Stand-in for ML Kit's InputImage. It keeps the image's luminance (from a bitmap or an NV21
 * buffer) and its rotation, so the face detector stand-in can find what differs from the image's
 * background.
 */
public class InputImage {
    public static final int IMAGE_FORMAT_NV21 = ImageFormat.NV21;

    /** Luminance difference from the background above which a pixel counts as foreground. */
    private static final int THRESHOLD = 32;

    private final int width;
    private final int height;
    private final int rotationDegrees;
    private final int[] luminance;

    private InputImage(int width, int height, int rotationDegrees, int[] luminance) {
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
        this.luminance = luminance;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (299 * Color.red(pixels[i]) + 587 * Color.green(pixels[i]) + 114 * Color.blue(pixels[i])) / 1000;
        }
        return new InputImage(bitmap.getWidth(), bitmap.getHeight(), rotationDegrees, pixels);
    }

    /** Callers pass NV21, whose first width x height bytes are the luminance. */
    public static InputImage fromByteBuffer(ByteBuffer byteBuffer, int width, int height, int rotationDegrees, int format) {
        // format is never checked, so any buffer is read as NV21, whereas ML Kit's fromByteBuffer
        // accepts only NV21 and YV12.
        int[] luminance = new int[width * height];
        for (int i = 0; i < luminance.length; i++) {
            luminance[i] = byteBuffer.get(i) & 0xff;
        }
        return new InputImage(width, height, rotationDegrees, luminance);
    }

    /**
     * Stand-in only: the box, in the upright image, that bounds the pixels whose luminance differs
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
        // Turns the box clockwise with the image.
        switch (rotationDegrees) {
            case 90:
                return new Rect(height - bottom, left, height - top, right);
            case 180:
                return new Rect(width - right, height - bottom, width - left, height - top);
            case 270:
                return new Rect(top, width - right, bottom, width - left);
            default:
                return new Rect(left, top, right, bottom);
        }
    }
}
