/*
 * Image view that darkens the image from the progress line down to the bottom and prints the
 * percentage in the middle. This happens only while a progress between 0 and 99 is set.
 */
package cn.aldevia.base.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import cn.aldevia.base.utils.DisplayUtils;

/**
 * 上传进度图片：进度在 0-99 之间时，未完成部分覆盖半透明遮罩并居中显示百分比
 */
public class ProcessImageView extends AppCompatImageView {
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at 100, so nothing is drawn over the image until setProgress is called.
     */
    private int mProgress = 100;

    public ProcessImageView(Context context) {
        this(context, null);
    }

    public ProcessImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mMaskPaint.setColor(Color.parseColor("#80000000"));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(DisplayUtils.dip2px(16));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param progress 0-100，100 表示完成（不再绘制遮罩）
     */
    public void setProgress(int progress) {
        // Values are clamped, so -5 shows 0% and 150 hides the mask. postInvalidate lets this be
        // called from a thread other than the main thread.
        mProgress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mProgress >= 100) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // A height of 200 at 30% gives 60: the top 60 px stay clear and the mask covers 60 to 200.
        float doneHeight = height * mProgress / 100f;
        canvas.drawRect(0, doneHeight, width, height, mMaskPaint);
        // Shifting by half of ascent plus descent centers the glyphs vertically on the view's
        // middle.
        float baseline = height / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(mProgress + "%", width / 2f, baseline, mTextPaint);
    }
}
