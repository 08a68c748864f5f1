/*
 * Shows an air conditioner's state and sends its control commands. Temperature appears on a seek
 * bar that cannot be dragged, alongside power, mode and wind icons. Each tap builds a candidate
 * state from the cached fields, writes it into the AirCondition model between beginTransaction and
 * endTransaction, and collects the changed properties for one property name. It then passes them
 * to the presenter's controlDevice. Incoming property reports go into the model through
 * deviceStatusObserver, and widgetChangeObserver redraws every view from the model. Mode and wind
 * speed are picked from a bottom-sheet grid that the presenter fills for the selected control
 * type. init must run first because it creates the model and the panel views.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment.zensun;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.device.BaseDefaultNativeDetailFragment;
import cn.aldevia.smarthome_v2_android.ui.device.adapter.ControlItemAdapter;
import cn.aldevia.smarthome_v2_android.ui.device.model.AirCondition;
import cn.aldevia.smarthome_v2_android.ui.device.model.ControlItem;
import cn.aldevia.smarthome_v2_android.ui.device.presenter.AirConditionDetailPresenter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

public class AirConditionDetailFragment extends BaseDefaultNativeDetailFragment<AirConditionDetailPresenter> implements BaseQuickAdapter.OnItemClickListener {
    public static final String AIR_CONDITION = "AIR_CONDITION";

    @BindView(R.id.sb_temp)
    SeekBar mSbTemp;
    @BindView(R.id.iv_wind_icon)
    ImageView mIvWindIcon;
    @BindView(R.id.iv_mode_icon)
    ImageView mIvModeIcon;
    @BindView(R.id.tv_temp)
    TextView mTvTemp;
    @BindView(R.id.v_state_container)
    View mVStateContainer;
    @BindView(R.id.iv_temp_reduce)
    ImageView mIvTempReduce;

    TextView mTvControl;
    RecyclerView mRvControl;
    private ControlItemAdapter mAdapter;
    private BottomSheetDialog mControlPanel;

    /**
     * Set by showBottomControlWithType before the panel opens; onItemClick reads it to decide
     * whether a grid position means a mode or a wind speed.
     */
    private int mControlType;
    /**
     * Seek bar position, equal to the model temperature minus MIN_PROCESS, kept in 0..14.
     */
    private int mProgress;
    /**
     * Power state as last drawn by widgetChangeObserver; taps start from this value rather than
     * from the model.
     */
    private boolean on = false;
    /**
     * Temperature bounds 16..30; the seek bar works on the offset from MIN_PROCESS, so its max is
     * 30 - 16 = 14.
     */
    private static final int MAX_PROCESS = 30;
    private static final int MIN_PROCESS = 16;

    private AirCondition mAirCondition;

    @Override
    protected int getMainControlLayoutId() {
        return R.layout.layout_device_air_condition;
    }

    @Override
    protected int getBottomControlLayoutId() {
        return R.layout.layout_device_air_condition_bottom;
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
        // Consuming every touch event stops the user from dragging the bar, so the temperature
        // changes only through the add and reduce buttons.
        mSbTemp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // With max 14, progress 0 stands for 16 and progress 14 stands for 30.
        mSbTemp.setMax(MAX_PROCESS - MIN_PROCESS);
        // The model is created here, so deviceStatusObserver, widgetChangeObserver and the click
        // handlers all depend on init having run.
        mAirCondition = new AirCondition(getDevice());
        initControlPanel();
    }

    @Override
    protected AirConditionDetailPresenter createPresenter() {
        return new AirConditionDetailPresenter();
    }

    @Override
    protected void deviceStatusObserver(XGDeviceProperty oneProperty) {
        // The product id is passed along with the reported property so the model can apply it for
        // this product.
        mAirCondition.initPropertyState(mAirCondition.getSHBaseDevice().getProductId(), oneProperty);
    }

    @OnClick({R.id.iv_temp_reduce, R.id.iv_temp_add, R.id.iv_device_on, R.id.iv_device_off, R.id.tv_mode, R.id.tv_wind_speed})
    public void onViewClicked(View view) {
        // The handler works on copies of the cached state, so the shown fields change only when a
        // later widgetChangeObserver redraw reads the model.
        String property = null;
        int tempProgress = mProgress;
        boolean tempOn = on;
        int id = view.getId();
        if (id == R.id.iv_temp_reduce) {
            property = "temperature";
            // At the lower bound nothing is sent; for example, progress 5 becomes 4, which is sent
            // as 20.
            if (tempProgress <= 0) return;
            tempProgress--;
        } else if (id == R.id.iv_temp_add) {
            property = "temperature";
            // At progress 14 (30) the add tap is ignored.
            if (tempProgress >= mSbTemp.getMax()) return;
            tempProgress++;
        } else if (id == R.id.iv_device_on) {
            property = "power_switch";
            tempOn = true;
        } else if (id == R.id.iv_device_off) {
            property = "power_switch";
            tempOn = false;
        } else if (id == R.id.tv_mode) {
            // The mode grid uses four columns for the four mode positions handled in onItemClick;
            // the wind grid uses three columns for its three speeds.
            mRvControl.setLayoutManager(new GridLayoutManager(getContext(), 4));
            Drawable drawable = getResources().getDrawable(R.drawable.ic_func_warm);
            mTvControl.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            mTvControl.setText("模式");
            // TYPE_MODE selects the mode list and TYPE_WIND_SPEED the wind speed list; onItemClick
            // tells them apart by this value.
            showBottomControlWithType(AirConditionDetailPresenter.TYPE_MODE);
            return;
        } else if (id == R.id.tv_wind_speed) {
            mRvControl.setLayoutManager(new GridLayoutManager(getContext(), 3));
            Drawable drawable = getResources().getDrawable(R.drawable.ic_air_condition_wind);
            mTvControl.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            mTvControl.setText("风速");
            showBottomControlWithType(AirConditionDetailPresenter.TYPE_WIND_SPEED);
            return;
        }

        // Temperature and power are both written, but only the properties named by property are
        // collected. For example, add at progress 9 sends temperature 9 + 16 = 25 with the power
        // unchanged.
        mAirCondition.beginTransaction();
        mAirCondition.setTemp((byte) (tempProgress + MIN_PROCESS));
        mAirCondition.setOn(tempOn);
        List<XGDeviceProperty> properties = mAirCondition.getUpdateDeviceProperties(property);
        mAirCondition.endTransaction();
        getPresenter().controlDevice(mAirCondition.getDeviceId(), properties);
    }

    @Override
    protected void widgetChangeObserver() {
        // Clamps a model temperature below 16, so a reported 10 gives progress -6, which becomes 0
        // and the label shows 16.
        mProgress = mAirCondition.getTemp() - MIN_PROCESS;
        if (mProgress < 0)
            mProgress = 0;
        on = mAirCondition.isOn();
        mSbTemp.setProgress(mProgress);
        mTvTemp.setText(String.valueOf(mProgress + MIN_PROCESS));
        setPowerSwitchButtonState(on);
        showDifIconWithStatus();
        // When the unit is off, the state icons and the bottom controls are hidden together.
        mVStateContainer.setVisibility(!on ? View.GONE : View.VISIBLE);
        getBottomControlViewContainer().setVisibility(!on ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Starts from the model's current mode and speed so the one left untouched is written back
        // unchanged.
        byte mode = mAirCondition.getMode();
        byte speed = mAirCondition.getWindSpeed();
        String property;
        if (mControlType == AirConditionDetailPresenter.TYPE_MODE) {
            property = "mode";
            // Grid positions 0..3 map to mode values 1..4; any other position keeps the current
            // mode.
            switch (position) {
                case 0:
                    mode = 1;
                    break;
                case 1:
                    mode = 2;
                    break;
                case 2:
                    mode = 3;
                    break;
                case 3:
                    mode = 4;
                    break;
            }
        } else {
            property = "wind_speed";
            // Positions 0..2 map to the low, middle and high speed constants; any other position
            // keeps the current speed.
            switch (position) {
                case 0:
                    speed = (byte) AirCondition.WIND_SPEED_LOW;
                    break;
                case 1:
                    speed = (byte) AirCondition.WIND_SPEED_MIDDLE;
                    break;
                case 2:
                    speed = (byte) AirCondition.WIND_SPEED_HIGH;
                    break;
            }
        }

        // Both setters run, but only the property chosen above is collected for sending.
        mAirCondition.beginTransaction();
        mAirCondition.setMode(mode);
        mAirCondition.setWindSpeed(speed);
        List<XGDeviceProperty> properties = mAirCondition.getUpdateDeviceProperties(property);
        mAirCondition.endTransaction();
        getPresenter().controlDevice(mAirCondition.getDeviceId(), properties);
    }

    private void initControlPanel() {
        // The content is inflated without a parent because the bottom sheet hosts it. This also
        // assigns mTvControl and mRvControl, which the mode and wind branches of onViewClicked
        // use.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_device_air_condition_control_panel, null);
        mTvControl = contentView.findViewById(R.id.tv_control);
        mRvControl = contentView.findViewById(R.id.rv_control);
        View closeButton = contentView.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mControlPanel != null && mControlPanel.isShowing()) {
                    mControlPanel.dismiss();
                }
            }
        });
        mControlPanel = new BottomSheetDialog(getActivity());
        mControlPanel.setCancelable(true);
        mControlPanel.setContentView(contentView);
        // Clearing the window background lets the inflated layout's own background show.
        mControlPanel.getWindow().setBackgroundDrawable(null);
        // The adapter starts empty; showBottomControlWithType replaces its data each time the
        // panel opens.
        mAdapter = new ControlItemAdapter(new ArrayList<>());
        mRvControl.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    private void showDifIconWithStatus() {
        mIvWindIcon.setImageResource(mAirCondition.getWindResIcon());
        mIvModeIcon.setImageResource(mAirCondition.getModeResIcon());
        // The reduce button is disabled once the model temperature is at or below 16.
        if (mAirCondition.getTemp() <= MIN_PROCESS) {
            mIvTempReduce.setImageResource(R.drawable.ic_reduce_disable);
            mIvTempReduce.setEnabled(false);
        } else {
            mIvTempReduce.setImageResource(R.drawable.ic_reduce);
            mIvTempReduce.setEnabled(true);
        }
    }

    private void showBottomControlWithType(int controlType) {
        // The type must be stored before the panel is shown so that a later item tap is read
        // against the matching list.
        mControlType = controlType;
        List<ControlItem> mItems = mPresenter.getControlItem(controlType);
        mAdapter.replaceData(mItems);
        mControlPanel.show();
    }
}
