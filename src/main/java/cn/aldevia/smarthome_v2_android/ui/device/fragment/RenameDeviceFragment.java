/*
 * Lets the user edit one device's name. initView fills the field from the passed SHBaseDevice, and
 * the toolbar's right item checks the trimmed input before asking DevicePresenter to rename. On
 * success, mViewImpl writes the name to the passed device and the device cache, returns it to the
 * target fragment through onActivityResult and closes the screen. On failure it shows the message
 * and the screen stays open.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.cache.device.DeviceCacheManager;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.device.contract.DeviceContract;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.ui.device.presenter.DevicePresenter;
import cn.aldevia.smarthome_v2_android.utils.DeviceUtil;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;

/**
 * 修设备名
 */
public class RenameDeviceFragment extends BaseFragment<DevicePresenter> {
    /**
     * Intent extra key for the new name sent back to the target fragment.
     */
    public static final String NEW_DEVICE_NAME = "NEW_DEVICE_NAME";

    @BindView(R.id.toolbar_smart_home)
    CustomerToolBar mToolbar;
    @BindView(R.id.et_device_name)
    EditText mEtDeviceName;

    /**
     * Trimmed input from the latest save tap; this value, not the name the presenter returns, goes
     * back in the result intent.
     */
    private String mNewDeviceName;
    private SHBaseDevice mTargetDevice;

    public static RenameDeviceFragment newInstance(SHBaseDevice targetDevice) {
        RenameDeviceFragment fragment = new RenameDeviceFragment();
        Bundle bundle = new Bundle();
        // The key reads "DEVICE_ID" but holds the whole serialized device.
        bundle.putSerializable("DEVICE_ID", targetDevice);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rename_device;
    }

    @Override
    protected DevicePresenter createPresenter() {
        return new DevicePresenter(mViewImpl);
    }

    private DeviceContract.ViewImpl mViewImpl = new DeviceContract.ViewImpl() {
        @Override
        public void editDeviceName(String data) {
            RenameDeviceFragment.this.hideLoading();
            // Without a target fragment the result is dropped: neither the device nor the cache is
            // updated, and the screen stays open.
            if (getTargetFragment() == null) {
                return;
            }
            mTargetDevice.setDeviceName(data);
            String deviceId = mTargetDevice.getDeviceId();
            // The cache keeps its own copy, so that copy is updated too when an entry exists for
            // this device id.
            SHBaseDevice sourceDataByKey = DeviceCacheManager.getInstance().getDeviceCacheHelper().getSourceDataByKey(deviceId);
            if (sourceDataByKey != null) {
                sourceDataByKey.setDeviceName(data);
                DeviceCacheManager.getInstance().getDeviceCacheHelper().update(sourceDataByKey);
            }
            Intent intent = new Intent();
            intent.putExtra(NEW_DEVICE_NAME, mNewDeviceName);
            // Answers with the request code the target set, together with RESULT_OK.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            finishFragment();
        }

        @Override
        public void onFailed(int code, String msg) {
            RenameDeviceFragment.this.hideLoading();
            RenameDeviceFragment.this.showTipMsg(msg);
        }
    };

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        if (getArguments() == null) {
            return;
        }
        mTargetDevice = (SHBaseDevice) getArguments().getSerializable("DEVICE_ID");
        // Kept as the baseline for spotting an unchanged name.
        String preDeviceName = SmartHomeCommonUtil.getDeviceNameWithoutEllipsis(mTargetDevice);
        mEtDeviceName.setText(preDeviceName);
        CommonUtil.setEditTextInhibitInputSpaChat(mEtDeviceName);
        mToolbar.setOnRightItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming turns "  Lamp " into "Lamp", so if the current name is "Lamp" the
                // screen closes without a request.
                mNewDeviceName = mEtDeviceName.getText().toString().trim();
                if (TextUtils.isEmpty(mNewDeviceName)) {
                    showTipMsg(getString(R.string.device_name_not_null));
                    return;
                } else {
                    // Checks run in order: empty input, a name DeviceUtil.isDeviceNameRepeat
                    // reports as taken, then an unchanged name. Only input that passes all three
                    // reaches the presenter.
                    if (DeviceUtil.isDeviceNameRepeat(mTargetDevice, mNewDeviceName)) {
                        showTipMsg(getString(R.string.device_name_exist));
                        return;
                    }
                    if (TextUtils.equals(preDeviceName, mNewDeviceName)) {
                        finishFragment();
                        return;
                    } else {
                        showLoading();
                        getPresenter().editDeviceName(mTargetDevice, mNewDeviceName);
                    }
                }
            }
        });
        mToolbar.setOnLeftItemClick(new View.OnClickListener() {
            @Override
            //返回按钮点击
            public void onClick(View v) {
                finishFragment();
            }
        });
    }
}
