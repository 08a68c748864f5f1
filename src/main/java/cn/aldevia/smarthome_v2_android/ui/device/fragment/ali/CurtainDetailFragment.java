/*
 * Curtain detail screen with open and close buttons and an image showing the curtain state.
 * Reported properties feed an OnSwitchDevice model. widgetChangeObserver reads the model's on
 * state into isOn and redraws the image through setPowerSwitchButtonState. A click builds a
 * power_switch update inside a model transaction and sends it through the presenter.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment.ali;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.BaseNativeDetailFragment;
import cn.aldevia.smarthome_v2_android.ui.device.model.OnSwitchDevice;

import java.util.List;

public class CurtainDetailFragment extends BaseNativeDetailFragment {

    @BindView(R.id.iv_image)
    ImageView mIvImage;
    @BindView(R.id.toolbar_smart_home)
    CustomerToolBar mToolbar;
    @BindView(R.id.layout_empty_view)
    View mEmptyView;

    private OnSwitchDevice mCurtain;
    /**
     * The state last shown on screen; a click starts from this value.
     */
    private boolean isOn;

    @Override
    protected int getChanged2OnlineImageViewId() {
        return 0;
    }

    @Override
    protected int getChanged2OfflineImageViewId() {
        return 0;
    }

    @NonNull
    @Override
    protected CustomerToolBar getToolbarView() {
        return mToolbar;
    }

    @Nullable
    @Override
    protected View getEmptyView() {
        return mEmptyView;
    }

    @Override
    protected void init() {
        mCurtain = new OnSwitchDevice(getDevice());
    }

    @Override
    protected void deviceStatusObserver(XGDeviceProperty oneProperty) {
        // Each reported property is applied to the model under the device's product id.
        mCurtain.initPropertyState(mCurtain.getSHBaseDevice().getProductId(), oneProperty);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail_curtain;
    }

    @Override
    protected void setPowerSwitchButtonState(boolean isOpen) {
        super.setPowerSwitchButtonState(isOpen);
        // Keeps isOn in step with whatever state is drawn, so the next click starts from the
        // displayed state.
        isOn = isOpen;
        mIvImage.setImageResource(isOpen ? R.drawable.img_curtains_open : R.drawable.img_curtains_close);
    }

    @Override
    protected void widgetChangeObserver() {
        isOn = mCurtain.isOn();
        setPowerSwitchButtonState(isOn);
    }

    @SuppressWarnings("unused")
    @OnClick({R.id.iv_curtain_control_open, R.id.iv_curtain_control_close})
    public void onViewClick(View view) {
        // Starting from the current state means an unmatched view id sends that state unchanged.
        boolean tempOn = isOn;
        switch (view.getId()) {
            case R.id.iv_curtain_control_open:
                tempOn = true;
                break;
            case R.id.iv_curtain_control_close:
                tempOn = false;
                break;
            default:
                break;
        }
        // The update list is collected for power_switch only, after setOn and before
        // endTransaction.
        mCurtain.beginTransaction();
        mCurtain.setOn(tempOn);
        List<XGDeviceProperty> properties = mCurtain.getUpdateDeviceProperties("power_switch");
        mCurtain.endTransaction();
        getPresenter().controlDevice(mCurtain.getDeviceId(), properties);
    }
}
