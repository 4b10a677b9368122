/*
 * Runs ML Kit face detection on camera frames and, when exactly one face lies fully inside the
 * frame, turns that frame into a cropped JPEG. Half a second after each detection result, a check
 * runs on the main thread. If the frame passes, it stores the bitmap and face box under frameLock
 * as the latest good frame. In registration mode the save starts at once; otherwise the capture
 * button is enabled and a press starts it. The save runs on a single background thread, takes and
 * clears the stored pair, writes the crop to the path from the "output" extra, then sets RESULT_OK
 * and finishes the activity.
 */
package com.mellevel.hrandroidmobile.mlkit.google.facedetector;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mellevel.hrandroidmobile.activities.facerecognition.FaceRecognitionPreviewActivity;
import com.mellevel.hrandroidmobile.mlkit.GraphicOverlay;
import com.mellevel.hrandroidmobile.mlkit.google.VisionProcessorBase;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FaceDetectorProcessor extends VisionProcessorBase<List<Face>> {

    private static final String TAG = "FaceDetectorProcessor";

    private final FaceDetector detector;

    /**
     * The constructor casts the activity it is given, so any other activity type throws
     * ClassCastException there.
     */
    private final FaceRecognitionPreviewActivity faceRecognitionActivity;
    private final String photoURI;

    /**
     * Guards the two fields below, which are written on the main thread and read and cleared on
     * the executor thread.
     */
    private final Object frameLock = new Object();

    private Bitmap lastGoodOriginalCameraImage = null;
    private RectF lastGoodFaceBB = null;

    /**
     * One worker thread, so saves run one at a time in the order they were requested.
     */
    private final ExecutorService executor;

    private final Handler mHandler;

    public FaceDetectorProcessor(Activity activity, FaceDetectorOptions detectorOptions) {
        super(activity.getApplicationContext());

        detector = FaceDetection.getClient(detectorOptions);

        faceRecognitionActivity = (FaceRecognitionPreviewActivity) activity;
        photoURI = faceRecognitionActivity.getIntent().getStringExtra("output");
        // The capture button must already exist when this processor is built, since the listener
        // is set on it here.
        faceRecognitionActivity.captureButton.setOnClickListener(v -> {
            performCaptureAndSave();
        });

        this.executor = Executors.newSingleThreadExecutor();

        mHandler = new Handler(Looper.getMainLooper());

    }

    /**
     * ExecutorService.shutdown stops new saves from being accepted but lets an already submitted
     * save finish.
     */
    @Override
    public void stop() {
        super.stop();
        detector.close();
        executor.shutdown();
    }

    @Override
    protected Task<List<Face>> detectInImage(InputImage image, Bitmap originalCameraImage) {
       // The success listener is attached here, and the task is returned so the base class can add
       // its own listeners to the same task.
       return detector.process(image)
            .addOnSuccessListener(faceList -> {
                // The check is deferred 500 ms on the main looper, and the lambda keeps the
                // frame's bitmap until then.
                mHandler.postDelayed(() -> {
                    if (faceRecognitionActivity == null || faceRecognitionActivity.isFinishing() || faceRecognitionActivity.isDestroyed()) {
                        return;
                    }
                    // Zero faces or several faces both disable the button.
                    if(faceList.size() == 1 ) {
                        RectF faceBoundingBox =  new RectF(faceList.get(0).getBoundingBox());
                        // The box must lie inside the bitmap. For a 480x640 image, left 100, top
                        // 200, width 150 and height 200 pass, because 250 <= 480 and 400 <= 640. A
                        // top of -10 fails.
                        if(originalCameraImage.getHeight() >= faceBoundingBox.top + faceBoundingBox.height() && originalCameraImage.getWidth() >= faceBoundingBox.left + faceBoundingBox.width() && faceBoundingBox.left >= 0 && faceBoundingBox.right >= 0 && faceBoundingBox.top >= 0) {
                            synchronized (frameLock) {
                                lastGoodOriginalCameraImage = originalCameraImage;
                                lastGoodFaceBB = faceBoundingBox;
                            }

                            // Registration mode needs no button press and saves the first good
                            // frame.
                            if(faceRecognitionActivity.isFaceRegistration){
                                performCaptureAndSave();
                            }else{
                                setEnabledCaptureButton(true);
                            }
                        }
                        else{
                            setEnabledCaptureButton(false);
                        }
                    }
                    else{
                        setEnabledCaptureButton(false);
                    }

                }, 500);

            });
    }

    private void setEnabledCaptureButton(Boolean enabled) {
        // Does nothing in registration mode, where the button is not used.
        if (!faceRecognitionActivity.isFaceRegistration) {
            faceRecognitionActivity.runOnUiThread(() -> {if (faceRecognitionActivity.captureButton != null) faceRecognitionActivity.captureButton.setEnabled(enabled); });
        }
    }

    private void performCaptureAndSave () {
        // Taking the pair and clearing it under the lock means a good frame is saved at most once.
        // A press before any good frame returns without doing anything.
        executor.execute(() -> {
            Bitmap currentOriginal = null;
            RectF currentFaceBB = null;
            synchronized (frameLock) {
                if (lastGoodOriginalCameraImage != null && lastGoodFaceBB != null) {
                    currentOriginal = lastGoodOriginalCameraImage;
                    currentFaceBB = lastGoodFaceBB;
                    lastGoodOriginalCameraImage = null;
                    lastGoodFaceBB = null;
                } else return;
            }
            Bitmap cropped = null;
            try {
                // The float edges are truncated to ints for the crop, so a left of 100.7 becomes
                // 100.
                cropped = Bitmap.createBitmap(
                        currentOriginal,
                        (int) currentFaceBB.left,
                        (int) currentFaceBB.top,
                        (int) currentFaceBB.width(),
                        (int) currentFaceBB.height()
                );
                File file = new File(photoURI.replace("file://", ""));
                FileOutputStream fOut = new FileOutputStream(file);
                // The crop is compressed as JPEG at quality 90.
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                fOut.close();
                faceRecognitionActivity.setResult(Activity.RESULT_OK);
                faceRecognitionActivity.finish();
            } catch (Exception e) {
            } finally {
                // Only the cropped copy is recycled here, whether or not the write succeeded.
                if (cropped != null) {
                    cropped.recycle();
                }
            }
        });
    }

    @Override
    protected void onSuccess(List<Face> faces, GraphicOverlay graphicOverlay) {
        // One FaceGraphic is added for each detected face, including when there are several.
        for (Face face : faces) {
            graphicOverlay.add(new FaceGraphic(graphicOverlay, face));
        }
    }

    @Override
    protected void onFailure(Exception e) {
        Log.e(TAG, "Face detection failed " + e);
    }

}
