/*
 * Base class for processors that run the HMS ML Kit detector on bitmaps, NV21 byte buffers or
 * CameraX ImageProxy frames. Each entry point builds an MLFrame and calls requestDetectInImage.
 * That method calls the subclass's detectInImage, then on the UI-thread executor records latency
 * statistics and redraws the overlay, or clears it and calls onFailure. Byte buffers go through a
 * one-slot handoff: only the newest waiting buffer is kept, and it starts when the current one
 * completes. A timer copies the per-second success count into framesPerSecond, and stop shuts the
 * executor, sets isShutdown and cancels that timer.
 */
package com.mellevel.hrandroidmobile.mlkit.huawei;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;
import android.os.SystemClock;
import android.util.Log;

import androidx.camera.core.ImageProxy;

import com.mellevel.hrandroidmobile.mlkit.BitmapUtils;
import com.mellevel.hrandroidmobile.mlkit.CameraImageGraphic;
import com.mellevel.hrandroidmobile.mlkit.FrameMetadata;
import com.mellevel.hrandroidmobile.mlkit.GraphicOverlay;
import com.mellevel.hrandroidmobile.mlkit.InferenceInfoGraphic;
import com.mellevel.hrandroidmobile.mlkit.ScopedExecutor;
import com.mellevel.hrandroidmobile.mlkit.VisionImageProcessor;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskExecutors;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Abstract base class for ML Kit frame processors. Subclasses need to implement {@link
 * #onSuccess(Object, GraphicOverlay)} to define what they want to with the detection results and
 * {@link #detectInImage(MLFrame, Bitmap)} to specify the detector object.
 *
 * @param <T> The type of the detected feature.
 */
public abstract class VisionProcessorBase<T> implements VisionImageProcessor {
    private static final String TAG = "VisionProcessorBase";

    private final Timer fpsTimer;

    /**
     * Holds the newest waiting buffer. Each new call overwrites it, so frames that arrive while
     * another is in detection can be dropped.
     */
    private ByteBuffer latestImage;
    private FrameMetadata latestImageMetaData;
    /**
     * Stays non-null while a buffer is in detection, which keeps processByteBuffer from starting a
     * second one.
     */
    private ByteBuffer processingImage;
    private FrameMetadata processingMetaData;

    // --- Performance Metrics ---
    private int numRuns = 0;
    private long totalFrameMs = 0;
    private long maxFrameMs = 0;
    /**
     * Starts at Long.MAX_VALUE so the first measured latency always replaces it.
     */
    private long minFrameMs = Long.MAX_VALUE;
    private long totalDetectorMs = 0;
    private long maxDetectorMs = 0;
    private long minDetectorMs = Long.MAX_VALUE;
    /**
     * Counts successful detections since the last timer tick.
     */
    private int frameProcessedInOneSecondInterval = 0;
    private int framesPerSecond = 0;

    /**
     * Listeners registered through this executor run on the UI thread.
     */
    private final ScopedExecutor executor = new ScopedExecutor(TaskExecutors.uiThread());

    /**
     * Checked before byte buffers and ImageProxy frames are processed, but not in processBitmap.
     */
    private boolean isShutdown;

    protected VisionProcessorBase(Context context) {
        fpsTimer = new Timer();
        // Fires immediately and then every 1000 ms. It moves the success count into
        // framesPerSecond and resets the count.
        fpsTimer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        framesPerSecond = frameProcessedInOneSecondInterval;
                        frameProcessedInOneSecondInterval = 0;
                    }
                },
                0,
                1000);
    }

    @Override
    public void processBitmap(Bitmap bitmap, final GraphicOverlay graphicOverlay) {
        // The start time is taken before the MLFrame is built, so frame latency includes the
        // conversion.
        long frameStartMs = SystemClock.elapsedRealtime();
        MLFrame frame = MLFrame.fromBitmap(bitmap);
        requestDetectInImage(
                frame,
                graphicOverlay,
                null, // No camera image is drawn behind the results for bitmaps
                /* shouldShowFps= */ false,
                frameStartMs);
    }

    @Override
    public synchronized void processByteBuffer(
            ByteBuffer data, final FrameMetadata frameMetadata, final GraphicOverlay graphicOverlay) {
        latestImage = data;
        latestImageMetaData = frameMetadata;
        // Detection starts only when the slot is empty. If buffers A, B and C arrive while A runs,
        // C replaces B, so C runs after A and B is never processed.
        if (processingImage == null && processingMetaData == null) {
            processLatestImage(graphicOverlay);
        }
    }

    private synchronized void processLatestImage(final GraphicOverlay graphicOverlay) {
        // When nothing is waiting, this sets the processing slot to null, which lets the next
        // processByteBuffer call start detection directly.
        processingImage = latestImage;
        processingMetaData = latestImageMetaData;
        latestImage = null;
        latestImageMetaData = null;
        // After stop, a buffer taken here is not processed and stays in the slot, so later buffers
        // only replace the waiting one.
        if (processingImage != null && processingMetaData != null && !isShutdown) {
            processImage(processingImage, processingMetaData, graphicOverlay);
        }
    }

    private void processImage(
            ByteBuffer data, final FrameMetadata frameMetadata, final GraphicOverlay graphicOverlay) {
        long frameStartMs = SystemClock.elapsedRealtime();
        // This bitmap is only drawn behind the results; detection reads the raw buffer below.
        Bitmap bitmap = BitmapUtils.getBitmap(data, frameMetadata);
        Log.e("processImagesssssss",String.valueOf(frameMetadata));
        MLFrame.Property frameProperty;
        MLFrame frame;

        try {
            MLFrame.Property.Creator creator = new MLFrame.Property.Creator();
            creator.setWidth(frameMetadata.getWidth());
            creator.setHeight(frameMetadata.getHeight());
            // The byte buffer holds an NV21 frame
            creator.setFormatType(ImageFormat.NV21);
            // The frame metadata's rotation in degrees is mapped to the quadrant constant that
            // MLFrame expects.
            creator.setQuadrant(degreesToHuaweiQuadrant(frameMetadata.getRotation()));
            frameProperty = creator.create();

            frame = MLFrame.fromByteBuffer(data, frameProperty);

        } catch (Exception e) {
            Log.e(TAG, "Failed to create MLFrame: " + e.getMessage(), e);
            // Advancing here matters, because otherwise processingImage would stay set and no
            // later buffer would ever start.
            processLatestImage(graphicOverlay); // the next waiting frame is still processed
            return;
        }


        // Both success and failure advance the chain to the next waiting buffer, on the UI-thread
        // executor.
        requestDetectInImage(
                frame,
                graphicOverlay,
                bitmap,
                /* shouldShowFps= */ false,
                frameStartMs)
                .addOnSuccessListener(executor, results -> processLatestImage(graphicOverlay)).
                addOnFailureListener(executor, e -> {
                    Log.e(TAG, "Huawei ML Kit detection failed in processImage: " + e.getMessage());
                    processLatestImage(graphicOverlay); // Try to process next if one fails
                });
    }

    @Override
    public void processImageProxy(ImageProxy image, final GraphicOverlay graphicOverlay) {
        long frameStartMs = SystemClock.elapsedRealtime();
        // CameraX delivers no further frames until a proxy is closed, so every early exit below
        // closes it.
        if (isShutdown) {
            image.close();
            return;
        }

        int rotationDegrees = image.getImageInfo().getRotationDegrees();
        int huaweiQuadrant = degreesToHuaweiQuadrant(rotationDegrees);

        Image mediaImage = image.getImage(); // CameraX ImageProxy.getImage() can be null
        if (mediaImage == null) {
            Log.e(TAG, "ImageProxy.getImage() returned null. Closing ImageProxy.");
            image.close();
            return;
        }

        // This bitmap is passed down as the camera image drawn behind the results.
        Bitmap rotatedBitmap = BitmapUtils.getBitmap(image);

        MLFrame mlFrame;
        try {
            Bitmap bitmap = BitmapUtils.getBitmap(image);
            // If bitmap conversion fails, the frame is dropped before any MLFrame is built.
            if (bitmap == null) {
                Log.e(TAG, "BitmapUtils.getBitmap(imageProxy) failed. Closing ImageProxy.");
                image.close();
                return;
            }

            // The detector reads the media image directly, tagged with the quadrant computed
            // above.
            mlFrame = MLFrame.fromMediaImage(mediaImage, huaweiQuadrant);
        } catch (Exception e) {
            Log.e(TAG, "Failed to create MLFrame from ImageProxy: " + e.getMessage(), e);
            image.close();
            return;
        }

        // The ImageProxy is closed once detection completes
        requestDetectInImage(mlFrame, graphicOverlay, rotatedBitmap, false, frameStartMs).
                addOnCompleteListener(task -> image.close()).
                addOnFailureListener(e -> Log.e(TAG, "Huawei ML Kit detection failed for ImageProxy: " + e.getMessage()));
    }

    private int degreesToHuaweiQuadrant(int degrees) {
        // For example, 90 degrees maps to SCREEN_SECOND_QUADRANT. Any other value, such as 45,
        // logs a warning and falls back to the first quadrant.
        switch (degrees) {
            case 0:
                return MLFrame.SCREEN_FIRST_QUADRANT;
            case 90:
                return MLFrame.SCREEN_SECOND_QUADRANT;
            case 180:
                return MLFrame.SCREEN_THIRD_QUADRANT;
            case 270:
                return MLFrame.SCREEN_FOURTH_QUADRANT;
            default:
                Log.w(TAG, "Unexpected rotation degrees: " + degrees + ". Using SCREEN_FIRST_QUADRANT.");
                return MLFrame.SCREEN_FIRST_QUADRANT;
        }
    }

    private Task<T> requestDetectInImage(
            MLFrame frame,
            final GraphicOverlay graphicOverlay,
            Bitmap originalCameraImage,
            boolean shouldShowFps,
            long frameStartMs) {
        // The detector timer starts after frame conversion. With frameStartMs 1000,
        // detectorStartMs 1012 and endMs 1050, frame latency is 50 ms and detector latency is 38
        // ms.
        long detectorStartMs = SystemClock.elapsedRealtime();
        // The returned task already has these listeners attached, and callers add their own after
        // them.
        return detectInImage(frame, originalCameraImage)
                .addOnSuccessListener(
                        executor,
                        results -> {
                            long endMs = SystemClock.elapsedRealtime();
                            long currentFrameLatency = endMs - frameStartMs;
                            long currentDetectorLatency = endMs - detectorStartMs;
                            // These counters are updated only on the executor thread, one success
                            // at a time.
                            numRuns++;
                            frameProcessedInOneSecondInterval++;
                            totalFrameMs += currentFrameLatency;
                            maxFrameMs = Math.max(currentFrameLatency, maxFrameMs);
                            minFrameMs = Math.min(currentFrameLatency, minFrameMs);
                            totalDetectorMs += currentDetectorLatency;
                            maxDetectorMs = Math.max(currentDetectorLatency, maxDetectorMs);
                            minDetectorMs = Math.min(currentDetectorLatency, minDetectorMs);

                            // Drawing order is clear, then the camera image, then the latency
                            // info, then the subclass's graphics, so results appear on top.
                            graphicOverlay.clear();
                            if (originalCameraImage != null) {
                                graphicOverlay.add(new CameraImageGraphic(graphicOverlay, originalCameraImage));
                            }
                            graphicOverlay.add(new InferenceInfoGraphic(graphicOverlay,
                                    currentFrameLatency,
                                    currentDetectorLatency,
                                    shouldShowFps ? framesPerSecond : null));
                            VisionProcessorBase.this.onSuccess(results, graphicOverlay);
                            // postInvalidate requests a redraw and can be called from outside the
                            // view's thread.
                            graphicOverlay.postInvalidate();
                        })
                .addOnFailureListener(
                        executor,
                        e -> {
                            // Clearing on failure removes graphics left from the previous frame.
                            graphicOverlay.clear();
                            graphicOverlay.postInvalidate();
                            Log.d(TAG, "Failed to process. Error: " + e.getLocalizedMessage());
                            VisionProcessorBase.this.onFailure(e);
                        });
    }



    @Override
    public void stop() {
        executor.shutdown();
        isShutdown = true;
        // Only the run count and the two totals are reset here.
        numRuns = 0;
        totalFrameMs = 0;
        totalDetectorMs = 0;
        fpsTimer.cancel();
    }

    /**
     * originalCameraImage is null when processBitmap is the caller.
     */
    protected abstract Task<T> detectInImage(MLFrame frame, Bitmap originalCameraImage);

    /**
     * Called on the executor after the overlay has been cleared and the base graphics added.
     */
    protected abstract void onSuccess(T results, GraphicOverlay graphicOverlay);

    /**
     * Called after the overlay has been cleared and the error logged.
     */
    protected abstract void onFailure(Exception e);
}
