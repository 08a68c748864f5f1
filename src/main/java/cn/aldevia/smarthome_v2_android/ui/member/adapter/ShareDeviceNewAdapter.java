/*
 * Binds one row per device chosen for sharing, showing the product icon loaded from a URL built
 * from its product id, the device's display name and, when set, its room name. A single edit-mode
 * flag, set from outside, decides whether the delete icon shows on rows as they are bound. Clicks
 * on that icon go to the adapter's child-click listener, which is registered once on each holder
 * when the holder is created.
 */
package cn.aldevia.smarthome_v2_android.ui.member.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldevia.base.utils.ImageLoaderUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeUtil;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.utils.DeviceUtil;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 分享给他人时选择的设备Adapter
 */
public class ShareDeviceNewAdapter extends BaseQuickAdapter<SHBaseDevice, BaseViewHolder> {
    private boolean isEditMode;

    public ShareDeviceNewAdapter() {
        super(R.layout.item_share_devices);
    }

    /**
     * Only stores the flag. Rows that are already bound keep their delete icon until they are
     * bound again.
     */
    public void setEnableEditMode(boolean enableEditMode) {
        isEditMode = enableEditMode;
    }

    public boolean getEnabledEditMode() {
        return isEditMode;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder helper = super.onCreateDefViewHolder(parent, viewType);
        // Registering here happens once per holder rather than on every bind, so a recycled row
        // does not stack extra registrations.
        helper.addOnClickListener(R.id.iv_item_share_device_delete);

        ImageView ivIcon = helper.getView(R.id.iv_item_share_device);
        SmartHomeUtil.checkDeviceSimulatedIconWithClearTint(ivIcon);
        return helper;
    }

    @Override
    protected void convert(BaseViewHolder helper, SHBaseDevice item) {
        ImageView ivDevIcon = helper.getView(R.id.iv_item_share_device);
        ImageView ivDelete = helper.getView(R.id.iv_item_share_device_delete);
        TextView tvDevName = helper.getView(R.id.tv_item_share_device_name);
        TextView tvRoomName = helper.getView(R.id.tv_item_share_device_room_name);

        ImageLoaderUtil.loadImage(DeviceUtil.getProductIconUrl(item.getProductId()), ivDevIcon);
        tvDevName.setText(SmartHomeCommonUtil.getDeviceName(item));

        String roomName = item.getRoomName();
        // INVISIBLE keeps the room label's space in the layout, so rows with and without a room
        // keep the same height and alignment.
        if (StringUtil.isEmpty(roomName)) {
            tvRoomName.setVisibility(View.INVISIBLE);
        } else {
            tvRoomName.setVisibility(View.VISIBLE);
            tvRoomName.setText(roomName);
        }

        // GONE takes the delete icon out of the layout entirely when edit mode is off.
        ivDelete.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
    }
}
