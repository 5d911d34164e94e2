/*
 * Draws the image through a single Matrix under ScaleType.MATRIX. fitImage resets the matrix to
 * fit-and-centre whenever the drawable or the view size changes. Two-finger gestures scale the
 * matrix around their focus point through the ScaleGestureDetector, and one-finger moves translate
 * it. After each change, keepInBounds shifts the image so it either fills the view or sits centred
 * in it. zoom tracks the scale relative to the fitted state.
 */
package com.pelbetor.pelbetor.Module.ReportPhoto;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image in the view, zooms it with two fingers (1x to 4x) and pans the
 * zoomed image with one finger, never past the image's edges.
 */
public class ZoomableImageView extends ImageView {
    /**
     * The limit is relative to the fitted size, not to the image's own pixels.
     */
    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private final PointF last = new PointF();
    private ScaleGestureDetector scaleDetector;
    /**
     * A multiple of the fitted scale; fitImage sets it back to 1.
     */
    private float zoom = 1f;

    public ZoomableImageView(Context context) {
        this(context, null);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Under any other scale type the view ignores the image matrix, so the zoom and pan would
        // not show.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The total zoom is clamped, and only the ratio is applied, because postScale
                // multiplies the current scale. For example, zoom 3 with a pinch factor of 2 gives
                // newZoom 4 and applies a factor of 4/3.
                float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                float factor = newZoom / zoom;
                zoom = newZoom;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Scaling around the focus point can uncover an edge, so the image is pulled back
                // into place at once.
                keepInBounds();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Each new drawable is refitted, so a reused view starts unzoomed.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Scales the whole image into the view and centres it. */
    private void fitImage() {
        Drawable d = getDrawable();
        // Before layout the view's size is 0, and a drawable with no intrinsic size reports -1. In
        // either case fitting is skipped and runs again from onSizeChanged.
        if (d == null || getWidth() == 0 || getHeight() == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // The smaller ratio makes the whole image fit. For example, a 2000x1000 image in a
        // 1000x1000 view gets scale 0.5, shows as 1000x500 and is moved down by 250.
        float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(),
                (float) getHeight() / d.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2f,
                (getHeight() - d.getIntrinsicHeight() * scale) / 2f);
        zoom = 1f;
        setImageMatrix(matrix);
    }

    /** Centres an image smaller than the view, else keeps its edges at or beyond the view's. */
    private void keepInBounds() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        // The drawable's bounds are mapped through the matrix to get the image's on-screen
        // rectangle.
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(r);
        matrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private static float shift(float start, float end, int size) {
        // An image no larger than the view on this axis is moved so its centre meets the view's
        // centre. For example, start 100, end 700 and size 1000 give a shift of 100, to 200..800.
        if (end - start <= size) {
            return (size - end - start) / 2f;
        }
        // A larger image is only shifted to close a gap at one edge: back by start when its left
        // or top edge sits inside the view, or forward when its right or bottom edge does.
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first. Returning true claims the whole gesture so
        // that later MOVE events keep arriving.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Carry on panning from the finger that stays down.
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(stay), event.getY(stay));
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning happens only with one finger and no scale in progress. last is updated
                // on every move, so the next pan starts from the current finger position without a
                // jump.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    keepInBounds();
                }
                last.set(event.getX(), event.getY());
                break;
        }
        return true;
    }
}
