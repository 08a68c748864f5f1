/*
 * Scan-result adapter for SHBaseDevice items. It labels each device with its MAC and finds its
 * icon through the product config for its product id, returning null when the config or its images
 * are missing.
 */
package cn.aldevia.smarthome_v2_android.ui.device.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.smarthome_v2_android.configs.ProductConfigHelper;
import cn.aldevia.smarthome_v2_android.configs.entities.ProductConfig;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;

/**
 * Description : sdk2扫码发现设备列表适配器
 */
public class ScanXLinkDeviceNewAdapter extends AbsScanDeviceListNewAdapter<SHBaseDevice> {
    @NonNull
    @Override
    protected String getDeviceName(SHBaseDevice item) {
        // The MAC is used as it is, with no product name added and no shortening.
        return item.getMac();
    }

    @Nullable
    @Override
    protected String getDeviceIconUrl(SHBaseDevice item) {
        ProductConfig productConfig = ProductConfigHelper.getInstance().getProductConfigByProductId(item.getProductId());
        return productConfig != null && productConfig.getImgs() != null ? productConfig.getImgs().getProductIcon() : null;
    }
}
