/*
 * Runs the Huawei face analyzer on each camera frame and, half a second later on the main thread,
 * checks whether the frame holds one face whose box lies fully inside the image. A frame that
 * passes is stored, together with its box, as the last good frame under frameLock. A capture then
 * runs on a single background thread. It starts from the activity's capture button, or on its own
 * when the activity's isFaceRegistration flag is set. The capture takes and clears the stored
 * pair, crops the face, writes it as a JPEG to the path from the launching intent's
 * MediaStore.EXTRA_OUTPUT extra, and finishes the activity with RESULT_OK.
 */
package com.mellevel.hrandroidmobile.mlkit.huawei.facedetector;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import com.mellevel.hrandroidmobile.activities.facerecognition.FaceRecognitionPreviewActivity;
import com.mellevel.hrandroidmobile.mlkit.GraphicOverlay;
import com.mellevel.hrandroidmobile.mlkit.huawei.VisionProcessorBase;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.face.MLFace;
import com.huawei.hms.mlsdk.face.MLFaceAnalyzer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FaceDetectorProcessor extends VisionProcessorBase<List<MLFace>> {
    private static final String TAG = "FaceDetectorProcessor";

    /**
     * Huawei analyzer that does the detection; it is stopped in stop().
     */
    private final MLFaceAnalyzer huaweiAnalyzer;
    private final FaceRecognitionPreviewActivity faceRecognitionActivity;
    private final String photoURI;
    /**
     * Guards lastGoodOriginalCameraImage and lastGoodFaceBB together. The main-thread check writes
     * them and the executor thread reads and clears them.
     */
    private final Object frameLock = new Object();
    private Bitmap lastGoodOriginalCameraImage;
    private RectF lastGoodFaceBB;
    private final ExecutorService executor;
    private final Handler mHandler;

    public FaceDetectorProcessor(
            Activity activity,
            MLFaceAnalyzer huaweiFaceDetector) {

        super(activity.getApplicationContext());
        huaweiAnalyzer = huaweiFaceDetector;

        // The cast needs the activity to be a FaceRecognitionPreviewActivity; any other Activity
        // throws ClassCastException here.
        faceRecognitionActivity = (FaceRecognitionPreviewActivity) activity;
        // Read once at construction. If the extra is missing this stays null, the replace call in
        // the capture task throws, and that task's catch absorbs it.
        photoURI = faceRecognitionActivity.getIntent().getStringExtra(MediaStore.EXTRA_OUTPUT);

        // The click runs only after the constructor has returned, so executor is already assigned
        // when performCaptureAndSave uses it.
        faceRecognitionActivity.captureButton.setOnClickListener(v -> {
            performCaptureAndSave();
        });

        // Initialize ExecutorService
        executor = Executors.newSingleThreadExecutor();

        // Bound to the main looper, so the delayed checks run on the UI thread, where the activity
        // state and the button can be read.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * shutdown lets an already queued capture finish but refuses new ones. The analyzer's
     * IOException is rethrown unchecked.
     */
    @Override
    public void stop() {
        super.stop();
        executor.shutdown();

        try {
            huaweiAnalyzer.stop();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected Task<List<MLFace>> detectInImage(MLFrame image, Bitmap originalCameraImage) {
        // The success listener only schedules the check. The decision for a frame is made 500 ms
        // later, using the faces and bitmap captured by this lambda rather than the newest frame.
        return huaweiAnalyzer.asyncAnalyseFrame(image).addOnSuccessListener(faces -> {
            // This listener callback provides a list of detected faces in the frame.

            // elde edilen sonuçlara göre butonu aktif veya pasif yap (500 ms gecikmeyle)
            mHandler.postDelayed(() -> {
                // Activity geçerliliğini kontrol et
                if (faceRecognitionActivity == null || faceRecognitionActivity.isFinishing() || faceRecognitionActivity.isDestroyed()) {
                    Log.d(TAG, "Activity is finishing or destroyed, skipping UI updates.");
                    return;
                }

                // Without the bitmap there is no size to test the box against, so capture stays
                // disabled.
                if (originalCameraImage == null) {
                    Log.e(TAG, "originalCameraImage is null in success listener. Cannot perform checks.");
                    setEnabledCaptureButton(false);
                    return;
                }

                // Tam olarak bir yüz bulunmalı
                if (faces == null || faces.size() != 1) {
                    setEnabledCaptureButton(false);
                    return;
                }

                // Yüzün çerçevesi görüntünün sınırları içinde mi kontrol ediyoruz
                RectF currentFaceBB = new RectF(faces.get(0).getBorder());

                float cropRegionLeft = currentFaceBB.left;
                float cropRegionTop = currentFaceBB.top;
                float cropRegionWidth = currentFaceBB.width();
                float cropRegionHeight = currentFaceBB.height();

                // Example: in a 640x480 image, a box at left 100, top 50, size 200x300 ends at 300
                // and 350 and passes. The same box at top 200 ends at 500, which is over 480, and
                // fails. A zero width or height is rejected, so the later crop never gets an empty
                // size.
                boolean isWithinBounds = cropRegionLeft >= 0 &&
                        cropRegionTop >= 0 &&
                        (cropRegionLeft + cropRegionWidth) <= originalCameraImage.getWidth() &&
                        (cropRegionTop + cropRegionHeight) <= originalCameraImage.getHeight() &&
                        cropRegionWidth > 0 &&
                        cropRegionHeight > 0;

                if (isWithinBounds) {
                    Log.d(TAG, "Face is well positioned.");
                    // Both fields are set in one locked block, so a capture never pairs this
                    // bitmap with another frame's box.
                    synchronized (frameLock) {
                        this.lastGoodOriginalCameraImage = originalCameraImage;
                        this.lastGoodFaceBB = currentFaceBB;
                    }
                    // In registration mode the capture starts without a click;
                    // setEnabledCaptureButton would do nothing in this mode anyway.
                    if (faceRecognitionActivity.isFaceRegistration) {
                        Log.d(TAG, "Face registration mode, performing capture.");
                        performCaptureAndSave();
                    } else {
                        setEnabledCaptureButton(true);
                    }
                } else {
                    Log.d(TAG, "Face is NOT well positioned. BB: " + currentFaceBB.toShortString() +
                            ", Image: " + originalCameraImage.getWidth() + "x" + originalCameraImage.getHeight());
                    setEnabledCaptureButton(false);
                }
            }, 500L);

        });
    }

    /**
     * Does nothing in registration mode. Otherwise it posts the enable state to the UI thread and
     * skips a null button.
     */
    private void setEnabledCaptureButton(Boolean value) {
        if (faceRecognitionActivity.isFaceRegistration) return;
        faceRecognitionActivity.runOnUiThread(() -> {if(faceRecognitionActivity.captureButton != null) faceRecognitionActivity.captureButton.setEnabled(value);});
    }

    private void performCaptureAndSave() {
        // A single worker thread runs the captures one at a time. Taking and then clearing the
        // stored pair means each good frame is saved at most once; a second click before the next
        // good frame returns without doing anything.
        executor.execute(() -> {
            Bitmap imageToCrop;
            RectF faceBoundingBoxToCrop;
            synchronized (frameLock) {
                if (lastGoodOriginalCameraImage == null || lastGoodFaceBB == null) {
                    return;
                }
                imageToCrop = lastGoodOriginalCameraImage;
                faceBoundingBoxToCrop = lastGoodFaceBB;
                lastGoodOriginalCameraImage = null;
                lastGoodFaceBB = null;
            }
            Bitmap croppedFace = null;

            try {
                // The float-to-int casts truncate. Example: left 10.7 becomes 10 and width 200.9
                // becomes 200, so the crop ends at 210, inside the 211.6 that passed the bounds
                // check.
                croppedFace = Bitmap.createBitmap(
                        imageToCrop,
                        (int) faceBoundingBoxToCrop.left,
                        (int) faceBoundingBoxToCrop.top,
                        (int) faceBoundingBoxToCrop.width(),
                        (int) faceBoundingBoxToCrop.height()
                );

                File photoFile = new File(photoURI.replace("file://", ""));
                FileOutputStream fos = new FileOutputStream(photoFile);
                croppedFace.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.close();

                // Called from the executor thread once the JPEG has been written at quality 90.
                faceRecognitionActivity.setResult(Activity.RESULT_OK);
                faceRecognitionActivity.finish();

            } catch (Exception e) {
                // Capture failures are ignored; the user can try again.
            } finally {
                // Only the cropped copy is recycled here; the source frame is left as it is.
                if (croppedFace != null) {
                    croppedFace.recycle();
                }
            }

        });
    }

    @Override
    protected void onSuccess(List<MLFace> faces, GraphicOverlay graphicOverlay) {
        // Adds one box per detected face, even when several faces are present and capture is
        // disabled.
        for(MLFace face : faces) {
            graphicOverlay.add(new FaceGraphic(graphicOverlay, face));
        }
    }

    @Override
    protected void onFailure(Exception e) {
        // Only logs; the capture button keeps its last state.
        Log.e(TAG, "Face detection failed " + e);
    }
}
