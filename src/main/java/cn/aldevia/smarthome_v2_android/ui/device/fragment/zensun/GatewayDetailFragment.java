/*
 * Shows a gateway's detail screen as a single image plus a status text that change with the
 * gateway's online state. Incoming properties are stored in an OnSwitchDevice, but no widget reads
 * them back, because widgetChangeObserver is empty; only deviceOnlineStateChangedObserver changes
 * the views.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment.zensun;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.device.BaseDefaultNativeDetailFragment;
import cn.aldevia.smarthome_v2_android.ui.device.model.OnSwitchDevice;

public class GatewayDetailFragment extends BaseDefaultNativeDetailFragment {

    @BindView(R.id.iv_device_img) ImageView mIvImage;
    @BindView(R.id.tv_device_state) TextView mTvState;
    private OnSwitchDevice mOnSwitchDevice;

    @Override
    protected int getMainControlLayoutId() {
        return R.layout.layout_device_single_state;
    }

    @Override
    protected int getChanged2OfflineImageViewId() {
        // 0 is returned for both switch image IDs, so no on/off image view is given for this
        // device.
        return 0;
    }

    @Override
    protected int getChanged2OnlineImageViewId() {
        return 0;
    }

    @Override
    protected void init() {
        mOnSwitchDevice = new OnSwitchDevice(getDevice());
    }

    @Override
    protected void deviceStatusObserver(XGDeviceProperty oneProperty) {
        mOnSwitchDevice.initPropertyState(mOnSwitchDevice.getSHBaseDevice().getProductId(), oneProperty);
    }

    @Override
    protected void widgetChangeObserver() {

    }

    @Override
    protected void deviceOnlineStateChangedObserver(boolean isOnline, boolean ignoreOfflineState) {
        // The base handling runs before the image and text are replaced.
        super.deviceOnlineStateChangedObserver(isOnline, ignoreOfflineState);
        if (isOnline) {
            mIvImage.setImageResource(R.drawable.img_gateway_online);
            // The online and offline branches each set both the image and the text, so the two
            // always agree.
            mTvState.setText("网关在线中");
        } else {
            mIvImage.setImageResource(R.drawable.img_gateway_offline);
            mTvState.setText("网关已离线");
        }
    }
}
