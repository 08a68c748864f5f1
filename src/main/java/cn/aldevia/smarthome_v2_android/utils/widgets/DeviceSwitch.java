/*
 * Checkable view that draws itself on every pass from the single mChecked flag. setChecked and
 * toggle change the flag and redraw only when the value really changes. onMeasure asks for 40x22dp
 * unless the parent constrains the size, and onDraw scales the track and knob to whatever size the
 * view ends up with.
 */
package cn.aldevia.smarthome_v2_android.utils.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.annotation.Nullable;

/**
 * A small on/off switch drawn on a device card: a rounded track with a knob, green and to the
 * right when on, grey and to the left when off.
 */
public class DeviceSwitch extends View implements Checkable {

    private static final int COLOR_ON = 0xFF2FC25B;
    private static final int COLOR_OFF = 0xFFBFBFBF;
    private static final int COLOR_KNOB = 0xFFFFFFFF;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mChecked;

    public DeviceSwitch(Context context) {
        this(context, null);
    }

    public DeviceSwitch(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceSwitch(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the value it already has does nothing, so repeated calls cause no redraw.
        if (mChecked != checked) {
            mChecked = checked;
            // Refreshes the drawable state so any state-based background follows the new checked
            // value.
            refreshDrawableState();
            invalidate();
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the 40dp default unless the parent's spec is exact or caps it smaller.
        int w = resolveSize(Math.round(40 * density), widthMeasureSpec);
        int h = resolveSize(Math.round(22 * density), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // A corner radius of half the height makes both ends of the track fully round.
        float r = h / 2f;
        mRect.set(0, 0, w, h);
        mPaint.setColor(mChecked ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        // The knob sits 10% of the height inside the track, e.g. with h=60: r=30, inset=6, knob
        // radius 24, centred at x=w-30 when on and x=30 when off.
        float inset = h * 0.1f;
        float cx = mChecked ? w - r : r;
        mPaint.setColor(COLOR_KNOB);
        canvas.drawCircle(cx, r, r - inset, mPaint);
    }
}
