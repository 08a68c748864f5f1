/*
 * Lists scene condition actions in one of two row modes chosen per item by isShowChecked: a
 * single-choice checkbox row, or a row with a "more" arrow and the item's current state. The
 * adapter keeps the attached RecyclerView and the chosen position, checkIndex. Caller clicks are
 * wrapped, so checkbox rows are handled inside the adapter and only the other rows reach the
 * caller's listener.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.base.helper.StyleHelper;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.entity.scene.SceneConditionAction;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class SceneTriggerDeviceNewAdapter extends BaseQuickAdapter<SceneConditionAction, BaseViewHolder> {

    private OnItemClickListener itemClickListener;
    /**
     * Always the listener given to the base adapter, so every click passes through its
     * single-choice logic first.
     */
    private final OnItemClickListener internalItemClickListener = new OnItemClickListenerImpl();
    private RecyclerView recyclerView;
    /**
     * -1 means nothing has been picked by a click yet, so rows show their own isChecked value.
     */
    private int checkIndex = -1;

    public SceneTriggerDeviceNewAdapter() {
        super(R.layout.item_scene_trigger_device);
    }


    public int getCheckIndex() {
        return checkIndex;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so the click handler can reach visible holders. It is cleared on detach, and clicks
        // are then ignored.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        itemClickListener = listener;
        // The caller's listener is only stored. The base adapter gets the internal one, which
        // forwards clicks from non-checkbox rows.
        super.setOnItemClickListener(internalItemClickListener);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        CheckBox cbPick = (CheckBox) holder.getView(R.id.iv_pick);
        // Set once per holder when it is created, not on every bind.
        cbPick.setButtonDrawable(StyleHelper.createThreeStateRoundIconDrawable());
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder helper, SceneConditionAction item) {
        TextView tvDesc = (TextView) helper.getView(R.id.tv_desc);
        TextView tvContent = (TextView) helper.getView(R.id.tv_content);
        CheckBox cbPick = (CheckBox) helper.getView(R.id.iv_pick);
        ImageView ivMore = (ImageView) helper.getView(R.id.iv_more);

        tvDesc.setText(item.getDesc());

        if (item.isShowChecked()) {
            cbPick.setVisibility(View.VISIBLE);
            ivMore.setVisibility(View.GONE);
            tvContent.setVisibility(View.GONE);

            // Once a row has been picked, only the row whose position (minus headers) equals
            // checkIndex is checked. With no headers and checkIndex 2, the row at position 2 is
            // checked and every other row is unchecked, whatever isChecked says.
            cbPick.setChecked(checkIndex == -1 ? item.isChecked()
                    : helper.getLayoutPosition() - getHeaderLayoutCount() == checkIndex);
        } else {
            cbPick.setVisibility(View.GONE);
            ivMore.setVisibility(View.VISIBLE);
            tvContent.setVisibility(View.VISIBLE);

            tvContent.setText(item.getCurState());
        }
    }

    private class OnItemClickListenerImpl implements OnItemClickListener {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (recyclerView != null) {
                BaseViewHolder currentHolder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                CheckBox cbCurrentPick = currentHolder.getView(R.id.iv_pick);
                // A visible checkbox marks a selectable row. Other rows fall through to the
                // caller's listener.
                if (cbCurrentPick.getVisibility() == View.VISIBLE) {
                    // Clicking the row that is already chosen changes nothing, so a choice can't
                    // be cleared by clicking it again.
                    if (position != checkIndex) {
                        int count = recyclerView.getChildCount();
                        // Only attached child rows are touched here. Off-screen rows pick up the
                        // new checkIndex when convert rebinds them.
                        for (int i = 0; i < count; i++) {
                            View childView = recyclerView.getChildAt(i);
                            BaseViewHolder holder = (BaseViewHolder) recyclerView.getChildViewHolder(childView);
                            CheckBox cbPick = holder.getView(R.id.iv_pick);
                            //首先设置所有为checked=false，然后设置当前的为true，完成单选
                            cbPick.setChecked(false);
                            if (holder.getAdapterPosition() == position) {
                                cbPick.setChecked(true);
                            }
                        }
                        checkIndex = position;
                    }
                } else if (itemClickListener != null) {
                    itemClickListener.onItemClick(adapter, view, position);
                }
            }
        }
    }
}
