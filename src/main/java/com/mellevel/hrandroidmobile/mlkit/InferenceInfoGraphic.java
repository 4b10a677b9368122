/*
 * Draws its text in view pixels rather than through translateX and translateY. The latency lines
 * therefore stay in the top-left corner however the image is scaled or mirrored.
 */
package com.mellevel.hrandroidmobile.mlkit;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Writes the latencies of the last frame, and the frame rate if given, in the overlay's top-left
 * corner.
 */
public class InferenceInfoGraphic extends GraphicOverlay.Graphic {
    private static final float TEXT_SIZE = 40.0f;

    private final Paint textPaint = new Paint();
    private final long frameLatency;
    private final long detectorLatency;
    private final Integer framesPerSecond;

    public InferenceInfoGraphic(GraphicOverlay overlay, long frameLatency, long detectorLatency, Integer framesPerSecond) {
        super(overlay);
        this.frameLatency = frameLatency;
        this.detectorLatency = detectorLatency;
        this.framesPerSecond = framesPerSecond;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(TEXT_SIZE);
    }

    @Override
    public void draw(Canvas canvas) {
        // Baselines sit at 60, 100 and 140 view pixels with the 40-pixel text size, each line
        // indented 20 pixels. The FPS line appears only when a rate is given, and
        // VisionProcessorBase always passes null.
        float y = TEXT_SIZE * 1.5f;
        canvas.drawText("Frame latency: " + frameLatency + " ms", TEXT_SIZE / 2, y, textPaint);
        canvas.drawText("Detector latency: " + detectorLatency + " ms", TEXT_SIZE / 2, y + TEXT_SIZE, textPaint);
        if (framesPerSecond != null) {
            canvas.drawText("FPS: " + framesPerSecond, TEXT_SIZE / 2, y + 2 * TEXT_SIZE, textPaint);
        }
    }
}
