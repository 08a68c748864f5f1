/*
 * Shows a light's detail screen with on/off switch images and a light image that changes between
 * lit and unlit. Device properties are stored in an OnSwitchDevice through deviceStatusObserver,
 * and widgetChangeObserver reads the power state back to update the switch and image. Tapping a
 * switch image builds a power_switch change inside a begin/end transaction and sends it through
 * the presenter.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment.zensun;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.device.BaseDefaultNativeDetailFragment;
import cn.aldevia.smarthome_v2_android.ui.device.model.OnSwitchDevice;

import java.util.List;

public class LightDetailFragment extends BaseDefaultNativeDetailFragment {

    @BindView(2131427737) ImageView mIvImage;
    private OnSwitchDevice mOnSwitchDevice;
    /**
     * Cached power state, used as the fallback in the click handler.
     */
    private boolean isOn;

    @Override
    protected int getMainControlLayoutId() {
        return R.layout.layout_device_light;
    }

    @Override
    protected int getChanged2OfflineImageViewId() {
        return R.id.iv_light_changed_off;
    }

    @Override
    protected int getChanged2OnlineImageViewId() {
        return R.id.iv_light_changed_on;
    }

    @Override
    protected void init() {
        mOnSwitchDevice = new OnSwitchDevice(getDevice());
    }

    @Override
    protected void deviceStatusObserver(XGDeviceProperty oneProperty) {
        mOnSwitchDevice.initPropertyState(mOnSwitchDevice.getSHBaseDevice().getProductId(), oneProperty);
    }

    @OnClick({R.id.iv_light_changed_on, R.id.iv_light_changed_off})
    public void onViewClick(View view) {
        // If the view matches neither ID, the current state is resent unchanged.
        boolean tempOn = isOn;
        switch (view.getId()) {
        case R.id.iv_light_changed_on:
            tempOn = true;
            break;
        case R.id.iv_light_changed_off:
            tempOn = false;
            break;
        }
        mOnSwitchDevice.beginTransaction();
        mOnSwitchDevice.setOn(tempOn);
        // Collected while the transaction is open, so the list reflects the setOn call just made.
        List<XGDeviceProperty> properties = mOnSwitchDevice.getUpdateDeviceProperties("power_switch");
        mOnSwitchDevice.endTransaction();
        getPresenter().controlDevice(mOnSwitchDevice.getDeviceId(), properties);
    }

    @Override
    protected void setPowerSwitchButtonState(boolean isOpen) {
        super.setPowerSwitchButtonState(isOpen);
        isOn = isOpen;
        // The lit or unlit image follows the same state as the switch button set by the base
        // class.
        mIvImage.setImageResource(isOn ? R.drawable.img_light_on : R.drawable.img_light_off);
    }

    @Override
    protected void widgetChangeObserver() {
        // The controller's state is the source; the cached flag and image follow from it.
        isOn = mOnSwitchDevice.isOn();
        setPowerSwitchButtonState(isOn);
    }
}
