/*
 * Shows rooms as selectable tabs. The checked room is tracked by each RoomFilter's own flag and by
 * the index held in mCurrentChecked. A tap on an unchecked room asks the listener first, and only
 * when it returns true does the adapter uncheck the old room, check the new one and redraw. format
 * restores the default state, in which only the rooms whose id matches ALL are checked.
 */
package cn.aldevia.smarthome_v2_android.ui.device.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeUtil;
import cn.aldevia.smarthome_v2_android.entity.room.RoomFilter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 房间选中 适配器
 */

public class RoomSelAdapter extends BaseQuickAdapter<RoomFilter, BaseViewHolder> {
    /**
     * 房间点击监听
     */
    private RoomSelAdapter.OnItemClickListener mItemClickListener;
    /**
     * 当前选中房间的位置
     */
    private int mCurrentChecked = 0;


    public RoomSelAdapter(@Nullable List<RoomFilter> data) {
        super(R.layout.item_device_type, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final RoomFilter room) {
        boolean checked = room.isChecked();
        helper.setChecked(R.id.tv_type, checked)
                .setBackgroundRes(R.id.tv_type, checked ?
                        R.drawable.shape_item_device_type_picked : R.drawable.shape_item_device_type_normal)
                .setTextColor(R.id.tv_type, mContext.getResources().getColor(checked ?
                        SmartHomeUtil.getDrawableResId("RES_COLOR_FILTER_DEVICE_TEXT") : R.color.color_333333))
                .setText(R.id.tv_type, room.getText());
        helper.getView(R.id.tv_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not at bind time, so it reflects any moves
                // made since this row was bound.
                final int pos = helper.getAdapterPosition();
                // 相同房间不处理点击事件
                if (room.isChecked()) {
                    return;
                }
                // With no listener set, or with one that returns false, the tap changes nothing,
                // so the listener decides whether the switch happens.
                if (mItemClickListener != null && mItemClickListener.onRoomClick(room)) {
                    // 将原来的房间设置为false
                    int lastChecked = mCurrentChecked;
                    mCurrentChecked = pos;
                    // The null check covers an index that has no item behind it.
                    RoomFilter lastCheckItem = getItem(lastChecked);
                    if (lastCheckItem != null) {
                        lastCheckItem.setChecked(false);
                    }
                    // 将当前房间设置为true
                    room.setChecked(true);
                    // A full refresh redraws both the old tab and the new one, whose positions may
                    // be far apart.
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 恢复默认选中状态
     */
    public void format() {
        for (int i = 0; i < mData.size(); i++) {
            RoomFilter deviceType = mData.get(i);
            // Every room is rewritten, so afterwards exactly the rooms whose id equals the ALL
            // room's id are checked.
            if (RoomFilter.ALL.getRoomId().equals(deviceType.getRoomId())) {
                deviceType.setChecked(true);
            } else {
                deviceType.setChecked(false);
            }
        }
        // mCurrentChecked is reset to 0 whatever index the ALL room actually holds.
        mCurrentChecked = 0;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(RoomSelAdapter.OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * onRoomClick returns true to let the clicked room become checked, or false to keep the
     * current one.
     */
    public interface OnItemClickListener {

        /**
         * 房间点击的回调
         *
         * @param item 点击相关的房间属性
         */
        boolean onRoomClick(RoomFilter item);
    }
}
