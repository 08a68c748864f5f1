/*
 * Hosts the add-device flow. When point and room extras are present, it looks up the cached
 * installer point and picks the product config by its product id. It then prepares a ScanDevice
 * tied to that point and room, and opens AddDeviceFragment for the product's category; otherwise
 * it opens the plain AddDeviceFragment. An OK result carrying product key, device name, token and
 * iot id switches to PairDeviceFragment. With an iot id it calls addExtDevice2XlinkPlatform;
 * without one it calls getExtProductInfo first. HomeLinkPresenter callbacks arrive in
 * AliExtDeviceViewImpl, which either hands the outcome to the current fragment or shows the error
 * and pops back.
 */
package cn.aldevia.smarthome_v2_android.ui.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.aldevia.base.activity.BaseFragmentActivity;
import cn.aldevia.base.utils.SharedPreferencesUtil;
import cn.aldevia.cache.device.DeviceCacheManager;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.configs.ProductConfigHelper;
import cn.aldevia.smarthome_v2_android.configs.entities.ProductConfig;
import cn.aldevia.smarthome_v2_android.entity.device.ScanDevice;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.AddDeviceFragment;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.PairDeviceFragment;
import cn.aldevia.smarthome_v2_android.ui.device.model.Device;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.ui.homelink.contract.HomeLinkContract;
import cn.aldevia.smarthome_v2_android.ui.homelink.presenter.HomeLinkPresenter;

/**
 *     添加设备activity
 */
public class AddDeviceActivity extends BaseFragmentActivity<HomeLinkPresenter> {
    private static final String TAG = "AddDeviceActivity";
    /**
     * REQUEST_CODE_GATEWAY is also the code used when pairing outcomes are handed to the current
     * fragment's onActivityResult.
     */
    public static final int REQUEST_CODE_GATEWAY = 0x1000;
    public static final int REQUEST_CODE_DEVICE = 0x1001;
    public static final int REQUEST_CODE_WIFI_DEVICE_WITH_BLE = 0x1002;
    /**
     * Extra key under which the prepared ScanDevice is passed to the current fragment.
     */
    public static final String SCAN_DEVICE = "scanDevice";

    /**
     * Filled from the latest OK result and reused across results; bindExtDevice2ExtPlatformResult
     * later reads its pk and dn.
     */
    private Device aliDevice;
    /**
     * Set only when createFragment finds the cached point or setScanDevice supplies one, so it can
     * be null.
     */
    private ScanDevice mScanDevice;        //扫描到的设备信息

    public static Intent buildIntent(@NonNull Context context) {
        return new Intent(context, AddDeviceActivity.class);
    }

    /** 携带设备点id和安装房间id*/
    public static Intent buildIntent(@NonNull Context context,
                                     @NonNull String deviceId,
                                     @NonNull String roomId) {
        Intent intent = buildIntent(context);
        // createFragment reads these same two keys back.
        intent.putExtra("KEY_DEVICE_POINT_ID", deviceId);
        intent.putExtra("KEY_ROOM_ID", roomId);
        return intent;
    }

    @Override
    protected HomeLinkPresenter createPresenter() {
        return new HomeLinkPresenter(new AliExtDeviceViewImpl());
    }

    @Override
    protected Fragment createFragment() {
        if (isIntentValid()) {
            String deviceId = getIntent().getStringExtra("KEY_DEVICE_POINT_ID");
            String roomId = getIntent().getStringExtra("KEY_ROOM_ID");
            // 根据设备点查找产品分类
            SHBaseDevice device = DeviceCacheManager.getInstance().getInstallerDevicePointCacheHelper()
                    .getSourceDataByKey(deviceId);
            // If the point is not cached, the product id is null and the config lookup receives
            // null.
            String productId = device != null? device.getProductId() : null;
            ProductConfig config = ProductConfigHelper.getInstance().getProductConfigByProductId(productId);
            String productCategoryId = config != null ? config.getCategoryId() : null;

            // A ScanDevice is prepared whenever the point is cached, even when no product config
            // was found.
            if (device != null) {
                mScanDevice = new ScanDevice(null, config);
                mScanDevice.setInstallDevicePointId(deviceId);
                mScanDevice.setInstallRoomId(roomId);
            }
            // A missing config or an empty category falls through to the plain fragment, but any
            // ScanDevice already prepared is kept.
            if (!TextUtils.isEmpty(productCategoryId)) {
                return AddDeviceFragment.newInstance(productCategoryId);
            }
        }
        return AddDeviceFragment.newInstance();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any OK result that has data enters this path; cancelled
        // results or results without data do nothing beyond super.
        if(resultCode == Activity.RESULT_OK && data != null){
            String productKey = data.getStringExtra("productKey");
            String deviceName = data.getStringExtra("deviceName");
            String token = data.getStringExtra("token");
            String iotId = data.getStringExtra("iotId");
            if(aliDevice == null){
                aliDevice = new Device();
            }
            aliDevice.pk = productKey;
            aliDevice.dn = deviceName;
            aliDevice.iotId = iotId;
            aliDevice.token = token;
            // A product key is required. Without it a tip is shown and the screen stays on the
            // current fragment.
            if(TextUtils.isEmpty(aliDevice.pk)){
                showTipMsg(R.string.operation_not_supported_cause_error_data);
                return;
            }

            /** 当跳转回来后，显示配网界面*/
            showHideFragment(PairDeviceFragment.newInstance(mScanDevice));
            // With an iot id the product-info step is skipped. Otherwise a fresh Device with the
            // same four values is sent to getExtProductInfo.
            if(!TextUtils.isEmpty(iotId)){
                getPresenter().addExtDevice2XlinkPlatform(productKey, iotId, deviceName);
            }else {
                Device device = new Device();
                device.dn = deviceName;
                device.pk = productKey;
                device.token = token;
                device.iotId = iotId;
                getPresenter().getExtProductInfo(device);
            }
        }
    }

    /**
     * Merges a ScanDevice coming from the fragment. If one already exists from the point lookup,
     * only device id, products and XGDevice are copied, so the install point and room are kept. If
     * none exists, the given one is adopted. A null argument leaves an existing one untouched.
     */
    public void setScanDevice(ScanDevice scanDevice) {
        if (mScanDevice != null && scanDevice != null) {
            mScanDevice.setDeviceId(scanDevice.getDeviceId());
            mScanDevice.setProducts(scanDevice.getProducts());
            mScanDevice.setXGDevice(scanDevice.getXGDevice());
        } else if (mScanDevice == null) {
            mScanDevice = scanDevice;
        }
    }

    private class AliExtDeviceViewImpl extends HomeLinkContract.ViewImpl {
        @Override
        public void bindExtDevice2ExtPlatformResult(boolean isSuccess, String iotId, String msg) {
            if(isSuccess) {
                // The iot id is saved under the key "iotId" in shared preferences before the next
                // call.
                SharedPreferencesUtil.keepShared("iotId", iotId);
                // Uses the pk and dn stored on aliDevice by onActivityResult.
                getPresenter().addExtDevice2XlinkPlatform(aliDevice.pk, iotId, aliDevice.dn);
            } else{
                handleErrorMsg(msg);
            }
        }

        @Override
        public void addExtDevice2XlinkPlatformResult(boolean isSuccess, String xdn, String msg) {
            if(isSuccess){
                Intent intent = new Intent();
                // xdn becomes the scan device's id, so the fragment receives it together with the
                // point and room set earlier.
                mScanDevice.setDeviceId(xdn);
                intent.putExtra(SCAN_DEVICE, mScanDevice);
                // The pairing outcome is delivered as a REQUEST_CODE_GATEWAY result, with the
                // ScanDevice on success and no data on failure.
                getCurrentFragment().onActivityResult(AddDeviceActivity.REQUEST_CODE_GATEWAY, Activity.RESULT_OK, intent);
            }else{
                getCurrentFragment().onActivityResult(AddDeviceActivity.REQUEST_CODE_GATEWAY, Activity.RESULT_CANCELED, null);
            }
        }

        @Override
        public void getExtProductInfoResult(boolean isSuccess, String msg) {
            // Success needs no action here; only failures stop the flow.
            if (!isSuccess) {
                handleErrorMsg(msg);
            }
        }

        /**
         * Shows the message and leaves the current screen by popping the back stack.
         */
        private void handleErrorMsg(@NonNull String msg) {
            // 显示错误信息
            AddDeviceActivity.this.showTipMsg(msg);
            // 退出当前界面
            popBackStack();
        }
    }
}
