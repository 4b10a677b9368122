/*
 * Links the camera's lifetime to the surface. start() and surfaceCreated each record their half
 * and call startIfReady, so whichever comes second opens the camera. surfaceDestroyed stops the
 * camera but keeps the CameraSource, so the next surfaceCreated reopens it. After each successful
 * start the overlay gets the upright frame size and the mirroring flag.
 */
package com.mellevel.hrandroidmobile.mlkit;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * Shows the camera preview on a surface filling this view, under the children declared in the
 * layout (the graphic overlay). The camera runs while the surface exists: it starts once both the
 * surface and start() are there, stops when the surface goes, and starts again when it is back.
 */
public class CameraSourcePreview extends FrameLayout implements SurfaceHolder.Callback {
    private static final String TAG = "CameraSourcePreview";

    private final SurfaceView surfaceView;
    private boolean surfaceAvailable;
    private CameraSource cameraSource;
    private GraphicOverlay overlay;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView);
    }

    public void start(CameraSource cameraSource, GraphicOverlay overlay) {
        this.cameraSource = cameraSource;
        this.overlay = overlay;
        startIfReady();
    }

    private void startIfReady() {
        // Both a source and a live surface are needed. CameraSource.start returns at once while
        // its camera is open, so a repeated call leaves the camera running and only sets the
        // overlay again.
        if (cameraSource == null || !surfaceAvailable) {
            return;
        }
        try {
            cameraSource.start(surfaceView.getHolder());
        } catch (IOException e) {
            Log.e(TAG, "Could not start the camera.", e);
            return;
        }
        // The overlay works in upright image pixels, so a frame turned sideways swaps its sides.
        FrameMetadata frame = cameraSource.getFrameMetadata();
        // For example, a 640x480 frame with rotation 90 is given to the overlay as 480 wide and
        // 640 high.
        boolean sideways = frame.getRotation() % 180 != 0;
        overlay.setImageSourceInfo(sideways ? frame.getHeight() : frame.getWidth(),
                sideways ? frame.getWidth() : frame.getHeight(),
                cameraSource.getCameraFacing() == CameraSource.CAMERA_FACING_FRONT);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceAvailable = true;
        startIfReady();
    }

    /**
     * A size change keeps the running preview; the camera is neither stopped nor restarted here.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceAvailable = false;
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }
}
