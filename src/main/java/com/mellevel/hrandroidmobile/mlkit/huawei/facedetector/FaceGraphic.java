/*
 * Draws a white, 5-pixel-stroke rectangle around one detected face, placing it on the overlay with
 * the overlay's translate and scale helpers.
 */
package com.mellevel.hrandroidmobile.mlkit.huawei.facedetector;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.mellevel.hrandroidmobile.mlkit.GraphicOverlay;
import com.huawei.hms.mlsdk.face.MLFace;

public class FaceGraphic extends GraphicOverlay.Graphic {
    private static final float BOX_STROKE_WIDTH = 5.0f;

    private final Paint boxPaint;

    private final MLFace face;

    FaceGraphic(GraphicOverlay overlay, MLFace face) {
        super(overlay);

        this.face = face;

        boxPaint = new Paint();
        boxPaint.setColor(Color.WHITE);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(BOX_STROKE_WIDTH);
    }

    @Override
    public void draw(Canvas canvas) {
        MLFace currentFace = face;
        if (currentFace == null)
            return;

        // Draws a padded box around the detected face, centered on the face border.
        float x = translateX(currentFace.getBorder().centerX());
        float y = translateY(currentFace.getBorder().centerY());

        // The 50 padding is added in image units before scaling. Example: a face 200 wide gives a
        // half-width of 100 + 50 = 150, so the box spans 300 image units across, scaled to view
        // units. The size comes from getWidth and getHeight; only the center comes from the
        // border.
        canvas.drawRect(
                x - scale(currentFace.getWidth() / 2.0f + 50),
                y - scale(currentFace.getHeight() / 2.0f + 50),
                x + scale(currentFace.getWidth() / 2.0f + 50),
                y + scale(currentFace.getHeight() / 2.0f + 50),
                boxPaint);

    }
}
