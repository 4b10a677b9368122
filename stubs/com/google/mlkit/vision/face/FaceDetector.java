package com.google.mlkit.vision.face;

import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for ML Kit's FaceDetector. It finds at most one face: the box bounding what differs
 * from the image's background (its border colour), and none on a blank image. Detection runs on
 * the options' executor, else on the detector's own thread.
 */
public class FaceDetector implements Closeable {
    private final ExecutorService ownExecutor;
    private final Executor executor;

    FaceDetector(FaceDetectorOptions options) {
        ownExecutor = options.getExecutor() == null ? Executors.newSingleThreadExecutor() : null;
        executor = ownExecutor != null ? ownExecutor : options.getExecutor();
    }

    /**
     * No face model runs here, unlike ML Kit: any patch unlike the corner pixel counts as one
     * face, even a single differing pixel.
     */
    public Task<List<Face>> process(InputImage image) {
        return Tasks.call(executor, () -> {
            List<Face> faces = new ArrayList<>();
            Rect box = image.foregroundBounds();
            if (box != null) {
                faces.add(new Face(box));
            }
            return faces;
        });
    }

    @Override
    public void close() {
        if (ownExecutor != null) {
            ownExecutor.shutdown();
        }
    }
}
