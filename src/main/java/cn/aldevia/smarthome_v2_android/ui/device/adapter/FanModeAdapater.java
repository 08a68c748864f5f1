/*
 * Shows fan mode choices, each item being a drawable resource ID. The item whose adapter position
 * equals the stored mode index is marked as picked: its views are selected and its icon is tinted
 * differently.
 */
package cn.aldevia.smarthome_v2_android.ui.device.adapter;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import cn.aldevia.base.helper.StyleHelper;
import cn.aldevia.smarthome_v2_android.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class FanModeAdapater extends BaseQuickAdapter<Integer, BaseViewHolder> {

    private int mode;
    public FanModeAdapater() {
        super(R.layout.tab_item_fan_control);
    }

    /**
     * Only stores the index; rows change on their next bind, so the caller must notify the adapter
     * before the change shows.
     */
    public void setSelectedModeIndex(int modeIndex) {
        mode = modeIndex;
    }

    public int getSelectedModeIndex() {
        return mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        boolean isPicked = mode == helper.getAdapterPosition();

        View v_fan_control_bg = helper.getView(R.id.v_fan_control_bg);
        ImageView iv_item = helper.getView(R.id.iv_item);

        iv_item.setImageResource(item);

        // setImageTintList needs API 21; below that the icon keeps its own colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iv_item.setImageTintList(isPicked ? StyleHelper.getInstance().getOriginalColorState() : StyleHelper.getInstance().getPrimaryColorState());
        }
        v_fan_control_bg.setSelected(isPicked);
        iv_item.setSelected(isPicked);
    }

}
