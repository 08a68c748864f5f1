/*
 * Shows the state of a single sensor whose status is either normal or not, and picks the model by
 * category in init. The "door_sensor" category uses OnSwitchDevice and shows open or closed. Every
 * other non-empty category uses OneStatusSensor and shows normal when its status is 0, otherwise a
 * problem. Property updates reach the model through deviceStatusObserver, and widgetChangeObserver
 * then redraws the text and image from it. An empty category leaves both models null and turns
 * both observers into no-ops.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment.ali;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.device.BaseDefaultNativeDetailFragment;
import cn.aldevia.smarthome_v2_android.ui.device.model.OnSwitchDevice;
import cn.aldevia.smarthome_v2_android.ui.device.model.OneStatusSensor;

/**
 * 状态为0,1的传感器
 */
@SuppressWarnings("SwitchStatementWithoutDefaultBranch")
public class OneStatusSensorDetailFragment extends BaseDefaultNativeDetailFragment {
    @BindView(R.id.iv_device_img)
    ImageView mIvImage;
    @BindView(R.id.tv_device_state)
    TextView mTvState;

    /**
     * Set only for the door_sensor category; mSensor stays null in that case.
     */
    private OnSwitchDevice mDoorSensor;/* 门磁 */
    private String mCurCategory;

    /**
     * Set for every non-empty category other than door_sensor; mDoorSensor stays null in that
     * case.
     */
    private OneStatusSensor mSensor;   /* 燃气 | 烟雾 | 水浸 | 人体 */

    @Override
    protected int getMainControlLayoutId() {
        return R.layout.layout_device_single_state;
    }

    @Override
    protected int getChanged2OfflineImageViewId() {
        return 0;
    }

    @Override
    protected int getChanged2OnlineImageViewId() {
        return 0;
    }

    @Override
    protected void init() {
        this.mCurCategory = getCategoryId();
        // With no category no model is created; both observers test the same condition first, so
        // they never reach a null model.
        if (TextUtils.isEmpty(mCurCategory)) {
            return;
        }
        // Must match the checks in both observers, because each branch dereferences only the model
        // created here.
        if (mCurCategory.equals("door_sensor")) {
            mDoorSensor = new OnSwitchDevice(getDevice());
            return;
        }

        mSensor = new OneStatusSensor(getDevice(), mCurCategory);
    }

    @Override
    protected void deviceStatusObserver(XGDeviceProperty oneProperty) {
        if (TextUtils.isEmpty(mCurCategory)) {
            return;
        }
        if (mCurCategory.equals("door_sensor")) {
            mDoorSensor.initPropertyState(mDoorSensor.getSHBaseDevice().getProductId(), oneProperty);
            return;
        }

        mSensor.initPropertyState(mSensor.getSHBaseDevice().getProductId(), oneProperty);
    }

    /**
     * 根据各种情况改变显示
     */
    @Override
    protected void widgetChangeObserver() {
        if (TextUtils.isEmpty(mCurCategory)) {
            return;
        }
        if (mCurCategory.equals("door_sensor")) {
            this.mTvState.setText(getString(mDoorSensor.isOn() ? R.string.door_open : R.string.door_close));
            mIvImage.setImageResource(R.drawable.v2_icon_fluxgate_sensor);
            return;
        }

        // Status 0 reads as normal; any other value, for example 1, reads as a problem.
        this.mTvState.setText(getString(mSensor.getStatus() == 0 ? R.string.common : R.string.problem));
        showStatusWithCategory();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail_default_device;
    }

    private void showStatusWithCategory() {
        // Categories other than these three leave the image unchanged, since the switch has no
        // default branch.
        switch (mCurCategory) {
            case "gas_sensor":
                mIvImage.setImageResource(mSensor.getStatus() == 0 ?
                        R.drawable.v2_fuel_gas_detector_n : R.drawable.v2_fuel_gas_detector_a);
                break;
            case "smoke_sensor":
                mIvImage.setImageResource(mSensor.getStatus() == 0 ?
                        R.drawable.v2_smoke_detector_n : R.drawable.v2_smoke_detector_a);
                break;
            case "water_sensor":
                mIvImage.setImageResource(mSensor.getStatus() == 0 ?
                        R.drawable.v2_water_sensor_n : R.drawable.v2_water_sensor_a);
                break;
        }
    }
}
