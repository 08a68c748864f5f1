/*
 * Shows a list of icon drawables, each item an Integer resource id, and marks one as picked with
 * the iv_pick overlay. The picked position is kept in checkPosition. convert shows the overlay
 * only on the row whose adapter position equals it. The click listener updates it and flips the
 * overlay on the rows now on screen without a data refresh. The RecyclerView it walks comes from
 * the attach and detach callbacks, and callers read the final choice through
 * getCheckedItemPosition.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.smarthome_v2_android.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Desc: 场景图标选取列表适配器
 */
public class ChangeIconNewAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    private RecyclerView recyclerView;
    private int checkPosition;

    /**
     * checkPos is the adapter position picked at start; a value that matches no row leaves every
     * overlay hidden.
     */
    public ChangeIconNewAdapter(int checkPos) {
        super(R.layout.item_change_icon);
        this.checkPosition = checkPos;

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the attached child views are walked. Rows off screen get the new state from
                // convert when they are rebound, which works because checkPosition is updated
                // below.
                if (recyclerView != null) {
                    int childCount = recyclerView.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View childView = recyclerView.getChildAt(i);
                        BaseViewHolder childViewHolder = (BaseViewHolder) recyclerView.getChildViewHolder(childView);
                        ImageView ivPick = childViewHolder.getView(R.id.iv_pick);
                        ivPick.setVisibility(childViewHolder.getAdapterPosition() == position ? View.VISIBLE : View.GONE);
                    }
                }

                checkPosition = position;
            }
        });
    }

    public int getCheckedItemPosition() {
        return checkPosition;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder vh = super.onCreateViewHolder(parent, viewType);
        // The pick drawable is set once per holder; convert only toggles its visibility.
        ImageView ivPick = vh.getView(R.id.iv_pick);
        ivPick.setImageResource(R.drawable.ic_manual_scene_pick);
        return vh;
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        int adapterPosition = helper.getAdapterPosition();
        boolean checked = adapterPosition == checkPosition;

        ImageView sceneIcon = helper.getView(R.id.iv_icon);
        ImageView isPick = helper.getView(R.id.iv_pick);

        sceneIcon.setImageResource(item);
        isPick.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }
}
