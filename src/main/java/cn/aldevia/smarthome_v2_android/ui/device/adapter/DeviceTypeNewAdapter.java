/*
 * Shows device types as selectable tabs with one checked at a time, tracked both by each item's
 * checked flag and by mCurrentChecked. A tap on an unchecked tab asks the listener first, and only
 * if the listener returns true does the check move and the list redraw. format resets the choice
 * to the ALL type.
 */
package cn.aldevia.smarthome_v2_android.ui.device.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.entity.devicetype.DeviceType;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DeviceTypeNewAdapter extends BaseQuickAdapter<DeviceType, BaseViewHolder> {
    private OnItemClickListener mItemClickListener;
    /**
     * Index of the tab to uncheck on the next accepted tap; it starts at 0, the first item.
     */
    private int mCurrentChecked = 0;

    public DeviceTypeNewAdapter(@Nullable List<DeviceType> data) {
        super(R.layout.item_device_type, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceType item) {
        // A tab's look follows the item's own checked flag, not mCurrentChecked.
        boolean isChecked = item.isChecked();
        helper.setChecked(R.id.tv_type, isChecked)
                .setBackgroundRes(R.id.tv_type, isChecked ? R.drawable.shape_item_device_type_picked : R.drawable.shape_item_device_type_normal)
                .setTextColor(R.id.tv_type, mContext.getResources().getColor(isChecked ? R.color.color_FFFFFF :  R.color.color_333333))
                .setText(R.id.tv_type, item.getText());
        helper.getView(R.id.tv_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = helper.getAdapterPosition();
                DeviceType clickType = getItem(pos);
                // A tap on the tab that is already checked, or at a position with no item, does
                // nothing.
                if (clickType == null || clickType.isChecked()) {
                    return;
                }

                // With no listener, or with one that returns false, the tap changes nothing.
                if (mItemClickListener != null && mItemClickListener.onTypeClick(clickType)) {
                    DeviceType oldChecked = getItem(mCurrentChecked);
                    mCurrentChecked = pos;
                    if (oldChecked != null) {
                        oldChecked.setChecked(false);
                    }
                    clickType.setChecked(true);
                    // Two rows change, the old tab and the new one, so the whole list is redrawn.
                    notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Checks every item whose category ID matches the ALL type, unchecks the rest, and sets
     * mCurrentChecked back to 0.
     */
    public void format() {
        for (int i = 0; i < mData.size(); i++) {
            DeviceType deviceType = mData.get(i);
            if (DeviceType.ALL.getCategoryId().equals(deviceType.getCategoryId())) {
                deviceType.setChecked(true);
            } else {
                deviceType.setChecked(false);
            }
        }
        mCurrentChecked = 0;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        boolean onTypeClick(DeviceType type);
    }
}
