/*
 * Places the base class's divider as a vertical strip just to the right of each item in a
 * horizontally laid out list. The strip spans the item's height, inset by optional top and bottom
 * margins, and its thickness is reserved on the right side of each item that has a divider.
 */
package cn.aldevia.base.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向列表的竖向分割线，上下可留边距
 */
public class VerticalDividerItemDecoration extends FlexibleDividerDecoration {
    private final int mTopMargin;
    private final int mBottomMargin;

    protected VerticalDividerItemDecoration(Builder builder) {
        super(builder);
        mTopMargin = builder.mTopMargin;
        mBottomMargin = builder.mBottomMargin;
    }

    @Override
    protected void getDividerBound(RecyclerView parent, View child, Rect outBounds) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        // Starts from the item's outer edges including its layout margins, then moves inward by
        // the builder's margins. With top 0, bottom 100, layout margins 0 and a margin of 10, the
        // strip runs from 10 to 90.
        int top = child.getTop() - params.topMargin + mTopMargin;
        int bottom = child.getBottom() + params.bottomMargin - mBottomMargin;
        // Follows the item's X translation, so the line moves with animating items.
        int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
        outBounds.set(left, top, left + mSize, bottom);
    }

    @Override
    protected void setItemOffsets(Rect outRect) {
        outRect.set(0, 0, mSize, 0);
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {
        private int mTopMargin;
        private int mBottomMargin;

        public Builder(Context context) {
            super(context);
        }

        public Builder margin(int topMargin, int bottomMargin) {
            mTopMargin = topMargin;
            mBottomMargin = bottomMargin;
            return this;
        }

        public Builder margin(int verticalMargin) {
            return margin(verticalMargin, verticalMargin);
        }

        public VerticalDividerItemDecoration build() {
            return new VerticalDividerItemDecoration(this);
        }
    }
}
