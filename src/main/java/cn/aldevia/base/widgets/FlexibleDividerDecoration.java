/*
 * Draws a solid divider after each RecyclerView item except the last and reserves room for it.
 * getItemOffsets and onDraw both ask hasDivider, so the space an item reserves and the rect
 * painted for it follow the same rule; subclasses decide only where that rect sits and which edge
 * gets the space. Color, thickness and an optional VisibilityProvider are gathered in a Builder
 * whose self-typed generic lets subclass builders chain their own methods. These values are fixed
 * once the decoration is built.
 */
package cn.aldevia.base.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 分割线基类：每个条目后画一条纯色分割线（最后一条除外），
 * 可按位置隐藏。
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Divider thickness in pixels when the builder's size is never set.
     */
    private static final int DEFAULT_SIZE = 1;

    /**
     * 决定某个位置之后的分割线是否隐藏
     */
    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, RecyclerView parent);
    }

    protected final Paint mPaint;
    protected final int mSize;
    protected final VisibilityProvider mVisibilityProvider;

    /**
     * Copies the builder's values once, so later calls on the same builder do not change an
     * already built decoration.
     */
    protected FlexibleDividerDecoration(Builder<?> builder) {
        mPaint = new Paint();
        mPaint.setColor(builder.mColor);
        mPaint.setStyle(Paint.Style.FILL);
        mSize = builder.mSize;
        mVisibilityProvider = builder.mVisibilityProvider;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }
        int itemCount = adapter.getItemCount();
        Rect bounds = new Rect();
        // Only children currently attached to the RecyclerView are visited, so dividers are drawn
        // just for items on screen.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Children without an adapter position, such as items being removed, are skipped. The
            // bounds Rect is reused for every child.
            if (position == RecyclerView.NO_POSITION || !hasDivider(position, itemCount, parent)) {
                continue;
            }
            getDividerBound(parent, child, bounds);
            c.drawRect(bounds, mPaint);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (position == RecyclerView.NO_POSITION || adapter == null
                || !hasDivider(position, adapter.getItemCount(), parent)) {
            // Items without a divider reserve no space, which keeps the offsets in step with what
            // onDraw paints.
            outRect.set(0, 0, 0, 0);
            return;
        }
        setItemOffsets(outRect);
    }

    private boolean hasDivider(int position, int itemCount, RecyclerView parent) {
        // The last item never gets a divider: with 5 items, positions 0 to 3 have one and position
        // 4 does not. With 0 items the bound is -1, so no position has one.
        if (position >= itemCount - 1) {
            return false;
        }
        // A null provider shows every divider the position rule allows.
        return mVisibilityProvider == null || !mVisibilityProvider.shouldHideDivider(position, parent);
    }

    /**
     * 计算 child 之后分割线的位置
     */
    protected abstract void getDividerBound(RecyclerView parent, View child, Rect outBounds);

    /**
     * 为分割线预留的空间
     */
    protected abstract void setItemOffsets(Rect outRect);

    @SuppressWarnings("unchecked")
    public static class Builder<T extends Builder<T>> {
        protected final Context mContext;
        private int mColor = Color.parseColor("#DDDDDD");
        private int mSize = DEFAULT_SIZE;
        private VisibilityProvider mVisibilityProvider;

        public Builder(Context context) {
            mContext = context;
        }

        public T color(@ColorInt int color) {
            mColor = color;
            // The unchecked cast holds when T is the concrete builder class itself, as in the
            // subclasses' declarations of the form Builder extends
            // FlexibleDividerDecoration.Builder<Builder>.
            return (T) this;
        }

        public T colorResId(@ColorRes int colorId) {
            return color(ContextCompat.getColor(mContext, colorId));
        }

        /**
         * 分割线粗细（px）
         */
        public T size(int size) {
            mSize = size;
            return (T) this;
        }

        public T visibilityProvider(VisibilityProvider provider) {
            mVisibilityProvider = provider;
            return (T) this;
        }
    }
}
