/*
 * Converts camera frames to upright ARGB bitmaps. The CameraX entry copies a YUV_420_888 image
 * into one NV21 array and hands it to the NV21 entry, which converts each pixel to RGB and writes
 * it at its turned position. planeByte reads one sample through a plane's row and pixel strides,
 * and clamp bounds each colour channel.
 */
package com.mellevel.hrandroidmobile.mlkit;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.camera.core.ImageProxy;

import java.nio.ByteBuffer;

/**
 * Turns camera frames into upright ARGB bitmaps.
 */
public class BitmapUtils {

    /**
     * Converts an NV21 frame (a full-size Y plane followed by interleaved V and U at half
     * resolution) and turns it clockwise by the frame's rotation.
     */
    public static Bitmap getBitmap(ByteBuffer data, FrameMetadata metadata) {
        int width = metadata.getWidth();
        int height = metadata.getHeight();
        int rotation = metadata.getRotation();
        boolean sideways = rotation == 90 || rotation == 270;
        // For 90 and 270 the output swaps sides: a 640x480 frame becomes 480 wide and 640 high.
        // Any other rotation value is drawn unturned.
        int outWidth = sideways ? height : width;
        int[] colors = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Each 2x2 block of pixels shares one V,U pair. Pixel (3,5) in a 640-wide frame
                // reads V at 640*480 + 2*640 + 2 and U one byte later.
                int uv = width * height + (y / 2) * width + (x / 2) * 2;
                int luma = data.get(y * width + x) & 0xff;
                int v = (data.get(uv) & 0xff) - 128;
                int u = (data.get(uv + 1) & 0xff) - 128;
                // Full-range BT.601 YUV to RGB. For example, luma 100 with V 50 above neutral and
                // U neutral gives red 100+70=170, green 100-36=64 and blue 100.
                int color = Color.rgb(clamp(luma + 1.402f * v), clamp(luma - 0.344f * u - 0.714f * v), clamp(luma + 1.772f * u));
                // A clockwise turn by 90 sends pixel (x,y) to column height-1-y of row x, so the
                // top-left pixel of a 4x2 frame lands at the top-right of the 2x4 result.
                int outX = rotation == 90 ? height - 1 - y : rotation == 180 ? width - 1 - x : rotation == 270 ? y : x;
                int outY = rotation == 90 ? x : rotation == 180 ? height - 1 - y : rotation == 270 ? width - 1 - x : y;
                colors[outY * outWidth + outX] = color;
            }
        }
        return Bitmap.createBitmap(colors, outWidth, sideways ? width : height, Bitmap.Config.ARGB_8888);
    }

    /** Converts a YUV_420_888 CameraX frame, turned upright by its rotation. */
    public static Bitmap getBitmap(ImageProxy image) {
        int width = image.getWidth();
        int height = image.getHeight();
        ImageProxy.PlaneProxy[] planes = image.getPlanes();
        byte[] nv21 = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                nv21[y * width + x] = planeByte(planes[0], x, y);
                if (y % 2 == 0 && x % 2 == 0) {
                    // Only even pixels write chroma, once per 2x2 block. Because x is already
                    // even, (y/2)*width + x equals the (y/2)*width + (x/2)*2 offset the NV21
                    // conversion reads. Plane 2 holds V and plane 1 holds U, and NV21 stores V
                    // first.
                    int uv = width * height + (y / 2) * width + x;
                    nv21[uv] = planeByte(planes[2], x / 2, y / 2);
                    nv21[uv + 1] = planeByte(planes[1], x / 2, y / 2);
                }
            }
        }
        return getBitmap(ByteBuffer.wrap(nv21), new FrameMetadata(width, height, image.getImageInfo().getRotationDegrees()));
    }

    private static byte planeByte(ImageProxy.PlaneProxy plane, int x, int y) {
        return plane.getBuffer().get(y * plane.getRowStride() + x * plane.getPixelStride());
    }

    private static int clamp(float value) {
        // Rounds to the nearest integer and pins it to 0..255, so 270.4 becomes 255 and -3 becomes
        // 0.
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
