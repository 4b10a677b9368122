/*
 * Throttles camera frames and drives detection. processByteBuffer parks the newest NV21 frame,
 * processLatestImage moves it into the processing slot, and processImage converts it and starts
 * detection. Each finished detection calls processLatestImage again to take up any frame that
 * arrived meanwhile. requestDetectInImage is the shared path for all inputs: it calls the
 * subclass's detectInImage, then on the main thread redraws the overlay with the camera image,
 * latencies and results, or clears it on failure.
 */
package com.mellevel.hrandroidmobile.mlkit.google;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

import androidx.camera.core.ImageProxy;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.mlkit.vision.common.InputImage;
import com.mellevel.hrandroidmobile.mlkit.BitmapUtils;
import com.mellevel.hrandroidmobile.mlkit.CameraImageGraphic;
import com.mellevel.hrandroidmobile.mlkit.FrameMetadata;
import com.mellevel.hrandroidmobile.mlkit.GraphicOverlay;
import com.mellevel.hrandroidmobile.mlkit.InferenceInfoGraphic;
import com.mellevel.hrandroidmobile.mlkit.ScopedExecutor;
import com.mellevel.hrandroidmobile.mlkit.VisionImageProcessor;

import java.nio.ByteBuffer;

/**
 * Base class of the Google ML Kit frame processors, the twin of the Huawei one. Subclasses give
 * the detector in {@link #detectInImage(InputImage, Bitmap)} and handle its results in
 * {@link #onSuccess(Object, GraphicOverlay)}.
 *
 * @param <T> The type of the detected feature.
 */
public abstract class VisionProcessorBase<T> implements VisionImageProcessor {
    private static final String TAG = "VisionProcessorBase";

    /**
     * The newest frame waiting and the frame under detection. A new frame replaces a waiting one,
     * so at most one frame waits.
     */
    private ByteBuffer latestImage;
    private FrameMetadata latestImageMetaData;
    /**
     * Non-null while a frame is under detection. Both processing fields return to null when a
     * detection ends with no frame waiting, which lets the next processByteBuffer start at once.
     */
    private ByteBuffer processingImage;
    private FrameMetadata processingMetaData;

    /** Runs detection callbacks on the main thread until stop(). */
    private final ScopedExecutor executor = new ScopedExecutor(TaskExecutors.MAIN_THREAD);
    private boolean isShutdown;

    protected VisionProcessorBase(Context context) {
    }

    @Override
    public void processBitmap(Bitmap bitmap, final GraphicOverlay graphicOverlay) {
        // No camera image is passed, so only the latencies and the subclass's graphics are drawn.
        // Bitmaps also bypass the frame throttling.
        requestDetectInImage(InputImage.fromBitmap(bitmap, 0), graphicOverlay, null, SystemClock.elapsedRealtime());
    }

    @Override
    public synchronized void processByteBuffer(ByteBuffer data, final FrameMetadata frameMetadata, final GraphicOverlay graphicOverlay) {
        latestImage = data;
        latestImageMetaData = frameMetadata;
        // Suppose frames A, B and C arrive while A is under detection. B is replaced by C, so when
        // A finishes C is detected and B is never processed.
        if (processingImage == null && processingMetaData == null) {
            processLatestImage(graphicOverlay);
        }
    }

    private synchronized void processLatestImage(final GraphicOverlay graphicOverlay) {
        // Synchronized with processByteBuffer, so a frame arriving from the camera and a finished
        // detection on the main thread cannot both take the same frame.
        processingImage = latestImage;
        processingMetaData = latestImageMetaData;
        latestImage = null;
        latestImageMetaData = null;
        // After stop() the frame is still moved into the processing slot but not detected, so the
        // processing fields stay set and later frames only wait.
        if (processingImage != null && processingMetaData != null && !isShutdown) {
            processImage(processingImage, processingMetaData, graphicOverlay);
        }
    }

    private void processImage(ByteBuffer data, final FrameMetadata frameMetadata, final GraphicOverlay graphicOverlay) {
        long frameStartMs = SystemClock.elapsedRealtime();
        // The bitmap is turned upright for drawing under the graphics. The detector gets the raw
        // NV21 bytes with the rotation, so it reports positions in the upright image, the space
        // the overlay was sized for.
        Bitmap bitmap = BitmapUtils.getBitmap(data, frameMetadata);
        InputImage image = InputImage.fromByteBuffer(data, frameMetadata.getWidth(), frameMetadata.getHeight(),
                frameMetadata.getRotation(), InputImage.IMAGE_FORMAT_NV21);
        // Success and failure alike take up the waiting frame.
        requestDetectInImage(image, graphicOverlay, bitmap, frameStartMs)
                .addOnSuccessListener(executor, results -> processLatestImage(graphicOverlay))
                .addOnFailureListener(executor, e -> processLatestImage(graphicOverlay));
    }

    @Override
    public void processImageProxy(ImageProxy image, final GraphicOverlay graphicOverlay) {
        long frameStartMs = SystemClock.elapsedRealtime();
        // A stopped processor still closes the image so the CameraX frame is released.
        if (isShutdown) {
            image.close();
            return;
        }
        // The bitmap is already upright, so it goes to the detector without rotation.
        Bitmap bitmap = BitmapUtils.getBitmap(image);
        // This path is not throttled. The image is closed when the detection task completes,
        // successfully or not.
        requestDetectInImage(InputImage.fromBitmap(bitmap, 0), graphicOverlay, bitmap, frameStartMs)
                .addOnCompleteListener(task -> image.close());
    }

    private Task<T> requestDetectInImage(InputImage image, final GraphicOverlay graphicOverlay,
                                         Bitmap originalCameraImage, long frameStartMs) {
        // Detector latency counts from here, while frame latency counts from frameStartMs. For
        // processImage the gap is the time spent building the bitmap and InputImage.
        long detectorStartMs = SystemClock.elapsedRealtime();
        return detectInImage(image, originalCameraImage)
                .addOnSuccessListener(
                        executor,
                        results -> {
                            long endMs = SystemClock.elapsedRealtime();
                            // Rebuilt for every result: the camera image underneath, the
                            // latencies, then the subclass's graphics.
                            graphicOverlay.clear();
                            if (originalCameraImage != null) {
                                graphicOverlay.add(new CameraImageGraphic(graphicOverlay, originalCameraImage));
                            }
                            graphicOverlay.add(new InferenceInfoGraphic(graphicOverlay, endMs - frameStartMs,
                                    endMs - detectorStartMs, null));
                            VisionProcessorBase.this.onSuccess(results, graphicOverlay);
                            graphicOverlay.postInvalidate();
                        })
                .addOnFailureListener(
                        executor,
                        e -> {
                            // Clears the previous result so stale graphics are not left over a
                            // failed frame.
                            graphicOverlay.clear();
                            graphicOverlay.postInvalidate();
                            Log.d(TAG, "Failed to process. Error: " + e.getLocalizedMessage());
                            VisionProcessorBase.this.onFailure(e);
                        });
    }

    @Override
    public void stop() {
        // Shutting the executor first drops success and failure callbacks still queued for the
        // main thread, including those that would take up the next frame.
        executor.shutdown();
        isShutdown = true;
    }

    /**
     * Starts detection on the image. originalCameraImage is null when the image came from
     * processBitmap.
     */
    protected abstract Task<T> detectInImage(InputImage image, Bitmap originalCameraImage);

    protected abstract void onSuccess(T results, GraphicOverlay graphicOverlay);

    protected abstract void onFailure(Exception e);
}
