/*
 * Draws the camera bitmap through the overlay's transformation matrix. It is therefore scaled,
 * cropped and mirrored exactly as the points of the other graphics drawn on it are.
 */
package com.mellevel.hrandroidmobile.mlkit;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Draws the camera image under the other graphics, fitted to the overlay.
 */
public class CameraImageGraphic extends GraphicOverlay.Graphic {
    private final Bitmap bitmap;

    public CameraImageGraphic(GraphicOverlay overlay, Bitmap bitmap) {
        super(overlay);
        this.bitmap = bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, getTransformationMatrix(), null);
    }
}
