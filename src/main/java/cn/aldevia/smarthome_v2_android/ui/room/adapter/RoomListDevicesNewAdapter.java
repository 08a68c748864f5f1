/*
 * Shows the small device tiles inside one room card: a product icon and an online indicator. Each
 * bind loads the icon for the device's product and sets the indicator's checked state from whether
 * the device is online.
 */
package cn.aldevia.smarthome_v2_android.ui.room.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.aldevia.base.utils.ImageLoaderUtil;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeUtil;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.utils.DeviceUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RoomListDevicesNewAdapter extends BaseQuickAdapter<SHBaseDevice, BaseViewHolder> {

    public RoomListDevicesNewAdapter(@Nullable List<SHBaseDevice> data) {
        super(R.layout.item_room_device, data);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        ImageView iconView = holder.getView(R.id.iv_room_device);
        // Icon tint handling is set up once when the holder is created, not on every bind.
        SmartHomeUtil.checkDeviceSimulatedIconWithClearTint(iconView);
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder helper, SHBaseDevice item) {

        ImageView iconView = helper.getView(R.id.iv_room_device);
        String url = DeviceUtil.getProductIconUrl(item.getProductId());
        ImageLoaderUtil.loadImage(url, iconView);
        // Checked means the device is online; the indicator's look comes from its layout.
        helper.setChecked(R.id.iv_online, DeviceUtil.isDeviceOnline(item));
    }
}
