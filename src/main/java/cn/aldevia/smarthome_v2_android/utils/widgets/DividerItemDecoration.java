/*
 * Two-step divider: getItemOffsets reserves mHeight pixels under each row except the adapter's
 * last, and onDraw paints a rectangle into exactly that gap, running from the list's left padding
 * plus the optional margin to its right padding. setLeftMargin returns this so it can be chained
 * at construction.
 */
package cn.aldevia.smarthome_v2_android.utils.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A thin grey line under every row of a vertical list but the last.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int DIVIDER_COLOR = 0xFFECEDF3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mHeight;
    private int mLeftMargin;

    public DividerItemDecoration(Context context) {
        mPaint.setColor(DIVIDER_COLOR);
        mPaint.setStyle(Paint.Style.FILL);
        // Half a dp, rounded but never below 1px, e.g. density 3 gives 1.5 and rounds to 2;
        // density 0.75 gives 0 and is raised to 1.
        mHeight = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density * 0.5f));
    }

    public DividerItemDecoration setLeftMargin(int leftMargin) {
        mLeftMargin = leftMargin;
        return this;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A view being removed has no adapter position (-1), so it gets no offset.
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        outRect.set(0, 0, 0, position >= 0 && position < count - 1 ? mHeight : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft() + mLeftMargin;
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Uses the same rule as getItemOffsets, so a line is drawn only where space was
            // reserved.
            if (position < 0 || position >= state.getItemCount() - 1) {
                continue;
            }
            int top = child.getBottom();
            c.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }
}
