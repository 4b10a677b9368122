/*
 * Defines three entry points into the same detector: a still bitmap, an NV21 buffer with its
 * FrameMetadata from CameraSource, or a CameraX ImageProxy. The results are drawn on the given
 * overlay.
 */
package com.mellevel.hrandroidmobile.mlkit;

import android.graphics.Bitmap;

import androidx.camera.core.ImageProxy;

import java.nio.ByteBuffer;

/**
 * A frame processor: runs a detector on each frame it is given and draws the results on the
 * overlay.
 */
public interface VisionImageProcessor {

    /**
     * In VisionProcessorBase the bitmap is passed with rotation 0, so it must already be upright.
     */
    void processBitmap(Bitmap bitmap, GraphicOverlay graphicOverlay);

    /** Processes an NV21 camera frame described by frameMetadata. */
    void processByteBuffer(ByteBuffer data, FrameMetadata frameMetadata, GraphicOverlay graphicOverlay);

    void processImageProxy(ImageProxy image, GraphicOverlay graphicOverlay);

    /** Stops the processor; frames given afterwards are not processed. */
    void stop();
}
