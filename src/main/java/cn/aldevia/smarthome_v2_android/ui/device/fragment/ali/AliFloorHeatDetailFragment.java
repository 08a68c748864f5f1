/*
 * Drives a floor-heating detail screen that shows a set temperature of 20–30 °C on two seek bars
 * and a text label. Both bars run 0–10, offset by MIN_PROCESS. widgetChangeObserver copies the
 * FloorHeat model's temperature and power into mProgress, the bars, the label and the power state.
 * The power buttons and the plus/minus buttons are the only inputs. onViewClicked packs power and
 * temperature into one transaction and sends it through controlDevice. setPowerSwitchButtonState
 * restyles the display bar and hides the controls when power is off.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment.ali;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.BaseNativeDetailFragment;
import cn.aldevia.smarthome_v2_android.ui.device.model.FloorHeat;
import cn.aldevia.smarthome_v2_android.utils.widgets.VerticalSeekBar;

import java.util.List;

public class AliFloorHeatDetailFragment extends BaseNativeDetailFragment {
    @BindView(R.id.toolbar_smart_home)
    CustomerToolBar mToolbar;
    @BindView(R.id.layout_empty_view)
    View mEmptyView;
    @BindView(R.id.sb_temp_show)
    VerticalSeekBar mSbTempShow;
    @BindView(R.id.sb_temp)
    SeekBar mSbTem;
    @BindView(R.id.tv_heat_temp)
    TextView mTvHeatTemp;
    @BindView(R.id.gp_control)
    Group mGpControl;

    private static final int MAX_PROCESS = 30;
    private static final int MIN_PROCESS = 20;
    private boolean on;
    private FloorHeat mFloorHeat;

    /**
     * Temperature minus MIN_PROCESS, kept in 0..10. The display code and the click handler both
     * read it.
     */
    private int mProgress = 0;

    @Override
    protected int getChanged2OfflineImageViewId() {
        return R.id.iv_device_off;
    }

    @Override
    protected int getChanged2OnlineImageViewId() {
        return R.id.iv_device_on;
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
        mFloorHeat = new FloorHeat(getDevice());
        // Ten steps of one degree cover 20..30 °C.
        mSbTem.setMax(10);
        mSbTempShow.setMax(10);
        // Both bars swallow touches, so they only display. The value changes only through the
        // plus/minus buttons.
        mSbTempShow.setOnTouchListener(mTouchListener);
        mSbTem.setOnTouchListener(mTouchListener);
    }

    @Override
    protected void deviceStatusObserver(XGDeviceProperty oneProperty) {
        mFloorHeat.initPropertyState(mFloorHeat.getSHBaseDevice().getProductId(), oneProperty);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ali_detail_floor_heat;
    }

    @Override
    protected void widgetChangeObserver() {
        // For example, a reported 25 °C gives progress 5 and the label "25℃". Values below 20 are
        // clamped to 0.
        mProgress = mFloorHeat.getTemp() - MIN_PROCESS;
        if (mProgress < 0){
            mProgress = 0;
        }
        on = mFloorHeat.isOn();
        mSbTem.setProgress(mProgress);
        mSbTempShow.setProgress(mProgress);
        mTvHeatTemp.setText(String.valueOf(mProgress + MIN_PROCESS) + "℃");
        setPowerSwitchButtonState(on);
    }

    @OnClick({R.id.iv_device_on, R.id.iv_device_off, R.id.iv_temp_add, R.id.iv_temp_reduce})
    public void onViewClicked(View v) {
        String attr = null;
        int process = mProgress;
        // Local copies mean a temperature click resends the current power state, and a power click
        // resends the current temperature.
        boolean on = this.on;
        switch (v.getId()) {
            case R.id.iv_device_on:
                attr = "power_switch";
                on = true;
                break;
            case R.id.iv_device_off:
                attr = "power_switch";
                on = false;
                break;
            case R.id.iv_temp_add:
                attr = "temperature";
                // At progress 10 (30 °C) a further increase returns early and sends nothing. The
                // reduce branch stops at 0 (20 °C) the same way.
                if (process >= mSbTem.getMax()) {
                    return;
                }
                ++process;
                break;
            case R.id.iv_temp_reduce:
                attr = "temperature";
                if (process <= 0) {
                    return;
                }
                --process;
                break;
        }
        mFloorHeat.beginTransaction();
        mFloorHeat.setOn(on);
        // Converts back to degrees. The result, 20..30, fits in the byte that setTemp takes.
        process += MIN_PROCESS;
        mFloorHeat.setTemp((byte) process);
        // attr names the property this update is for: "power_switch" or "temperature".
        List<XGDeviceProperty> updates = mFloorHeat.getUpdateDeviceProperties(attr);
        mFloorHeat.endTransaction();
        getPresenter().controlDevice(mFloorHeat.getDeviceId(), updates);
    }


    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes every touch event, so the bars never respond to dragging.
            return true;
        }
    };

    @Override
    protected void setPowerSwitchButtonState(boolean isOpen) {
        super.setPowerSwitchButtonState(isOpen);
        this.on = isOpen;
        if (on) {
            mGpControl.setVisibility(View.VISIBLE);
            Drawable drawable = getResources().getDrawable(R.drawable.ll_floor_heat_temp);
            // The old drawable's bounds are copied onto the replacement, so the new drawable draws
            // in the same rectangle right after the swap.
            Rect mBounds = mSbTempShow.getProgressDrawable().getBounds();
            mSbTempShow.setProgressDrawable(drawable);
            mSbTempShow.getProgressDrawable().setBounds(mBounds);
            mTvHeatTemp.setTextColor(getResources().getColor(R.color.color_404040));
        } else {
            // GONE hides the grouped controls and frees their space while the heater is off.
            mGpControl.setVisibility(View.GONE);
            Drawable drawable = getResources().getDrawable(R.drawable.ll_floor_heat_temp_off);
            Rect mBounds = mSbTempShow.getProgressDrawable().getBounds();
            mSbTempShow.setProgressDrawable(drawable);
            mSbTempShow.getProgressDrawable().setBounds(mBounds);
            mTvHeatTemp.setTextColor(getResources().getColor(R.color.color_DEDEDE));
        }
    }

}
