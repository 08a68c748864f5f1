/*
 * Emergency button detail screen. Reported properties feed a single-status sensor model tied to
 * the emergency_button property, and widgetChangeObserver recolors the ripple view from that
 * status.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment.ali;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.base.widgets.RippleSpreadView;
import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.BaseNativeDetailFragment;
import cn.aldevia.smarthome_v2_android.ui.device.model.OneStatusSensor;

public class EmergencyBtnDetailFragment extends BaseNativeDetailFragment {
    private OneStatusSensor mEmergencyBtn;

    @BindView(R.id.rippleSpread)
    RippleSpreadView mRsEmergencyBtn;
    @BindView(R.id.toolbar_smart_home)
    CustomerToolBar mToolbar;
    @BindView(R.id.layout_empty_view)
    View mEmptyView;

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
        // The model follows only the emergency_button property of this device.
        mEmergencyBtn = new OneStatusSensor(getDevice(), "emergency_button");
    }

    @Override
    protected void deviceStatusObserver(XGDeviceProperty oneProperty) {
        mEmergencyBtn.initPropertyState(mEmergencyBtn.getSHBaseDevice().getProductId(), oneProperty);
    }

    @Override
    protected void widgetChangeObserver() {
        // Status 0 selects the nor inner and outer colors; any other value selects the un pair.
        // Color resource ids are passed, not resolved colors.
        if (mEmergencyBtn.getStatus() == 0) {
            mRsEmergencyBtn.setInnerColor(R.color.color_rsv_inner_nor);
            mRsEmergencyBtn.setOutColor(R.color.color_rsv_outer_nor);
        } else {
            mRsEmergencyBtn.setInnerColor(R.color.color_rsv_inner_un);
            mRsEmergencyBtn.setOutColor(R.color.color_rsv_outer_un);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_emergency_button;
    }
}
