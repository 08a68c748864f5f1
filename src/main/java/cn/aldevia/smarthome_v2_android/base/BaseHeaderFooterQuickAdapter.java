/*
 * Extends the quick adapter with click dispatch for header and footer views, re-adding a header or
 * footer without duplicates, and conversions between adapter positions, which include headers, and
 * data positions. The attached RecyclerView is tracked through attach and detach callbacks, so
 * holder lookups return null while the adapter is detached. One internal click listener serves
 * every header and footer. It finds which container holds the clicked view and reports that view's
 * child index.
 */
package cn.aldevia.smarthome_v2_android.base;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class BaseHeaderFooterQuickAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V> {
    private OnHeaderViewClickListener headerViewListener;
    private OnFooterViewClickListener footerViewListener;
    /**
     * Shared by all headers and footers; it finds the clicked view's container and index at click
     * time.
     */
    private final HeaderFooterViewClickListenerImpl internalListenerImpl = new HeaderFooterViewClickListenerImpl();
    private RecyclerView recyclerView;

    public BaseHeaderFooterQuickAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    @Override
    public int addHeaderView(View header, int index, int orientation) {
        header.setOnClickListener(internalListenerImpl); // 绑定自定义事件转发回调
        LinearLayout container = getHeaderLayout();
        // If the view already sits at this index with the same orientation, the index is returned
        // and the superclass add is skipped.
        if (checkIfViewContainerHasView(container, header, index, orientation)) {
            return index;
        }
        return super.addHeaderView(header, index, orientation);
    }

    @Override
    public int addFooterView(View footer, int index, int orientation) {
        footer.setOnClickListener(internalListenerImpl);
        LinearLayout container = getFooterLayout();
        if (checkIfViewContainerHasView(container, footer, index, orientation)) {
            return index;
        }
        return super.addFooterView(footer, index, orientation);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Stored here and cleared on detach, so getItemViewHolder returns null when the adapter is
        // not attached.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    /**
     * 需要获取Recyclerview时使用 {@link #getAttachRecycleView()}
     */
    @Deprecated
    @Override
    public RecyclerView getRecyclerView() {
        return super.getRecyclerView();
    }

    public RecyclerView getAttachRecycleView() {
        return recyclerView;
    }

    public BaseHeaderFooterQuickAdapter setOnHeaderViewClickListener(@Nullable OnHeaderViewClickListener listener) {
        this.headerViewListener = listener;
        return this;
    }

    public BaseHeaderFooterQuickAdapter setOnFooterViewClickListener(@Nullable OnFooterViewClickListener listener) {
        this.footerViewListener = listener;
        return this;
    }

    public int getDataItemCount() {
        // With a header count of 1, a footer count of 1 and 12 items, this gives 10.
        return getItemCount() - getHeaderLayoutCount() - getFooterLayoutCount();
    }

    public int getViewItemPosition(int dataItemPosition) {
        // Data position 0 with a header count of 1 maps to adapter position 1.
        return getHeaderLayoutCount() + dataItemPosition;
    }

    public int getRealDataItemPosition(@NonNull BaseViewHolder holder) {
        return getRealDataItemPosition(holder.getAdapterPosition());
    }

    public int getRealDataItemPosition(int viewItemPosition) {
        // Inverse of getViewItemPosition; a header row gives a negative result, for example
        // position 0 with a header count of 1 gives -1.
        return viewItemPosition - getHeaderLayoutCount();
    }

    public BaseViewHolder getItemViewHolder(int position) {
        if (recyclerView != null) {
            // Also null when no holder is laid out at that position.
            return (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        }
        return null;
    }

    /**
     * @param container   父容器 {@link BaseQuickAdapter#getHeaderLayout()} 及
     *                    {@link BaseQuickAdapter#getFooterLayout()}
     * @param view        要新增的View
     * @param index       child View List index
     * @param orientation Base父容器方向 {@link BaseQuickAdapter#HORIZONTAL} 或
     *                    {@link BaseQuickAdapter#VERTICAL}
     * @return true: 复用child View, 且需要免除 {@link BaseQuickAdapter#addHeaderView(View, int, int)}
     * 及 {@link BaseQuickAdapter#addFooterView(View, int, int)} 执行, false: 无需复用,走正常流程
     */
    private boolean checkIfViewContainerHasView(@Nullable LinearLayout container, View view, int index, int orientation) {
        // Returns true only for an exact match of index and orientation; a view found elsewhere is
        // removed so the superclass can add it again at the requested spot, and a view not found
        // returns false.
        if (container != null && container.getChildCount() > 0) {
            final int count = container.getChildCount();
            for (int i = 0; i < count; i++) {
                View childView = container.getChildAt(i);
                if (childView == view) {
                    if (orientation != container.getOrientation() || index != i) {
                        // 需 remove 后重新 add 一次
                        container.removeView(childView);
                        return false;
                    } else {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public interface OnHeaderViewClickListener {
        void onHeaderViewClick(BaseHeaderFooterQuickAdapter adapter, View view, int viewIndex);
    }

    public interface OnFooterViewClickListener {
        void onFooterViewClick(BaseHeaderFooterQuickAdapter adapter, View view, int viewIndex);
    }

    public interface OnHeaderFooterViewClickListener extends OnHeaderViewClickListener, OnFooterViewClickListener {
    }

    private class HeaderFooterViewClickListenerImpl implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Headers are searched first, then footers; a clicked view found in neither container
            // triggers no callback.
            if (headerViewListener != null) {
                LinearLayout headers = getHeaderLayout();
                if (headers != null && headers.getChildCount() > 0) {
                    final int count = headers.getChildCount();
                    for (int i = 0; i < count; i++) {
                        if (headers.getChildAt(i) == v) {
                            headerViewListener.onHeaderViewClick(BaseHeaderFooterQuickAdapter.this, v, i);
                            break;
                        }
                    }
                }
            }
            if (footerViewListener != null) {
                LinearLayout footers = getFooterLayout();
                if (footers != null && footers.getChildCount() > 0) {
                    final int count = footers.getChildCount();
                    for (int i = 0; i < count; i++) {
                        if (footers.getChildAt(i) == v) {
                            footerViewListener.onFooterViewClick(BaseHeaderFooterQuickAdapter.this, v, i);
                            break;
                        }
                    }
                }
            }
        }
    }
}
