/*
 * Runs one device-pairing screen. It shows a rotating ring and a 60-second countdown, asks
 * DevicePresenter to add the scanned device, and switches to a failure view with a retry button
 * when the presenter reports an error or the countdown ends. addDeviceResult toggles between the
 * pairing and failure layouts. Every success path ends in handleAddDeviceResult, which stops the
 * timer and either closes the activity in install mode or opens room assignment. A result arriving
 * in onActivityResult with request code 4096 can start another add, through either the
 * install-point presenter or DevicePresenter.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.base.contract.Result;
import cn.aldevia.base.event.CommonEvent;
import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.cache.device.DeviceCacheManager;
import cn.aldevia.cache.home.HomeCacheManager;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeApplication;
import cn.aldevia.smarthome_v2_android.entity.device.ScanDevice;
import cn.aldevia.smarthome_v2_android.ui.assistant.contact.AssistantDevicePointInstallContact;
import cn.aldevia.smarthome_v2_android.ui.assistant.presenter.AssistantDevicePointInstallPresenterImpl;
import cn.aldevia.smarthome_v2_android.ui.device.contract.DeviceContract;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.ui.device.presenter.DevicePresenter;
import cn.aldevia.smarthome_v2_android.utils.DeviceUtil;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;

import org.greenrobot.eventbus.EventBus;

public class PairDeviceFragment extends BaseFragment<DevicePresenter> {
    /**
     * Bundle key that newInstance writes the ScanDevice under and initView reads it back from.
     */
    private static final String DEVICE = "device";
    private static final String GATEWAY = "gateway";

    @BindView(R.id.toolbar_smart_home)
    CustomerToolBar mToolbar;
    @BindView(R.id.iv_pairing)
    ImageView mIvPairing;
    @BindView(R.id.iv_icon)
    ImageView mIvIcon;
    @BindView(R.id.iv_device_icon)
    ImageView mIvDeviceIcon;
    @BindView(R.id.tv_count_down)
    TextView mTvCountDown;
    @BindView(R.id.tv_text)
    TextView mTvText;
    @BindView(R.id.tv_add_failed)
    TextView mTvAddFailed;
    @BindView(R.id.btn_retry)
    Button mBtnRetry;

    /**
     * Built in initView and restarted by addDeviceResult(false).
     */
    private RotateAnimation mAnimation;
    /**
     * Device being paired; replaced by the "scanDevice" extra when a result arrives in
     * onActivityResult.
     */
    private ScanDevice mScanDevice;
    /**
     * Gateway read from the device cache in initView and reused by retry; stays null when the
     * scanned device has no XGDevice.
     */
    private SHBaseDevice mGateway;
    /**
     * One timer shared by the whole screen; success and failure paths cancel it, and
     * addDeviceResult(false) starts it again.
     */
    private CountDownTimer mCountDownTimer = new ConnectDeviceCountDownTimer();
    /**
     * Created lazily by checkIfInstallDevicePoint and reused for later install-point requests.
     */
    private AssistantDevicePointInstallPresenterImpl assistantPresenter;

    /**
     * Pairing timeout of 60,000 ms in total, with a tick every 1,000 ms.
     */
    private class ConnectDeviceCountDownTimer extends CountDownTimer {

        public ConnectDeviceCountDownTimer() {
            super(60 * 1000, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the remaining time, so 59,400 ms left shows as 59.
            mTvCountDown.setText(getString(R.string.pair_count_down, String.valueOf(millisUntilFinished / 1000)));
        }

        @Override
        public void onFinish() {
            // Reaching zero without a success callback counts as a failure and shows the failure
            // layout.
            addDeviceResult(true);
        }
    }

    public static PairDeviceFragment newInstance(ScanDevice device) {
        PairDeviceFragment fragment = new PairDeviceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(DEVICE, device);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pair_device;
    }

    @Override
    protected DevicePresenter createPresenter() {
        return new DevicePresenter(new DeviceViewImpl());
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        if (getArguments() == null) {
            return;
        }
        mScanDevice = (ScanDevice) getArguments().getSerializable(DEVICE);
        // One full turn around the view's centre every 3,000 ms, repeated forever at constant
        // speed.
        mAnimation = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF
                , 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimation.setDuration(3000);
        mAnimation.setInterpolator(new LinearInterpolator());
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setRepeatMode(Animation.RESTART);
        mIvPairing.startAnimation(mAnimation);

        // Switches to the pairing layout and starts the countdown before the request goes out.
        addDeviceResult(false);
        // Only a scanned device that carries an XGDevice is added here; otherwise no request is
        // sent and the countdown just runs.
        if (mScanDevice.getXGDevice() != null) {
            mGateway = DeviceCacheManager.getInstance().getDeviceCacheHelper().getCurrentGateway();
            String homeId = SmartHomeCommonUtil.getHomeId();
            getPresenter().addDevice(homeId, mGateway, mScanDevice.getXGDevice());
        }
    }

    @OnClick({R.id.toolbar_left_item, R.id.btn_retry})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left_item:
                finishFragment();
                break;
            case R.id.btn_retry:
                //重试按钮
                if (mScanDevice.getXGDevice() == null) {
                    // With no XGDevice there is nothing to resend, so retry closes the screen.
                    finishFragment();
                } else {
                    // Restores the pairing layout and restarts the countdown, then resends with
                    // the gateway saved in initView.
                    addDeviceResult(false);
                    String homeId = HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentHomeId();
                    getPresenter().addDevice(homeId, mGateway, mScanDevice.getXGDevice());
                }

                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 4096 is handled; other codes are ignored.
        if (requestCode == 4096) {
            if(resultCode == Activity.RESULT_OK) {
                //添加成功
                mScanDevice = (ScanDevice) data.getSerializableExtra("scanDevice");
                // In install mode the install-point presenter takes over, and neither add call
                // below runs.
                if (!checkIfInstallDevicePoint(mScanDevice)) {
                    String homeId = HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentHomeId();
                    // 阿里物模型
                    if (SmartHomeApplication.getSmartHomeConfig().isAliHomeLink()
                            && DeviceUtil.isAliDevice(mScanDevice.getProducts())) {
                        // When isAliHomeLink is on and DeviceUtil.isAliDevice matches, the device
                        // is added to the home by device id alone; other devices go through
                        // addDevice with no gateway.
                        getPresenter().addDeviceToHome(homeId, null, mScanDevice.getDeviceId());
                    } else {
                        getPresenter().addDevice(homeId, null, mScanDevice.getXGDevice());
                    }
                }
            } else {
                //添加失败
                String tip = "提示：\n"
                        + "1.请确保设备正在通电状态。\n"
                        + "2.请确保网关正常运行。\n"
                        + "3.请尝试刷新列表，设备可能已添加";
                // Any other result code opens the failure screen with a tip and a re-search action
                // label.
                String action = "重新搜索";
                getActivityAsFragmentActivity().navigateTo(AddDeviceFailFragment.newInstance(tip, action));
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Stopping the animation and the timer first keeps a late tick or finish from touching
        // views after they are torn down.
        mIvPairing.clearAnimation();
        mCountDownTimer.cancel();
        super.onDestroyView();
    }

    /**
     * failed=true stops the timer and the ring and shows the static icon, the message and the
     * retry button. failed=false shows the device image, restarts the countdown and spins the ring
     * again.
     */
    private void addDeviceResult(boolean failed) {
        if (failed) {
            mCountDownTimer.cancel();
            mIvPairing.clearAnimation();
            mIvPairing.setVisibility(View.GONE);
            mIvDeviceIcon.setVisibility(View.GONE);
            mIvIcon.setVisibility(View.VISIBLE);

            mTvAddFailed.setVisibility(View.VISIBLE);
            mTvCountDown.setVisibility(View.GONE);
            mTvText.setVisibility(View.VISIBLE);
            mBtnRetry.setVisibility(View.VISIBLE);
        } else {
            mIvDeviceIcon.setVisibility(View.VISIBLE);
            mTvCountDown.setVisibility(View.VISIBLE);
            mCountDownTimer.start();
            mIvPairing.startAnimation(mAnimation);
            mIvPairing.setVisibility(View.VISIBLE);
            mIvIcon.setVisibility(View.GONE);
            mTvAddFailed.setVisibility(View.GONE);
            mTvText.setVisibility(View.GONE);
            mBtnRetry.setVisibility(View.GONE);
            if (mScanDevice != null) {
                DeviceUtil.setProductIntroImge2ImageView(mScanDevice.getProducts(), mIvDeviceIcon);
            }
        }
    }

    /**
     * Receives DevicePresenter results; each success callback reduces to a device id and a product
     * id for handleAddDeviceResult.
     */
    private class DeviceViewImpl extends DeviceContract.ViewImpl {

        @Override
        public void addDevice(SHBaseDevice xgDevice) {
            handleAddDeviceResult(xgDevice.getDeviceId(), xgDevice.getProductId());
        }

        @Override
        public void addDeviceToRoom(String data, String roomId) {
            // This callback carries only the device id, so the product id comes from the scanned
            // device.
            String productId = mScanDevice.getProducts().getId();
            handleAddDeviceResult(data, productId);
        }

        @Override
        public void addChildDevice(SHBaseDevice data) {
            handleAddDeviceResult(data.getDeviceId(), data.getProductId());
        }

        @Override
        public void addDeviceFailed(int errorCode, String msg) {
            //添加设备失败
            mCountDownTimer.cancel();
            // Any add error ends pairing at once with the failure layout, without waiting for the
            // timeout.
            addDeviceResult(true);
        }
    }

    /**
     * Receives the install-point presenter's answer to the request sent by
     * checkIfInstallDevicePoint.
     */
    private class AssistantViewImpl extends AssistantDevicePointInstallContact.ViewImpl {

        public AssistantViewImpl(BaseContract.BaseView baseView) {
            super(baseView);
        }

        @Override
        public void installDevice2DevicePointResult(Result<Boolean> result) {
            if (result.isSuccess()) {
                String installDevicePointId = mScanDevice.getInstallDevicePointId();
                SHBaseDevice installDevice = DeviceCacheManager.getInstance().getInstallerDevicePointCacheHelper().getSourceDataByKey(installDevicePointId);
                // Uses the product id of the cached install device point, or the scanned product's
                // id when the cache has no entry.
                handleAddDeviceResult(mScanDevice.getDeviceId(), installDevice==null?mScanDevice.getProducts().getId():installDevice.getProductId());
            } else {
                // Nothing else changes, so the current layout and any running countdown stay as
                // they are.
                showTipMsg(result.msg);
            }
        }
    }

    /**
     * 添加安装设备
     * @return true 返回是安装设备的流程，false 返回不是安装设备流程
     */
    private boolean checkIfInstallDevicePoint(@NonNull ScanDevice scanDevice) {
        // The check and handleAddDeviceResult read the same install-mode flag. A true return means
        // a request was sent, so the caller must not add the device again.
        boolean isInstallDevicePoint = SmartHomeCommonUtil.isHomeModeInstall();
        if (isInstallDevicePoint) {
            if (assistantPresenter == null) {
                assistantPresenter = new AssistantDevicePointInstallPresenterImpl(new AssistantViewImpl(this));
            }

            String homeId = SmartHomeCommonUtil.getHomeId();
            assistantPresenter.installDevice2DevicePoint(
                    homeId,
                    scanDevice.getInstallDevicePointId(),
                    scanDevice.getDeviceId());
            return true;
        } else {
            return false;
        }
    }

    /**
     * 处理添加设备结果
     */
    private void handleAddDeviceResult(@NonNull String devId, @NonNull String pid) {
        // Cancels the timeout first, so a success cannot later be overwritten by the failure
        // layout.
        mCountDownTimer.cancel();
        // Never reassigned, so room assignment always receives a null room id.
        String roomId = null;
        boolean isInstallModel = SmartHomeCommonUtil.isHomeModeInstall();
        // Install mode records devId on the cached install point if there is one, posts an
        // "updateDeviceList" CommonEvent and closes the activity. Otherwise AssignRoomFragment
        // opens with the product id and the device id.
        if (isInstallModel) {
            // 安装模式
            SHBaseDevice devicePoint = DeviceCacheManager.getInstance().getInstallerDevicePointCacheHelper().getSourceDataByKey(mScanDevice.getInstallDevicePointId());
            if (devicePoint != null) {
                devicePoint.setInstallDeviceId(devId);
            }
            EventBus.getDefault().post(new CommonEvent("updateDeviceList"));
            hideLoading();
            showTipMsg("添加设备成功");
            finishActivity();
        } else {
            // 展示分配房间
            getActivityAsFragmentActivity().showHideFragment(
                    AssignRoomFragment.newInstance(pid, devId, roomId),
                    false);
        }
    }
}
