package com.huawei.hms.mlsdk.face;

import android.graphics.Rect;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for HMS ML Kit's MLFaceAnalyzer. It finds at most one face: the box bounding what
 * differs from the frame's background (its border colour), and none on a blank frame. The
 * analysis runs on the analyzer's own thread.
 */
public class MLFaceAnalyzer {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public Task<List<MLFace>> asyncAnalyseFrame(MLFrame frame) {
        return Tasks.callInBackground(executor, () -> {
            List<MLFace> faces = new ArrayList<>();
            Rect border = frame.foregroundBounds();
            if (border != null) {
                // No face model runs here, unlike HMS ML Kit: any frame that is not blank yields
                // exactly one face.
                faces.add(new MLFace(border));
            }
            return faces;
        });
    }

    public void stop() throws IOException {
        executor.shutdown();
    }
}
