/*
 * Collects graphics under a lock through add and clear, possibly from other threads, and draws
 * them in onDraw. onDraw first derives the scale factor, the crop offsets and the matching matrix
 * from the view and image sizes. Each Graphic then maps its points through scale, translateX and
 * translateY using those values. add does not redraw, so callers post an invalidate after adding.
 */
package com.mellevel.hrandroidmobile.mlkit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that draws graphics over the camera image. Graphics give positions in image pixels; the
 * overlay scales the image to fill the view (cropping the overflow equally on both sides) and
 * mirrors it for a front camera.
 */
public class GraphicOverlay extends View {
    /**
     * Guards the graphics list and the image size and mirroring flag that onDraw reads.
     */
    private final Object lock = new Object();
    private final List<Graphic> graphics = new ArrayList<>();
    private final Matrix transformationMatrix = new Matrix();

    private int imageWidth;
    private int imageHeight;
    private boolean isImageFlipped;
    /**
     * Recomputed in onDraw. Before the first draw with a known image size, graphics are mapped at
     * scale 1 with no offset.
     */
    private float scaleFactor = 1.0f;
    private float postScaleWidthOffset;
    private float postScaleHeightOffset;

    /**
     * One item drawn on the overlay, in image coordinates mapped through translateX/translateY.
     */
    public abstract static class Graphic {
        private final GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        /** Converts a length in image pixels to view pixels. */
        protected float scale(float imagePixel) {
            return imagePixel * overlay.scaleFactor;
        }

        protected float translateX(float x) {
            float viewX = scale(x) - overlay.postScaleWidthOffset;
            // Mirroring happens in view coordinates about the view's width, so view x 100 on a
            // 1080-wide view moves to 980. y is never mirrored.
            return overlay.isImageFlipped ? overlay.getWidth() - viewX : viewX;
        }

        protected float translateY(float y) {
            return scale(y) - overlay.postScaleHeightOffset;
        }

        /** Maps the whole image onto the view, as translateX/translateY map single points. */
        protected Matrix getTransformationMatrix() {
            return overlay.transformationMatrix;
        }
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clear() {
        synchronized (lock) {
            graphics.clear();
        }
        postInvalidate();
    }

    public void add(Graphic graphic) {
        synchronized (lock) {
            graphics.add(graphic);
        }
    }

    /** Sets the size of the upright images that graphics refer to, and whether to mirror them. */
    public void setImageSourceInfo(int imageWidth, int imageHeight, boolean isFlipped) {
        synchronized (lock) {
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
            this.isImageFlipped = isFlipped;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (lock) {
            if (imageWidth > 0 && imageHeight > 0) {
                // The larger ratio makes the image cover the view. A 1080x1920 view and a 480x640
                // image give max(2.25, 3.0) = 3.0, so the image becomes 1440x1920. The width
                // offset is then (1440 - 1080) / 2 = 180, cropping 180 view pixels on each side,
                // and image x 240 maps to 720 - 180 = 540, the centre.
                scaleFactor = Math.max((float) getWidth() / imageWidth, (float) getHeight() / imageHeight);
                postScaleWidthOffset = (imageWidth * scaleFactor - getWidth()) / 2;
                postScaleHeightOffset = (imageHeight * scaleFactor - getHeight()) / 2;
                // Follows the same order as translateX: scale, shift by the offsets, then mirror
                // about the view's vertical centre line, which maps view x to width - x.
                transformationMatrix.setScale(scaleFactor, scaleFactor);
                transformationMatrix.postTranslate(-postScaleWidthOffset, -postScaleHeightOffset);
                if (isImageFlipped) {
                    transformationMatrix.postScale(-1f, 1f, getWidth() / 2f, getHeight() / 2f);
                }
            }
            for (Graphic graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }
}
