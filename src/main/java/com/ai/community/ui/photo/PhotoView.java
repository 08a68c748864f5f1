/*
 * Once enabled, the view draws its drawable through a matrix made of two parts. A base matrix
 * reproduces the chosen scale type for the current view and drawable size, and a user matrix
 * collects pinch, drag, rotate and double-tap changes. Every change ends in applyMatrix, which
 * rebuilds the base and puts the user matrix on top, so a resize refits the image without losing
 * the gesture transform. Touch events feed three detectors in turn. While disabled, the view acts
 * as a plain image view and scale types pass straight through.
 */
package com.ai.community.ui.photo;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui.image.RotationGestureDetector;

/**
 * 可缩放的图片控件. After enable(): pinch to zoom (1x to 4x), drag a zoomed image, two-finger
 * rotate, double tap to switch between 1x and 2x. The image is first placed by the scale type
 * (FIT_CENTER by default).
 */
public class PhotoView extends AppCompatImageView {

    public static final float MAX_SCALE = 4f;
    public static final float DOUBLE_TAP_SCALE = 2f;

    public boolean enabled = false;
    /**
     * The placement used to build baseMatrix. MATRIX is never stored here, because MATRIX is the
     * view's real type while enabled.
     */
    public ScaleType baseScaleType = ScaleType.FIT_CENTER;
    public final Matrix baseMatrix = new Matrix();
    /**
     * Gesture transform in view coordinates, applied after baseMatrix. The scale field tracks the
     * zoom it holds, so limits can be checked without decomposing the matrix.
     */
    public final Matrix userMatrix = new Matrix();
    public final Matrix drawMatrix = new Matrix();
    /**
     * Zoom relative to the fitted image, kept within 1 to MAX_SCALE by the pinch handler. Drag and
     * the double-tap choice both depend on whether it is above 1.
     */
    public float scale = 1f;
    public float rotation = 0f;

    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;
    public RotationGestureDetector rotateDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Clamp the new zoom, then turn it back into a step factor. Example: scale 3.5
                // with a detector factor of 1.5 gives 5.25, which is clamped to 4, so the step
                // applied is 4 / 3.5 ≈ 1.14.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = target / scale;
                scale = target;
                // Scaling around the finger focus in view space keeps the point under the fingers
                // in place.
                userMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x a drag is ignored, but the method still returns true.
                if (scale > 1f) {
                    // Scroll distances are the old position minus the new one, so they are negated
                    // to move the image with the finger.
                    userMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (scale > 1f) {
                    reset();
                } else {
                    // In this branch scale is exactly 1, because the pinch clamp keeps it at 1 or
                    // above, so setting 2 outright matches the 2x step posted on the matrix.
                    scale = DOUBLE_TAP_SCALE;
                    userMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Only a tap that is not part of a double tap becomes a click. This is needed
                // because onTouchEvent consumes every event while enabled.
                return performClick();
            }
        });
        rotateDetector = new RotationGestureDetector(new RotationGestureDetector.OnRotateListener() {
            @Override
            public void onRotate(float degree, float px, float py) {
                // Rotation has no limit or snapping and leaves scale unchanged. The matrix turns
                // around the pivot the detector reports.
                rotation += degree;
                userMatrix.postRotate(degree, px, py);
                applyMatrix();
            }
        });
    }

    /** 开启缩放 */
    public void enable() {
        enabled = true;
        // Calls super so the stored baseScaleType is kept. reset then draws the first matrix.
        super.setScaleType(ScaleType.MATRIX);
        reset();
    }

    /**
     * Drops all gestures, so the image is drawn with baseMatrix alone, placed as baseScaleType
     * says.
     */
    public void reset() {
        scale = 1f;
        rotation = 0f;
        userMatrix.reset();
        applyMatrix();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // A type other than MATRIX becomes the new base placement. While enabled, the real type
        // stays MATRIX and the base is rebuilt, so setting CENTER_CROP changes the fit without
        // turning zoom off.
        if (scaleType != ScaleType.MATRIX) {
            baseScaleType = scaleType;
        }
        if (enabled) {
            super.setScaleType(ScaleType.MATRIX);
            applyMatrix();
        } else {
            super.setScaleType(scaleType);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // A new drawable discards any zoom, drag and rotation.
        super.setImageDrawable(drawable);
        if (enabled) {
            reset();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The base fit depends on view size, so it is rebuilt here while the user transform is
        // kept.
        if (enabled) {
            applyMatrix();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return super.onTouchEvent(event);
        }
        // With two or more fingers, parents are always stopped from intercepting, so a scrolling
        // parent cannot take over a pinch or rotate.
        if (event.getPointerCount() > 1 && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (getParent() != null) {
            // a zoomed image keeps the drag, an unzoomed one lets the pager page
            getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        }
        // All three detectors see every event, so one gesture can scale and rotate at once.
        // Returning true keeps the rest of the gesture coming here.
        rotateDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void computeBaseMatrix() {
        baseMatrix.reset();
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        // If the view is unmeasured or the drawable has no intrinsic size (a ColorDrawable reports
        // -1), there is nothing to fit and baseMatrix stays identity.
        if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        RectF dst = new RectF(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + vw, getPaddingTop() + vh);
        switch (baseScaleType) {
            case CENTER_CROP: {
                // The larger ratio fills the view and crops the overflow. Example: a 200x100 image
                // in a 100x100 view with no padding gives max(0.5, 1) = 1 and a shift of 50 - 100
                // = -50, so 50 px hang off each side.
                float s = Math.max(vw / src.width(), vh / src.height());
                baseMatrix.postScale(s, s);
                baseMatrix.postTranslate(dst.centerX() - src.width() * s / 2, dst.centerY() - src.height() * s / 2);
                break;
            }
            case CENTER:
                // Keeps the intrinsic size and only centres the image.
                baseMatrix.postTranslate(dst.centerX() - src.width() / 2, dst.centerY() - src.height() / 2);
                break;
            case FIT_XY:
                baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
                break;
            case FIT_START:
                baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.START);
                break;
            case FIT_END:
                baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.END);
                break;
            default:
                // FIT_CENTER and any type not matched above, CENTER_INSIDE included, fit the whole
                // image centred. A small image can be enlarged this way.
                baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
                break;
        }
    }

    private void applyMatrix() {
        if (!enabled) {
            return;
        }
        computeBaseMatrix();
        drawMatrix.set(baseMatrix);
        // postConcat applies userMatrix after the base, so gestures work in view coordinates on
        // the already fitted image.
        drawMatrix.postConcat(userMatrix);
        setImageMatrix(drawMatrix);
    }
}
