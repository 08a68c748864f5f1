/*
 * Drives a fan's detail screen: a three-cell grid picks the wind speed, two buttons switch power,
 * and an ImageView of the blade spins at a rate tied to the chosen speed. Each tap builds a
 * property update on the AliFreshAirController between beginTransaction and endTransaction, then
 * sends it through the presenter's controlDevice. Reported properties are handed to the controller
 * in deviceStatusObserver. widgetChangeObserver reads power and speed back into isOn, mGrade, the
 * grid selection and the blade animation. The click handlers and the animation builders share
 * isOn, mGrade and mAnimation.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment.ali;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.device.adapter.FanModeAdapater;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.BaseNativeDetailFragment;
import cn.aldevia.smarthome_v2_android.ui.device.model.AliFreshAirController;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Arrays;
import java.util.List;

public class AliFanDetailFragment extends BaseNativeDetailFragment{

    @BindView(R.id.toolbar_smart_home)
    CustomerToolBar mToolBar;
    @BindView(R.id.layout_empty_view)
    View mEmptyView;
    @BindView(R.id.iv_fan_blade)
    ImageView mIvFanBlade;
    @BindView(R.id.rv_fan_controller)
    RecyclerView mRvController;

    private FanModeAdapater mModeAdapater;
    private AliFreshAirController mFreshAir;
    /**
     * Last wind speed on the device's scale, where the grid sends 2 to 4. The power buttons resend
     * it so that a power change also carries the current speed.
     */
    private int mGrade = 2;
    /**
     * Local copy of the power state, set in setPowerSwitchButtonState. changeWindSpeed uses it to
     * choose which blade animation to run.
     */
    private boolean isOn;

    /**
     * Blade animation now playing. The spin-up animation's end listener swaps in the looping speed
     * animation here.
     */
    private Animation mAnimation;

    @Override
    protected int getChanged2OfflineImageViewId() {
        return R.id.iv_fan_changed_off;
    }

    @Override
    protected int getChanged2OnlineImageViewId() {
        return R.id.iv_fan_changed_on;
    }

    @NonNull
    @Override
    protected CustomerToolBar getToolbarView() {
        return mToolBar;
    }

    @Nullable
    @Override
    protected View getEmptyView() {
        return mEmptyView;
    }

    @Override
    protected void init() {
        // The controller must exist before initController, because the grid's click listener
        // writes to mFreshAir.
        mFreshAir = new AliFreshAirController(getDevice());
        initController();
    }

    private void initController(){
        mModeAdapater = new FanModeAdapater();
        // Three columns put the three speed drawables on a single row.
        mRvController.setLayoutManager(new GridLayoutManager(this.getContext(), 3));
        mRvController.setAdapter(mModeAdapater);
        List<Integer> list = Arrays.asList(Integer.valueOf(R.drawable.selector_fan_speed_low),
                Integer.valueOf(R.drawable.selector_fan_speed_middle),
                Integer.valueOf(R.drawable.selector_fan_speed_high));
        mModeAdapater.setNewData(list);
        mModeAdapater.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Grid position 0..2 becomes device speed 2..4. For example, tapping the middle
                // cell (1) sends 3, and getGradeFromProgress maps 3 back to index 1.
                int grade = position + 2;
                mFreshAir.beginTransaction();
                mFreshAir.setWindSpeed(grade);
                // The update list is collected while the transaction is still open, before
                // endTransaction closes it.
                List<XGDeviceProperty> upDates = mFreshAir.getUpdateDeviceProperties("WindSpeed");
                mFreshAir.endTransaction();
                getPresenter().controlDevice(mFreshAir.getDeviceId(), upDates);
            }
        });
    }

    @Override
    protected void deviceStatusObserver(XGDeviceProperty oneProperty) {
        mFreshAir.initPropertyState(mFreshAir.getSHBaseDevice().getProductId(), oneProperty);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail_fan;
    }

    @Override
    protected void setPowerSwitchButtonState(boolean isOpen) {
        super.setPowerSwitchButtonState(isOpen);
        isOn = isOpen;
        // INVISIBLE rather than GONE keeps the grid's space in the layout while the fan is off.
        mRvController.setVisibility(isOn ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void widgetChangeObserver() {
        // The fields are refreshed before changeWindSpeed runs, because its animation choice
        // depends on isOn.
        isOn = mFreshAir.isOn();
        mGrade = mFreshAir.getWindSpeed();
        setPowerSwitchButtonState(isOn);
        changeWindSpeed(mGrade);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause clears the blade animation. Resuming with power on therefore finds no animation
        // and plays the spin-up again.
        changeWindSpeed(mFreshAir.getWindSpeed());
    }

    @Override
    public void onPause() {
        super.onPause();
        mIvFanBlade.clearAnimation();
    }

    @OnClick({R.id.iv_fan_changed_on, R.id.iv_fan_changed_off})
    public void onViewClick(View view){
        // Starts from the current state. Only the two bound power ids reach this switch.
        boolean mOn = isOn;
        switch (view.getId()){
            case R.id.iv_fan_changed_on:
                mOn = true;
                break;
            case R.id.iv_fan_changed_off:
                mOn = false;
                break;
        }

        mFreshAir.beginTransaction();
        // The current speed goes into the same transaction, so the power update carries both
        // values.
        mFreshAir.setWindSpeed(mGrade);
        mFreshAir.setOn(mOn);
        List<XGDeviceProperty> upDates = mFreshAir.getUpdateDeviceProperties("PowerSwitch");
        mFreshAir.endTransaction();
        getPresenter().controlDevice(mFreshAir.getDeviceId(), upDates);

    }

    /**
     * Maps device speed to grid index: 3 gives 1, 4 gives 2, and any other value, including 2,
     * gives 0.
     */
    private int getGradeFromProgress(int grade){
        switch (grade){
            case 3:
                grade = 1;
                break;
            case 4:
                grade = 2;
                break;
            default:
                grade = 0;
        }
        return grade;
    }

    private void changeWindSpeed(int grade){
        mModeAdapater.setSelectedModeIndex(getGradeFromProgress(grade));
        mModeAdapater.notifyDataSetChanged();
        // Four cases. On with no animation: spin up. Off while spinning: spin down. On while
        // spinning: restart the loop at the new speed. Off and idle: clear.
        if (isOn && mIvFanBlade.getAnimation() == null){
            mAnimation = createFanStartAnimation();
            mIvFanBlade.startAnimation(mAnimation);
        }else if(!isOn && mIvFanBlade.getAnimation() != null){
            mAnimation = createFanStopAnimation();
            mIvFanBlade.startAnimation(mAnimation);
        }else if (isOn){
            mAnimation = createFanSpeedAnimation();
            changedFanAnimation(mAnimation);
        }else {
            mIvFanBlade.clearAnimation();
        }
    }

    private void changedFanAnimation(@NonNull Animation animation) {
        mIvFanBlade.startAnimation(animation);
    }

    private int getFanSpeed() {
        // Selected index 0..2 gives a factor of 1..3. This factor sets both the interpolator
        // strength and the loop duration.
        return mModeAdapater.getSelectedModeIndex() + 1;
    }

    private Animation createFanStartAnimation() {
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1500);
        // The spin-up is one 1.5 s turn whose acceleration factor equals the fan speed, so higher
        // settings ramp up harder.
        rotateAnimation.setInterpolator(new AccelerateInterpolator(getFanSpeed()));
        rotateAnimation.setRepeatCount(0);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chaining to the looping animation makes the spin-up run straight into steady
                // rotation.
                mAnimation = createFanSpeedAnimation();
                mIvFanBlade.startAnimation(mAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        return rotateAnimation;
    }

    private Animation createFanSpeedAnimation() {
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // One turn takes 1000/speed ms with integer division: speed 1 gives 1000 ms, 2 gives 500
        // ms and 3 gives 333 ms.
        rotateAnimation.setDuration(1000 / getFanSpeed());
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        return rotateAnimation;
    }

    private Animation createFanStopAnimation() {
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1500);
        // Spin-down mirrors spin-up: one 1.5 s turn, decelerating by the fan speed factor.
        rotateAnimation.setInterpolator(new DecelerateInterpolator(getFanSpeed()));
        rotateAnimation.setRepeatCount(0);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing leaves getAnimation() null, so the next power-on in changeWindSpeed
                // picks the spin-up branch.
                mIvFanBlade.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        return rotateAnimation;
    }

}
