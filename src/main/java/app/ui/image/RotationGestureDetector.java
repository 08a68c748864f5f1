/*
 * Turns two-finger touches into small rotation steps: each move compares the angle of the line
 * through the first two pointers with the angle stored at the previous event, then reports the
 * change in degrees with the pointers' midpoint as the pivot.
 */
package app.ui.image;

import android.view.MotionEvent;

public class RotationGestureDetector {
    public static final int MAX_ANGLE_STEP = 120;

    public float mTouchX0, mTouchY0, mTouchX1, mTouchY1;
    public float mLastSlope;
    public OnRotateListener mListener;

    public interface OnRotateListener {
        void onRotate(float degree, float px, float py);
    }

    public RotationGestureDetector(OnRotateListener listener) {
        mListener = listener;
    }

    private float computeSlope(MotionEvent event) {
        mTouchX0 = event.getX(0);
        mTouchY0 = event.getY(0);
        mTouchX1 = event.getX(1);
        mTouchY1 = event.getY(1);
        return (mTouchY1 - mTouchY0) / (mTouchX1 - mTouchX0);
    }

    public void onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP: {
                // When a second finger lands, or one of two fingers lifts, the stored slope is
                // reset so the next move starts from the new pair.
                if (event.getPointerCount() == 2) {
                    mLastSlope = computeSlope(event);
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                if (event.getPointerCount() > 1) {
                    float slope = computeSlope(event);
                    double lastDegree = Math.toDegrees(Math.atan(mLastSlope));
                    double degree = Math.toDegrees(Math.atan(slope)) - lastDegree;
                    // atan keeps each angle within ±90°, so a line turning through vertical, e.g.
                    // from 89° to -89°, reads as a -178° step; steps over 120° are not reported,
                    // but the slope still updates.
                    if (Math.abs(degree) <= MAX_ANGLE_STEP) {
                        mListener.onRotate((float) degree, (mTouchX1 + mTouchX0) / 2, (mTouchY1 + mTouchY0) / 2);
                    }
                    mLastSlope = slope;
                }
            }
            break;
            default:
                break;
        }
    }

}
