// Stand-in for chrisbanes' PhotoView (the served 1.2.4 artifact has the old uk.co.senab API): an
// ImageView that fits its image to the view and lets the user zoom it (pinch, or double tap to toggle)
// and pan it while zoomed. Parents may intercept drags only while the image is not zoomed or is
// panned to its edge, so a ViewPager still pages.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    private static final float MIN_SCALE = 1.0f;
    /**
     * Mid and max zoom are fixed at 2.5 and 4; the library defaults to 1.75 and 3 and lets callers
     * change them through setters, which this stub lacks.
     */
    private static final float MID_SCALE = 2.5f;
    private static final float MAX_SCALE = 4.0f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private final RectF displayRect = new RectF();

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // A double tap toggles between fitted and mid zoom; the library cycles through
                // min, mid and max.
                float target = scale < MID_SCALE - 0.01f ? MID_SCALE : MIN_SCALE;
                zoomBy(target / scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    /**
     * The current zoom relative to the fitted image (1 = not zoomed).
     */
    public float getScale() {
        zoomMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetZoom();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            boolean zoomed = getScale() > MIN_SCALE + 0.01f;
            boolean pinching = scaleDetector.isInProgress() || event.getPointerCount() > 1;
            getParent().requestDisallowInterceptTouchEvent(pinching || (zoomed && !atHorizontalEdge()));
        }
        return handled;
    }

    private void resetZoom() {
        // Called from the super constructor before the fields exist.
        if (zoomMatrix == null) {
            return;
        }
        zoomMatrix.reset();
        updateBaseMatrix();
        applyMatrix();
    }

    private void updateBaseMatrix() {
        baseMatrix.reset();
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF target = new RectF(0, 0, viewWidth, viewHeight);
        // The image is always fitted as FIT_CENTER; the library fits by the scale type given to
        // its own setScaleType, which this stub does not override.
        baseMatrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
        float applied = target / scale;
        zoomMatrix.postScale(applied, applied, focusX, focusY);
        applyMatrix();
    }

    private void applyMatrix() {
        keepImageInBounds();
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        setImageMatrix(drawMatrix);
    }

    private boolean computeDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return false;
        }
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(zoomMatrix);
        matrix.mapRect(displayRect);
        return true;
    }

    private void keepImageInBounds() {
        if (!computeDisplayRect()) {
            return;
        }
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        zoomMatrix.postTranslate(correction(displayRect.left, displayRect.right, viewWidth),
                correction(displayRect.top, displayRect.bottom, viewHeight));
    }

    private static float correction(float start, float end, int viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            return (viewSize - size) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    private boolean atHorizontalEdge() {
        if (!computeDisplayRect()) {
            return true;
        }
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        return displayRect.left >= -0.5f || displayRect.right <= viewWidth + 0.5f;
    }
}
