/*
 * Collects a Wi-Fi name and password for a product and hands them to the Aliyun IoT router's
 * provisioning page. newInstance stores the product and the BLE flag as arguments. initView reads
 * them back, extends the tip when BLE is on, and prefills the SSID from the phone's current
 * connection. onViewClicked checks the SSID and the product key, records the product on the
 * hosting activity, then starts the provisioning route for a result.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.configs.entities.ProductConfig;
import cn.aldevia.smarthome_v2_android.entity.device.ScanDevice;
import cn.aldevia.smarthome_v2_android.ui.device.AddDeviceActivity;

import com.aliyun.iot.aep.component.router.Router;

/**
 * Wi-Fi 配网：输入设备要连接的 Wi-Fi，再交给阿里配网页面。
 * The SSID is taken from the phone's current Wi-Fi and may be edited. With BLE (voice panel,
 * Bluetooth already switched on by the caller) the tip asks to keep the phone near the device.
 * The result comes back to
 * AddDeviceActivity (request REQUEST_CODE_WIFI_DEVICE_WITH_BLE), which shows the pairing page.
 */
public class WifiPairFragment extends BaseFragment {

    /**
     * Argument keys: newInstance writes them and initView reads them, so both must use these same
     * constants.
     */
    private static final String KEY_PRODUCT = "KEY_PRODUCT";
    private static final String KEY_WITH_BLE = "KEY_WITH_BLE";

    @BindView(R.id.toolbar_smart_home)
    CustomerToolBar mToolbar;
    @BindView(R.id.tv_tip)
    TextView mTvTip;
    @BindView(R.id.et_wifi_ssid)
    EditText mEtSsid;
    @BindView(R.id.et_wifi_password)
    EditText mEtPassword;

    /**
     * Null until initView reads the arguments; it stays null if there are none or if the stored
     * value is null.
     */
    private ProductConfig mProduct;
    private boolean mWithBle;

    public static WifiPairFragment newInstance(@NonNull ProductConfig product, boolean withBle) {
        WifiPairFragment fragment = new WifiPairFragment();
        Bundle bundle = new Bundle();
        // Stored as Serializable, so ProductConfig must implement Serializable for the Bundle to
        // be saved and restored.
        bundle.putSerializable(KEY_PRODUCT, product);
        bundle.putBoolean(KEY_WITH_BLE, withBle);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wifi_pair;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mToolbar.setOnLeftItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });
        // Without arguments mProduct stays null and the SSID is not prefilled, so onViewClicked
        // later stops at the product check.
        if (getArguments() == null) {
            return;
        }
        mProduct = (ProductConfig) getArguments().getSerializable(KEY_PRODUCT);
        mWithBle = getArguments().getBoolean(KEY_WITH_BLE);
        if (mWithBle) {
            // The BLE tip is added on a new line after the base tip; without BLE the layout's own
            // tip text is kept.
            mTvTip.setText(getString(R.string.wifi_pair_tip) + "\n" + getString(R.string.wifi_pair_ble_tip));
        }
        // Only a prefill; the user can still change it before pressing next.
        mEtSsid.setText(getCurrentSsid());
    }

    @OnClick(R.id.btn_next)
    public void onViewClicked(View view) {
        // The SSID is trimmed before the empty check, so a name of only spaces counts as empty;
        // the password is passed exactly as typed.
        String ssid = mEtSsid.getText().toString().trim();
        if (TextUtils.isEmpty(ssid)) {
            showTipMsg(getString(R.string.wifi_pair_ssid_empty));
            return;
        }
        // Without a product key the provisioning page cannot start (as in AddDeviceFragment).
        if (mProduct == null || mProduct.getAttach() == null || mProduct.getAttach().getAliPkey() == null) {
            showTipMsg(R.string.operation_not_supported_cause_error_data);
            return;
        }
        // Skipped when another activity hosts this fragment. Otherwise the activity holds a
        // ScanDevice built from this product, with a null first argument, for when the
        // provisioning result returns.
        if (getActivity() instanceof AddDeviceActivity) {
            ((AddDeviceActivity) getActivity()).setScanDevice(new ScanDevice(null, mProduct));
        }
        // Parameters for the provisioning route: a fixed group id, the product's key, the trimmed
        // SSID and the untrimmed password.
        Bundle bundle = new Bundle();
        bundle.putString("groupId", "HOMELINK_AQUARIUS");
        bundle.putString("productKey", mProduct.getAttach().getAliPkey());
        bundle.putString("ssid", ssid);
        bundle.putString("password", mEtPassword.getText().toString());
        // The same request code is used whether or not BLE is on, because mWithBle is not read
        // here.
        Router.getInstance().toUrlForResult(getActivity(), "link://router/connectConfig",
                AddDeviceActivity.REQUEST_CODE_WIFI_DEVICE_WITH_BLE, bundle);
    }

    /**
     * The SSID of the Wi-Fi the phone is on, without the quotes Android adds; "" when unknown.
     */
    @NonNull
    private String getCurrentSsid() {
        Context context = getContext();
        if (context == null) {
            return "";
        }
        try {
            // Uses the application context, so the WifiManager lookup is not tied to the
            // fragment's activity.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager != null ? wifiManager.getConnectionInfo() : null;
            String ssid = info != null ? info.getSSID() : null;
            // Android reports "<unknown ssid>" when the name is not available, for example when no
            // Wi-Fi is connected; that case becomes "" like a null.
            if (ssid == null || "<unknown ssid>".equals(ssid)) {
                return "";
            }
            // Example: "\"Home\"" becomes Home, while a name without surrounding quotes is
            // returned unchanged. The length check matters for a lone quote character: it passes
            // both the startsWith and endsWith tests, so substring(1, 0) would throw without it.
            if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            return ssid;
        } catch (SecurityException e) {
            return "";
        }
    }
}
