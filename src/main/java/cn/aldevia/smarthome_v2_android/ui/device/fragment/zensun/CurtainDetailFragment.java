/*
 * Runs the curtain screen as an on/off device, where open means on. Device reports go into an
 * OnSwitchDevice model, and widgetChangeObserver copies the model's on flag into
 * setPowerSwitchButtonState. That override both updates the base switch state and swaps the open
 * or closed curtain picture. The open and close buttons send only the power_switch property
 * through the presenter.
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

public class CurtainDetailFragment extends BaseDefaultNativeDetailFragment {

    @BindView(R.id.iv_image)
    ImageView mIvImage;

    private boolean isOn;
    private OnSwitchDevice mCurtain;

    @Override
    protected int getMainControlLayoutId() {
        return R.layout.layout_device_curtain;
    }

    @Override
    protected int getChanged2OfflineImageViewId() {
        // Returns 0 for both online and offline image view ids, unlike the other detail screens,
        // which name iv_device_off and iv_device_on.
        return 0;
    }

    @Override
    protected int getChanged2OnlineImageViewId() {
        return 0;
    }

    @Override
    protected void init() {
        mCurtain = new OnSwitchDevice(getDevice());
    }

    @Override
    protected void deviceStatusObserver(XGDeviceProperty oneProperty) {
        mCurtain.initPropertyState(mCurtain.getSHBaseDevice().getProductId(), oneProperty);
    }

    @Override
    protected void setPowerSwitchButtonState(boolean isOpen) {
        super.setPowerSwitchButtonState(isOpen);
        // Caches the drawn state so onViewClick starts from what is on screen.
        isOn = isOpen;
        mIvImage.setImageResource(isOn ? R.drawable.img_curtains_open : R.drawable.img_curtains_close);
    }

    @Override
    protected void widgetChangeObserver() {
        isOn = mCurtain.isOn();
        setPowerSwitchButtonState(isOn);
    }

    @OnClick({R.id.iv_curtain_control_open, R.id.iv_curtain_control_close})
    public void onViewClick(View v) {
        // Defaults to the cached state; open forces true and close forces false before the
        // power_switch property is sent.
        boolean temp = isOn;
        int id = v.getId();
        if (id == R.id.iv_curtain_control_open) {
            temp = true;
        } else if (id == R.id.iv_curtain_control_close) {
            temp = false;
        }

        mCurtain.beginTransaction();
        mCurtain.setOn(temp);
        List<XGDeviceProperty> uploadProperties = mCurtain.getUpdateDeviceProperties("power_switch");
        mCurtain.endTransaction();
        getPresenter().controlDevice(mCurtain.getDeviceId(), uploadProperties);
    }
}
