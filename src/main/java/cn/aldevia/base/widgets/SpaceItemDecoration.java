/*
 * Adds the same gap under every item and splits a horizontal gap between each item's left and
 * right sides.
 */
package cn.aldevia.base.widgets;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 条目间距：每个条目下方留 verticalSpace，左右各留 horizontalSpace 的一半（单位 px）
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int mVerticalSpace;
    private final int mHorizontalSpace;

    public SpaceItemDecoration(int verticalSpace, int horizontalSpace) {
        mVerticalSpace = verticalSpace;
        mHorizontalSpace = horizontalSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The right side takes the remainder, so an odd space of 5 gives 2 on the left and 3 on
        // the right, and no pixel is lost.
        int half = mHorizontalSpace / 2;
        outRect.set(half, 0, mHorizontalSpace - half, mVerticalSpace);
    }
}
