/*
 * Maps a face's bounding box from upright image pixels into the overlay. The box centre goes
 * through translateX and translateY, which also mirror it for a front camera, and the padded
 * half-size goes through scale. The box therefore stays symmetric about the mapped centre.
 */
package com.mellevel.hrandroidmobile.mlkit.google.facedetector;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.mlkit.vision.face.Face;
import com.mellevel.hrandroidmobile.mlkit.GraphicOverlay;

/**
 * Draws one detected face as a white outlined box on the overlay, the twin of the Huawei one.
 */
public class FaceGraphic extends GraphicOverlay.Graphic {
    private static final float BOX_STROKE_WIDTH = 5.0f;

    private final Paint boxPaint;

    private final Face face;

    FaceGraphic(GraphicOverlay overlay, Face face) {
        super(overlay);

        this.face = face;

        boxPaint = new Paint();
        boxPaint.setColor(Color.WHITE);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(BOX_STROKE_WIDTH);
    }

    @Override
    public void draw(Canvas canvas) {
        // The box is centred on the face and padded by 50 image pixels on each side.
        Rect box = face.getBoundingBox();
        // With scale 3.0 and width offset 180, a 200x240 box centred at (240,320) gets centre
        // (540,960). Its half-sizes are (100+50)*3 = 450 and (120+50)*3 = 510, so it spans 90..990
        // across and 450..1470 down.
        float x = translateX(box.centerX());
        float y = translateY(box.centerY());
        canvas.drawRect(
                x - scale(box.width() / 2.0f + 50),
                y - scale(box.height() / 2.0f + 50),
                x + scale(box.width() / 2.0f + 50),
                y + scale(box.height() / 2.0f + 50),
                boxPaint);
    }
}
