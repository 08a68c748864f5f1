/*
 * Shows floor heating with a temperature from 20 to 30 on two display-only seek bars, a horizontal
 * one and a VerticalSeekBar, plus a degree label. Device reports go into the FloorHeat model.
 * widgetChangeObserver converts the model temperature into a bar offset and pushes the power state
 * through setPowerSwitchButtonState. That override swaps the vertical bar's drawable and the label
 * colour and hides the control bar when the unit is off. Taps on power or the add and reduce
 * buttons build a candidate state and send the changed property through the presenter.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment.zensun;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.device.BaseDefaultNativeDetailFragment;
import cn.aldevia.smarthome_v2_android.ui.device.model.FloorHeat;
import cn.aldevia.smarthome_v2_android.utils.widgets.VerticalSeekBar;

import java.util.List;

public class FloorHeatDetailFragment extends BaseDefaultNativeDetailFragment {

    @BindView(R.id.sb_tem)
    SeekBar mSbTem;
    @BindView(R.id.sb_temp_show)
    VerticalSeekBar mSbTempShow;
    @BindView(R.id.tv_heat_temp)
    TextView mTvHeatTemp;
    @BindView(R.id.v_control_bar)
    View mVControlBar;

    private int mProgress = 0;
    private boolean on;
    private FloorHeat mFloorHeat;
    /**
     * The temperature range is 20..30, so both bars have max 10. A model temperature of 25 gives
     * progress 5 and the label "25℃".
     */
    private static final int MAX_PROCESS = 30;
    private static final int MIN_PROCESS = 20;
    /**
     * One listener instance is shared by both bars.
     */
    private View.OnTouchListener mTouchListener = new SeekBarTouchListener();


    @Override
    protected int getMainControlLayoutId() {
        return R.layout.layout_device_floor_heat;
    }

    @Override
    protected int getChanged2OfflineImageViewId() {
        return R.id.iv_device_off;
    }

    @Override
    protected int getChanged2OnlineImageViewId() {
        return R.id.iv_device_on;
    }

    @Override
    protected void init() {
        mFloorHeat = new FloorHeat(getDevice());
        mSbTem.setMax(MAX_PROCESS - MIN_PROCESS);
        // Both bars get the same max so the same progress puts them at the same point.
        mSbTempShow.setMax(MAX_PROCESS - MIN_PROCESS);
        mSbTempShow.setOnTouchListener(mTouchListener);
        mSbTem.setOnTouchListener(mTouchListener);
    }

    @Override
    protected void deviceStatusObserver(XGDeviceProperty oneProperty) {
        mFloorHeat.initPropertyState(mFloorHeat.getSHBaseDevice().getProductId(), oneProperty);
    }

    @Override
    protected void widgetChangeObserver() {
        mProgress = mFloorHeat.getTemp() - MIN_PROCESS;
        // A model temperature below 20 is clamped to progress 0, which still shows 20℃.
        if (mProgress < 0) {
            mProgress = 0;
        }
        on = mFloorHeat.isOn();

        mSbTem.setProgress(mProgress);
        mSbTempShow.setProgress(mProgress);
        mTvHeatTemp.setText(String.valueOf(mProgress + MIN_PROCESS) + "℃");

        // Also updates the cached on flag and restyles the bar and label for the power state.
        setPowerSwitchButtonState(on);
    }

    @OnClick({R.id.iv_device_on, R.id.iv_device_off, R.id.iv_temp_add, R.id.iv_temp_reduce})
    public void onViewClicked(View v) {
        String property = null;
        // The handler works on copies, so the cached fields change only on the next redraw from
        // the model.
        int tempProgress = mProgress;
        boolean tempOn = on;

        int id = v.getId();
        if (id == R.id.iv_device_on) {
            property = "power_switch";
            tempOn = true;
        } else if (id == R.id.iv_device_off) {
            property = "power_switch";
            tempOn = false;
        } else if (id == R.id.iv_temp_add) {
            property = "temperature";
            // At progress 10 (30℃) the add tap sends nothing; at 9 it becomes 10 and is sent as
            // 30.
            if (tempProgress >= mSbTem.getMax()) {
                return;
            }
            tempProgress++;
        } else if (id == R.id.iv_temp_reduce) {
            property = "temperature";
            if (tempProgress <= 0) {
                return;
            }
            tempProgress--;
        }
        mFloorHeat.beginTransaction();
        mFloorHeat.setOn(tempOn);
        // Power and temperature are both written, but only the properties for the tapped control's
        // name are collected.
        int realProcess = tempProgress + MIN_PROCESS;
        mFloorHeat.setTemp((byte) realProcess);
        List<XGDeviceProperty> properties = mFloorHeat.getUpdateDeviceProperties(property);
        mFloorHeat.endTransaction();
        getPresenter().controlDevice(mFloorHeat.getDeviceId(), properties);
    }

    @Override
    protected void setPowerSwitchButtonState(boolean isOpen) {
        super.setPowerSwitchButtonState(isOpen);
        on = isOpen;
        if (on) {
            mVControlBar.setVisibility(View.VISIBLE);
            Drawable layerDrawable = getResources().getDrawable(R.drawable.ll_floor_heat_temp);
            // The old drawable's bounds are copied onto the replacement so the new drawable keeps
            // the same size and position on the vertical bar.
            Rect rect = mSbTempShow.getProgressDrawable().getBounds();
            mSbTempShow.setProgressDrawable(layerDrawable);
            mSbTempShow.getProgressDrawable().setBounds(rect);
            mTvHeatTemp.setTextColor(getResources().getColor(R.color.color_404040));
        } else {
            // When off, the control bar is hidden and the bar and label switch to the grey
            // styling.
            mVControlBar.setVisibility(View.GONE);
            Drawable layerDrawable = getResources().getDrawable(R.drawable.ll_floor_heat_temp_off);
            Rect rect = mSbTempShow.getProgressDrawable().getBounds();
            mSbTempShow.setProgressDrawable(layerDrawable);
            mSbTempShow.getProgressDrawable().setBounds(rect);
            mTvHeatTemp.setTextColor(getResources().getColor(R.color.color_DEDEDE));
        }
    }

    // Blocks touch input so the seek bars only display the temperature
    private static class SeekBarTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    }
}
