/*
 * Two static helpers for face capture. getFaceRecognitionResolution maps a saved setting of 0, 1
 * or 2 to the low, medium or high size in Constants, and uses high when nothing is saved. getCrop
 * runs ML Kit face detection on a bitmap and blocks its caller until a result exists. That result
 * is the region of the largest face, the unchanged bitmap when no face is found or the box leaves
 * the image, or null on failure. Each getCrop call builds its own thread pool and detector and
 * disposes of both before returning.
 */
package com.mellevel.hrandroidmobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FaceRecognitionUtil {

    public static int[] getFaceRecognitionResolution(Activity activity) {
        Objects.requireNonNull(activity);
        SharedPreferences sharedPreferences = activity.getSharedPreferences("faceRecogniton", Context.MODE_PRIVATE);
        // A missing key reads as 2, which is high. Any other stored value, such as 5, falls to the
        // final branch and gives low.
        int resolution = sharedPreferences.getInt("faceRecognitionResolution", 2);
        if (resolution == 0) {
            return Constants.LOW_RESOLUTION;
        } else if (resolution == 1) {
            return Constants.MEDIUM_RESOLUTION;
        } else if (resolution == 2) {
            return Constants.HIGH_RESOLUTION;
        } else {
            return Constants.LOW_RESOLUTION;
        }
    }

    public static Bitmap getCrop(Bitmap bitmap) {
        final Map<String, Bitmap> cropMap = new ConcurrentHashMap<>();
        final CompletableFuture<Bitmap> future = new CompletableFuture<>();
        // Listeners are registered on this pool rather than on the default main-thread executor,
        // so they can run while the calling thread waits in future.get.
        ExecutorService pool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
        FaceDetectorOptions options =
                new FaceDetectorOptions.Builder()
                        .setContourMode(FaceDetectorOptions.CONTOUR_MODE_NONE)
                        .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_NONE)
                        .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
                        .setExecutor(pool)
                        .build();

        FaceDetector faceDetector = FaceDetection.getClient(options);
        // Rotation 0 means the bitmap is treated as already upright.
        InputImage inputImage = InputImage.fromBitmap(bitmap, 0);
        Task<List<Face>> task = faceDetector.process(inputImage);
        task.addOnSuccessListener(pool, faces -> {
            if (faces.isEmpty()) {
                future.complete(bitmap);
            } else {
                int index = 0;
                if (faces.size() > 1) {
                    index = findLargestFaceIndex(faces);
                }
                // The integer bounding box is copied into floats, and the casts below turn it back
                // into exact ints. A box at left 100 with width 200 crops columns 100 to 299.
                RectF cropRect = new RectF(faces.get(index).getBoundingBox());

                // 顔以外カット
                // The detector's box can extend past the image edges, and createBitmap throws when
                // the area leaves the bitmap. For example, in a 960×540 image a box at left 900
                // with width 100 fails the width check and returns the whole image.
                if (bitmap.getHeight() >= cropRect.top + cropRect.height() && bitmap.getWidth() >= cropRect.left + cropRect.width() && cropRect.left >= 0 && cropRect.right >= 0 && cropRect.top >= 0) {
                    Bitmap cropImg = Bitmap.createBitmap(
                            bitmap,
                            (int) cropRect.left,
                            (int) cropRect.top,
                            (int) cropRect.width(),
                            (int) cropRect.height()
                    );
                    cropMap.put("crop", cropImg);
                } else {
                    cropMap.put("crop", bitmap);
                }
                future.complete(cropMap.get("crop"));
            }
        });
        // A failed detection ends the wait below with null.
        task.addOnFailureListener(pool, future::completeExceptionally);
        try {
            // Waits with no timeout. An interrupt of the waiting thread also ends in null.
            return future.get();
        } catch (Exception e) {
            return null;
        } finally {
            // This cleanup runs on every exit path, after the future is done, so no listener still
            // needs the pool. shutdown still lets tasks already queued finish.
            pool.shutdown();
            faceDetector.close();
        }
    }

    /**
     * Compares box areas. Only a strictly larger area replaces the current pick, so when areas tie
     * the earlier face wins. For boxes of 50×60 (3000) and 40×80 (3200), the method returns index
     * 1.
     */
    private static int findLargestFaceIndex(List<Face> faces) {
        int index = 0;
        Face largestFace = faces.get(index);
        for (int i = 1; i < faces.size(); i++) {
            Face face = faces.get(i);
            Rect rect = face.getBoundingBox();
            if (rect.width() * rect.height() >
                    largestFace.getBoundingBox().width() * largestFace.getBoundingBox().height()) {
                index = i;
                largestFace = face;
            }
        }
        return index;
    }
}
