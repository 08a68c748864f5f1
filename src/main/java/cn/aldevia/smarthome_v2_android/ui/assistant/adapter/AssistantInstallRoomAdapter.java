/*
 * Shows the installer's rooms as a row of check boxes in single-select mode, each styled as picked
 * or normal. The base select adapter keeps track of which index is chosen. convert draws that
 * state when a row is bound, and setItemSelectedState redraws it when the selection changes on a
 * bound row. The two paths repeat the same checked state, background and text colour, so a styling
 * change must be made in both.
 */
package cn.aldevia.smarthome_v2_android.ui.assistant.adapter;

import android.widget.CheckBox;

import androidx.annotation.Nullable;

import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeUtil;
import cn.aldevia.smarthome_v2_android.base.BaseMultiItemSelectQuickAdapter;
import cn.aldevia.smarthome_v2_android.entity.room.SHRoom;

import com.chad.library.adapter.base.BaseViewHolder;

public class AssistantInstallRoomAdapter extends BaseMultiItemSelectQuickAdapter<SHRoom, BaseViewHolder> {
    public AssistantInstallRoomAdapter() {
        super(R.layout.item_device_type, null);
        // Turns on the base adapter's single-selection mode for the room tabs.
        setEnabledSingleSelected(true);
    }

    @Override
    protected void setItemSelectedState(@Nullable BaseViewHolder helper, int dataItemPosition, boolean isSelected) {
        // The holder is nullable, and with no holder there is nothing on screen to restyle.
        if (helper != null) {
            CheckBox checkBox = helper.getView(R.id.tv_type);
            checkBox.setChecked(isSelected);
            checkBox.setBackgroundResource(isSelected ? R.drawable.shape_item_device_type_picked : R.drawable.shape_item_device_type_normal);
            // The picked text colour is a resource looked up by name through SmartHomeUtil. The
            // normal colour is a fixed resource.
            checkBox.setTextColor(mContext.getResources().getColor(isSelected ? SmartHomeUtil.getDrawableResId("RES_COLOR_FILTER_DEVICE_TEXT") : R.color.color_333333));
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, SHRoom item) {
        boolean picked = isItemSelected(helper);
        CheckBox checkBox = (CheckBox) helper.getView(R.id.tv_type);
        checkBox.setChecked(picked);
        checkBox.setBackgroundResource(picked ? R.drawable.shape_item_device_type_picked : R.drawable.shape_item_device_type_normal);
        checkBox.setTextColor(mContext.getResources().getColor(picked ? SmartHomeUtil.getDrawableResId("RES_COLOR_FILTER_DEVICE_TEXT") : R.color.color_333333));

        checkBox.setText(item.getName());
        // The check box is made neither clickable nor focusable so that a tap is not consumed by
        // the box itself and reaches the adapter's item click listener, which drives the
        // selection.
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
    }
}
