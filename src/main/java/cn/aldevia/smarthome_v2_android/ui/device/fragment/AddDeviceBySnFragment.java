/*
 * Lets the user add a device by typing its serial number or MAC address, then hands off to room
 * assignment. newInstance packs the product id, home id and an optional MAC into the arguments.
 * initView reads them, pre-fills and locks the input when a MAC is given, and consults the product
 * configuration for the button label and for whether to lowercase the request. A click sends the
 * trimmed text to DevicePresenter, which answers through mViewImpl: success opens
 * AssignRoomFragment, and failure opens AddDeviceFailFragment with tips.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.utils.ButtonEnableUtil;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.configs.ProductConfigHelper;
import cn.aldevia.smarthome_v2_android.configs.entities.CategoryConfig;
import cn.aldevia.smarthome_v2_android.configs.entities.ProductConfig;
import cn.aldevia.smarthome_v2_android.ui.device.contract.DeviceContract;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.ui.device.presenter.DevicePresenter;

public class AddDeviceBySnFragment extends BaseFragment<DevicePresenter> {


    private static final String KEY_PRODUCT_ID = "KEY_PRODUCT_ID";
    private static final String KEY_DEVICE_MAC = "KEY_DEVICE_MAC";
    private static final String KEY_HOME_ID = "KEY_HOME_ID";
    @BindView(R.id.et_add_device_sn)
    EditText mEtDeviceSn;
    @BindView(R.id.toolbar_smart_home)
    CustomerToolBar mToolbar;
    @BindView(R.id.btn_add_device_add_gateway)
    Button mBtnAddGateway;

    /**
     * Holds the trimmed input from the last click; only onViewClicked reads it.
     */
    private String mDeviceSn;
    private String mProductId;
    private String mHomeId;
    /**
     * Set in initView when the product's subscribed type params equal "lowercase". It stays false
     * when there is no product config or no subscribed type.
     */
    private boolean mIsRequestLowerCase;

    /**
     * deviceMac may be null. A null or empty value leaves the serial field editable, while a
     * non-empty one is shown in the field and locked.
     */
    public static AddDeviceBySnFragment newInstance(@NonNull String productId, @NonNull String homeId, @Nullable String deviceMac) {
        AddDeviceBySnFragment fragment = new AddDeviceBySnFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PRODUCT_ID, productId);
        bundle.putString(KEY_HOME_ID, homeId);
        bundle.putString(KEY_DEVICE_MAC, deviceMac);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_device_by_sn;
    }

    @Override
    protected DevicePresenter createPresenter() {
        // The presenter reports back only to mViewImpl below, not to the fragment itself.
        return new DevicePresenter(mViewImpl);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Without arguments nothing is set up: the product and home ids stay null, and neither the
        // toolbar back action nor the button enable listener is attached.
        if (getArguments() == null) {
            return;
        }
        CommonUtil.setEditTextInhibitInputSpaChat(mEtDeviceSn);

        String mac = getArguments().getString(KEY_DEVICE_MAC);
        mProductId = getArguments().getString(KEY_PRODUCT_ID);
        mHomeId = getArguments().getString(KEY_HOME_ID);
        // When a MAC is supplied the field holds it and is disabled, so a click sends exactly that
        // value after trimming.
        if (!TextUtils.isEmpty(mac)) {
            mEtDeviceSn.setText(mac);
            mEtDeviceSn.setEnabled(false);
        }
        mToolbar.setOnLeftItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });
        // The add button follows the field's content through ButtonEnableUtil's callback.
        // onViewClicked still rejects input that is empty after trimming.
        ButtonEnableUtil btnEnabledUtil = new ButtonEnableUtil(mBtnAddGateway);
        btnEnabledUtil.addEditText(mEtDeviceSn);
        btnEnabledUtil.setListener(new ButtonEnableUtil.EditTextChangeListener() {
            @Override
            public void allHasContent(boolean isHasContent) {
                mBtnAddGateway.setEnabled(isHasContent);
            }
        });

        // Both lookups may return null. The button label changes only when a category with a
        // non-empty name is found; otherwise the layout's text stays.
        ProductConfig productConfig = ProductConfigHelper.getInstance().getProductConfigByProductId(mProductId);
        if (productConfig != null) {
            CategoryConfig.ProductCategories category = ProductConfigHelper.getInstance().getCategoryConfigByCategoryId(productConfig.getCategoryId());
            if (category != null && !TextUtils.isEmpty(category.getName())) {
                mBtnAddGateway.setText(CommonUtil.getString(R.string.add_device_add_category_format, category.getName()));
            }

            // subscribedType 为 lowercase 时，mac地址请求用小写
            if (productConfig.getSubscribedType() != null) {
                if (TextUtils.equals(productConfig.getSubscribedType().getParams(), "lowercase")) {
                    mIsRequestLowerCase = true;
                }
            }
        }
    }

    @OnClick(R.id.btn_add_device_add_gateway)
    public void onViewClicked(View view) {
        // Example: the input " AB12 " becomes "AB12", and with the lowercase flag set the
        // presenter receives "ab12". Input of only spaces trims to empty, so a tip is shown and no
        // request is sent.
        mDeviceSn = mEtDeviceSn.getText().toString().trim();
        if (TextUtils.isEmpty(mDeviceSn)) {
            showTipMsg(getString(R.string.add_device_sn_not_null));
            return;
        }
        // Loading is shown before the request and hidden in both overridden callbacks, so the
        // indicator clears only when the presenter answers through addDeviceBySn or onFailed.
        showLoading();
        mPresenter.addDeviceBySn(mProductId, mIsRequestLowerCase ? mDeviceSn.toLowerCase() : mDeviceSn, mHomeId);
    }

    /**
     * Overrides only the two callbacks this screen needs; every other result from DevicePresenter
     * falls to ViewImpl's empty bodies.
     */
    private DeviceContract.ViewImpl mViewImpl = new DeviceContract.ViewImpl() {

        @Override
        public void addDeviceBySn(SHBaseDevice device) {
            AddDeviceBySnFragment.this.hideLoading();
            String productId = device.getProductId();
            String deviceId = device.getDeviceId();
            // The returned device supplies the product and device ids for the next screen; the
            // third argument is left null.
            getActivityAsFragmentActivity().showHideFragment(AssignRoomFragment.newInstance(productId, deviceId, null), false);
        }

        @Override
        public void onFailed(int errCode, String description) {
            AddDeviceBySnFragment.this.hideLoading();
            // The tips ask the user to make sure the device has power, check that the entered MAC
            // belongs to the gateway installed in the home, and restart the device. The action
            // label means "add again".
            String failTip = "提示：\n" +
                    "1.请确保设备正在通电状态。\n" +
                    "2.请确保填写的设备MAC地址为家庭中安装的网关的正确MAC地址\n" +
                    "3.请重启设备后再尝试连接。";
            String action = "重新添加";
            getActivityAsFragmentActivity().showHideFragment(AddDeviceFailFragment.newInstance(failTip, action));
            // The presenter's description is also shown as a tip after the failure page is opened.
            AddDeviceBySnFragment.this.showTipMsg(description);
        }
    };

    private static class LowerCaseInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            return source != null ? source.toString().toLowerCase() : null;
        }
    }
}
