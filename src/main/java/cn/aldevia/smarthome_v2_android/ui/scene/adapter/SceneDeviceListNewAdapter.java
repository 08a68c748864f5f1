/*
 * Lists the devices to pick from when adding a condition to an automated scene. Each row shows the
 * device name from SmartHomeCommonUtil and the room name when there is one. The icon is loaded
 * from the URL built from the product id, and the state text is always hidden.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldevia.base.utils.ImageLoaderUtil;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeUtil;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.utils.DeviceUtil;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Desc: 自动化场景添加条件-选择设备 设备列表Adapter
 */
public class SceneDeviceListNewAdapter extends BaseQuickAdapter<SHBaseDevice, BaseViewHolder> {

    public SceneDeviceListNewAdapter() {
        super(R.layout.item_scene_device_list);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        ImageView ivIcon = viewHolder.getView(R.id.iv_device_icon);
        // Applied once per holder when it is created, before any image is loaded into the view.
        SmartHomeUtil.checkDeviceSimulatedIconWithClearTint(ivIcon);
        return viewHolder;
    }

    @Override
    protected void convert(BaseViewHolder helper, SHBaseDevice item) {
        ImageView ivDeviceIcon = helper.getView(R.id.iv_device_icon);
        TextView tvDeviceName = helper.getView(R.id.tv_device_name);
        TextView tvDeviceLoc = helper.getView(R.id.tv_device_location);
        TextView tvDeviceState = helper.getView(R.id.tv_device_state);

        tvDeviceName.setText(SmartHomeCommonUtil.getDeviceName(item));
        tvDeviceLoc.setText(item.getRoomName());
        // TextUtils.isEmpty treats null and "" alike, so a device without a room hides the
        // location line.
        tvDeviceLoc.setVisibility(TextUtils.isEmpty(item.getRoomName()) ? View.GONE : View.VISIBLE);
        ImageLoaderUtil.loadImage(DeviceUtil.getProductIconUrl(item.getProductId()), ivDeviceIcon);
        // Hidden on every bind, so this list never shows device state.
        tvDeviceState.setVisibility(View.GONE);
    }
}
