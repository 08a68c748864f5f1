/*
 * Shows a fresh-air fan's detail screen: a three-button wind-speed grid, on/off switch images, and
 * a spinning fan-blade image whose animation tracks power and speed. Device properties flow into
 * the FreshAirController through deviceStatusObserver, and widgetChangeObserver then copies its
 * power and wind speed into the views. User taps build property changes inside a begin/end
 * transaction on the same controller and send them through the presenter. The blade animation uses
 * three states: a one-turn spin-up that chains into an endless spin, the endless spin itself, and
 * a one-turn spin-down that ends by clearing the animation.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment.zensun;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.device.BaseDefaultNativeDetailFragment;
import cn.aldevia.smarthome_v2_android.ui.device.adapter.FanModeAdapater;
import cn.aldevia.smarthome_v2_android.ui.device.model.FreshAirController;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Arrays;
import java.util.List;

public class FreshDetailFragment extends BaseDefaultNativeDetailFragment {

    @BindView(2131427717) ImageView mIvFanBlade;
    @BindView(R.id.rv_controller) RecyclerView mRvController;
    private FanModeAdapater mModeAdapater;
    private Animation mAnimation;
    /**
     * Cached power state; the click handler falls back to it and changeWindSpeed uses it to pick
     * an animation.
     */
    private boolean isOn;
    /**
     * Last wind speed read from the controller, resent with every power toggle; starts at 1, the
     * lowest grade.
     */
    private int mGrade = 1;
    /**
     * Holds the device state that both incoming property updates and outgoing commands go through.
     */
    private FreshAirController mFreshAir;

    @Override
    protected int getMainControlLayoutId() {
        return R.layout.layout_device_fresh;
    }

    @Override
    protected int getChanged2OfflineImageViewId() {
        return R.id.iv_fan_changed_off;
    }

    @Override
    protected int getChanged2OnlineImageViewId() {
        return R.id.iv_fan_changed_on;
    }

    @Override
    protected void init() {
        mFreshAir = new FreshAirController(getDevice());
        initController();
    }

    private void initController() {
        mModeAdapater = new FanModeAdapater();
        mRvController.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRvController.setAdapter(mModeAdapater);
        // Icon order sets the grade: list position 0, 1, 2 becomes wind speed 1, 2, 3 in the click
        // handler.
        List<Integer> iconList = Arrays.asList(R.drawable.ic_air_condition_wind, R.drawable.ic_speed_middle, R.drawable.ic_speed_high);
        mModeAdapater.setNewData(iconList);
        mModeAdapater.setOnItemClickListener((adapter, view, position) -> {
            // Example: tapping the third icon (position 2) sends wind speed 3. The selection shown
            // in the grid is not changed here; it moves only when changeWindSpeed runs with the
            // speed read back from the controller.
            int grade = position + 1;
            mFreshAir.beginTransaction();
            mFreshAir.setWindSpeed((byte) grade);
            // Only the wind_speed property is collected, so the command carries just the speed
            // change.
            List<XGDeviceProperty> properties = mFreshAir.getUpdateDeviceProperties("wind_speed");
            mFreshAir.endTransaction();
            getPresenter().controlDevice(mFreshAir.getDeviceId(), properties);
        });
    }

    @Override
    protected void deviceStatusObserver(XGDeviceProperty oneProperty) {
        mFreshAir.initPropertyState(mFreshAir.getSHBaseDevice().getProductId(), oneProperty);
    }

    @Override
    protected void setPowerSwitchButtonState(boolean isOpen) {
        super.setPowerSwitchButtonState(isOpen);
        isOn = isOpen;
        // The speed grid is hidden while the fan is off.
        mRvController.setVisibility(isOn ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void widgetChangeObserver() {
        isOn = mFreshAir.isOn();
        mGrade = mFreshAir.getWindSpeed();
        setPowerSwitchButtonState(isOn);
        changeWindSpeed(mGrade);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the blade animation that onPause cleared, using the controller's current speed.
        changeWindSpeed(mFreshAir.getWindSpeed());
    }

    @Override
    public void onPause() {
        super.onPause();
        mIvFanBlade.clearAnimation();
    }

    @OnClick({R.id.iv_fan_changed_on, R.id.iv_fan_changed_off})
    public void onViewClick(View view) {
        // If the view matches neither ID, the current power state is resent unchanged.
        boolean tempOn = isOn;
        switch (view.getId()) {
        case R.id.iv_fan_changed_on:
            tempOn = true;
            break;
        case R.id.iv_fan_changed_off:
            tempOn = false;
            break;
        }
        mFreshAir.beginTransaction();
        // The last known speed goes along with the power change, so turning on restores that
        // grade.
        mFreshAir.setWindSpeed((byte) mGrade);
        mFreshAir.setOn(tempOn);
        List<XGDeviceProperty> properties = mFreshAir.getUpdateDeviceProperties("power_switch");
        mFreshAir.endTransaction();
        getPresenter().controlDevice(mFreshAir.getDeviceId(), properties);
    }

    // Maps the device wind speed (1..3) to the selected mode index (0..2)
    private int getGradeFromProgress(int grade) {
        switch (grade) {
        case 2:
            return 1;
        case 3:
            return 2;
        default:
            return 0;
        }
    }

    private void changeWindSpeed(int grade) {
        // The selection must be set first: every animation factory reads the speed back from the
        // adapter through getFanSpeed.
        mModeAdapater.setSelectedModeIndex(getGradeFromProgress(grade));
        mModeAdapater.notifyDataSetChanged();
        // Four cases: on with no animation spins up; off while spinning spins down; on while
        // already spinning swaps in the endless spin at the new speed; off and still just clears.
        if (isOn && mIvFanBlade.getAnimation() == null) {
            mAnimation = createFanStartAnimation();
            mIvFanBlade.startAnimation(mAnimation);
        } else if (!isOn && mIvFanBlade.getAnimation() != null) {
            mAnimation = createFanStopAnimation();
            mIvFanBlade.startAnimation(mAnimation);
        } else if (isOn) {
            mAnimation = createFanSpeedAnimation();
            changedFanAnimation(mAnimation);
        } else {
            mIvFanBlade.clearAnimation();
        }
    }

    private void changedFanAnimation(@NonNull Animation animation) {
        mIvFanBlade.startAnimation(animation);
    }

    private int getFanSpeed() {
        // Turns the selected index 0..2 back into a speed of 1..3.
        return mModeAdapater.getSelectedModeIndex() + 1;
    }

    private Animation createFanStartAnimation() {
        Animation animation;
        animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1500);
        // Accelerate factor equals the speed, so a higher grade gives a sharper ease-in over the
        // 1.5 s turn.
        animation.setInterpolator(new AccelerateInterpolator(getFanSpeed()));
        animation.setRepeatCount(0);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the spin-up turn ends, it hands over to the endless spin at the current
                // speed.
                mAnimation = createFanSpeedAnimation();
                mIvFanBlade.startAnimation(mAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }

    private Animation createFanSpeedAnimation() {
        Animation animation;
        animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One turn takes 1000 / speed ms with integer division: 1000 ms at speed 1, 500 at 2, 333
        // at 3.
        animation.setDuration(1000/ getFanSpeed());
        animation.setInterpolator(new LinearInterpolator());
        // -1 is Animation.INFINITE, so the blade keeps spinning until another animation replaces
        // it or it is cleared.
        animation.setRepeatCount(-1);
        return animation;
    }

    private Animation createFanStopAnimation() {
        Animation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1500);
        animation.setInterpolator(new DecelerateInterpolator(getFanSpeed()));
        animation.setRepeatCount(0);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing makes getAnimation return null, so the next switch-on plays the spin-up
                // again instead of only changing speed.
                mIvFanBlade.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }

}
