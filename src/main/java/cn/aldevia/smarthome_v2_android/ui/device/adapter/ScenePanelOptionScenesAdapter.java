/*
 * Lists the scenes that a scene panel can bind, each as a row with a name and a checkbox. The
 * constructor enables single selection, triggered by tapping a row, and the base adapter holds
 * that selection. This class only mirrors it onto the checkbox: through setItemSelectedState when
 * the selection changes, and in convert on each bind. The icon and room label are hidden once per
 * holder.
 */
package cn.aldevia.smarthome_v2_android.ui.device.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.aldevia.base.helper.StyleHelper;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.base.BaseMultiItemSelectQuickAdapter;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHScene;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 场景面板绑定的手动场景列表适配器
 *
 */
public class ScenePanelOptionScenesAdapter extends BaseMultiItemSelectQuickAdapter<SHScene, BaseViewHolder> {

    public ScenePanelOptionScenesAdapter() {
        // The list starts with no data; items are supplied later.
        super(R.layout.item_assign_devices, null);
        setEnabledSingleSelected(true);
        setItemClickTriggerSelected(true);
    }

    @Override
    protected void setItemSelectedState(@Nullable BaseViewHolder holder, int dataItemPosition, boolean isSelected) {
        // A null holder leaves no view to redraw; convert sets the box from the selection when the
        // row is next bound.
        if (holder == null) {
            return;
        }
        CheckBox cbBinding = holder.getView(R.id.iv_pick);
        cbBinding.setChecked(isSelected);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.iv_icon);
        TextView tvRoomName = (TextView) baseViewHolder.getView(R.id.tv_room_name);
        CheckBox cbBinding = (CheckBox) baseViewHolder.getView(R.id.iv_pick);
        imageView.setVisibility(View.GONE);
        tvRoomName.setVisibility(View.GONE);
        // The four-state drawable is set once per holder, since it does not vary by item.
        cbBinding.setButtonDrawable(StyleHelper.createFourStateRoundIconDrawable());
        return baseViewHolder;
    }

    @Override
    protected void convert(BaseViewHolder helper, SHScene item) {
        TextView tvName = helper.getView(R.id.tv_name);
        CheckBox cbBinding = (CheckBox) helper.getView(R.id.iv_pick);
        tvName.setText(item.getName());
        // The adapter position is mapped through getRealDataItemPosition before the lookup, so the
        // selection is checked by data position rather than by adapter position.
        cbBinding.setChecked(isItemSelected(getRealDataItemPosition(helper.getAdapterPosition())));
    }
}
