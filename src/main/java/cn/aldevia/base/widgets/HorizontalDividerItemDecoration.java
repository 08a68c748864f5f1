/*
 * Places the base class's divider as a horizontal strip just below each item of a vertically laid
 * out list. The strip spans the parent's width inside its horizontal padding and is inset further
 * by optional left and right margins; its thickness is reserved under each item that has a
 * divider.
 */
package cn.aldevia.base.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 纵向列表的横向分割线，左右可留边距
 */
public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {
    private final int mLeftMargin;
    private final int mRightMargin;

    protected HorizontalDividerItemDecoration(Builder builder) {
        super(builder);
        mLeftMargin = builder.mLeftMargin;
        mRightMargin = builder.mRightMargin;
    }

    @Override
    protected void getDividerBound(RecyclerView parent, View child, Rect outBounds) {
        // Assumes the child's layout params are RecyclerView's own, as they are for views the
        // RecyclerView lays out.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        int left = parent.getPaddingLeft() + mLeftMargin;
        int right = parent.getWidth() - parent.getPaddingRight() - mRightMargin;
        // Starts below the item's bottom margin and follows its Y translation, so the line moves
        // with animating items. A bottom of 120, margin 4, translation 0 and size 2 give a strip
        // from 124 to 126.
        int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
        outBounds.set(left, top, right, top + mSize);
    }

    @Override
    protected void setItemOffsets(Rect outRect) {
        outRect.set(0, 0, 0, mSize);
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {
        private int mLeftMargin;
        private int mRightMargin;

        public Builder(Context context) {
            super(context);
        }

        public Builder margin(int leftMargin, int rightMargin) {
            mLeftMargin = leftMargin;
            mRightMargin = rightMargin;
            return this;
        }

        public Builder margin(int horizontalMargin) {
            return margin(horizontalMargin, horizontalMargin);
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
