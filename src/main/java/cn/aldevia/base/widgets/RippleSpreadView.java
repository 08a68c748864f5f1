/*
 * Draws a filled inner circle with three rings that spread outward from it and fade. The animation
 * runs by asking for another draw about every 16 ms while the view is shown. Each ring's radius
 * and alpha are computed from the time elapsed since the first draw.
 */
package cn.aldevia.base.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

/**
 * 水波纹扩散效果：中心实心圆，外圈圆环不断向外扩散并渐隐
 */
public class RippleSpreadView extends View {
    private static final int RIPPLE_COUNT = 3;
    private static final long PERIOD = 2400L;

    private final Paint mInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mOutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mOutColor = Color.parseColor("#FC453B");
    /**
     * Negative until the first onDraw, which records that moment as the start of the animation.
     */
    private long mStartTime = -1;

    public RippleSpreadView(Context context) {
        this(context, null);
    }

    public RippleSpreadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mInnerPaint.setColor(Color.parseColor("#FC453B"));
        mOutPaint.setStyle(Paint.Style.FILL);
    }

    public void setInnerColor(@ColorInt int color) {
        mInnerPaint.setColor(color);
        invalidate();
    }

    public void setOutColor(@ColorInt int color) {
        mOutColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(cx, cy);
        // The inner circle takes half of the largest radius that fits in the view; the rings grow
        // from there out to the edge.
        float innerRadius = maxRadius / 2f;
        long now = System.currentTimeMillis();
        if (mStartTime < 0) {
            mStartTime = now;
        }
        long elapsed = now - mStartTime;
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            // Rings are a third of the period apart. At elapsed 0 the fractions are 0, 1/3 and
            // 2/3, so with a max radius of 100 the radii are 50, 66.7 and 83.3. A fully opaque
            // color gives alphas of about 255, 170 and 85.
            float fraction = ((elapsed + i * PERIOD / RIPPLE_COUNT) % PERIOD) / (float) PERIOD;
            float radius = innerRadius + (maxRadius - innerRadius) * fraction;
            int alpha = (int) (Color.alpha(mOutColor) * (1f - fraction));
            mOutPaint.setColor(Color.argb(alpha, Color.red(mOutColor), Color.green(mOutColor), Color.blue(mOutColor)));
            canvas.drawCircle(cx, cy, radius, mOutPaint);
        }
        // Drawn after the rings so it stays on top of them.
        canvas.drawCircle(cx, cy, innerRadius, mInnerPaint);
        // The next frame is scheduled only while the view is shown, so the loop stops once the
        // view is hidden. Any later draw starts it again.
        if (isShown()) {
            postInvalidateDelayed(16);
        }
    }
}
