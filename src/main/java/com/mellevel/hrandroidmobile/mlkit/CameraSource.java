/*
 * Wraps the legacy android.hardware.Camera API. start() picks and opens a camera, sets NV21 and
 * the preview size nearest the request, works out the frame rotation and starts the preview. Each
 * preview frame then goes through onPreviewFrame to the processor set by
 * setMachineLearningFrameProcessor, together with the FrameMetadata built in start(), and the
 * newest frame is kept for takePicture. The synchronized methods share one lock over the camera,
 * frame and processor fields. setFacing and setRequestedPreviewSize only take effect at the next
 * start().
 */
package com.mellevel.hrandroidmobile.mlkit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.mellevel.hrandroidmobile.utils.FaceRecognitionUtil;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Opens the camera, shows its preview on a surface and hands each preview frame (NV21) to the
 * frame processor. The preview size is the supported one nearest the requested size, by default
 * the face-recognition resolution chosen in the app's preferences.
 */
public class CameraSource {
    public static final int CAMERA_FACING_BACK = Camera.CameraInfo.CAMERA_FACING_BACK;
    public static final int CAMERA_FACING_FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;

    private final Activity activity;
    private final GraphicOverlay graphicOverlay;
    private Camera camera;
    /**
     * This is the requested facing; start() overwrites it with the facing of the camera it
     * actually opened.
     */
    private int facing = CAMERA_FACING_FRONT;
    private int requestedWidth;
    private int requestedHeight;
    private FrameMetadata frameMetadata;
    /**
     * The last frame the preview delivered, kept only so takePicture can convert it.
     */
    private byte[] latestFrame;
    private VisionImageProcessor frameProcessor;

    public CameraSource(Activity activity, GraphicOverlay graphicOverlay) {
        this.activity = activity;
        this.graphicOverlay = graphicOverlay;
        // Index 0 is taken as the width and index 1 as the height.
        int[] resolution = FaceRecognitionUtil.getFaceRecognitionResolution(activity);
        requestedWidth = resolution[0];
        requestedHeight = resolution[1];
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public void setRequestedPreviewSize(int width, int height) {
        requestedWidth = width;
        requestedHeight = height;
    }

    public synchronized void setMachineLearningFrameProcessor(VisionImageProcessor processor) {
        frameProcessor = processor;
    }

    /**
     * Opens the first camera facing the set way (else the first camera) and starts its preview on
     * the holder's surface. Does nothing while the camera is open.
     */
    public synchronized void start(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraId = 0;
        // Takes the first camera facing the requested way. If none does, cameraId stays 0 and
        // facing becomes that camera's own.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                cameraId = i;
                break;
            }
        }
        Camera.getCameraInfo(cameraId, info);
        facing = info.facing;
        camera = Camera.open(cameraId);

        Camera.Parameters parameters = camera.getParameters();
        // Keeps the supported size with the smallest distance from the request, and the strict
        // comparison keeps the earlier size on a tie. For a 640x480 request, 640x480 scores 0,
        // 720x480 scores 80 and 1280x720 scores 880.
        Camera.Size size = parameters.getSupportedPreviewSizes().get(0);
        for (Camera.Size candidate : parameters.getSupportedPreviewSizes()) {
            if (distanceFromRequested(candidate) < distanceFromRequested(size)) {
                size = candidate;
            }
        }
        parameters.setPreviewSize(size.width, size.height);
        parameters.setPreviewFormat(ImageFormat.NV21);
        camera.setParameters(parameters);

        // Frames come in the sensor's orientation; this is the clockwise turn that shows them
        // upright on the current display. The front camera's preview is mirrored, so its display
        // turn goes the other way.
        int displayDegrees = 90 * activity.getWindowManager().getDefaultDisplay().getRotation();
        // The display rotation is a Surface.ROTATION_ constant from 0 to 3, hence the factor 90. A
        // back camera with sensor orientation 90 on a display turned 90 gives (90 - 90 + 360) %
        // 360 = 0. A front camera with orientation 270 on an unturned display gives 270, shown
        // with display orientation (360 - 270) % 360 = 90.
        int rotation = facing == CAMERA_FACING_FRONT
                ? (info.orientation + displayDegrees) % 360
                : (info.orientation - displayDegrees + 360) % 360;
        camera.setDisplayOrientation(facing == CAMERA_FACING_FRONT ? (360 - rotation) % 360 : rotation);
        frameMetadata = new FrameMetadata(size.width, size.height, rotation);

        // Every frame goes through onPreviewFrame, which takes the instance lock, so a frame waits
        // while stop(), start() or takePicture holds it.
        camera.setPreviewCallback((data, previewCamera) -> onPreviewFrame(data));
        camera.setPreviewDisplay(holder);
        camera.startPreview();
    }

    private int distanceFromRequested(Camera.Size size) {
        return Math.abs(size.width - requestedWidth) + Math.abs(size.height - requestedHeight);
    }

    private synchronized void onPreviewFrame(byte[] data) {
        latestFrame = data;
        if (frameProcessor != null) {
            // The processor is called while the lock is held, so a slow processor delays
            // takePicture, stop() and the next frame.
            frameProcessor.processByteBuffer(ByteBuffer.wrap(data), frameMetadata, graphicOverlay);
        }
    }

    /** The latest preview frame, upright, or null before the first frame arrives. */
    public synchronized Bitmap takePicture() {
        // Converts anew on each call, so every call returns a fresh upright bitmap of the same
        // frame until the next frame arrives.
        return latestFrame == null ? null : BitmapUtils.getBitmap(ByteBuffer.wrap(latestFrame), frameMetadata);
    }

    /** The frames' size and rotation; set by start(). */
    public synchronized FrameMetadata getFrameMetadata() {
        return frameMetadata;
    }

    /** The way the camera in use faces (after start()), or the requested way. */
    public synchronized int getCameraFacing() {
        return facing;
    }

    /** Closes the camera; start() opens it again. */
    public synchronized void stop() {
        if (camera != null) {
            // The callback is cleared before release so no frame reaches onPreviewFrame for a
            // released camera. Setting camera to null lets start() open one again.
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    /** Closes the camera and stops the frame processor. */
    public synchronized void release() {
        stop();
        if (frameProcessor != null) {
            // Once stopped, the processor is dropped, and a new one must be set before frames are
            // processed again.
            frameProcessor.stop();
            frameProcessor = null;
        }
    }
}
