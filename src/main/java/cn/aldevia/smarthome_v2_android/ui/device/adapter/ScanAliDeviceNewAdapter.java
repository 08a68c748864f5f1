/*
 * Scan-result adapter for LocalDevice items. It supplies the name and icon URL used by the base
 * adapter's row binding and adds a state label. The label is shown only for a device that has no
 * iotId and whose deviceStatus is "bound".
 */
package cn.aldevia.smarthome_v2_android.ui.device.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.configs.ProductConfigHelper;
import cn.aldevia.smarthome_v2_android.configs.entities.ProductConfig;
import cn.aldevia.smarthome_v2_android.ui.device.model.LocalDevice;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Description : 阿里扫码发现设备列表适配器
 */
public class ScanAliDeviceNewAdapter extends AbsScanDeviceListNewAdapter<LocalDevice> {

    @NonNull
    @Override
    protected String getDeviceName(LocalDevice item) {
        // deviceName must hold at least four characters; its last four become the suffix. For
        // deviceName "AB12CD34" with an empty productName, the result is "设备(CD34)".
        int len = item.deviceName.length();
        String macTail = item.deviceName.substring(len - 4, len);
        return String.format("%s(%s)", TextUtils.isEmpty(item.productName) ? "设备" : item.productName, macTail);
    }

    @Nullable
    @Override
    protected String getDeviceIconUrl(LocalDevice item) {
        // The icon comes from the product config found by productKey; a missing config or a
        // missing image set yields null.
        ProductConfig productConfig = ProductConfigHelper.getInstance().getProductConfigByProductKey(item.productKey);
        return productConfig != null && productConfig.getImgs() != null ? productConfig.getImgs().getProductIcon() : null;
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalDevice item) {
        super.convert(helper, item);
        TextView tvState = helper.getView(R.id.tv_scan_device_state);
        if (TextUtils.isEmpty(item.iotId) && TextUtils.equals(item.deviceStatus, "bound")) {
            tvState.setVisibility(View.VISIBLE);
        } else {
            tvState.setVisibility(View.GONE);
        }
    }
}
