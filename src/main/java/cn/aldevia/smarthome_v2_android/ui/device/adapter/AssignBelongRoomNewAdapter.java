/*
 * Single-choice list of rooms for assigning ownership. Tapping an unpicked row picks it and
 * unpicks every other row. Tapping the picked row clears the choice. The choice is stored twice:
 * currentPos holds the position or -1, and checkedIndexs holds at most one entry after any click.
 * The click listener toggles the CheckBoxes now on screen, and convert restores the others from
 * checkedIndexs when they are rebound. The attached RecyclerView is kept so the listener can reach
 * those visible holders, and clicks do nothing while the adapter is detached.
 */
package cn.aldevia.smarthome_v2_android.ui.device.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.base.helper.StyleHelper;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.entity.room.SHRoom;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * 用于列表分配所属房间的Adapter
 */
public class AssignBelongRoomNewAdapter extends BaseQuickAdapter<SHRoom, BaseViewHolder> {

    /**
     * Last picked position from a click, or -1 after the choice is cleared; getCheckedIndex
     * returns it.
     */
    private int currentPos = -1;
    private RecyclerView recyclerView;

    /**
     * Positions of checked rooms in data-list coordinates; convert reads it to rebuild each row's
     * CheckBox state.
     */
    private final Set<Integer> checkedIndexs;

    public AssignBelongRoomNewAdapter() {
        super(R.layout.item_device_authorize);
        checkedIndexs = new HashSet<>();
        setOnItemClickListener(new RoomItemClickListener());
    }

    public void addCheckedIndex(int position) {
        // Out-of-range positions are dropped silently; negative values and values at or above
        // getItemCount() never enter the set.
        if (position < getItemCount() && position >= 0) {
            checkedIndexs.add(position);
        }
    }

    public void removeCheckedIndex(int position) {
        // Set has no remove(int), so the int is boxed and removed as a value, not by index.
        checkedIndexs.remove(position);
    }

    public void resetCheckedIndexs() {
        checkedIndexs.clear();
    }

    public Collection<Integer> getCheckedIndexs() {
        // Returns the live set itself, so later clicks change what a caller already holds.
        return checkedIndexs;
    }

    public int getCheckedIndex() {
        return currentPos;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so RoomItemClickListener can look up visible view holders; cleared on detach so no
        // detached view is held.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        CheckBox cbPick = holder.getView(R.id.iv_pick);
        cbPick.setButtonDrawable(StyleHelper.createThreeStateRoundIconDrawable());
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder helper, SHRoom item) {
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvRelation = helper.getView(R.id.tv_relation);
        CheckBox cbPick = helper.getView(R.id.iv_pick);
        ImageView ivAvatar = helper.getView(R.id.iv_icon);

        // convert restores the checked state from checkedIndexs. The visible CheckBoxes are also
        // checked and unchecked directly by RoomItemClickListener.
        cbPick.setEnabled(true);
        // Subtracting the header count turns the layout position into a data index matching the
        // entries in checkedIndexs.
        cbPick.setChecked(checkedIndexs.contains(helper.getLayoutPosition() - getHeaderLayoutCount()));
        tvRelation.setVisibility(View.GONE);

        tvName.setText(item.getName());
        ivAvatar.setVisibility(View.GONE);
    }

    private class RoomItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (recyclerView != null) {
                BaseViewHolder currentHolder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                CheckBox cbCurrentPick = currentHolder.getView(R.id.iv_pick);
                // The CheckBox's current state decides the branch. For example, with row 1 picked,
                // tapping row 3 makes currentPos 3 and the set {3}. Tapping row 3 again makes
                // currentPos -1 and empties the set.
                if (!cbCurrentPick.isChecked()) {
                    currentPos = position;

                    // Only attached children are visited. Rows off screen get their state from
                    // checkedIndexs when they are next bound, so the set must be updated after
                    // this loop.
                    int count = recyclerView.getChildCount();

                    for (int index = 0; index < count; index++) {
                        View childView = recyclerView.getChildAt(index);
                        BaseViewHolder holder = (BaseViewHolder) recyclerView.getChildViewHolder(childView);
                        CheckBox cbPick = holder.getView(R.id.iv_pick);
                        cbPick.setChecked(false);

                        if (position == holder.getAdapterPosition()) {
                            cbPick.setChecked(true);
                        }
                    }

                    resetCheckedIndexs();
                    addCheckedIndex(position);
                } else {
                    currentPos = -1;
                    cbCurrentPick.setChecked(false);
                    resetCheckedIndexs();
                }
            }
        }
    }
}
